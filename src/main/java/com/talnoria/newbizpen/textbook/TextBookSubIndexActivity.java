/*
 * Shows one textbook sub-section: its title, how many times it has been read through with the last
 * date, and a tree image fetched from the server. onCreate fills the header from the parcelable
 * extra "MY_TEXTBOOK_INDEX". onResume asks the server for the section data through Retrofit, and
 * setData refreshes the count row and loads the image. onPause cancels that request and stops
 * watching the system auto-rotate setting, which is watched only while the screen is resumed so
 * the orientation can follow it. The buttons go back, go home, or open the all-question or
 * one-question screens, each passing the same extra along.
 */
package com.talnoria.newbizpen.textbook;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.textbook.index.TextBookIndexListData;
import com.talnoria.api.net.data.textbook.section.SectionMainData;
import com.talnoria.api.net.data.textbook.section.SectionMainModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.newbizpen.textbook.question.all.list.QuestionAllListActivity;
import com.talnoria.newbizpen.textbook.question.all.test.QuestionAllTestActivity;
import com.talnoria.newbizpen.textbook.question.one.list.QuestionOneListActivity;
import com.talnoria.api.net.APIConstants;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TextBookSubIndexActivity extends BTActivity implements View.OnClickListener {

    private TextView titleTextView;
    private ImageView backButton;
    private ImageView homeButton;

    private RelativeLayout cntRelativeLayout;
    private TextView cntTimeTextView;
    private TextView cntTextView;
    private Button allButton;
    private Button oneButton;
    private ScrollView mScrollView;
    private ImageView mTreeImageView;

    /**
     * Item received under "MY_TEXTBOOK_INDEX" and passed on unchanged to the question screens;
     * when it is null the header stays blank and selectQuestionAllList returns at once.
     */
    private TextBookIndexListData mTextBookIndexListData;
    /**
     * Holds at most one pending section request, so cancelCall can stop it before a new one is
     * made and when the screen pauses.
     */
    private Call<JsonObject> selectSectionMainCall;

    /**
     * Set only in setData when an attachment exists, and kept so the retry button of alert code 2
     * can reload the same image.
     */
    private String mTreeUrl;
    private String TAG = TextBookSubIndexActivity.class.getSimpleName();

    /**
     * These three fields watch the "accelerometer_rotation" system setting: registered in
     * onResume, unregistered in onPause.
     */
    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the requested orientation is applied before the layout is
        // inflated.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor("accelerometer_rotation");
        // The Handler is built on the main thread, so onChange runs there and may call
        // setRequestedOrientation directly whenever the user toggles auto-rotate.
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

        setContentView(R.layout.activity_textbook_sub_index);

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        cntRelativeLayout = (RelativeLayout) findViewById(R.id.cntRelativeLayout);
        cntTimeTextView = (TextView) findViewById(R.id.cntTimeTextView);
        cntTextView = (TextView) findViewById(R.id.cntTextView);

        allButton = (Button)findViewById(R.id.allButton);
        allButton.setOnClickListener(this);

        oneButton = (Button)findViewById(R.id.oneButton);
        oneButton.setOnClickListener(this);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Stays hidden until setData finds a non-empty attachment and starts loading the tree
        // image.
        mScrollView.setVisibility(View.INVISIBLE);

        mTreeImageView = (ImageView) findViewById(R.id.treeImageView);

        // 	Textbook List 항목
        mTextBookIndexListData = getIntent().getParcelableExtra("MY_TEXTBOOK_INDEX");
        if (mTextBookIndexListData != null) {
            titleTextView.setText(mTextBookIndexListData.getSmal_sctn_nm());

            // Same rule as in setData: "0" hides the row, any other value such as "3" shows the
            // last date and "3회독 완료".
            String clear_cnt = mTextBookIndexListData.getClear_cnt();
            if (clear_cnt.equals("0")) {
                cntRelativeLayout.setVisibility(View.GONE);
                cntTimeTextView.setText("");
                cntTextView.setText("");
            } else {
                cntRelativeLayout.setVisibility(View.VISIBLE);
                cntTimeTextView.setText(mTextBookIndexListData.getMax_reg_dt());
                cntTextView.setText( clear_cnt + "회독 완료");
            }
        }

        // Applies the custom enter/exit animation for the transition into this screen.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setOrientationConfiguration() {
        // Only models whose name contains "ST-PAD" are changed; "ST-PAD3" also contains it, so it
        // is checked inside. ST-PAD3 is fixed to landscape, other ST-PAD models follow the sensor
        // when auto-rotate is 1 and lock otherwise. All other devices keep the manifest
        // orientation.
        if(Build.MODEL.contains("ST-PAD")){
            if(Build.MODEL.contains("ST-PAD3")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else {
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
        FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

        // 	전체보기 카운트 , 최종 회독일, Tree Image
        selectQuestionAllList();
        // Paired with the unregister in onPause, so the observer is never registered twice.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));

        // A cancelled call reaches onFailure with isCanceled true, which only logs, so no dialog
        // appears after leaving the screen.
        cancelCall();
        contentResolver.unregisterContentObserver(observer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                this.onBackPressed();
                break;
            case R.id.homeButton:
                backToHome();
                break;

            case R.id.allButton:
                startAll();
                break;
            case R.id.oneButton:
                startOne();
                break;
        }
    }

    public void backToHome() {
        ((MainActivity) MainActivity.mContext).backToMainHome();
        Intent currentIntent = new Intent(getApplicationContext(), MainActivity.class);
        currentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(currentIntent);
        finish();
    }

    private void cancelCall() {
        if (selectSectionMainCall != null) {
            // A call that has not been executed is not cancelled; it is simply replaced when a new
            // call is assigned.
            if (selectSectionMainCall.isExecuted())
                selectSectionMainCall.cancel();
        }
    }

    // 	전체보기 카운트 , 최종 회독일, Tree Image
    private void selectQuestionAllList() {

        if (mTextBookIndexListData == null)
            return;

        // Falls back to an empty user id when none is stored; the server decides what that means,
        // for example by returning 401.
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
        cancelCall();
        selectSectionMainCall =
                RestfulAdapter
                        .getInstance(getApplicationContext())
                        .selectSectionMain(user_id, mTextBookIndexListData.getTxbk_no(), mTextBookIndexListData.getTxbk_idex_no());

        selectSectionMainCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE(TAG, "selectSectionMainCall selectSectionMain : onResponse response" + response.body());
                // Only HTTP 200 is handled; any other status leaves the screen as it was, with no
                // dialog.
                if (response.raw().code() == 200) {
                    JsonObject jsonObject = response.body();
                    Gson gson = new Gson();
                    SectionMainModel sectionMainModel = gson.fromJson(jsonObject, SectionMainModel.class);
                    String result_code = sectionMainModel.getResult();
                    // "ok" refreshes the screen. Otherwise result_code decides: 401 opens login,
                    // 202 calls setData(null) to hide the count row, 403 shows the server's
                    // extra_msg with an OK button, and anything else offers a retry.
                    if (result_code.equals("ok")) {
                        setData(sectionMainModel);
                    }
                    else {
                        String resultCode = sectionMainModel.getResult_code();
                        if (resultCode.equals("401")) {
                            startLoginActivity();
                        } else if(resultCode.equals("202")){
                            setData(null);
                        }else if (resultCode.equals("403")) {
                            String message = sectionMainModel.getExtra_msg();
                            showAlert(0, message);
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancellation from cancelCall arrives here too; only real failures show the retry
                // dialog.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    private void setData(SectionMainModel sectionMainModel) {
        // Starts at "0", so a null model, null data or null first item all end with the count row
        // hidden.
        String clear_cnt = "0";
        if(sectionMainModel != null){
            if(sectionMainModel.getData() != null){
                if(sectionMainModel.getData().get(0) != null){
                    // Only the first entry of the data list is used.
                    SectionMainData sectionMainData = sectionMainModel.getData().get(0);
                    clear_cnt =  "" + sectionMainData.getClear_cnt();
                    String atch_file_size = "" + sectionMainData.getAtch_file_size();
                    if(atch_file_size != null){
                        // Size "0" or empty means there is no image. Otherwise the URL is the
                        // files domain, then "/textbook", then the file path and server name; for
                        // example, path "/a/" and name "b.png" give ".../textbook/a/b.png".
                        if(atch_file_size.equals("0") || atch_file_size.equals("")){
                            // No Image
                        }else{
                            mTreeUrl = APIConstants.filesDomain("https://storage.example", "") + "/textbook"
                                    + sectionMainData.getAtch_file_path()
                                    + sectionMainData.getAtch_file_serv_nm();
                            loadTreeImg();
                            mScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        if(clear_cnt.equals("0")){
            cntRelativeLayout.setVisibility(View.GONE);
            cntTimeTextView.setText("");
            cntTextView.setText("");
        }else{
            cntRelativeLayout.setVisibility(View.VISIBLE);
            // The date still comes from the intent data, not from the response; only the count is
            // refreshed.
            cntTimeTextView.setText(mTextBookIndexListData.getMax_reg_dt());
            cntTextView.setText(clear_cnt + "회독 완료");
        }
    }

    private void loadTreeImg() {
        Debug.logE("loadTreeImg mTreeUrl : " + mTreeUrl);
        // Returning false from both listener methods lets Glide carry on with its normal handling.
        // On failure, alert code 2 offers a retry that calls this method again with the same
        // mTreeUrl.
        Glide.with(this)
                .load(mTreeUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        showAlert(2, getString(R.string.activity_load_treeimg_fail));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mTreeImageView);
    }

    /**
     * 공통 Alert
     */
    private void showAlert(int alert_code, String message) {
        // Code 0 shows a message with an OK button, code 1 offers a retry of the section request,
        // and code 2 offers a retry of the image load. Any other code shows OK only. The buttons
        // with empty listeners just close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (alert_code == 0) {
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }else if (alert_code == 1) {
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            selectQuestionAllList();
                        }
                    });
        }
        else if (alert_code == 2) {
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            loadTreeImg();
                        }
                    });
        } else {
            builder.setMessage(message)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startOne() {

        // Opens the one-question list for the same section, passing the index item under the same
        // extra key.
        Intent intent = new Intent(this, QuestionOneListActivity.class);
        intent.putExtra("MY_TEXTBOOK_INDEX", mTextBookIndexListData);
        startActivity(intent);
    }

    private void startAll() {

        // Uses the clear count from the intent, not the refreshed server value. With "0" (never
        // read through) it opens the test screen; otherwise it opens the list screen.
        if(mTextBookIndexListData.getClear_cnt().equals("0")){
            Intent intent = new Intent(this, QuestionAllTestActivity.class);
            intent.putExtra("MY_TEXTBOOK_INDEX", mTextBookIndexListData);
            startActivity(intent);

        }else {
            Intent intent = new Intent(this, QuestionAllListActivity.class);
            intent.putExtra("MY_TEXTBOOK_INDEX", mTextBookIndexListData);
            startActivity(intent);
        }
    }
}
