/*
 * Shows the single questions under one textbook index entry and sends taps on each row to a
 * question, re-solve or answer screen. onCreate sets up the views and a vertical RecyclerView
 * backed by QuestionOneListDataAdapter, and reads the index entry from the launching intent.
 * onResume then fetches the list and onPause cancels any pending fetch. A response is parsed with
 * Gson and passed to setData, which hands the list to the adapter and shows the count; error
 * result codes open dialogs through showAlert. A settings observer, registered in onResume and
 * removed in onPause, reapplies the orientation rule whenever the auto-rotate setting changes.
 */
package com.talnoria.newbizpen.textbook.question.one.list;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;
import com.talnoria.api.net.data.textbook.question.one.list.QuestionOneListData;
import com.talnoria.api.net.data.textbook.question.one.list.QuestionOneListModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.newbizpen.textbook.question.question.AnsewrActivity;
import com.talnoria.newbizpen.textbook.question.question.QuestionActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOmrOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the two header buttons and as the ListOmrOnClickListener that
 * the adapter reports row taps to.
 */
public class QuestionOneListActivity extends BTActivity implements View.OnClickListener, ListOmrOnClickListener {
    private String TAG = "QuestionOneListActivity";

    private ImageView backButton;
    private ImageView homeButton;
    private TextView subIndexTextView;
    private TextView cntTextView;
    private RecyclerView mRecyclerView;

    private QuestionOneListDataAdapter mAdapter;
    private TextBookIndexListData mTextBookIndexListData;
    /**
     * The current request, kept so that cancelCall can stop it when the screen pauses or a new
     * fetch starts.
     */
    private Call<JsonObject> selectQuestionOneListCall;
    /**
     * The list last handed to the adapter; onListOmrClick indexes into it with adapter positions,
     * so it must stay the same list the adapter is showing.
     */
    private ArrayList<QuestionOneListData> mQuestionOneList;
    /**
     * These three fields watch the system auto-rotate setting so the orientation rule can be
     * reapplied when the user toggles it.
     */
    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    private Button testButton;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the rule for the current setting; the observer below only reacts to later
        // changes.
        setOrientationConfiguration();

        contentResolver = this.getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // A Handler created here is bound to the main thread, so onChange and its
        // setRequestedOrientation call run on the UI thread.
        observer  = new ContentObserver(new Handler()){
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

        setContentView(R.layout.activity_question_one_list);

        subIndexTextView = (TextView) findViewById(R.id.subIndexTextView);
        cntTextView = (TextView) findViewById(R.id.cntTextView);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new QuestionOneListDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Without this extra the header stays blank and selectQuestionOneList returns before
        // fetching, so the list stays empty.
        mTextBookIndexListData = getIntent().getParcelableExtra("MY_TEXTBOOK_INDEX");

        if(mTextBookIndexListData != null){
            subIndexTextView.setText(mTextBookIndexListData.getSmal_sctn_nm());
        }

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Acts only on models whose name contains the first marker. The more specific marker is forced
     * to landscape. Other matching models follow the auto-rotate setting: 1 allows sensor
     * rotation, and any other value, including the default 0 when the setting is missing, locks
     * the current orientation. All other devices are left unchanged.
     */
    public void setOrientationConfiguration(){
        String deviceName = android.os.Build.MODEL;

        if (deviceName.contains("ST-PAD")) {
            if (deviceName.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {

                int ison = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (ison == 1) {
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
        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);
        // Refetches on every resume, so counts reload after returning from a question screen; for
        // example, a row whose total count goes from 0 to 1 switches from the unsolved layout to
        // showing counts and buttons.
        selectQuestionOneList();


        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));
        // A cancelled call ends in onFailure with isCanceled set, which only logs, so leaving the
        // screen shows no error dialog.
        cancelCall();

        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backButton:
                onBackPressed();
                break;

            case R.id.homeButton:
                backToHome();
                break;
        }
    }

    /**
     * Calls backToMainHome on the activity held in MainActivity.mContext, then brings MainActivity
     * to the front. CLEAR_TOP finishes the activities above it and SINGLE_TOP reuses the existing
     * instance instead of creating a new one.
     */
    public void backToHome() {
        ((MainActivity)MainActivity.mContext).backToMainHome();
		
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
    }

    /**
     * Only a call that has already been enqueued is cancelled; a null or unstarted call is left
     * alone.
     */
    private void cancelCall(){
        if (selectQuestionOneListCall != null) {
            if (selectQuestionOneListCall.isExecuted()){
                selectQuestionOneListCall.cancel();
            }
        }
    }

    /**
     * Needs both the textbook number and the index number. user_id falls back to an empty string
     * if it was never saved. Any earlier request is cancelled first, so two responses never race
     * to fill the list. The retry dialog calls this method again.
     */
    private void selectQuestionOneList(){
        if(mTextBookIndexListData == null || Strings.isNullOrEmpty(mTextBookIndexListData.getTxbk_no()) || Strings.isNullOrEmpty(mTextBookIndexListData.getTxbk_idex_no())) {
            return;
        }

        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
        cancelCall();
        selectQuestionOneListCall = RestfulAdapter.getInstance(getApplicationContext()).selectQuestionOneList(user_id, mTextBookIndexListData.getTxbk_no(), mTextBookIndexListData.getTxbk_idex_no());
        selectQuestionOneListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "selectQuestionOneListCall: onResponse response" + response.body());

                // Only HTTP 200 is handled; any other status leaves the list as it was and shows
                // no dialog.
                if (response.raw().code() == 200) {
                    JsonObject jsonObj = response.body();
                    QuestionOneListModel mQuestionOneListModel;
                    Gson gson = new Gson();
                    mQuestionOneListModel = gson.fromJson(jsonObj, QuestionOneListModel.class);

                    // The result code is checked before the result text. 401 goes to login, 202
                    // clears the list and shows a dialog whose OK closes the screen, and 403 shows
                    // the server's extra_msg. Any other code falls through to result, where "ok"
                    // fills the list and anything else offers a retry.
                    String result_code = mQuestionOneListModel.getResult_code();

                    if(result_code.equals("401")){ //인증만료
                        startLoginActivity();
                    }else if(result_code.equals("202")) { //등록된 데이터가 없음
                        setData(null);
                        showAlert(2, getString(R.string.no_problem_data_msg));
                    }else if(result_code.equals("403")) {
                        String extra_msg = mQuestionOneListModel.getExtra_msg();
                        showAlert(0, extra_msg);
                    }else {
                        String result = mQuestionOneListModel.getResult();
                        if(result.equals("ok")){ //등록된 데이터가 있을 경우
                            setData(mQuestionOneListModel);
                        }else{
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Log error here since request failed

                if (call.isCanceled()) {
                    // Cancellations from cancelCall arrive here and are only logged; every other
                    // failure offers a retry.
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    /**
     * A null model clears both the list and the count text. If the model's data or its list is
     * null, the previous mQuestionOneList and count text are kept and re-sent to the adapter. A
     * list of 12 items shows "총 12문제".
     */
    private void setData(QuestionOneListModel mQuestionOneListModel){
        if(mQuestionOneListModel == null){
            mQuestionOneList = null;
            cntTextView.setText("");
        }else {
            if(mQuestionOneListModel.getData() != null) {
                mQuestionOneList = mQuestionOneListModel.getData().getQuestion_one_list();
                if(mQuestionOneList != null) {
                    cntTextView.setText("총 " + mQuestionOneList.size() + "문제");
                }
            }
        }
        mAdapter.setQuestionOneList(mQuestionOneList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Type 0 shows a plain OK. Type 1 offers cancel or retry, and retry reruns
     * selectQuestionOneList. Type 2's OK finishes this activity. Any other value behaves like type
     * 0.
     */
    private void showAlert(int type, String msg){
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
        if (type == 0) {
            alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }else if (type == 1) {
            alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(getString(R.string.dialog_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectQuestionOneList();
                        }
                    });
        }else if (type == 2) {
            alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            QuestionOneListActivity.this.finish();
                        }
                    });

        }else{
            alert_confirm.setMessage(msg).setNegativeButton(getString(R.string.dialog_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        AlertDialog alert = alert_confirm.create();
        alert.show();
    }

    @Override
    public void onListOmrClick(int pos, int type) {
        Debug.logE(TAG,"QuestionOneListActivity onListOmrClick: "+pos + " : "+type);

        // Ignores taps that arrive before data has loaded or after a 202 response cleared the
        // list.
        if(mQuestionOneList == null){
            return;
        }
        QuestionOneListData mQuestionOneListData = mQuestionOneList.get(pos);
        String total_cnt = mQuestionOneListData.getTotal_cnt();

        if(type == 0 && total_cnt.equals("0")){ //몇번풀었나 0번일때 바로 문제. 스캔하는 창
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra("MY_QUESTION_DATA", mQuestionOneListData);
            intent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_ONE");
            startActivity(intent);
        }else if (type == 1){
            GAHelper.sendEventGA(this,"book_main", "test_each", "btn_answer");

            Intent intent = new Intent(this, AnsewrActivity.class);
            intent.putExtra("ANSWER_TXBK_NO", mQuestionOneListData.getTxbk_no());
            intent.putExtra("ANSWER_TXBK_IDEX_NO", mQuestionOneListData.getTxbk_idex_no());
            intent.putExtra("ANSWER_QUST_NO", mQuestionOneListData.getQust_no());
            intent.putExtra("ANSWER_RANDOM_YN", "Y");
            intent.putExtra("ANSWER_QUST_ALL_YN", "N");
            startActivity(intent);

        }else if (type == 2){ //바로 문제하고 스캔창으로
            GAHelper.sendEventGA(this,"book_main", "test_each", "btn_restart");
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra("MY_QUESTION_DATA", mQuestionOneListData);
            intent.putExtra("MY_QUESTION_TYPE", "MY_QUESTION_TYPE_ONE");
            startActivity(intent);
        }
    }
}
