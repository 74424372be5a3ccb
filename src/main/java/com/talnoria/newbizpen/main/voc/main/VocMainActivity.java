/*
 * Shows one vocabulary book as a list of study days with an overall known/unknown progress bar,
 * and starts a study session for a chosen day from a popup. The database path and the textbook and
 * vocabulary book numbers arrive as intent extras. They go to the adapter and to every DBPool
 * query, each of which first points the pool at that path. Tapping a row stores a zero-padded day
 * and opens the popup, whose buttons launch UpdownActivity for that day. Orientation follows a
 * system setting watched while resumed, and an EventBus subscription is held from onStart to
 * onStop.
 */
package com.talnoria.newbizpen.main.voc.main;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.ViewPageSelectEvent;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.KnownVoca;
import com.talnoria.newbizpen.db.data.LastDay;
import com.talnoria.newbizpen.setting.PushNotificationSettingActivity;
import com.talnoria.newbizpen.study.updown.UpdownActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.FilesHelper;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VocMainActivity extends Activity implements  View.OnClickListener , ListOnClickListener {

    /**
     * Limits the download check in onViewPageSelectEvent to one run per start; onStart clears it.
     */
    private boolean mIsRun = false;
    private DBPool mDBpool;
    private String TAG = "VocMainActivity";
    private TextView titleText;

    private ArrayList<KnownVoca> mKnownVocaItem;
    private VocListMainDataAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<LastDay> mLastDayItem;

    private RelativeLayout popupRelativeLayout;
    private RelativeLayout bgPopupRelativeLayout;
    private boolean isPopUpOpen = false;
    private Button btn_start_all;
    private Button btn_start_unknown;
    /**
     * Zero-padded day string such as "03", set by onListClick and read by the popup buttons. It
     * stays null until a row has been tapped.
     */
    private String day;
    private TextView knownText;
    private String sbjt_nm;

    private String dbPath;
    private String tbNo;
    private String vcNo;
    private ProgressBar progressbar;
    private ImageView backButton;
    private Uri setting;
    private ContentResolver contentResolver;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the observer is created, so the orientation is applied at creation and not
        // only after the setting changes.
        setOrientationConfiguration();
        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Re-applies the orientation rule whenever the auto-rotate system setting changes. The
        // Handler is created on the main thread, so onChange runs there and may call
        // setRequestedOrientation.
        observer = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }
        };

        setContentView(R.layout.activity_voc_main);

        // The extras are required: if the activity is started without any, getExtras returns null
        // and the reads below throw.
        Bundle extras = getIntent().getExtras();
        dbPath = extras.getString("VOCA_DB_PATH");
        tbNo =   extras.getString("TEXTBOOK_NO");
        vcNo = extras.getString("VOCABOOK_NO");
        sbjt_nm = extras.getString("SUBJECT_NAME");
        Debug.logE(TAG, "sbjt_nm : ===> " + sbjt_nm);


        titleText = findViewById(R.id.textView2);
        titleText.setText(extras.getString("STUDY_TITLE"));

        mRecyclerView = findViewById(R.id.RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // setDbValue must run before the adapter binds rows, because onBindViewHolder uses these
        // values in its database query.
        mAdapter = new VocListMainDataAdapter(this, this);
        mAdapter.setDbValue(dbPath, tbNo, vcNo);
        mRecyclerView.setAdapter(mAdapter);

        // The adapter must already exist because loadListData writes into it. onResume runs both
        // loads again, so the screen also refreshes after returning from another activity.
        setProgressData();      //전체 진행도 구현
        loadListData();

        //팝업창
        popupRelativeLayout = findViewById(R.id.popupRelativeLayout);

        bgPopupRelativeLayout = findViewById(R.id.bgPopupRelativeLayout);
        bgPopupRelativeLayout.setOnClickListener(this);
        isPopUpOpen = false;
        // The popup starts hidden, and isPopUpOpen is kept in step with its visibility by
        // showPopUp and hidePopUp.
        popupRelativeLayout.setVisibility(View.INVISIBLE);
        btn_start_all = findViewById(R.id.btn_start_all);
        btn_start_all.setOnClickListener(this);
        btn_start_unknown = findViewById(R.id.btn_start_unknown);
        btn_start_unknown.setOnClickListener(this);

        //팝업 끝

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
    }

    public void setOrientationConfiguration(){
        // Only devices whose Build.MODEL contains the checked prefix are changed; all others keep
        // the orientation from the manifest. The first matching model string is forced to
        // landscape. Other matches follow the sensor when auto-rotate is 1 and are locked in their
        // current orientation otherwise.
        if(Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                //ST-PAD3
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // A default of 0 treats a missing setting as auto-rotate off.
                int rotateMode = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (rotateMode == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);   //회전 가능
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED); //회전방지
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Reset before registering, so after a restart the next page-select event can run its
        // check again.
        mIsRun = false;
        super.onStart();
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

        // Registered here and removed in onPause, so rotation-setting changes are only followed
        // while the activity is in the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
        // Counts are re-read from the database each time the activity comes back to the
        // foreground.
        loadListData();
        setProgressData();      //전체 진행도 구현
    }

    @Override
    public void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));

        contentResolver.unregisterContentObserver(observer);
    }

    @Subscribe
    public void onViewPageSelectEvent(ViewPageSelectEvent viewPageSelectEvent) {
        if (mIsRun) {
            return;
        }
        // Only selectIndex 3 triggers the dictionary database check. mIsRun is set whether or not
        // the download is complete, so the toast appears at most once per start.
        if (viewPageSelectEvent.selectIndex == 3) {
             boolean isComplete = FilesHelper.chekDicDBDownload();
            mIsRun = true;
            if (!isComplete) {
                Toast.makeText(this, getString(R.string.activity_vocamain_dicdb_download), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 아는 어휘수 / 전체 어휘수 프로그레스 바 표시
    private void setProgressData(){

        progressbar = findViewById(R.id.progressbar);
        progressbar.setVisibility(View.VISIBLE);

        mDBpool = DBPool.getInstance(this);
        // The shared pool must be pointed at this book's database before the counts below are
        // read.
        mDBpool.setContentsDB(dbPath);

        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
        int total = mDBpool.getTotalCount(); //전체 어휘수
        int known = mDBpool.vocaKnownCount(user_id,tbNo,vcNo);   //  아는 어휘수
        knownText = findViewById(R.id.known_count_text);

        knownText.setText(getString(R.string.activity_vocamain_known) + " " + known);

        TextView noKnownText = findViewById(R.id.unknown_count_text);
        noKnownText.setText(getString(R.string.activity_vocamain_unknown) + " " +  (total - known));

         // Example: 45 known out of 150 gives 30.0, so progress is set to 30. Float division means
         // a total of 0 with 0 known yields NaN, which Math.round turns into 0 instead of the
         // exception integer division would raise.
         float percent = ((float)known / (float)total) * 100f;
         progressbar.setProgress(Math.round(percent));

    }

    private void loadListData() {
        mDBpool = DBPool.getInstance(this);
        mDBpool.setContentsDB(dbPath);
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");

        // Per-day known counts for this user and book. The adapter's row count comes separately
        // from getTotalListCount and must not exceed this list's size.
        mKnownVocaItem = mDBpool.checkUpdownAsKnownDayGroup(user_id, tbNo, vcNo);

        mAdapter.setVocaKnownList(mKnownVocaItem);
        mAdapter.setListCount(mDBpool.getTotalListCount());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The popup buttons can only be pressed after onListClick has set day and shown the popup,
        // and each study launch passes that day in the extras bundle.
        switch (v.getId()) {
            case R.id.btn_start_all: // 단원 전체학습 버튼 눌렀을 때
                Intent intent = new Intent(this, UpdownActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("day", day);
                intent.putExtra("VOCA_DB_PATH", dbPath);
                intent.putExtra("INTENT_EXTRA_NOTIFICATION", false);
                intent.putExtra("STUDY_TYPE", "STUDY_TYPE_ALL");
                intent.putExtra("TEXTBOOK_NO", tbNo);
                intent.putExtra("VOCABOOK_NO", vcNo);
                intent.putExtra("SUBJECT_NAME", sbjt_nm);
                intent.putExtras(bundle);
                startActivity(intent);
                hidePopUp();
                break;
            case R.id.btn_start_unknown: // 단원 못푼문제 학습 버튼 눌렀을 때
                // 예외처리 : 모든 단어를 알아요 단어로 분류한 경우, 몰라요 학습 진입 불가
                String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
                // day is the zero-padded string from onListClick, so parseInt("07") gives 7.
                // mDBpool is the pool last pointed at dbPath by loadListData or setProgressData.
                int total = mDBpool.getChapterVocaCount(Integer.parseInt(day)); //각 챕터(day)의 전체 어휘수
                int known = mDBpool.vocaKnownCountChapter(user_id,tbNo,vcNo,Integer.parseInt(day)); // 각 챕터(day)의 아는 어휘수
                int un_known = total - known;
                // Unknown-only study starts only while the chosen day has at least one unknown
                // word; otherwise a toast is shown and nothing is launched.
                if(un_known > 0){
                    Intent intent_unknown = new Intent(this, UpdownActivity.class);
                    Bundle bundle_unknown = new Bundle();
                    intent_unknown.putExtra("VOCA_DB_PATH", dbPath);
                    intent_unknown.putExtra("TEXTBOOK_NO", tbNo);
                    intent_unknown.putExtra("VOCABOOK_NO", vcNo);
                    intent_unknown.putExtra("INTENT_EXTRA_NOTIFICATION", false);
                    intent_unknown.putExtra("STUDY_TYPE", "STUDY_TYPE_UNKNOWN");
                    intent_unknown.putExtra("SUBJECT_NAME", sbjt_nm);
                    bundle_unknown.putString("day", day);
                    intent_unknown.putExtras(bundle_unknown);
                    startActivity(intent_unknown);
                }else{
                    Toast.makeText(this, getString(R.string.activity_vocamain_all_known), Toast.LENGTH_SHORT).show();   //모두 알아요 단어로 분류
                }

                // The popup closes in both branches, whether or not a session was started.
                hidePopUp();
                break;
            case R.id.bgPopupRelativeLayout:
                hidePopUp();
                break;
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.relativeLayoutMiddle:
                Intent pushIntent = new Intent(this, PushNotificationSettingActivity.class);
                Bundle bundlea = new Bundle();
                bundlea.putString("day", day);
                pushIntent.putExtras(bundlea);
                startActivity(pushIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup; only the next press leaves the activity.
        if (isPopUpOpen) {
            hidePopUp();
        } else {
            super.onBackPressed();
        }
    }

    private void showPopUp() {
        isPopUpOpen = true;
        popupRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hidePopUp() {
        isPopUpOpen = false;
        popupRelativeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onListClick(int position) { // 단원 리스트 클릭 이벤트
        TextView popupText = findViewById(R.id.popuptitle);
        // Builds a two-digit day: position 0 gives listPosition 1 and day "01", and position 11
        // gives "12". Values of 100 or more are used unpadded.
        this.day = "0";
        int listPosition = position + 1;

        if (listPosition < 10) {
            this.day = this.day + listPosition;
        } else {
            this.day = String.valueOf(listPosition);
        }
        // The popup title joins the day label resource, the padded day and the study label, then
        // the popup is shown over the list.
        popupText.setText(getString(R.string.activity_vocamain_day) + this.day + " " + getString(R.string.activity_vocamain_study));
        showPopUp();

    }
}
