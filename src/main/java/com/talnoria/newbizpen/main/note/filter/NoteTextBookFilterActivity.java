/*
 * Shows the textbooks for the subject chosen on the subject filter screen and saves the chosen
 * textbook as the wrong-answer note filter when OK is pressed. onCreate reads the subject code and
 * name from shared preferences and requests the list for the user id and that code. The callback
 * fills the adapter through setData, sends the user to login, or shows a dialog. onPause cancels
 * the request and unregisters the auto-rotate observer, and onResume restarts the request only if
 * nothing was loaded. Closing without OK leaves the textbook preferences as the subject screen set
 * them.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.note.filter.textbook.TextbookFilterData;
import com.talnoria.api.net.data.note.filter.textbook.TextbookFilterModel;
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
 * Row taps arrive through onListClick; the back and OK buttons arrive through onClick.
 */
public class NoteTextBookFilterActivity  extends Activity implements  ListOnClickListener, View.OnClickListener {

    private String TAG = "NoteTextBookFilterActivity";

    private ImageView btn_back;

    /**
     * Writes the adapter's current choice to shared preferences and closes the screen.
     */
    private Button mOkButton;

    private RecyclerView mRecyclerView;
    private NoteTextBookFilterDataAdapter mAdapter;

    /**
     * The request in flight. The callbacks here never set it back to null, so it stays set after
     * the answer arrives.
     */
    private Call<JsonObject> selectWrongSearchListCall;

    /**
     * Rows shown, with 'total' first. It stays null until a response reaches setData, and onResume
     * and checkTextbookFilter both test for that.
     */
    private ArrayList<TextbookFilterData> mTextbookFilter;

    private ContentResolver contentResolver;
    private ContentObserver observer;
    private Uri setting;

    // subject
    private TextView mSubjectTextView;
    /**
     * Subject code chosen on the previous screen, blank when none was saved; it is sent with every
     * list request.
     */
    private String mSubjectCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

        // The same auto-rotate watcher as on the subject screen, running on the main thread
        // through this Handler.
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

        setContentView(R.layout.activity_note_filter_textbook);

        btn_back = (ImageView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        mOkButton = (Button)findViewById(R.id.okButton);
        mOkButton.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new NoteTextBookFilterDataAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);

        // The subject screen saves these before it starts this one; they are read once, here.
        mSubjectCode =  SharedPreferenceHelper.loadString(this, "wrong_list_filter_subject_code", "");
        String subjectName =  SharedPreferenceHelper.loadString(this, "wrong_list_filter_subject_name", "");

        mSubjectTextView = (TextView) findViewById(R.id.subjectTextView);
        mSubjectTextView.setText(getString(R.string.activity_note_textbook_filter_subject) + " : " + subjectName);

        // Runs after mSubjectCode is set, because the request sends it.
        selectQuestionWrongList();

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

    }

    /**
     * Same rule as on the subject screen: "ST-PAD3" models are fixed to landscape, other "ST-PAD"
     * models follow the auto-rotate setting, and other devices are left untouched.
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
     * In Retrofit, isCanceled stays true once cancel was called, even for a call that already
     * answered, and onPause cancels any executed call. The mTextbookFilter check therefore stops a
     * loaded list from being fetched again, while a request cut short before any data arrived is
     * sent again.
     */
    public void onResume() {
        super.onResume();
        contentResolver.registerContentObserver(setting, false, observer);

        if (selectWrongSearchListCall != null && selectWrongSearchListCall.isCanceled() && mTextbookFilter == null) {
            selectQuestionWrongList();
        }
    }

    /**
     * Pairs with onResume. Unregisters the observer and cancels the request while the screen is
     * not in front; onResume starts it again if the list was not yet loaded.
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
     * Requests the textbooks for the saved user id and mSubjectCode. Any earlier call is canceled
     * first, so only one response reaches setData.
     */
    private void selectQuestionWrongList(){

        String userId =  SharedPreferenceHelper.loadString(this, "user_id", "");

        cancelCall();

        selectWrongSearchListCall = RestfulAdapter.getInstance(getApplicationContext()).selectWrongSearchList(userId, mSubjectCode);
        selectWrongSearchListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Debug.logE(TAG, "onResponse response" + response.body());

                // Statuses other than 200 are dropped without any message.
                if(response.raw().code() == 200) {

                    JsonObject jsonObject = response.body(); // returns a JsonObject that matches to JSON object
                    TextbookFilterModel textbookFilterModel = new Gson().fromJson(jsonObject, TextbookFilterModel.class); // to java object

                    if (textbookFilterModel.getResult().equals("ok")) {

                        setData(textbookFilterModel);

                    } else { // error
                        // Codes map as on the subject screen: 401 to login, 202 to an empty list
                        // with only 'total', 403 to the server message with OK, and anything else
                        // to the retry dialog.
                        String result_code = textbookFilterModel.getResult_code();
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if(result_code.equals("202")){

                            setData(null);

                        } else if (result_code.equals("403")) {
                            // message to user
                            String message = textbookFilterModel.getExtra_msg();
                            showAlert(0, message);
                        } else {
                            // default
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A cancel from onPause or from a newer request is only logged; other failures
                // offer Retry, which sends a new request.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");

                    showAlert(1, getString(R.string.dialog_network_msg));

                }
            }
        });
    }

    /**
     * Builds a new list with a local 'total' row (empty code) at position 0, followed by the
     * server's wrong_search_list. Two textbooks from the server give three rows. A null model from
     * code 202, or an empty list, gives only 'total'. Setting mTextbookFilter here also stops
     * onResume from reloading.
     */
    private void setData(TextbookFilterModel textbookFilterModel){

        Debug.logE(TAG, "setData : " + textbookFilterModel);

        mTextbookFilter =  new ArrayList<>();
        TextbookFilterData textbookFilterData = new TextbookFilterData(getString(R.string.activity_note_textbook_filter_total), "");
        mTextbookFilter.add(textbookFilterData);

        if(textbookFilterModel != null && textbookFilterModel.getData() != null) {

            ArrayList<TextbookFilterData> textbookFilterList =  textbookFilterModel.getData().getWrong_search_list();
            if(textbookFilterList != null && textbookFilterList.size() != 0){
                mTextbookFilter.addAll(textbookFilterList);
            }
        }

        mAdapter.setData(mTextbookFilter);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Cancels only an enqueued call and leaves the field set.
     */
    private void cancelCall(){

        if (selectWrongSearchListCall != null) {
            if (selectWrongSearchListCall.isExecuted()) {
                selectWrongSearchListCall.cancel();
            }
        }
    }

    /**
     * CLEAR_TOP closes the activities above an existing login screen instead of stacking another
     * one.
     */
    private void startLoginActivity(){

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Type 1 offers Cancel and Retry, and Retry calls selectQuestionWrongList again; type 0 and
     * any other value show a single OK that only dismisses.
     */
    private void showAlert(int type, String msg){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(type == 0){
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        } else if(type == 1){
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


    /**
     * Only redraws the rows after a tap. Nothing is saved until OK runs checkTextbookFilter, which
     * reads the choice back from the adapter.
     */
    @Override
    public void onListClick(int position) {

        TextbookFilterData textbookFilterData =  mTextbookFilter.get(position);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id){
            case R.id.btn_back:
                onBackPressed();
                break;
            // OK saves and closes, while back closes without saving.
            case R.id.okButton:
                checkTextbookFilter();
                break;
        }

    }

    /**
     * Saves the code and name the adapter reports, but only once the list has loaded. Otherwise
     * the preferences keep the blank code and the all-textbooks name that the subject screen
     * wrote. Either way the screen then closes through finish and its closing animation.
     */
    private void checkTextbookFilter(){

        if(mTextbookFilter != null) {

            String textbookFilterName = mAdapter.getTextbookFilterName();

            SharedPreferenceHelper.saveString(this, "wrong_list_filter_textbook_code",  mAdapter.getTextbookFilterCode()); // 교재 cd
            SharedPreferenceHelper.saveString(this, "wrong_list_filter_textbook_name",  textbookFilterName); // 교재 name

        }

        finish();
    }

}
