/*
 * Starts the app: it requests runtime permissions, asks once for consent to ad push messages, then
 * waits briefly and routes to the guide, login or main screen based on saved preferences. On API
 * 23 and above, the permission grant callback leads into the consent dialog, and a denial ends the
 * activity with a toast. Below API 23 the dialog is shown straight from onCreate. Whether the
 * device looks rooted is logged to Flurry. On some models the screen orientation follows the
 * system auto-rotate setting, through an observer that is registered only while the activity is
 * resumed.
 */
package com.talnoria.newbizpen.splash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.auth.LoginActivity;
import com.talnoria.newbizpen.guide.GuideActivity;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Both context fields hold this activity: mContext is read by the permission callbacks, and
     * context by the consent dialog and preference helpers.
     */
    private Context mContext;
    private Context context;
    /**
     * URI of the system auto-rotate setting, watched by observer from onResume to onPause.
     */
    private Uri setting;
    private ContentResolver contentResolver;
    private ContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The grant callback continues into the consent flow; the denial callback ends the splash
        // screen, so the app cannot go on without all four permissions.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

                showADPushDialog();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // The toast lists the denied groups before the fixed message, e.g. GET_ACCOUNTS
                // and READ_PHONE_STATE denied gives "[주소록](계정 및 주소록 접근), [전화](전화 걸기 및 폰 상태 정보
                // 읽기)권한 요청이 거부 되었습니다.".
                Toast.makeText(mContext, getPermissionStrings(deniedPermissions) + "권한 요청이 거부 되었습니다.", Toast.LENGTH_SHORT).show();

                finish();
            }
        };

        // Runtime permission prompts exist only from API 23; older devices take the direct path at
        // the end of onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TedPermission.with(this)
                    .setPermissionListener(permissionListener)
                    .setDeniedMessage("이 권한을 거부하시면 앱을 사용하실 수 없습니다.\n '설정 > 애플리케이션 > "+getResources().getString(R.string.app_name)+" > 권한'에서 해당 권한을 허용으로 변경해 주세요.")
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.GET_ACCOUNTS
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    .check();
        }

        // Applied once before the layout is set, so the first frame already uses the requested
        // orientation; the observer below re-applies it on each later change.
        setOrientationConfiguration();

        contentResolver = getContentResolver();
        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        // The Handler binds onChange to the thread running onCreate, the main thread, so
        // setRequestedOrientation runs there.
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



        setContentView(R.layout.activity_splash);
        context = this;


        // Both branches log the same event name, "SplashActivity-DEVICE", and differ only in the
        // isRooting value, Y or N.
        if (isRooting()) {
            Map<String, String> rootingParams = new HashMap<>();
            rootingParams.put("isRooting", "Y");
            FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "DEVICE"), rootingParams);
        } else {
            Map<String, String> rootingParams = new HashMap<>();
            rootingParams.put("isRooting", "N");
            FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "DEVICE"), rootingParams);
        }

        // context is already assigned at this point, which showADPushDialog needs for the
        // preference reads and the dialog builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showADPushDialog();
        }
    }


    /**
     * Acts only on models whose name contains "ST-PAD"; all other models keep their default
     * orientation. "ST-PAD3" must be tested first, since it also contains "ST-PAD". For the other
     * matching models, ACCELEROMETER_ROTATION 1 gives sensor rotation, and any other value,
     * including the default 0 when the setting is missing, locks the orientation.
     */
    public void setOrientationConfiguration() {
        if(Build.MODEL.contains("ST-PAD")) {
            if (Build.MODEL.contains("ST-PAD3")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (autoRotate == 1) {
                    //자동 회전 설정이 켜있다면...
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    //자동 회전 설정이 꺼져있다면...
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }
        }
    }

    /**
     * The guide comes first until the intro_guide_open flag is true; after that, a missing or
     * empty user_id or a false service_agree leads to login. For example, user_id "abc" with
     * service_agree false goes to login, and only both present leads to main.
     */
    private void checkActivity() {
        if (!SharedPreferenceHelper.loadBoolean(getApplicationContext(), "intro_guide_open", false)) {
            goGuideActivity();
        } else {
            String userId = SharedPreferenceHelper.loadString(getApplicationContext(), "user_id", "");
            boolean isAgree = SharedPreferenceHelper.loadBoolean(this, "service_agree", false);
            if (Strings.isNullOrEmpty(userId)) {
                goLoginActivity();
            } else if (!isAgree) {
                goLoginActivity();
            } else {
                goMainActivity();
            }
        }
    }

    /**
     * Each go method finishes the splash screen after starting its target, so Back does not return
     * here.
     */
    private void goGuideActivity() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    public void goLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * When the stored flag says the dialog was already shown, it is skipped. The dialog cannot be
     * cancelled, so only a button continues. Both buttons set the shown flag, which keeps it to
     * one appearance, and they differ only in the agreement value stored: true for positive, false
     * for negative.
     */
    private void showADPushDialog() {
        boolean isShow = SharedPreferenceHelper.getShowADPushAgreement(context);
        if (isShow) {
            start();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.ad_push_alert_title));
        builder.setMessage(getString(R.string.ad_push_alert_msg));
        builder.setPositiveButton(getString(R.string.ad_push_alert_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferenceHelper.setShowADPushAgreement(context, true);
                SharedPreferenceHelper.setADPushAgreement(context, true);
                start();
            }
        });
        builder.setNegativeButton(getString(R.string.ad_push_alert_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferenceHelper.setShowADPushAgreement(context, true);
                SharedPreferenceHelper.setADPushAgreement(context, false);
                start();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Waits 2000 ms on a main-thread Handler before routing, which keeps the splash layout visible
     * for at least that long.
     */
    private void start() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkActivity();
            }
        }, 2000);
    }


    @Override
    public void onResume() {
        super.onResume();
        GAHelper.sendScreenNameGA(this, getClass().getSimpleName());
        // The true argument starts a timed event; onPause ends it under the same formatted name.
        FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

        // Registered here and unregistered in onPause, so orientation changes are handled only
        // while the activity is in the foreground.
        contentResolver.registerContentObserver(setting, false, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));
        contentResolver.unregisterContentObserver(observer);
    }

    /*
     * 단말기 루팅 여부 검사
     */
    private boolean isRooting() {
        // Counts the device as rooted if the "su" command launches without an exception. Otherwise
        // it is rooted if any of five fixed paths exists as a regular file. A failed launch is
        // ignored and leaves the file checks to decide.
        boolean isRooted = false;
        String[] pathArr = {"/system/bin/su", "/system/xbin/su", "/system/app/SuperUser.apk", "/data/data/com.noshufou.android.su", "/system/app/SuperSu.apk"};
        try {
            Process process = Runtime.getRuntime().exec("su");
            isRooted = true;
            process.destroy();
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (Exception ex) {
            // ignore
        }

        if (isRooted) {
            return isRooted;
        }

        try {
            for (int i = 0; i < pathArr.length; i++) {
                //정해진 경로에 대해서 실제로 su가 있는지 확인한다.
                File f = new File(pathArr[i]);
                if (f.exists() && f.isFile()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRooted;
    }


    public String getPermissionStrings(ArrayList<String> deniedPermissions) {
        // A null list gives "". Labels are joined with ", ", and a label is placed without a
        // separator while the result is still empty. Example: [CAMERA, RECORD_AUDIO] gives
        // "[카메라](카메라 사용), [마이크](마이크 사용)".
        if (deniedPermissions == null) return "";
        String result = "";
        for (String permission : deniedPermissions) {
            String rePerm = getPermissionString(permission);

            if (result.equals("")) {
                result = rePerm;
            } else {
                result += ", " + rePerm;
            }
        }

        return result;
    }

    /**
     * Maps a permission to the Korean label of its group, covering calendar, camera, contacts,
     * location, microphone, phone, sensors, SMS and storage. Any other permission gives "". All
     * four permissions requested in onCreate have a label.
     */
    public String getPermissionString(String permission) {
        String result = "";
        if (permission.equals(Manifest.permission.READ_CALENDAR) || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            result = "[달력](달력 읽고 쓰기)";
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            result = "[카메라](카메라 사용)";
        } else if (permission.equals(Manifest.permission.READ_CONTACTS) || permission.equals(Manifest.permission.WRITE_CONTACTS) || permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            result = "[주소록](계정 및 주소록 접근)";
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            result = "[위치 정보](블루투스 기기 스캔)";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            result = "[마이크](마이크 사용)";
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE) || permission.equals(Manifest.permission.CALL_PHONE) || permission.equals(Manifest.permission.READ_CALL_LOG) || permission.equals(Manifest.permission.WRITE_CALL_LOG) || permission.equals(Manifest.permission.ADD_VOICEMAIL) || permission.equals(Manifest.permission.USE_SIP) || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            result = "[전화](전화 걸기 및 폰 상태 정보 읽기)";
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            result = "[센서](센서 사용)";
        } else if (permission.equals(Manifest.permission.SEND_SMS) || permission.equals(Manifest.permission.RECEIVE_SMS) || permission.equals(Manifest.permission.READ_SMS) || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH) || permission.equals(Manifest.permission.RECEIVE_MMS)) {
            result = "[문자](문자 보내고 받기)";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result = "[저장](파일 읽고 쓰기)";
        }
        return result;
    }

    private void setBelnoVexTag() {
    }
}
