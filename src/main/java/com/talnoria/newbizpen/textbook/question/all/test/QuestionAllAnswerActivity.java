/*
 * Shows the result of a finished all-question test. It reads the question list and the elapsed
 * seconds from the launching intent. It prints the total time, the time per question, the correct
 * count and a 0–100 score, and lists each question with a correct/wrong mark. Tapping a row's
 * explain icon reaches onListClick through the adapter and opens the answer screen for that
 * question. On models whose name contains "ST-PAD", orientation follows the system auto-rotate
 * setting, watched by an observer registered only between onResume and onPause.
 */
package com.talnoria.newbizpen.textbook.question.all.test;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

public class QuestionAllAnswerActivity extends BTActivity implements View.OnClickListener, ListOnClickListener {
    private String TAG = QuestionAllAnswerActivity.class.getSimpleName();

    private ImageView backButton;
    private ImageView homeButton;
    private TextView scoreTextView;
    private TextView cntTextView;
    private TextView timeTextView;

    private RecyclerView mRecyclerView;
    private QuestionAllAnswerDataAdapter mAdapter;

    private ArrayList<QuestionListData> mQuestionListData;
    /**
     * Elapsed time in seconds, since setScore splits it by 3600 and 60; it is 0 when the intent
     * carries no time extra.
     */
    private int mTotalTime;

    private Uri setting;
    private ContentResolver contentResolver;
    /**
     * Watches the auto-rotate system setting so that a change while this screen is in front
     * reapplies setOrientationConfiguration.
     */
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler binds to the main looper because onCreate runs on the main thread, so
        // onChange can call setRequestedOrientation directly.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                setOrientationConfiguration();
            }

            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        setContentView(R.layout.activity_question_all_answer);
        if (SharedPreferenceHelper.getKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new QuestionAllAnswerDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        cntTextView = (TextView) findViewById(R.id.cntTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);

        Intent intent = getIntent();
        // The same list object is handed to the adapter below, so the summary and the rows read
        // the same entries and correct flags.
        mQuestionListData = (ArrayList<QuestionListData>) intent.getSerializableExtra("MY_QUESTION_LIST");
        mTotalTime = intent.getIntExtra("MY_QUESTION_TIME", 0);

        // setScore reads mQuestionListData and the three text views, so it must follow their
        // assignment. It also divides by the list size, so the intent has to carry at least one
        // question.
        setScore();

        mAdapter.setQuestionListData(mQuestionListData);
        mAdapter.notifyDataSetChanged();

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * "ST-PAD3" models are always landscape. Other ST-PAD models rotate with the sensor when the
     * auto-rotate value is 1 and are locked otherwise; a missing setting counts as 0. Every other
     * device keeps its default orientation.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                int auto_rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (auto_rotate == 1)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
    }

    private void setScore() {

        String myTime = "";
        // Example: 3725 seconds gives hour 1, minute 125 / 60 = 2 and second 5, shown with hour,
        // minute and second units; when there is no full hour, the hour part is left out.
        int hour = mTotalTime / (60 * 60);
        int minute = ((mTotalTime % (60 * 60)) / 60);
        int second = (mTotalTime % 60);

        if (hour > 0) {
            myTime = String.format("%02d시 %02d분 %02d초", hour, minute, second);
        } else {
            myTime = String.format("%02d분 %02d초", minute, second);
        }

        int mQuestionCnt = mQuestionListData.size();
        // Whole minutes per question, truncated twice: 3725 seconds over 10 questions is 372
        // seconds, shown as 6.
        int yaccTime = (mTotalTime / mQuestionCnt) / 60;

        timeTextView.setText("총 소요 시간 " + myTime + "(한 문제당 " + yaccTime + "분)");

        int cnt = 0;
        for (int i = 0; i < mQuestionCnt; i++) {
            QuestionListData data = mQuestionListData.get(i);

            if (data.getCorrect()) {
                cnt++;
            }
        }

        cntTextView.setText("정답 " + cnt + "문제 / " + "총 " + mQuestionCnt + "문제");

        // Integer percentage truncated toward zero: 7 of 10 gives 70, and 2 of 3 gives 66.
        int score = (cnt * 100) / mQuestionCnt;

        scoreTextView.setText(score + "점");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Paired with the unregister in onPause so the observer runs only while this screen is in
        // the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must use the same event name as the one started in onResume for the timed event to
        // close.
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton: {
                onBackPressed();
                break;
            }
            case R.id.homeButton: {
                backToHome();

                break;
            }
        }
    }

    /**
     * Casts MainActivity.mContext to MainActivity, so a MainActivity must have set it before this
     * runs. CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
     * hands it this intent instead of making a new one; finish then removes this screen.
     */
    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onListClick(int position) {
        // The position comes from the adapter's explain-icon click and indexes the same list the
        // adapter shows.
        QuestionListData data = mQuestionListData.get(position);
        Intent intent = new Intent(this, AnsewrActivity.class);
        intent.putExtra("ANSWER_TXBK_NO", data.getTxbk_no());
        intent.putExtra("ANSWER_TXBK_IDEX_NO", data.getTxbk_idex_no());
        intent.putExtra("ANSWER_QUST_NO", data.getQust_no());
        // These two flags reach the answer screen with fixed values for this entry point; their
        // meaning is decided by the receiving activity.
        intent.putExtra("ANSWER_RANDOM_YN", "N");
        intent.putExtra("ANSWER_QUST_ALL_YN", "Y");
        startActivity(intent);
    }
}
