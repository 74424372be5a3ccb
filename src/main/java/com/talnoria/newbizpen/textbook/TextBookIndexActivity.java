/*
 * Shows one textbook's table of contents and lets the learner open a chapter or link the pen
 * device to this book. The book arrives as a parcelable extra, and each resume requests its index
 * again. The request callback parses the JSON reply into a model and passes it to setData, which
 * gives the adapter the header data first and then a flat list in which each section row comes
 * before its items. Pause cancels the pending request and stops watching the auto-rotate setting,
 * and resume starts watching it again. The pen button leads through showAlert, whose confirming
 * choices point the pen SDK at this book's database and save the book number, so the button is
 * disabled on the next visit.
 */
package com.talnoria.newbizpen.textbook;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.TextBookListData;
import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;
import com.talnoria.api.net.data.textbook.index.TextBookIndexModel;
import com.talnoria.api.net.data.textbook.index.TextBookIndexModelData;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.guide.GuideActivity;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.newbizpen.pen.PenStepOneActivity;
import com.talnoria.newbizpen.pen.sdk.TUSdkInstance;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextBookIndexActivity extends BTActivity implements View.OnClickListener, ListOnClickListener {

    private String TAG = TextBookIndexActivity.class.getSimpleName();

    private ImageView backButton, homeButton;
    private TextView titleTextView;
    private Button studyPenButton;
    private RecyclerView mRecyclerView;

    /**
     * Holds the latest index request so that cancelCall can stop it on pause, or before a new
     * request replaces it.
     */
    private Call<JsonObject> selectTextBookIndexCall;
    private TextBookIndexDataAdapter mAdapter;

    private TextBookListData mTextBook;
    /**
     * The same flat list that is handed to the adapter; onListClick indexes into it, so it has to
     * stay in step with the adapter's copy.
     */
    private ArrayList<TextBookIndexListModelData> mTextBookIndexListModelData;

    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied once here and again by the observer below whenever the system auto-rotate
        // setting changes.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // The Handler is created on the main thread, so onChange runs there. Registration happens
        // in onResume and removal in onPause, so setting changes are followed only while this
        // screen is in front.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                // Also asks for change notifications that this app's own writes cause.
                return true;
            }
        };

        setContentView(R.layout.activity_textbook_index);
        titleTextView = findViewById(R.id.titleTextView);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        //홈버튼 추가
        homeButton = findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        studyPenButton = findViewById(R.id.studyPenButton);
        studyPenButton.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.scrollToPosition(0);	// 맨 위로

        mRecyclerView.setLayoutManager(mLayoutManager);
        // The activity is both the context and the click listener, so taps on chapter rows come
        // back to onListClick.
        mAdapter = new TextBookIndexDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        // 교재 데이터 가져오기(Parcelable)
        mTextBook = getIntent().getParcelableExtra("MY_TEXTBOOK");
        // Without the extra the title stays unset and selectTextBookIndex returns early, so the
        // list stays empty.
        if (mTextBook != null) {
            titleTextView.setText(mTextBook.getTxbk_nm());

            //pen SDK db 설정
            String prevTextbookCode = SharedPreferenceHelper.loadString(this, "txbk_no", "");
            // The saved number is written only by setPenSDKDB, so a match means the pen SDK was
            // last pointed at this book's database and relinking is blocked.
            if (prevTextbookCode.equals(mTextBook.getTxbk_no())) {                           // 같은 교재일 경우
                studyPenButton.setEnabled(false);
                studyPenButton.setText("단기Pen으로 학습 중!");
            }
        }

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Acts only when the device model name contains "ST-PAD". A model containing "ST-PAD3" is
     * forced to landscape. Other matching models rotate with the sensor when auto-rotate is 1, and
     * lock their current orientation when it is 0 or missing. Every other device keeps its default
     * behaviour.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if(Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
        // The timed event started here is ended in onPause by the same formatted name, so both
        // strings must stay identical.
        FlurryAgent.logEvent(String.format("%s-%s",this.getClass().getSimpleName(),"Entered"), true);

        // API 다시 호출
        selectTextBookIndex();

        // Paired with unregisterContentObserver in onPause; a second registration without that
        // removal would deliver each change twice.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    public void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s",this.getClass().getSimpleName(),"Entered"));

        // API cancel
        cancelCall();

        contentResolver.unregisterContentObserver(observer);
    }

    // API취소
    private void cancelCall() {
        // Only a call that was already enqueued is cancelled; its onFailure then sees isCanceled
        // and stays silent.
        if (selectTextBookIndexCall != null && selectTextBookIndexCall.isExecuted()) {
             selectTextBookIndexCall.cancel();
        }
    }

    // onClick
    @Override
    public void onClick (View v){
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;

            case R.id.homeButton:
                backToHome();
                break;

            case R.id.studyPenButton:
                GAHelper.sendEventGA(this, "book_main", "btn_bookconnect");
                // 단기Pen 연결되어 있는지 확인 후
                if (TUSdkInstance.getInstance(getApplicationContext()).isConnected()) {
                    showAlert(2, getString(R.string.activity_textbook_index_pen_connect));
                } else {
                    showAlert(3, getString(R.string.pen_sdk_device_connection));
                }
                break;
        }
    }

    // 홈으로 이동
    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back the existing main screen and closes every activity
        // above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    // 팬 연결
    private void connectPen() {
        // 팬 주소값 가져오기(sharedPreferences에서)
        String macAddress = SharedPreferenceHelper.loadString(getApplicationContext(), "pen_mac_address", "");

        if (!Strings.isNullOrEmpty(macAddress)) {
            connectPenDevice(macAddress);
        } else {//주소값이 없을때
            goPenReadyActivity();
        }
    }

    //pen SDK DB설정
    private void setPenSDKDB() {
        // Builds files/<teacher code>/<book number>/<db name> under internal storage; for example,
        // codes T01 and 1234 with book.db give .../files/T01/1234/book.db.
        String filePath =
                getFilesDir().getAbsolutePath()
                    + File.separator
                    + mTextBook.getTcer_cd()
                    + File.separator
                    + mTextBook.getTxbk_no()
                    + File.separator
                    + mTextBook.getAtch_db_serv_nm();

        TUSdkInstance.getInstance(getApplicationContext()).setBookDB(filePath);

        // Saved after the SDK path is set; onCreate compares against this value to disable the
        // button.
        SharedPreferenceHelper.saveString(this, "txbk_no", mTextBook.getTxbk_no());
    }

    // 펜 연결 준비 화면으로 이동
    public void goPenReadyActivity() {
        Intent intent = new Intent(this, PenStepOneActivity.class);
        startActivity(intent);
    }

    // 인덱스 선택화면에 표시할 데이터 설정
    private void setData(TextBookIndexModel textBookIndexModel) {
        // The header data goes to the adapter before the list, because the list setter calls
        // notifyDataSetChanged, and that call rebinds the header from whatever model data is set
        // at that moment.
        setGoal(textBookIndexModel);

        setIndexList(textBookIndexModel);
    }

    // 목차 리스트 설정
    private void setIndexList(TextBookIndexModel textBookIndexModel) {
        // A null model, sent for code 202, clears the list; the adapter then reports zero rows,
        // header included.
        if (textBookIndexModel == null) {
            mTextBookIndexListModelData = null;
            mAdapter.setTextBookList(null);
            mAdapter.notifyDataSetChanged();

            return;
        }

        TextBookIndexModelData textBookIndexModelData = textBookIndexModel.getData();
        // Missing data or a missing index list returns early and leaves the list already on screen
        // unchanged.
        if (textBookIndexModelData == null) {
            return;
        }
        ArrayList<TextBookIndexListData> textBookIndexListData = textBookIndexModelData.getTxbk_idex_list();

        if (textBookIndexListData == null) {
            return;
        }
        ArrayList<TextBookIndexListModelData> setData = new ArrayList<>();

        // 라지섹션으로 재분류
        String largeSection = "";
        // Flattens the entries in server order: whenever an entry's large-section name differs
        // from the one before it, a section row for that entry is added ahead of its item row. For
        // example, sections A, A, B give [A-section, item1, item2, B-section, item3], which is
        // five entries and six adapter rows.
        for (int i = 0; i < textBookIndexListData.size(); i++) {
            TextBookIndexListData data = textBookIndexListData.get(i);


            // 라지섹션이 바뀌었을 때
            if (!largeSection.equals(data.getLarg_sctn_nm())) {
                largeSection = data.getLarg_sctn_nm();

                TextBookIndexListModelData sectionModel = new TextBookIndexListModelData(true, data);
                setData.add(sectionModel);
            }

            TextBookIndexListModelData listModel = new TextBookIndexListModelData(false, data);
            setData.add(listModel);
        }

        mTextBookIndexListModelData = setData;

        mAdapter.setTextBookList(setData);
        mAdapter.notifyDataSetChanged();
    }

    //목표설정
    private void setGoal(TextBookIndexModel textBookIndexModel) {
        if (textBookIndexModel == null) {
            return;
        }

        TextBookIndexModelData textBookIndexModelData = textBookIndexModel.getData();
        if (textBookIndexModelData == null) {
            return;
        }

        mAdapter.setTextBookIndexModelData(textBookIndexModelData);
    }

    // 교재 목차 API 요청
    private void selectTextBookIndex() {
        if (mTextBook == null) {
            return;
        }

        String userId = SharedPreferenceHelper.loadString(this, "user_id", "");
        String textBookNo = mTextBook.getTxbk_no();

        // Cancels the previous request first, so a slower older reply cannot overwrite a newer
        // one.
        cancelCall();

        selectTextBookIndexCall = RestfulAdapter.getInstance(getApplicationContext()).selectTextBookIndex(userId, textBookNo);
        selectTextBookIndexCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                Debug.logE(TAG, "selectTextBookIndexCall: onResponse response" + String.valueOf(response.body()));

                // Any HTTP status other than 200 is ignored, with no dialog and no change to the
                // list.
                if (response.raw().code() == 200) {
                    JsonObject jsonObject = response.body();

                    TextBookIndexModel textBookIndexModel = new Gson().fromJson(jsonObject, TextBookIndexModel.class);

                    if (textBookIndexModel.getResult().equals("ok")) {
                        setData(textBookIndexModel);
                    } else {
                        String errorCode = textBookIndexModel.getResult_code();
                        // Maps the result codes: 401 opens login, 202 clears the list, 403 shows
                        // the server's extra message with only an OK button, and any other code
                        // offers a retry.
                        if (errorCode.equals("401")) {                                       // 인증오류
                            startLoginActivity();
                        } else if (errorCode.equals("202")) {                                // 컨텐츠가 없을 경우
                            setData(null);
                        } else if (errorCode.equals("403")) {                                // 권한오류
                            String extraMsg = textBookIndexModel.getExtra_msg();
                            showAlert(0, extraMsg);
                        } else {                                                             // 네트워크 오류
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, Throwable t) {
                // Cancellation from onPause or a newer request ends up here, and it is only logged
                // so that no error dialog pops up.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    //==============================================================================================
    //alert창 만들기
    private void showAlert(int alertType, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (alertType == 0) {          // 확인 버튼만 있는 메시지 창  // 권한 없음
            builder.setMessage(msg).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Nothing
                }
            });
        } else if (alertType == 1) {   // 취소, 재시도 버튼이 있는 네트워크 오류 창
            builder.setMessage(msg).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Nothing
                }
            }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // 재시도
                    selectTextBookIndex();
                }
            });
        } else if (alertType == 2) {
            builder.setMessage(msg).setNegativeButton(getString(R.string.dialog_how_study), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // 사용법 보기로 이동
                    Intent intent = new Intent(TextBookIndexActivity.this, GuideActivity.class);
                    intent.putExtra("GUIDE_FINISH_TYPE", "GUIDE_FINISH_TYPE_PEN");
                    startActivity(intent);
                }
            }).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The book database is set and recorded before finishing, so the SDK already
                    // uses this book when the previous screen returns.
                    setPenSDKDB();
                    finish();
                }
            });
        } else if (alertType == 3) {
            // 단말 연결
            builder.setMessage(msg).setNegativeButton(getString(R.string.dialog_connect), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The book database is set before connecting, so a connection made afterwards
                    // works against this book.
                    setPenSDKDB();
                    connectPen();
                }
            }).setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    //Nothing
                }
            });
        } else {
            builder.setMessage(msg).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Nothing
                }
            });
        }

        builder.create().show();
    }

    // 지정된 회독시작화면으로 이동하기
    @Override
    public void onListClick(int position) {
        if (mTextBookIndexListModelData == null) {
            return;
        }

        Intent intent = new Intent(this, TextBookSubIndexActivity.class);
        intent.putExtra("MY_TEXTBOOK_INDEX", mTextBookIndexListModelData.get(position - 1).getTextBookIndexListData());
        startActivity(intent);
    }
}
