/*
 * Shows a list of question-collection records for one textbook index and opens the test screen for
 * that index from a button. onCreate wires the views and adapter and reads the selected index from
 * the intent. Each onResume registers an observer on the auto-rotate setting and fetches the list
 * over Retrofit; each onPause unregisters the observer and cancels the pending request. The JSON
 * reply is parsed with Gson and routed by result and result_code to setData, a login redirect, or
 * an alert whose retry button repeats the fetch.
 */
package com.talnoria.newbizpen.textbook.question.all.list;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;
import com.talnoria.api.net.data.textbook.question.all.list.QuestionAllListData;
import com.talnoria.api.net.data.textbook.question.all.list.QuestionAllListModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 문제모음(유형테스트) 리스트 화면
 */
public class QuestionAllListActivity extends BTActivity implements View.OnClickListener, ListOnClickListener {

    /**
     * Tag used by the Debug.logE calls inside the request callbacks.
     */
    private String TAG = QuestionAllListActivity.class.getSimpleName();


    private TextView subIndexTextView;

    private TextView cntTextView;

    private ImageView backButton;

    private Button testButton;

    private ImageView homeButton;

    private RecyclerView mRecyclerView;

    private QuestionAllListDataAdapter mAdapter;

    /**
     * List last taken from a successful reply; set to null when the server answers with result
     * code 202.
     */
    private ArrayList<QuestionAllListData> mQuestionAllList;

    //선택된 교재 데이터
    private TextBookIndexListData mTextBookIndexListData;

    /**
     * The request in flight, kept so that cancelCall can stop it on pause or before a new fetch
     * replaces it.
     */
    private Call<JsonObject> selectQuestionAllListCall;

    private ContentResolver contentResolver;

    private ContentObserver observer;

    /**
     * URI of the system auto-rotate setting; the observer is registered on exactly this URI in
     * onResume.
     */
    private Uri setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onResume and onPause both use the same resolver to register and
        // unregister the observer.
        contentResolver = getContentResolver();
        // The setting to monitor.
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The observer to register with a resolver.
        observer = new ContentObserver(new Handler()) {
            // Only logs the change; no orientation is applied here.
            @Override
            public void onChange(boolean selfChange) {
                // Handle the setting changes in this method
                super.onChange(selfChange);
                Log.e("[ST_DEBUG]", "onChange call ==>:" + selfChange);
            }

            @Override
            public boolean deliverSelfNotifications() {
                // Returning true makes changes caused by this app's own writes to the setting also
                // reach onChange.
                return true;
            }
        };

        setContentView(R.layout.activity_question_all_list);

        subIndexTextView = (TextView) findViewById(R.id.subIndexTextView);
        cntTextView = (TextView) findViewById(R.id.cntTextView);

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        //문제 풀기화면 이동버튼
        testButton = (Button) findViewById(R.id.testButton);
        testButton.setOnClickListener(this);

        //홈버튼
        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        //문제목록 listview 셋팅
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a relayout of itself.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager.scrollToPosition(0);

        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new QuestionAllListDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        //선택된 교재 데이터 셋팅
        Intent intent = getIntent();
        // Null when the caller sent no such extra; the labels then keep their layout text and
        // selectQuestionAllList returns before any request.
        mTextBookIndexListData = intent.getParcelableExtra("MY_TEXTBOOK_INDEX");
        if(mTextBookIndexListData != null) {
            subIndexTextView.setText(mTextBookIndexListData.getSmal_sctn_nm());
            // Initial count label from the index data; setData later overwrites it with the list
            // size, or clears it on a 202 reply.
            cntTextView.setText(mTextBookIndexListData.getClear_cnt() + getString(R.string.activity_question_all_list_cnt));
        }

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

    }

    /**
     * Only models whose name contains "ST-PAD" are affected: "ST-PAD3" is forced to landscape,
     * other ST-PAD models follow the sensor when auto-rotate is 1 and lock the current orientation
     * otherwise; all other devices keep their orientation.
     */
    public void setOrientationConfiguration() {
        if(Build.MODEL.contains("ST-PAD")) {
            if(Build.MODEL.contains("ST-PAD3")) {
                // ST-PAD3는 항상 가로로 표시
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                // ST-PAD
                if(Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);
        // notifyForDescendants is false, so only changes to this exact setting URI are reported.
        contentResolver.registerContentObserver(setting, false, observer);
        // Fetches on every resume, so the list is reloaded whenever the screen returns to the
        // foreground, for example after the test screen closes.
        selectQuestionAllList();
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
        // Cancelling here makes the callback arrive in onFailure with isCanceled true, which only
        // logs, so no alert or list update happens while paused.
        cancelCall();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;

            case R.id.homeButton:
                backToHome();
                break;

            case R.id.testButton:
                GAHelper.sendEventGA(QuestionAllListActivity.this,"book_main", "test_all", "btn_restart");
                Intent intent = new Intent(this, QuestionAllTestActivity.class);
                // The test screen receives the same index data under the same extra key this
                // screen read it from.
                intent.putExtra("MY_TEXTBOOK_INDEX", mTextBookIndexListData);
                startActivity(intent);
                break;
        }
    }

    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onListClick(int position) {

    }

    /**
     * isExecuted turns true once enqueue has been called; a call object that was never enqueued is
     * left as is.
     */
    private void cancelCall() {
        // cancel the current call
        if(selectQuestionAllListCall != null && selectQuestionAllListCall.isExecuted()) {
            selectQuestionAllListCall.cancel();
        }
    }

    //문제 모음 리스트 조회인터페이스
    private void selectQuestionAllList() {

        //교재 정보가 없을때 예외처리
        if(mTextBookIndexListData == null) {
            return;
        }

        //유저 아이디 조회
        String userId = SharedPreferenceHelper.loadString(this, "user_id", "");

        // Drops any earlier request first, for example when retry is tapped from the alert, so an
        // older reply cannot overwrite the newer one.
        cancelCall();

        selectQuestionAllListCall = RestfulAdapter.getInstance(getApplicationContext()).selectQuestionAllList(userId, mTextBookIndexListData.getTxbk_no(), mTextBookIndexListData.getTxbk_idex_no());

        selectQuestionAllListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                Debug.logE(TAG, "selectQuestionAllListCall : onResponse response" + response.body());
                // Only HTTP 200 is handled; any other status ends the callback without an alert or
                // a list change.
                if (response.raw().code() == 200) {
                    JsonObject mJsonObject   = response.body();
                    Gson gson = new Gson();
                    QuestionAllListModel model = gson.fromJson(mJsonObject, QuestionAllListModel.class);
                    // "ok" shows the data; otherwise 401 opens login, 202 clears the list, 403
                    // shows the server's extra_msg with a single OK button, and any other code
                    // shows the network alert with retry.
                    if(model.getResult().equals("ok")) {
                        setData(model);
                    }
                    else {
                        String result_code = model.getResult_code();
                        if(result_code.equals("401")) {
                            startLoginActivity();
                        }
                        else if(result_code.equals("202")) {
                           setData(null);
                        }
                        else if(result_code.equals("403")) {
                            String resultMsg = model.getExtra_msg();
                            showAlert(0, resultMsg);
                        }
                        else {
                            showAlert(1,  getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Requests stopped by cancelCall land here and are only logged.
                if(call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE( TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1,  getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    //데이터 셋팅
    private void setData(QuestionAllListModel model) {

        // A null model comes from the 202 branch and empties both the list and the count label.
        if(model == null) {
            mQuestionAllList = null;
            mAdapter.setQuestionAllList(mQuestionAllList);
            mAdapter.notifyDataSetChanged();

            cntTextView.setText("");
        }
        else {
            // A missing data object or an empty list returns early, leaving the list and label
            // from the previous load on screen.
            if (model.getData() == null) {
                return;
            }

            mQuestionAllList = model.getData().getQuestion_all_list();

            if (mQuestionAllList == null || mQuestionAllList.size() == 0) {
                return;
            }

            mAdapter.setQuestionAllList(mQuestionAllList);
            mAdapter.notifyDataSetChanged();

            // For example, three items give "3" followed by the count-unit string.
            cntTextView.setText(mQuestionAllList.size() + getString(R.string.activity_question_all_list_cnt));

        }
    }
    //알럿창 (0: 확인, 1: 취소/재시도)
    private void showAlert(int dialog_type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionAllListActivity.this);

        switch(dialog_type) {
            case 0:
                builder.setMessage(msg)
                        .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                break;

            case 1:
                builder.setMessage(msg)
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry runs the whole fetch again, which first cancels any
                                // request still pending.
                                selectQuestionAllList();
                            }
                        });
                break;

            default:
                builder.setMessage(msg)
                        .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                break;
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
