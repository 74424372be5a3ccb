/*
 * Shows the subjects that can filter the wrong-answer note, fetched from the server for the stored
 * user id, and saves the tapped subject to shared preferences. onCreate sets up the list and
 * starts the request, and the Retrofit callback parses the JSON with Gson. The callback then fills
 * the adapter through setData, sends the user to login, or shows a dialog. One field holds the
 * pending call and is shared by cancelCall, onPause and onResume, so leaving the screen cancels
 * the request and coming back sends it again. Choosing a subject clears the textbook filter, then
 * either closes or moves on to the textbook screen.
 */
package com.talnoria.newbizpen.main.note.filter;

import android.app.Activity;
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
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.note.filter.subject.SubjectFilterData;
import com.talnoria.api.net.data.note.filter.subject.SubjectFilterModel;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ListOnClickListener;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row taps come back from the adapter through onListClick, and the back button through onClick.
 */
public class NoteSubjectFilterActivity extends Activity implements ListOnClickListener, View.OnClickListener {

    private String TAG = "NoteSubjectFilterActivity";

    private ImageView btn_back;

    private RecyclerView mRecyclerView;
    private NoteSubjectFilterDataAdapter mAdapter;

    /**
     * The request in flight, set to null once it answers or fails for a reason other than
     * cancellation; onResume reads a non-null, canceled call as one that onPause interrupted.
     */
    private Call<JsonObject> selectWrongSearchListCall;

    /**
     * Rows currently shown, with a local 'total' row at index 0; the adapter holds this same list,
     * so a tap position indexes it directly.
     */
    private ArrayList<SubjectFilterData> mSubjectFilter;

    /**
     * Together with observer and setting, watches the system auto-rotate setting while the screen
     * is in front.
     */
    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied once at start; the observer below applies it again whenever the auto-rotate
        // setting changes.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // The Handler is created on the main thread, so onChange runs there and may call
        // setRequestedOrientation directly.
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

        setContentView(R.layout.activity_note_filter_subject);

        btn_back = (ImageView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // This activity is both the Context and the row click listener for the adapter.
        mAdapter = new NoteSubjectFilterDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Until setData runs, the adapter has no list and shows no rows.
        selectQuestionWrongList();

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

    }

    /**
     * Acts only when Build.MODEL contains "ST-PAD". A model that also contains "ST-PAD3" is fixed
     * to landscape. Other matches follow the sensor when auto-rotate is 1 and lock the current
     * orientation when it is 0 or unset (default 0). Other devices are left untouched.
     */
    public void setOrientationConfiguration(){

        if(Build.MODEL.contains("ST-PAD")){
            if(Build.MODEL.contains("ST-PAD3")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }

    }

    /**
     * Registers the observer for the foreground period. onFailure does not clear a canceled call,
     * so a call that onPause cut short is found here and sent again. A call that already answered
     * was set to null and does not cause a reload.
     */
    public void onResume() {
        super.onResume();
        contentResolver.registerContentObserver(setting, false, observer);
        if (selectWrongSearchListCall != null && selectWrongSearchListCall.isCanceled()) {
            selectQuestionWrongList();
        }
    }

    /**
     * Pairs with onResume: the observer is unregistered, and a pending request is canceled so its
     * callback only logs the cancellation instead of updating a hidden screen.
     */
    public void onPause() {
        super.onPause();
        contentResolver.unregisterContentObserver(observer);

        cancelCall();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Reads the saved user id (blank if none) and requests the subject list. Any earlier call is
     * canceled first, so a Retry from the dialog never leaves two responses both reaching setData.
     */
    private void selectQuestionWrongList(){

        String userId =  SharedPreferenceHelper.loadString(this, "user_id", "");

        cancelCall();

        selectWrongSearchListCall = RestfulAdapter.getInstance(getApplicationContext()).selectWrongSearchList(userId);
        selectWrongSearchListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Debug.logE(TAG, "onResponse response" + response.body());

                // Clears the field only if this callback belongs to the current call, so a late
                // answer from a replaced request cannot wipe out the newer one.
                if (call == selectWrongSearchListCall) {
                    selectWrongSearchListCall = null;
                }

                // Only HTTP 200 is handled; any other status ends here with no change on screen.
                if(response.raw().code() == 200) {

                    JsonObject jsonObject = response.body(); // returns a JsonObject that matches to JSON object
                    SubjectFilterModel subjectFilterModel = new Gson().fromJson(jsonObject, SubjectFilterModel.class); // to java object

                    // The JSON body has its own result flag: "ok" fills the list, and anything
                    // else is sorted by result_code.
                    if (subjectFilterModel.getResult().equals("ok")) {

                        setData(subjectFilterModel);

                    } else { // error
                        // 401 returns to login. 403 shows the server's extra_msg with a single OK
                        // button. 202 counts as an empty result and shows only the 'total' row.
                        // Any other code offers a retry.
                        String result_code = subjectFilterModel.getResult_code();
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if (result_code.equals("403")) {
                            // message to user
                            String message = subjectFilterModel.getExtra_msg();
                            showAlert(0, message);
                        } else if(result_code.equals("202")){

                            setData(null);

                        } else {
                            // default
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A cancel from onPause or from a newer request is only logged, and the field is
                // kept so onResume can recognise it. Other failures clear the field and offer
                // Retry.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    if (call == selectWrongSearchListCall) {
                        selectWrongSearchListCall = null;
                    }

                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    /**
     * Rebuilds the list from scratch: first a local 'total' row with an empty code, then the
     * server's wrong_search_list when present. For example, three subjects from the server give
     * four rows, with the first subject at position 1. A null model (code 202) or an empty list
     * leaves just the 'total' row.
     */
    private void setData(SubjectFilterModel subjectFilterModel){

        Debug.logE(TAG, "setData : " + subjectFilterModel);

        mSubjectFilter =  new ArrayList<>();
        SubjectFilterData subjectFilterData = new SubjectFilterData(getString(R.string.activity_note_subject_filter_total), "");
        mSubjectFilter.add(subjectFilterData);

        if(subjectFilterModel != null && subjectFilterModel.getData() != null) {

            ArrayList<SubjectFilterData> subjectFilterList =  subjectFilterModel.getData().getWrong_search_list();
            if(subjectFilterList != null && subjectFilterList.size() != 0){
                mSubjectFilter.addAll(subjectFilterList);
            }
        }

        // The adapter keeps this list itself rather than a copy, so the refresh has to follow
        // setData.
        mAdapter.setData(mSubjectFilter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Cancels only a call that has been enqueued; a null or unstarted call is left alone, and the
     * field is not cleared here.
     */
    private void cancelCall(){

        if (selectWrongSearchListCall != null) {
            if (selectWrongSearchListCall.isExecuted()) {
                selectWrongSearchListCall.cancel();
            }
        }
    }

    /**
     * If a login screen is already in the task, CLEAR_TOP closes the activities above it instead
     * of stacking another one.
     */
    private void startLoginActivity(){

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Type 1 gives Cancel and Retry, and Retry sends the request again. Type 0 and any other value
     * give one OK button that only dismisses.
     */
    private void showAlert(int type, String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(type == 0){
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }else if(type == 1){
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // retry
                    selectQuestionWrongList();
                }
            });
        } else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }
        builder.create().show();
    }



    // recycler view 이벤트
    @Override
    public void onListClick(int position) {

        // The position comes straight from the adapter and indexes the same list it draws.
        SubjectFilterData selectedData =  mSubjectFilter.get(position);

        SharedPreferenceHelper.saveString(this, "wrong_list_filter_subject_code", selectedData.getSbjt_cd()); // 과정 cd
        SharedPreferenceHelper.saveString(this, "wrong_list_filter_subject_name", selectedData.getSbjt_nm()); // 과정 name

        // Row 0 ("total") means no subject filter; its code was saved as "" above. Any choice
        // clears the textbook filter, so a new subject never keeps the previous subject's
        // textbooks (all of its textbooks until OK on the textbook screen).
        SharedPreferenceHelper.saveString(this, "wrong_list_filter_textbook_code",  ""); // clear
        SharedPreferenceHelper.saveString(this, "wrong_list_filter_textbook_name", getString(R.string.activity_note_textbook_filter_all));
        if(position == 0){
            // first, 전체, textbook 값 없음.

            finish();
        }else {
            // 교과서 화면으로 이동.
            Intent intent = new Intent(this, NoteTextBookFilterActivity.class);
            // This screen finishes right after starting the textbook screen, so leaving the
            // textbook screen goes back past the subject list.
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id){
            // onBackPressed ends in the overridden finish, so the closing animation plays here
            // too.
            case R.id.btn_back:
                onBackPressed();
                break;
        }

    }

}
