/*
 * Loads the playback URL for one video index and starts streaming it. The textbook number and
 * video detail number come from the launching intent. They go out in one asynchronous request
 * along with the stored user id, log number, quality setting, OS type and app version. The
 * callback parses the JSON into VideoIndexPlayModel and branches on its result and result_code. On
 * success, setData walks the nested data down to a URL, and vodplay then playStreaming hand that
 * URL to the player and finish the activity. vodplay stores mPlayer and mPlayerUrl before it may
 * show the mobile-network dialog, so playStreaming can read them whether it is called directly or
 * from that dialog's button. showAlert picks its buttons from an integer type, and those buttons
 * lead to finish, a retry of the same request, or playback.
 */
package com.talnoria.newbizpen.vod;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnoria.api.net.RestfulAdapter;
import com.talnoria.api.net.data.vod.index.VideoIndexPlayModel;
import com.talnoria.api.net.data.vod.index.VideoIndexPlayModelData;
import com.talnoria.api.net.data.vod.index.VideoIndexPlayModelPlayerData;
import com.talnoria.newbizpen.Define;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.pen.BTActivity;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.PlayHelper;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.util.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen with no list of its own. It asks the server for the playback URL of one video index,
 * hands it to the Bratetix player and then closes. Each outcome is playback, a dialog, or the login
 * screen.
 */
public class VodPlayerActivity extends BTActivity {
    /**
     * Shown while the request is pending and hidden again in onResponse, onFailure and cancelCall.
     */
    private ProgressBar mProgressBar;

    //bratetix player
    private Player mPlayer;
    /**
     * Kept in a field because playStreaming may run later, from the mobile-network dialog, after
     * vodplay has returned.
     */
    private String mPlayerUrl;

    /**
     * Cleared when a type 3 dialog is shown, since that dialog ends the screen.
     */
    private TextView mBgText;

    /**
     * Read once from the intent and sent unchanged with every request, including retries from the
     * dialog.
     */
    private String mTxbk_no;
    private String mVdeo_idex_detl_no;

    /**
     * The one outstanding request, kept so cancelCall can cancel it before a retry and when the
     * activity is destroyed.
     */
    private Call selectVideoIndexPlayCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);
        // The net result is a visible spinner before the request starts.
        mProgressBar.setVisibility(View.VISIBLE);

        mBgText = (TextView) findViewById(R.id.blackScreenText);

        // Starts the request straight away, so the intent extras must be present at creation.
        initData();
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    private void initData() {
        Intent intent = getIntent();

        // getStringExtra returns null for a missing extra, and that null is passed into the
        // request as is.
        mTxbk_no = intent.getStringExtra("VOD_TXBK_NO");
        mVdeo_idex_detl_no = intent.getStringExtra("VOD_VDEO_IDEX_DETL_NO");

        selectVideoIndexPlay();
    }

    /**
     * Only a call that has been enqueued is cancelled. The spinner is hidden in every case, so
     * each caller that starts a new request shows it again.
     */
    private void cancelCall() {
        if (selectVideoIndexPlayCall != null && selectVideoIndexPlayCall.isExecuted()) {
            selectVideoIndexPlayCall.cancel();
        }
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    //영상 재생 정보 조회
    private void selectVideoIndexPlay() {
        // Both values fall back to an empty string when nothing has been stored.
        String user_id = SharedPreferenceHelper.loadString(this, "user_id", "");
        String log_no = SharedPreferenceHelper.loadString(this, "log_no", "");

        // Cancels the previous call before the field is overwritten, so a retry never leaves two
        // requests with live callbacks.
        cancelCall();
        mProgressBar.setVisibility(View.VISIBLE);

        // Falls back to "low" when the user never picked a player quality.
        String quality = SharedPreferenceHelper.loadString(this, "PREF_SETTING_PLAYER_QUALITY", "low");
        // The literal "NULL" is what gets sent if the package lookup below throws.
        String app_ver = "NULL";

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            app_ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The argument order must match RestfulAdapter.selectVideoIndexPlay: user, textbook,
        // detail number, quality, log number, OS type, app version.
        selectVideoIndexPlayCall = RestfulAdapter.getInstance(getApplicationContext()).selectVideoIndexPlay(user_id, mTxbk_no, mVdeo_idex_detl_no, quality, log_no, getString(R.string.os_type), app_ver);
        selectVideoIndexPlayCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Debug.logE("TextBookIndexActivity: onResponse response" + String.valueOf(response.body()));
                mProgressBar.setVisibility(View.INVISIBLE);

                // Only HTTP 200 is examined. Any other status code ends here with just the spinner
                // hidden.
                if (response.raw().code() == 200) {
                    JsonObject myData = response.body();

                    Gson gson = new Gson();
                    VideoIndexPlayModel videoIndexPlayModel = gson.fromJson(myData, VideoIndexPlayModel.class);
                    // The body's result field decides the branch: "ok" goes to playback, and
                    // anything else is sorted by result_code.
                    if (videoIndexPlayModel.getResult().equals("ok")) {
                        setData(videoIndexPlayModel);
                    } else {
                        String result_code = videoIndexPlayModel.getResult_code();

                        // 401 sends the user to login. 202 shows the server's extra_msg in a type
                        // 3 dialog that closes the screen; setData(null) returns at once. Any
                        // other code offers cancel or retry.
                        if (result_code.equals("401")) {
                            startLoginActivity();
                        } else if (result_code.equals("202")) {
                            setData(null);
                            showAlert(3, videoIndexPlayModel.getExtra_msg());
                        } else {
                            showAlert(1, getString(R.string.dialog_network_msg));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mProgressBar.setVisibility(View.INVISIBLE);

                // Calls cancelled by cancelCall also arrive here, and they are only logged so that
                // no retry dialog appears after a deliberate cancel.
                if (call.isCanceled()) {
                    Debug.logE("request was cancelled");
                } else {
                    Debug.logE("other larger issue, i.e. no network connection?");
                    showAlert(1, getString(R.string.dialog_network_msg));
                }
            }
        });
    }

    /**
     * Each missing level (model, data, player data, empty URL) makes the method return without
     * playback or a dialog.
     */
    private void setData(VideoIndexPlayModel videoIndexPlayModel) {
        if (videoIndexPlayModel == null) {
            return;
        }

        VideoIndexPlayModelData data = videoIndexPlayModel.getData();
        if (data == null) {
            return;
        }

        VideoIndexPlayModelPlayerData playerData = data.getResult();
        if (playerData == null) {
            return;
        }

        String playUrl = playerData.getUrl();
        if (playUrl == null || playUrl.equals("")) {
            return;
        }

        // When the status is "ON", a type 3 notice is shown and the screen closes instead of
        // playing. Any other status goes on to playback.
        if (playerData.getStatus().equals("ON")) {
            //PMP 모드 안내
            showAlert(3, getString(R.string.movie_player_pmp_mode_noti));
        } else {
            vodplay(playUrl);
        }
    }

    private void vodplay(String playUrl) {
        // Playback runs only when the Bratetix load flag is 1. Otherwise a toast is shown and the
        // screen stays open.
        if (Define.BRATETIX_PLAYER_LOAD == 1) {
            // A null player instance makes the method return silently, with no toast or dialog.
            mPlayer = Player.getInstance();
            if (mPlayer == null) {
                return;
            }

            mPlayerUrl = playUrl;

            // On a mobile connection, with the notice setting on (it defaults to true), a type 2
            // dialog asks before streaming. Otherwise streaming starts at once.
            if (NetworkUtils.isConnectedToMobile(this) && SharedPreferenceHelper.loadBoolean(this, "PREF_SETTING_3G_LTE_POPUP_NOTI", true)) {
                showAlert(2, getString(R.string.settings_3g_lte_noti_message_streaming));
            } else {
                playStreaming();
            }
        } else {
            Toast.makeText(this, getString(R.string.pen_sdk_player_sdk_not_initialize), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Depends on vodplay having set mPlayer and mPlayerUrl. The activity finishes right after
     * handing the stream over.
     */
    private void playStreaming() {
        PlayHelper.bratetixPlayStreaming(this, mPlayer, mPlayerUrl, "");
        finish();
    }

    /**
     * Type 0 and any unknown type show OK with no action. Type 1 offers cancel, which finishes, or
     * retry, which reissues the request. Type 2 plays on the OK label and finishes on cancel. Type
     * 3 finishes on OK or on back.
     */
    private void showAlert(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //TYPE_OK
        if (type == 0) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        }
        //TYPE_CANCEL_RETRY
        else if (type == 1) {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectVideoIndexPlay();
                        }
                    });
        }
        //TYPE_3G_LTE_NOTI
        else if (type == 2) {
            // Here the OK label sits on the negative button and starts playback, while cancel sits
            // on the positive button and finishes.
            builder.setTitle(getString(R.string.settings_3g_lte_noti_title));
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            playStreaming();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
        //TYPE_OK_AND_FINISH
        else if (type == 3) {
            mBgText.setText("");
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            // Dismissing with back also finishes, so the cleared screen does not stay open.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        //ELSE TYPE_OK
        else {
            builder.setMessage(msg)
                    .setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Produces "VodPlayerActivity-Entered". onPause builds the same string so the timed event
        // it ends matches the one started here.
        String screenName = String.format("%s-%s", getClass().getSimpleName(), "Entered");
        FlurryAgent.logEvent(screenName, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String screenName = String.format("%s-%s", getClass().getSimpleName(), "Entered");
        FlurryAgent.endTimedEvent(screenName);
    }

    @Override
    protected void onDestroy() {
        // A request still pending ends with the screen, so no dialog comes up after it.
        cancelCall();
        super.onDestroy();
    }
}
