/*
 * Shows the terms-agreement screen that login opens when the account's agree_yn is set to
 * something other than "Y", and records the agreement with the server. The check button and the
 * agreement text toggle one selected flag; the start button sends the agreement only while that
 * flag is set and otherwise shows a reminder. insertUserAgree reads the stored user_id, shows a
 * progress dialog and enqueues the request. Its callback sets service_agree and opens MainActivity
 * on success, returns to LoginActivity on a "401" result code, and otherwise shows the network
 * message. Back asks whether to log out, which clears saved preferences.
 */
package com.talnoria.newbizpen.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.login.login.UserAgreeModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceAgreeActivity extends Activity implements View.OnClickListener {

    private String TAG = "ServiceAgreeActivity";

    private TextView agreeTextView;
    private Button startButton;
    private Button checkAgreeButton;
    private ImageView backButton;
    /**
     * This activity itself, used as the Context for preferences and the progress dialog.
     */
    private Context mContext;

    private ContentObserver observer;
    private ContentResolver contentResolver;
    private Uri setting;

    /**
     * Pending agreement request; cancelCall cancels it in onPause, after which onFailure only
     * logs.
     */
    private Call<JsonObject> insertUserAgreeCall;

    /**
     * Created for each request in insertUserAgree and dismissed in both callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = android.provider.Settings.System
                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // Re-applies orientation when the auto-rotate setting changes; it is active only between
        // onResume and onPause.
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

        setContentView(R.layout.activity_service_agree);

        mContext = this;

        agreeTextView = (TextView) findViewById(R.id.agreeTextView);
        agreeTextView.setOnClickListener(this);
        checkAgreeButton = (Button) findViewById(R.id.checkAgreeButton);
        checkAgreeButton.setOnClickListener(this);
        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Same model check as the login screen: the second marker pins landscape, other matching
     * models follow auto-rotate, and all other devices are left unchanged.
     */
    public void setOrientationConfiguration() {
        if (android.os.Build.MODEL.contains("ST-PAD")) {
            if (android.os.Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // A missing setting reads as 0, which locks the orientation.
                int re = Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);

                if (re == 1) {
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

        //GA
        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        //Flurry
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Paired with unregisterContentObserver in onPause, so the observer is active only while
        // this screen is in front.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        contentResolver.unregisterContentObserver(observer);

        cancelCall();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both views toggle the single selected flag on checkAgreeButton; that flag is the
            // only agreement state startButton checks.
            case R.id.checkAgreeButton://동의 체크 버튼
            case R.id.agreeTextView:
                checkAgreeButton.setSelected(!checkAgreeButton.isSelected());
                if (checkAgreeButton.isSelected()) {
                    agreeTextView.setVisibility(View.VISIBLE);
                    // Text is black when agreed and grey when not; visibility is set to VISIBLE in
                    // both branches.
                    agreeTextView.setTextColor(Color.parseColor("#000000"));
                } else {
                    agreeTextView.setVisibility(View.VISIBLE);
                    agreeTextView.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.backButton://뒤로가기 버튼
                onBackPressed();
                break;
            case R.id.startButton://시작하기 버튼
                // Without the check, the type 0 reminder is shown and no request is sent.
                if (checkAgreeButton.isSelected()) {
                    insertUserAgree();
                } else {
                    showAlert(0, getString(R.string.activity_agree_msg));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just closes this screen; the type 1 dialog asks first, and its yes button
        // logs out.
        showAlert(1, getString(R.string.activity_agree_logout));
    }

    private void cancelCall() {
        if (insertUserAgreeCall != null && insertUserAgreeCall.isExecuted())
            insertUserAgreeCall.cancel();
    }

    /**
     * Type 1 puts yes on the negative button (calls logout) and no on the positive button; type 0
     * and every other type show one OK that only closes. No dialog here can be dismissed with back
     * or an outside tap.
     */
    private void showAlert(int type, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (type == 0) {

            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

        } else if (type == 1) {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            logout();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        } else {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }

        builder.setCancelable(false);

        builder.create().show();
    }

    private void logout() {
        // Clears preferences through SharedPreferenceHelper.allClear before returning to
        // LoginActivity.
        SharedPreferenceHelper.allClear(mContext);
        startLoginActivity();

    }

    private void insertUserAgree() {
        // Covers the screen with an indeterminate progress dialog until either callback dismisses
        // it.
        mProgressDialog = ProgressDialog.show(mContext, "", getString(R.string.activity_agree_progress), true);
        mProgressDialog.show();

        // Reads the user_id that LoginActivity stored, or an empty string if none was saved.
        String user_id = SharedPreferenceHelper.loadString(mContext, "user_id", "");
        insertUserAgreeCall = RestfulAdapter.getInstance(getApplicationContext()).insertUserAgree(user_id, "PENDANGI", "Y");

        insertUserAgreeCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mProgressDialog.dismiss();
                // Any status other than 200 shows the network message and returns before the body
                // is parsed.
                if (response.raw().code() != 200) {
                    showAlert(2, getString(R.string.dialog_network_msg));
                    return;
                }

                JsonObject json = response.body();
                Gson gson = new Gson();
                UserAgreeModel data = gson.fromJson(json, UserAgreeModel.class);

                Debug.logE(TAG, "ServiceAgreeActivity: onResponse response" + response.body().toString());

                // On "ok", saves service_agree (the same flag LoginActivity sets for accounts that
                // have already agreed), then opens MainActivity.
                if (data.getResult().equals("ok")) {
                    SharedPreferenceHelper.saveBoolean(ServiceAgreeActivity.this, "service_agree", true);
                    startMainActivity();
                } else {
                    // A result_code of "401" returns to LoginActivity without a message; any other
                    // failure shows the network message and stays on this screen.
                    if (data.getResult_code().equals("401")) {
                        startLoginActivity();
                    } else {
                        showAlert(2, getString(R.string.dialog_network_msg));
                    }
                }

            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mProgressDialog.dismiss();
                // A cancel from onPause is only logged, so no dialog is raised over a paused
                // screen.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    showAlert(2, getString(R.string.dialog_network_msg));
                }
            }
        });

    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with finish() leaves MainActivity on top and removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP reuses a LoginActivity already in the task and drops the activities above it;
        // finish() also removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
