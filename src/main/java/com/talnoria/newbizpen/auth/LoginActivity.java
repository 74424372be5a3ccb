/*
 * Shows a sign-in form, sends the entered ID and password through RestfulAdapter, and routes the
 * user by the server's reply. onCreate registers the activity as click and focus listener for its
 * views. login() reads and checks the fields, cancels any earlier request and enqueues a new one.
 * Its callback stores the returned member data with SharedPreferenceHelper and then shows a
 * dialog, opens ServiceAgreeActivity, or lets the dialog's OK button open MainActivity. On
 * matching device models, a settings observer (registered in onResume, removed in onPause)
 * re-applies the screen orientation when the auto-rotate setting changes.
 */
package com.talnoria.newbizpen.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.login.login.LoginModel;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

    private String TAG = "LoginActivity";

    private Button _loginButton;
    private TextView _joinTextView;//회원가입
    private TextView _searchIdTextView;//아이디 찾기
    private TextView _searchPassTextView;//비밀번호 찾기
    private EditText _idEditText;
    private EditText _passsEditText;
    /**
     * Latest login request, replaced on each login() call; cancelCall cancels it in onPause and
     * before a new request is sent.
     */
    private Call<JsonObject> loginCall;


    /**
     * These three are built once in onCreate and kept, so onResume and onPause register and
     * unregister the same observer instance.
     */
    private ContentResolver contentResolver;
    private Uri setting;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied once at creation; later changes to the auto-rotate setting re-apply it through
        // the observer below.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = android.provider.Settings.System
                .getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler is created on the main thread here, so onChange runs there and may safely
        // call setRequestedOrientation.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setOrientationConfiguration();

            }

            // Returning true also delivers changes to the setting that this app makes itself.
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
        };

        setContentView(R.layout.activity_login);


        _loginButton = (Button) findViewById(R.id.loginButton);
        _loginButton.setOnClickListener(this);

        _joinTextView = (TextView) findViewById(R.id.joinTextView);
        _joinTextView.setOnClickListener(this);

        _searchIdTextView = (TextView) findViewById(R.id.idSearchTextView);
        _searchIdTextView.setOnClickListener(this);

        _searchPassTextView = (TextView) findViewById(R.id.passSearchTextView);
        _searchPassTextView.setOnClickListener(this);

        _idEditText = (EditText) findViewById(R.id.idEditText);
        _idEditText.setOnFocusChangeListener(this);
        _passsEditText = (EditText) findViewById(R.id.passsEditText);
        _passsEditText.setOnFocusChangeListener(this);

        // Marks the ID field selected and the password field not, matching the focus requested
        // next; onFocusChange keeps the two in step afterwards.
        _idEditText.setSelected(true);
        _passsEditText.setSelected(false);

        _idEditText.requestFocus();

        // Enter animation pair; finish() applies the matching exit pair.
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    /**
     * Only models whose name contains the first marker are affected: those also containing the
     * second marker are pinned to landscape, the rest follow the auto-rotate setting, and on every
     * other device the method does nothing.
     */
    public void setOrientationConfiguration() {
        if (android.os.Build.MODEL.contains("ST-PAD")) {
            if (android.os.Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // ACCELEROMETER_ROTATION reads 1 when auto-rotate is on; if the setting is absent
                // the default 0 is used, which takes the locked branch.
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

        // Registered only while resumed; onPause removes the same observer, so no orientation
        // callbacks arrive in the background.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the timed event opened in onResume under the same formatted name,
        // "LoginActivity-Entered".
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

        contentResolver.unregisterContentObserver(observer);

        // Cancelling makes Retrofit call onFailure with isCanceled true, which only logs, so no
        // dialog is raised over a paused screen.
        cancelCall();
    }

    private void cancelCall() {
        // isExecuted becomes true once enqueue has run; the null check covers the state before the
        // first login.
        if (loginCall != null && loginCall.isExecuted())
            loginCall.cancel();
    }

    @Override
    public void finish() {
        // The transition override follows super.finish() so it replaces the default exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                login();
                break;
            case R.id.joinTextView:
                //회원가입
                Intent intent = new Intent(LoginActivity.this, AuthJoinWebActivity.class);
                startActivity(intent);

                break;
            case R.id.idSearchTextView:
                //아이디 찾기
                Intent intent_id = new Intent(Intent.ACTION_VIEW);
                intent_id.setData(Uri.parse("https://member.example/forget/find/mobile_id"));
                startActivity(intent_id);
                break;
            case R.id.passSearchTextView:
                //비밀번호 찾기
                Intent intent_pass = new Intent(Intent.ACTION_VIEW);
                intent_pass.setData(Uri.parse("https://member.example/forget/find/mobile_pass"));
                startActivity(intent_pass);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly: the type 3 dialog asks first, and its finish
        // button calls finishAffinity, closing the activities of this task.
        showAlert(3, getString(R.string.app_finish_msg));
    }

    private String getID() {
        if (_idEditText.getText() != null) {
            // Removes every space, so "ab c " becomes "abc"; an ID typed as only spaces becomes
            // empty and login() stops there.
            return _idEditText.getText().toString().replaceAll(" ", "");
        } else {
            return null;
        }
    }

    private String getPassword() {
        if (_passsEditText.getText() != null) {
            // Returned as typed, spaces included.
            return _passsEditText.getText().toString();
        } else {
            return null;
        }
    }

    /**
     * Uses the password field's window token, which belongs to the same window as the ID field, so
     * the keyboard closes whichever field has focus.
     */
    private void hdeKeybord() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_passsEditText.getWindowToken(), 0);
    }

    /**
     * type picks the buttons: 0 has OK that opens MainActivity, 1 and 2 have OK that just closes,
     * 3 offers cancel or quit, and 4 offers a notice page or OK. title becomes the message body.
     */
    private void showAlert(int type, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (type == 0) {

            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goMainActivity();

                        }
                    });

        } else if (type == 1) {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        } else if (type == 3) {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_finish), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishAffinity();
                        }
                    });
        } else if (type == 2) {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        } else if (type == 4) {
            builder.setMessage(title)
                    .setNegativeButton(getString(R.string.dialog_connect_notice), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent serviceCenterIntent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://device.example/notice/main/notice_view?page=1&document_srl=17107171"));
                            startActivity(serviceCenterIntent);
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }

        // Every dialog except type 4 can only be closed with its buttons, not with back or an
        // outside tap.
        if (type != 4) {
            builder.setCancelable(false);
        }

        builder.create().show();
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities above
        // it; finish() then removes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void login() {
        String id = getID();
        String pass = getPassword();

        // If either field is empty, nothing happens: no message is shown and the button stays
        // enabled.
        if (Strings.isNullOrEmpty(id) || Strings.isNullOrEmpty(pass)) {
            return;
        }

        hdeKeybord();
        // Stays disabled until onResponse or onFailure re-enables it, so extra taps are ignored
        // while a request is pending.
        _loginButton.setEnabled(false);
        //cancel previous request
        cancelCall();

        loginCall = RestfulAdapter.getInstance(getApplicationContext()).login(id, pass);

        loginCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                _loginButton.setEnabled(true);
                // Only HTTP 200 is parsed; for any other status the callback just re-enables the
                // button.
                int code = response.raw().code();

                if (code == 200) {
                    JsonObject json = response.body();
                    Gson gson = new Gson();
                    LoginModel data = gson.fromJson(json, LoginModel.class);
                    String result = data.result;
                    // Any result other than "ok" shows extra_msg when present, or else the generic
                    // network message.
                    if (result.equals("ok")) {
                        String name = data.getData().getMember_data().getName();
                        String auth_token = data.getData().getMember_data().getToken();
                        // log_no is taken from the first element of the returned list.
                        String log_no = data.getData().getLog_no().get(0).getLog_no();

                        SharedPreferenceHelper.saveString(LoginActivity.this, "user_id", id);
                        SharedPreferenceHelper.saveString(LoginActivity.this, "auth_token", auth_token);
                        SharedPreferenceHelper.saveString(LoginActivity.this, "name", name);
                        SharedPreferenceHelper.saveString(LoginActivity.this, "log_no", log_no);

                        // All four values are saved first, then user_id is blanked when use_yn is
                        // not "Y". The token, name and log_no stay stored, and the type 4 dialog
                        // offers the notice page.
                        if (!data.getData().getMember_data().getUse_yn().equals("Y")) {
                            SharedPreferenceHelper.saveString(LoginActivity.this, "user_id", "");
                            showAlert(4, getString(R.string.activity_login_use_msg_test));
                        } else {
                            String agree_yn = data.getData().getMember_data().getAgree_yn();
                            // A null agree_yn counts like "Y"; only an explicit other value sends
                            // the user to ServiceAgreeActivity, which sets service_agree itself
                            // when the server accepts.
                            if (agree_yn != null && !agree_yn.equals("Y")) {
                                Intent intent = new Intent(LoginActivity.this, ServiceAgreeActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                SharedPreferenceHelper.saveBoolean(LoginActivity.this, "service_agree", true);
                                //Flurry 유저아이디 저장
                                FlurryAgent.setUserId(id);
                                Map<String, String> logParams = new HashMap<String, String>();
                                logParams.put("user_id", id);
                                FlurryAgent.logEvent(String.format("%s-%s", LoginActivity.this.getClass().getSimpleName(), "Login-OK"), logParams);

                                // MainActivity opens only after the user taps OK on this greeting,
                                // which is the name followed by the hi-message string.
                                showAlert(0, name + getString(R.string.activity_login_hi_msg));
                            }
                        }
                    } else {
                        String extra_msg = data.getExtra_msg();

                        if (Strings.isNullOrEmpty(extra_msg)) {
                            showAlert(2, getString(R.string.dialog_network_msg));
                        } else {
                            showAlert(1, extra_msg + "");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                _loginButton.setEnabled(true);
                // Cancellation comes from cancelCall in onPause or in a newer login(); it is
                // logged but not shown to the user.
                if (call.isCanceled()) {
                    Debug.logE(TAG, "request was cancelled");
                } else {
                    Debug.logE(TAG, "other larger issue, i.e. no network connection?");
                    showAlert(2, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Keeps exactly one field selected, following whichever one gained focus; losing focus
        // changes nothing.
        switch (v.getId()) {
            case R.id.idEditText:
                if (hasFocus) {
                    _idEditText.setSelected(true);
                    _passsEditText.setSelected(false);
                }
                break;
            case R.id.passsEditText:
                if (hasFocus) {
                    _idEditText.setSelected(false);
                    _passsEditText.setSelected(true);
                }
                break;
        }
    }
}
