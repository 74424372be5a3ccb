/*
 * Runs a timed test over every question of one textbook index. The textbook and index numbers come
 * from the launching intent. The server's per-option rows are grouped into one QuestionListData
 * per question, and answers can be marked by tapping the list or by pen events. mQuestionListData
 * and mTotalCnt drive the answered counter and the submit check. The stopwatch is a Handler that
 * reposts mRunnable every second, where a null mHandler means it is stopped, and mCurTime is
 * shifted forward after each pause. Submitting posts every selection with the elapsed seconds and,
 * on an ok result, opens QuestionAllAnswerActivity and closes this screen.
 */
package com.talnoria.newbizpen.textbook.question.all.test;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;
import com.talnoria.api.net.data.textbook.question.all.answer.QuestionAnswerModel;
import com.talnoria.api.net.data.textbook.question.all.answer.QuestionAnswerModelData;
import com.talnoria.api.net.data.textbook.question.all.test.QuestionAllTestListData;
import com.talnoria.api.net.data.textbook.question.all.test.QuestionAllTestListModel;
import com.talnoria.api.net.data.textbook.question.insert.InsertQuestionAnswerModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.talrivo.confidencelibrary.ConfidenceDataReceiveEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own button clicks and receives list answer taps through ListOmrOnClickListener;
 * checkAnswerEvent is overridden to take answers written with the pen.
 */
public class QuestionAllTestActivity extends BTActivity implements View.OnClickListener , ListOmrOnClickListener {

    private ImageView backButton;
    private ImageView homeButton;
    private Button testButton;

    private TextView cntTextView;
    private TextView timeTextView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManagerList;
    private QuestionAllTestDataAdapter mAdapter;

    private QuestionAllTestActivity mActivity;
    /**
     * Raw rows from the server, one per answer option, so a question with four options appears as
     * four consecutive rows; stays null until setData succeeds, which is what lets startTimer run.
     */
    private ArrayList<QuestionAllTestListData> mQuestionAllTestListData;
    /**
     * One entry per distinct question, built by setData; a selection index of -1 marks a question
     * as not yet answered, as checkTest and getTestCnt assume.
     */
    private ArrayList<QuestionListData> mQuestionListData;
    private TextBookIndexListData mTextBookIndexListData;

    private String mTxbk_no;
    private String mTxbk_idex_no;
    /**
     * Count of answered questions, recomputed from scratch by getTestCnt after every selection.
     */
    private int mSolveCnt;
    /**
     * Total question count as text, taken from the first server row; null until data loads, so
     * checkTest does nothing before then.
     */
    private String mTotalCnt;


    //타이머 관련
    private String TAG = "QuestionAllTestActivity";
    /**
     * Stopwatch origin in epoch milliseconds; elapsed time is now minus this value, so startTimer
     * moves it forward by each paused interval to leave pauses out of the total.
     */
    private long mCurTime;
    /**
     * Last elapsed seconds shown on screen; this is the value sent as the resolving time and
     * passed to the answer screen.
     */
    private int mtestTime;
    /**
     * Tick body that recomputes elapsed seconds and calls setTimeText, which posts it again,
     * forming a one-second loop that runs until its callbacks are removed.
     */
    private Runnable mRunnable;
    /**
     * Non-null only while the stopwatch loop is scheduled; stopTimer, allTest and onDestroy remove
     * the callbacks and null it, and startTimer uses null to avoid starting a second loop.
     */
    private Handler mHandler;

    /**
     * Set by stopTimer; startTimer subtracts it from the resume time to find how long the
     * stopwatch was paused.
     */
    private long mPauseTime;
    private long mResumeTime;
    private Timer mTimer;
    private TimerTask mTask;

    /**
     * Content URI of the system auto-rotate setting, observed only between onResume and onPause.
     */
    private Uri setting;

    private ContentObserver observer;
    private ContentResolver contentResolver;

    /**
     * Kept so cancelCall can cancel the load; the response callback nulls it, so after onPause
     * only a cancelled, unfinished load is still held here, and onResume checks for that state
     * before reloading.
     */
    private Call<JsonObject> selectAllQuestionAnswerListCall;
    /**
     * Submit request, kept so cancelCall can cancel it before a new request or when the screen
     * pauses.
     */
    private Call<JsonObject> insertAllQuestionAnswerCall;

    private Call<JsonObject> selectQuestionAllListCall;

    /**
     * Dictionary search type read from preferences each time the event-based dialog opens.
     */
    private String dictype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();
        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor("accelerometer_rotation");
        // Re-applies the orientation rule whenever the auto-rotate setting changes;
        // deliverSelfNotifications returning true also delivers changes made by this app.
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

        setContentView(R.layout.activity_question_all_test);

        // Keeps the display awake for the whole test when the user preference asks for it.
        if(SharedPreferenceHelper.getKeepScreenOn(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        testButton = (Button) findViewById(R.id.testButton);
        testButton.setOnClickListener(this);
        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);


        cntTextView = (TextView) findViewById(R.id.cntTextView);
        cntTextView.setText("");
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        timeTextView.setText("");

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        layoutManagerList = new LinearLayoutManager(this);
        layoutManagerList.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManagerList.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManagerList);

        // The activity is passed for both constructor arguments; list answer taps come back
        // through onListOmrClick.
        mAdapter = new QuestionAllTestDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Must run before the fetch below, which reads mTxbk_no and mTxbk_idex_no and only toasts
        // if either is empty.
        initData();

        mtestTime = 0;
        mCurTime = System.currentTimeMillis();
        // First tick body; the stopwatch is not posted here but in setData once questions arrive,
        // and startTimer later replaces this runnable with one that also logs.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                int second = (int) ((System.currentTimeMillis() - mCurTime) / 1000);
                setTimeText(second);
            }
        };

        // Starts the question load; the reply fills the list, sets mTotalCnt and starts the
        // stopwatch.
        selectAllQuestionAnswerList();

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }


    /**
     * Changes orientation only on devices whose model name contains "ST-PAD": "ST-PAD3" is forced
     * to landscape, and others follow the sensor when auto-rotate is on (setting value 1) and lock
     * otherwise. All other devices keep the default.
     */
    public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
            //방향전환 스냅펜은 가로모드만
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            }
        }
    }


    /**
     * Reads the textbook and index numbers either as plain string extras, when MY_QUESTION_TYPE is
     * MY_QUESTION_TYPE_PEN, or from the MY_TEXTBOOK_INDEX parcelable, which that branch expects to
     * be present.
     */
    private void initData() {

        Intent intent = getIntent();

        String MY_QUESTION_TYPE = intent.getStringExtra("MY_QUESTION_TYPE");

        if("MY_QUESTION_TYPE_PEN".equals(MY_QUESTION_TYPE)) {
            mTxbk_no = intent.getStringExtra("MY_QUESTION_TXBK_NO");
            mTxbk_idex_no = intent.getStringExtra("MY_QUESTION_TXBK_IDEX_NO");
        } else {
            mTextBookIndexListData = intent.getParcelableExtra("MY_TEXTBOOK_INDEX");
            mTxbk_no = mTextBookIndexListData.getTxbk_no();
            mTxbk_idex_no = mTextBookIndexListData.getTxbk_idex_no();
        }


    }

    /**
     * Shows elapsed seconds as minutes and seconds, adding hours only when there is at least one.
     * For example, 125 gives "02 : 05" and 3725 gives "01 : 02 : 05". Then schedules the next
     * tick.
     */
    private void setTimeText(int time) {
        mtestTime = time;
        int hour = mtestTime / 3600;
        int minute = (mtestTime % 3600) / 60;
        int second = mtestTime % 60;

        String result;
        if (hour > 0) {
            result = String.format("%02d : %02d : %02d", hour, minute, second);
        } else {
            result = String.format("%02d : %02d", minute, second);
        }

        timeTextView.setText(""+result);

        // The time limit is one minute per question: with 20 questions the time-over background
        // appears from 1200 seconds. A missing, zero or negative count falls back to one question,
        // which gives 60 seconds.
        int cnt = 1;
        if(!Strings.isNullOrEmpty(mTotalCnt))
            cnt = Integer.parseInt(mTotalCnt);
        if(cnt <= 0)
            cnt = 1;
        if(mtestTime >= 60 * cnt)
            timeTextView.setBackgroundResource(R.drawable.test_img_timeover);
        else
            timeTextView.setBackgroundResource(R.color.global_white);

        // Recreated if null so the loop keeps posting; each call posts exactly one further tick.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mRunnable, 1000);
    }


    /**
     * Restarts the stopwatch that onPause stopped, which startTimer does only after data has
     * loaded, and reloads questions if the previous load was cancelled by onPause before it
     * answered.
     */
    @Override
    public void onResume() {
        super.onResume();

        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

        contentResolver.registerContentObserver(setting, false, observer);
        startTimer();
        if (selectAllQuestionAnswerListCall != null && selectAllQuestionAnswerListCall.isCanceled())
            selectAllQuestionAnswerList();
    }

    /**
     * Pauses the stopwatch (recording mPauseTime), cancels any request in flight and stops
     * watching the rotation setting.
     */
    @Override
    public void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
        stopTimer();
        cancelCall();
    }

    /**
     * Removes any pending tick so the runnable does not fire after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backButton:
                onBackPressed();

                break;

            // The submit button goes through checkTest, which submits only when every question has
            // a selection.
            case R.id.testButton:
                ////// GA 추가
                GAHelper.sendEventGA(this, "book_main", "test_all", "btn_mark");
                checkTest();

                break;

            case R.id.homeButton:
                backToHome();
                break;

        }
    }

    /**
     * Back does not leave directly: the type 3 confirmation pauses the stopwatch, and the screen
     * closes only when the user answers Yes.
     */
    @Override
    public void onBackPressed() {

        showAlert(3, getString(R.string.activity_question_all_test_stop));
    }

    /**
     * Depends on MainActivity.mContext holding a live MainActivity; the CLEAR_TOP and SINGLE_TOP
     * flags bring the existing main screen forward instead of stacking a new one.
     */
    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();

    }



    /**
     * Resumes only when questions are loaded and no loop is running, so repeated calls from
     * onResume and dialog buttons do not double-post. Example: with mCurTime at 0, a pause at
     * 30000 and a resume at 40000 move mCurTime to 10000, so at 41000 the display shows 31 seconds
     * instead of 41.
     */
    private void startTimer() {

        if (mQuestionAllTestListData != null && mHandler == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    Debug.logE(TAG, "run: ");
                    int second = (int) ((System.currentTimeMillis() - mCurTime) / 1000);
                    setTimeText(second);
                }
            };

            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
            mResumeTime = System.currentTimeMillis();
            mCurTime += (mResumeTime - mPauseTime);
        }
    }


    /**
     * Records the pause time even when nothing is running; startTimer only uses it when it
     * actually resumes.
     */
    private void stopTimer() {
        mPauseTime = System.currentTimeMillis();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }


    /**
     * Only calls that were already enqueued are cancelled; their onFailure sees isCanceled and
     * just logs, with no dialog.
     */
    private void cancelCall() {
        if(selectAllQuestionAnswerListCall != null &&  selectAllQuestionAnswerListCall.isExecuted())
            selectAllQuestionAnswerListCall.cancel();

        if(insertAllQuestionAnswerCall != null &&  insertAllQuestionAnswerCall.isExecuted())
            insertAllQuestionAnswerCall.cancel();
    }

    /**
     * Submits only when the answered count equals the server's total. Otherwise lists each
     * unanswered question's label with "번", joined by commas, for example "3번, 7번", in front of
     * the reminder message.
     */
    private void checkTest() {
        if(mTotalCnt == null)
            return;

        int totalCnt = Integer.parseInt(mTotalCnt);


        if(mSolveCnt == totalCnt){


            allTest();
        } else {

            int intCnt = mQuestionListData.size();
            String  realStr = "";

            for(int i = 0 ; i < intCnt ; i++) {
                QuestionListData  questionListData = mQuestionListData.get(i);

                int index = questionListData.getSelectIndex();
                if(index == -1) {
                    if(realStr.equals("")) {
                        realStr =questionListData.getQust_real_str()+ "번";
                    } else {
                        realStr = realStr + ", " + questionListData.getQust_real_str()+ "번";
                    }
                }
            }

            showAlert(0, realStr+ getString(R.string.activity_question_all_test_check));
        }

    }

    /**
     * The list goes into the intent as a Serializable ArrayList, so each QuestionListData must be
     * serializable at runtime; the elapsed seconds go with it, and this screen closes.
     */
    private void goAllAnswer() {

        Intent intent = new Intent(this, QuestionAllAnswerActivity.class);

        intent.putExtra("MY_QUESTION_LIST", mQuestionListData);
        intent.putExtra("MY_QUESTION_TIME", mtestTime);
        startActivity(intent);

        finish();

    }

    /**
     * Stops the stopwatch for good before submitting, because removing the callbacks and nulling
     * the handler freezes mtestTime at its last shown value.
     */
    private void allTest() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        if (mQuestionListData == null || mQuestionListData.size() == 0) {
            return;
        } else {
            insertAllQuestionAnswer();
        }
    }



    /**
     * Needs every question to have a selection, because -1 would be an invalid list index;
     * checkTest guarantees this before the first call, and the type 2 retry reuses the same list.
     * The submit button stays disabled until a reply arrives.
     */
    private void insertAllQuestionAnswer() {

        cancelCall();
        testButton.setEnabled(false);
        ArrayList<QuestionAnswerModelData> list = new ArrayList<QuestionAnswerModelData>();

        int size = mQuestionListData.size();
        for (int index = 0; index < size; index++) {
            QuestionListData listData = mQuestionListData.get(index);

            String qust_no = listData.getQust_no();
            int qustViewNo = listData.getSelectIndex();

            // The selection index picks an option number from that question's option list. For
            // options [a, b, c, d] with selection 2, c is sent.
            String qust_view_no = listData.getQust_view_no().get(qustViewNo);
            String anwr_yn = "N";

            if (listData.getCorrect())
                anwr_yn = "Y";

            list.add(new QuestionAnswerModelData(qust_no, qust_view_no, anwr_yn));

        }


        if(Strings.isNullOrEmpty(mTxbk_no)  || Strings.isNullOrEmpty(mTxbk_idex_no)) {

            Toast.makeText(this, getString(R.string.noanswer_no_data_msg) , Toast.LENGTH_SHORT).show();

        } else {
            // The user id defaults to an empty string when none is saved; the resolving time is
            // the frozen elapsed seconds, and the "Y" flag is fixed for this whole-test
            // submission.
            String id = SharedPreferenceHelper.loadString(this, "user_id", "");
            String resolvingTime = String.valueOf(mtestTime);
            QuestionAnswerModel model = new QuestionAnswerModel(id, mTxbk_no, mTxbk_idex_no, "Y", resolvingTime, list);

            insertAllQuestionAnswerCall = RestfulAdapter.getInstance(getApplicationContext()).insertAllQuestionAnswer(model);

            insertAllQuestionAnswerCall.enqueue(new Callback<JsonObject>(){
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Debug.logE(TAG, "insertAllQuestionAnswer: onResponse response" + String.valueOf(response.body()));

                    // Only HTTP 200 is handled; any other status just re-enables the button
                    // without a message.
                    int statusCode = response.raw().code();

                    testButton.setEnabled(true);
                    if (statusCode == 200) {

                        JsonObject responseData = response.body();

                        InsertQuestionAnswerModel model = new Gson().fromJson(responseData, InsertQuestionAnswerModel.class);

                        // An ok result opens the answer screen; result code 401 sends the user to
                        // login; anything else offers a retry of the same submission.
                        if (model.getResult().equals("ok")) {
                            goAllAnswer();

                        } else if(model.getResult_code().equals("401")) {
                            startLoginActivity();
                        } else {
                            showAlert(2, getString(R.string.dialog_network_msg));
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    testButton.setEnabled(true);
                    // Cancellations come from cancelCall (on pause or before a new request) and
                    // stay silent; other failures offer a retry.
                    if (call.isCanceled()) {
                        Debug.logE(TAG, "request was cancelled");
                    } else {
                        Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                        showAlert(2, getString(R.string.dialog_network_msg));
                    }

                }
            });

        }
    }



    /**
     * Cancels any earlier request first, then loads this index's questions for the saved user id.
     */
    private void selectAllQuestionAnswerList() {

        String userId = SharedPreferenceHelper.loadString(this, "user_id", "");
        cancelCall();

        if(Strings.isNullOrEmpty(mTxbk_no)  || Strings.isNullOrEmpty(mTxbk_idex_no)) {

            Toast.makeText(this, getString(R.string.noanswer_no_data_msg) , Toast.LENGTH_SHORT).show();

        } else {


            selectAllQuestionAnswerListCall = RestfulAdapter.getInstance(getApplicationContext()).selectAllQuestionAnswerList(userId, mTxbk_no, mTxbk_idex_no);
            selectAllQuestionAnswerListCall.enqueue(new Callback<JsonObject>(){
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Debug.logE(TAG, "selectAllQuestionAnswerList: onResponse response" + String.valueOf(response.body()));
                    // Cleared once a reply arrives, so onResume's isCanceled check only reloads
                    // after an unanswered, cancelled load.
                    selectAllQuestionAnswerListCall = null;

                    int statusCode = response.raw().code();

                    if (statusCode == 200) {

                        JsonObject responseData = response.body();

                        QuestionAllTestListModel model = new Gson().fromJson(responseData, QuestionAllTestListModel.class);

                        // Result codes are checked before the result: 401 goes to login, 202 means
                        // no questions and shows a dialog whose OK closes the screen, and 403
                        // shows the server's extra message. Otherwise an ok result loads the data
                        // and anything else offers a retry.
                        String result_code = model.getResult_code();
                        if(result_code.equals("401")) {

                            startLoginActivity();

                        } else if(result_code.equals("202")) {

                            setData(null);

                            showAlert(5, getString(R.string.no_problem_data_msg));

                        } else if(result_code.equals("403")) {

                            String extraMsg = model.getExtra_msg();
                            showAlert(0, extraMsg);

                        }

                        else if (model.getResult().equals("ok")) {
                            setData(model);
                        }else {

                            showAlert(1, getString(R.string.dialog_network_msg));
                        }

                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    if (call.isCanceled()) {
                        Debug.logE(TAG, "request was cancelled");
                    } else {
                        Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                        // Not cleared on cancellation, so a load cancelled by onPause is still
                        // found by onResume and reloaded.
                        selectAllQuestionAnswerListCall = null;
                        showAlert(1, getString(R.string.dialog_network_msg));
                    }

                }
            });

        }
    }

    /**
     * Groups consecutive rows that share qust_no into one entry; rows of the same question must be
     * adjacent, since a repeat after another question starts a new entry. Each row adds its option
     * number, and the row with anwr_yn "Y" sets the answer. Example: (q1,1,N), (q1,2,Y), (q1,3,N),
     * (q2,1,Y) give q1 with options 1,2,3 and answer "2", and q2 with option 1 and answer "1".
     */
    private void setData(QuestionAllTestListModel model) {
        if (model == null || model.getData() == null)
            return;

        mQuestionAllTestListData = model.getData().getAll_question_answer_list();

        if (mQuestionAllTestListData == null || mQuestionAllTestListData.size() == 0)
            return;

        int size = mQuestionAllTestListData.size();

        mQuestionListData = new ArrayList<QuestionListData>();

        QuestionListData listData = null;
        String check = "";
        for (int index = 0; index < size; index++) {
            QuestionAllTestListData questionInfo = mQuestionAllTestListData.get(index);

            if (!check.equals(questionInfo.getQust_no())) {
                check = questionInfo.getQust_no();

                int qustViewNo = Integer.valueOf(questionInfo.getQust_view_no());

                listData = new QuestionListData(questionInfo.getTxbk_no(), questionInfo.getTxbk_idex_no(), questionInfo.getQust_no(), questionInfo.getQust_real_str(), questionInfo.getQust_real_str(), questionInfo.getTotal_cnt(), questionInfo.getView_type_no());

                mQuestionListData.add(listData);
            }

            if(listData != null) {
                // 보기 번호 저장
                listData.setQust_view_no(questionInfo.getQust_view_no());

            }

            if (listData != null && questionInfo.getAnwr_yn().equals("Y"))
                // 문제 번호 선택
                listData.setAnwr("" + questionInfo.getQust_view_no());
        }

        // Every entry starts with no selection as far as getTestCnt is concerned, so the counter
        // below starts at zero.
        mAdapter.setQuestionListData(mQuestionListData);
        mAdapter.notifyDataSetChanged();

        // The total is taken from the first row only; checkTest compares it with the number of
        // answered entries.
        mTotalCnt = mQuestionAllTestListData.get(0).getTotal_cnt();
        cntTextView.setText("0문제 풀이 / 총 " + mTotalCnt + "문제");

        //스톱워치 시작
        timeTextView.setText("00 : 00");
        mtestTime = 0;
        mCurTime = System.currentTimeMillis();

        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 1000);

    }


    /**
     * Only type 4 sets buttons: No resumes the stopwatch, and Yes opens a search with the event's
     * text, or its originalText for the law dictionary, and then closes the screen. The dialog is
     * shown and the stopwatch paused for every type.
     */
    private void showAlert(int type, String message, final ConfidenceDataReceiveEvent event) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

        dictype = SharedPreferenceHelper.getDicType(this);

        if(type == 4) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'No'
                    startTimer();
                }
            }).setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (dictype.equals("DICSEARCH_ENG")) {
                                startSearchActivity(event.text);
                            } else if (dictype.equals("DICSEARCH_KOR")) {
                                startSearchActivity(event.text);
                            }else if (dictype.equals("DICSEARCH_LAW")) {
                                startSearchActivity(event.originalText);
                            }

                            finish();
                        }
                    });

        }

        AlertDialog alert = alert_confirm.create();
        alert.show();
        stopTimer();
    }

    /**
     * Dialog types: 0 has an OK that only dismisses, 1 retries the question load, 2 retries the
     * submission, 3 is the quit confirmation, 4 closes on Yes, and 5 closes on OK. Any other type
     * shows a plain OK.
     */
    private void showAlert(int type, String message) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);

        if(type == 0) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else if(type == 1) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectAllQuestionAnswerList();
                                }
                            });
        } else if(type == 2) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    insertAllQuestionAnswer();
                                }
                            });
        } else if(type == 3) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'No'
                    startTimer();
                }
            }).setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            startTimer();
                        }
                    });
            // The stopwatch is paused while the quit confirmation is open; answering "No" or
            // cancelling the dialog restarts it through startTimer.
            stopTimer();

        } else if(type == 4) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 'No'

                }
            }).setPositiveButton(getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    });

        } else if(type == 5) {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        } else {
            alert_confirm.setMessage(message).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        AlertDialog alert = alert_confirm.create();
        alert.show();
    }


    /**
     * Adapter callback for a tapped option; it takes the same path as a pen mark.
     */
    @Override
    public void onListOmrClick(int position, int index) {
        chcekOmr(position, index);

    }


    /**
     * Stores the chosen option index, recounts answered questions and redraws the whole list; the
     * position must be a valid index into mQuestionListData.
     */
    private void chcekOmr(int position , int index) {
        QuestionListData questionListData = mQuestionListData.get(position);
        questionListData.setSelectIndex(index);
        getTestCnt();

        mAdapter.setQuestionListData(mQuestionListData);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Counts every entry whose selection is not -1. For example, 10 questions with 7 marked show
     * "7문제 풀이 / 총 10문제"; the total text comes from the server's mTotalCnt.
     */
    private void getTestCnt() {

        int intTotalCnt = 0;

        int solveCnt = 0;
        intTotalCnt = mQuestionListData.size();

        for(int i= 0; i < intTotalCnt ; i++) {
            QuestionListData  questionListData = mQuestionListData.get(i);

            int index = questionListData.getSelectIndex();
            if(index != -1) {
                solveCnt++;
            }
        }

        mSolveCnt = solveCnt;
        cntTextView.setText(mSolveCnt + "문제 풀이 / 총 " + mTotalCnt + "문제");
    }

    /**
     * 펜에서 코드를 실시간으로 전달 받았을 경우 이벤트
     */
    @Override
    public void checkAnswerEvent(ConfidenceDataReceiveEvent confidenceDataReceiveEvent){

        Log.d("[ST_DEBUG]", "checkAnswerEvent------------------event" +confidenceDataReceiveEvent);
        Log.d("[ST_DEBUG]", "event.TextBookCode------------------>" + confidenceDataReceiveEvent.TextBookCode);
        Log.d("[ST_DEBUG]", "mTxbk_no------------------>" + mTxbk_no);
        Log.d("[ST_DEBUG]", "event.ContentCode------------------>" + confidenceDataReceiveEvent.ContentCode);
        Log.d("[ST_DEBUG]", "mTxbk_idex_no------------------>" + mTxbk_idex_no);

        //현재 동일 교재에서 코드를 전달 받았으면
        if(mTxbk_no.equals(confidenceDataReceiveEvent.TextBookCode) && mTxbk_idex_no.equals(confidenceDataReceiveEvent.ContentCode)){
            // The pen reports 1-based option numbers; they are converted to the 0-based selection
            // index, so ExampleNo 3 selects index 2.
            String qustNo = confidenceDataReceiveEvent.Question_NoCode;
            int index = confidenceDataReceiveEvent.ExampleNo - 1;

            // Pen marks that arrive before the questions load are dropped.
            if (mQuestionListData == null) return;

            int position = -1;
            int length = mQuestionListData.size();

            for(int i = 0 ; i < length ; i++) {

                QuestionListData data =  mQuestionListData.get(i);

                // If several questions share the code, the last one wins. A mark for a question
                // that is not on this sheet is ignored.
                if(qustNo.equals(data.getQust_no())) {
                    position = i;
                }
            }
            if(position == -1) return;

            chcekOmr(position, index);

            //화면을 스크롤 해서 해당번호로 이동
            int firstPosition = layoutManagerList.findFirstCompletelyVisibleItemPosition();
            // Scrolls only when the marked question is not fully visible, putting it at the top.
            // When no item is fully visible, both positions are -1, so the check still scrolls.
            int lastPosition = layoutManagerList.findLastCompletelyVisibleItemPosition();
            Debug.logE(TAG, "checkAnswerEvent : " + firstPosition + " : "+ lastPosition + " : "+ position);
            if (firstPosition > position || lastPosition < position) {
                layoutManagerList.scrollToPositionWithOffset(position, 0);
            }

        } else {
            Log.d("[ST_DEBUG]", "startAnswerActivity------------------333333333");
            // A mark from a different textbook or index is passed to startAnswerActivity instead
            // of being applied to this test.
            startAnswerActivity(confidenceDataReceiveEvent);
        }
    }
}
