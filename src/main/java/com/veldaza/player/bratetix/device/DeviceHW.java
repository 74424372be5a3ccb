/*
 * Turns raw scan codes from a hardware button and a horizontal touch strip into click, long-press
 * and drag callbacks on MovieActivity, and takes screenshots through the system UI screenshot
 * service. Everything depends on the model check made once in the constructor; on any other model
 * the key handlers return false and destroy and takeScreenshot do nothing. onKeyDown records the
 * press and starts 500 ms timers whose firing means a long press; onKeyUp cancels a still-pending
 * timer, reports a click instead and resets the shared down-state fields. takeScreenshot binds to
 * the service, sends one request, and unbinds on the reply or after a 5 s timeout; it also
 * schedules the capture directory for deletion 8 s later, and destroy cancels both timers and
 * deletes that directory at once.
 */
package com.veldaza.player.bratetix.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.veldaza.player.bratetix.movie.MovieActivity;
import com.veldaza.player.bratetix.util.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Down and up events must reach the same instance, because a click or long press is decided by
 * comparing the up event against fields set on the down event.
 */
public class DeviceHW {

    /**
     * Used to unbind the service, reach the ContentResolver and, in the deletion timer, run code
     * on the UI thread through a cast to Activity.
     */
    private Context  mContext         = null;

    /**
     * Cached result of checkModelName; each public instance method returns at once when it is
     * false.
     */
    private boolean mIsDeviceChecked = false;

    /**
     * Scan codes are compared with KeyEvent.getScanCode(), not with the key code, so these inputs
     * are recognised by hardware code alone.
     */
    private static final int HW_BUTTON_SCAN_CODE                        = 195;
    private static final int HW_TOUCH_DOWN_SCAN_CODE                    = 196;
    /**
     * Down and up of the touch strip share scan code 196; they are told apart only by whether
     * onKeyDown or onKeyUp receives the event.
     */
    private static final int HW_TOUCH_UP_SCAN_CODE                      = 196;
    private static final int HW_TOUCH_MOVE_SCAN_CODE                    = 197;

    /**
     * NONE means no button press is recorded; DOWN is set on the first down event and cleared by
     * every up event.
     */
    private static final int HW_BUTTON_STATUS_NONE                      = -1;
    private static final int HW_BUTTON_STATUS_DOWN                      = 1;

    /**
     * All three delays are 500 ms; a release before the delay is a click, a hold past it is a long
     * press.
     */
    private static final int HW_BUTTON_LONG_PRESS_TIME_MS               = 500;
    private static final int HW_TOUCH_AREA_LEFT_LONG_PRESS_TIME_MS      = 500;
    private static final int HW_TOUCH_AREA_RIGHT_LONG_PRESS_TIME_MS     = 500;

    /**
     * NONE means either no touch is recorded or the value fell outside 0..223.
     */
    private static final int HW_TOUCH_AREA_NONE                         = -1;
    private static final int HW_TOUCH_AREA_LEFT                         = 1;
    private static final int HW_TOUCH_AREA_CENTER                       = 2;
    private static final int HW_TOUCH_AREA_RIGHT                        = 3;

    /**
     * -1 means no touch in progress; it is also what getHWTouchAreaHValue returns when the read
     * fails, and getHWTouchArea maps it to HW_TOUCH_AREA_NONE.
     */
    private static final int HW_TOUCH_HVALUE_NONE                       = -1;
    // 음량조절/밝기조절 버튼의 position이 0~223(왼쪽끝~오른쪽끝)이며,
    // 터치시 전달되는 hValue : 버튼 position 크기를  30으로 가정했을 때,
    // 왼쪽끝, 오른쪽끝 부근 30 범위에서 (0~29, 194~223), 좌/우측 롱클릭 처리함 (그외 30~193이면 센터영역)
    private static final int HW_TOUCH_HVALUE_START                      = 0;
    /**
     * START, END and BUTTON_SIZE are passed to MovieActivity on center moves; getHWTouchArea uses
     * literal bounds that match them: 29 is START+SIZE-1 and 194 is END-SIZE+1 = 223-30+1.
     */
    private static final int HW_TOUCH_HVALUE_END                        = 223;
    private static final int HW_TOUCH_HVALUE_BUTTON_SIZE                = 30;

    /**
     * Non-null only while a button long-press is still pending; onKeyUp reports a click only when
     * it finds this set.
     */
    private Timer mHWButtonTimer                                        = null;
    private int   mHWButtonStatus                                       = HW_BUTTON_STATUS_NONE;
    private Timer mHWTouchAreaLeftTimer                                 = null;
    private Timer mHWTouchAreaRightTimer                                = null;
    /**
     * Position latched by the first touch-down; it stays the anchor for center moves until onKeyUp
     * or a move out of an edge area resets it.
     */
    private int   mHWTouchDownHValue                                    = HW_TOUCH_HVALUE_NONE;
    /**
     * Area of the latched down position; onKeyUp and move handling branch on this, not on the
     * current position.
     */
    private int   mHWTouchDownHArea                                     = HW_TOUCH_AREA_NONE;

    // ST-PAD3 기기의 모델명
    private static final String DEVICE_STPAD3_MODEL_NAME                 = "ST-PAD3";

    /**
     * Exact, case-sensitive comparison of Build.MODEL with the single model constant; any
     * exception is printed and treated as no match.
     */
    public static boolean checkModelName() {
        boolean isDeviceChecked = false;
        try {
            if (Build.MODEL.equals(DEVICE_STPAD3_MODEL_NAME)) {
                isDeviceChecked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeviceChecked;
    }

    /**
     * The model check runs once here, so instances on other models ignore all later input.
     */
    public DeviceHW(Context context) {
        mContext = context;
        mIsDeviceChecked = checkModelName();
    }

    /**
     * Cancels any pending long-press timer before clearing the status, so no long press can fire
     * after the reset.
     */
    private void initHWButtonStatus() {
        if (mHWButtonTimer != null) {
            mHWButtonTimer.cancel();
            mHWButtonTimer = null;
        }
        mHWButtonStatus = HW_BUTTON_STATUS_NONE;
    }
    /**
     * Clearing the down value and area makes later moves and the next up event do nothing until a
     * new touch-down is latched.
     */
    private void initHWTouchStatus() {
        if (mHWTouchAreaLeftTimer != null) {
            mHWTouchAreaLeftTimer.cancel();
            mHWTouchAreaLeftTimer = null;
        }
        if (mHWTouchAreaRightTimer != null) {
            mHWTouchAreaRightTimer.cancel();
            mHWTouchAreaRightTimer = null;
        }
        mHWTouchDownHValue = HW_TOUCH_HVALUE_NONE;
        mHWTouchDownHArea = HW_TOUCH_AREA_NONE;
    }

    /**
     * Returns true for the three handled scan codes even when the event is ignored as a repeat, so
     * the caller does not process them again.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event, final MovieActivity movieActivity) {
        if (mIsDeviceChecked == false) {
            return false;
        }

        if (event != null) {
            try {
                switch (event.getScanCode()) {
                    case HW_BUTTON_SCAN_CODE:  { // Long press를 판단해야 하므로
                        if (mHWButtonStatus == HW_BUTTON_STATUS_NONE) {
                            mHWButtonStatus = HW_BUTTON_STATUS_DOWN;
                            Debug.log("[DeviceHW] [HW_BUTTON] DOWN");

                            if (mHWButtonTimer != null) {
                                mHWButtonTimer.cancel();
                                mHWButtonTimer = null;
                            }

                            // Example: down at 0 ms, up at 300 ms: the timer is still pending, so
                            // onKeyUp cancels it and calls hwButtonClicked. Up at 700 ms: the task
                            // already ran at 500 ms and cleared the field, so only the long press
                            // is reported.
                            final Timer buttonTimer = new Timer();
                            mHWButtonTimer = buttonTimer;
                            mHWButtonTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The task runs on the Timer's own thread, not the UI thread,
                                    // so the long-press callback reaches MovieActivity there.
                                    // Clearing mHWButtonTimer before the callback is what makes
                                    // the later key-up skip the click.
                                    buttonTimer.cancel();
                                    mHWButtonTimer = null;
                                    hwButtonLongPressed(movieActivity);
                                }
                            }, HW_BUTTON_LONG_PRESS_TIME_MS);
                        }
                        return true;
                    }
                    case HW_TOUCH_DOWN_SCAN_CODE: { // Long press를 판단해야 하므로
                        // Repeated down events while the finger stays on the strip are ignored
                        // once a value is latched; if the read failed and returned -1, nothing is
                        // latched and the next down event reads again.
                        if (mHWTouchDownHValue == HW_TOUCH_HVALUE_NONE) {
                            mHWTouchDownHValue = getHWTouchAreaHValue(event);
                            mHWTouchDownHArea = getHWTouchArea(mHWTouchDownHValue);

                            Debug.log("[DeviceHW] [HW_TOUCH] DOWN => (mHWTouchDownHValue:" + mHWTouchDownHValue + ", mHWTouchDownHArea:" + mHWTouchDownHArea + ")");

                            switch (mHWTouchDownHArea) {
                                case HW_TOUCH_AREA_LEFT:
                                    if (mHWTouchAreaLeftTimer != null) {
                                        mHWTouchAreaLeftTimer.cancel();
                                        mHWTouchAreaLeftTimer = null;
                                    }

                                    // Left and right edge areas get a long-press timer like the
                                    // button; the timer is cleared before the callback so onKeyUp
                                    // can tell whether it already fired.
                                    final Timer leftTimer = new Timer();
                                    mHWTouchAreaLeftTimer = leftTimer;
                                    mHWTouchAreaLeftTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            leftTimer.cancel();
                                            mHWTouchAreaLeftTimer = null;
                                            hwTouchAreaLeftLongPressed(movieActivity);
                                        }
                                    }, HW_TOUCH_AREA_LEFT_LONG_PRESS_TIME_MS);
                                    break;
                                case HW_TOUCH_AREA_RIGHT:
                                    if (mHWTouchAreaRightTimer != null) {
                                        mHWTouchAreaRightTimer.cancel();
                                        mHWTouchAreaRightTimer = null;
                                    }

                                    final Timer rightTimer = new Timer();
                                    mHWTouchAreaRightTimer = rightTimer;
                                    mHWTouchAreaRightTimer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            rightTimer.cancel();
                                            mHWTouchAreaRightTimer = null;
                                            hwTouchAreaRightLongPressed(movieActivity);
                                        }
                                    }, HW_TOUCH_AREA_RIGHT_LONG_PRESS_TIME_MS);
                                    break;
                                // The center area has no timer; it is reported at once with the
                                // down position and then followed by move and up callbacks.
                                case HW_TOUCH_AREA_CENTER:
                                    hwTouchAreaCenterDown(movieActivity, mHWTouchDownHValue);
                                    break;
                                // A value outside 0..223 is latched with area NONE, so the
                                // following moves and up report nothing until the reset on key-up.
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                    case HW_TOUCH_MOVE_SCAN_CODE: {
                        // Moves with no latched down, including after a reset by leaving an edge
                        // area, are ignored.
                        if (mHWTouchDownHValue != HW_TOUCH_HVALUE_NONE) {
                            int hValue = getHWTouchAreaHValue(event);
                            int area = getHWTouchArea(hValue);

                            Debug.log("[DeviceHW] [HW_TOUCH] MOVE => (hValue:" + hValue + ", area:" + area + ")");

                            // move 시 down시에 판단한 영역을 벗어난 경우엔 UP 처리를 하지 않도록 함.
                            if (mHWTouchDownHArea == HW_TOUCH_AREA_LEFT ||
                                    mHWTouchDownHArea == HW_TOUCH_AREA_RIGHT) {
                                // Example: down at 10 (LEFT), move to 40 (CENTER): the reset
                                // cancels the pending long-press timer and sets the area to NONE,
                                // so the up event reports neither click nor long press.
                                if (area != mHWTouchDownHArea) {
                                    // UP 처리를 하지 않도록 해주기 위해 hValue 초기화
                                    initHWTouchStatus();
                                }
                            } else if (mHWTouchDownHArea == HW_TOUCH_AREA_CENTER) {
                                switch (area) {
                                    case HW_TOUCH_AREA_LEFT:
                                    case HW_TOUCH_AREA_CENTER:
                                    case HW_TOUCH_AREA_RIGHT:
                                        // The original down position is kept as the anchor; moves
                                        // into the edge areas still count as center drags, and
                                        // only values outside 0..223 are dropped.
                                        hwTouchAreaCenterMove(movieActivity, mHWTouchDownHValue, hValue, HW_TOUCH_HVALUE_START, HW_TOUCH_HVALUE_END, HW_TOUCH_HVALUE_BUTTON_SIZE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the event is null, the scan code is not handled or an exception was caught;
        // false leaves the key to the caller's normal handling.
        return false;
    }

    /**
     * Decides click versus long press from state left by onKeyDown, then always resets that state
     * for the handled codes.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event, final MovieActivity movieActivity) {
        if (mIsDeviceChecked == false) {
            return false;
        }

        if (event != null) {
            try {
                switch (event.getScanCode()) {
                    case HW_BUTTON_SCAN_CODE:
                        // An up with no recorded down only resets state; an up after the long
                        // press fired finds the timer null and reports nothing.
                        if (mHWButtonStatus == HW_BUTTON_STATUS_DOWN) {
                            Debug.log("[DeviceHW] [HW_BUTTON] UP");
                            if (mHWButtonTimer != null) {
                                mHWButtonTimer.cancel();
                                mHWButtonTimer = null;
                                hwButtonClicked(movieActivity);
                            }
                        }
                        initHWButtonStatus();  // UP 발생시 초기화 처리함
                        return true;
                    case HW_TOUCH_UP_SCAN_CODE: {
                        // The position is read again at lift time, so the area checked here is
                        // where the finger left the strip.
                        int hValue = getHWTouchAreaHValue(event);
                        int area = getHWTouchArea(hValue);

                        Debug.log("[DeviceHW] [HW_TOUCH] UP => (hValue:" + hValue + ", area:" + area + ")");

                        if (mHWTouchDownHArea == HW_TOUCH_AREA_LEFT) {
                            if (area == HW_TOUCH_AREA_LEFT) {
                                // UP 발생 영역이 down시 영역과 일치할 경우에만 클릭 처리함 (move로 인한 down시 영역을 벗어난 경우를 고려)
                                if (mHWTouchAreaLeftTimer != null) {
                                    // A non-null timer means less than 500 ms passed since the
                                    // down; cancelling it here stops the long press and turns the
                                    // touch into a click.
                                    mHWTouchAreaLeftTimer.cancel();
                                    mHWTouchAreaLeftTimer = null;
                                    hwTouchAreaLeftClicked(movieActivity);
                                }
                            }
                        } else if (mHWTouchDownHArea == HW_TOUCH_AREA_RIGHT) {
                            if (area == HW_TOUCH_AREA_RIGHT) {
                                // UP 발생 영역이 down시 영역과 일치할 경우에만 클릭 처리함 (move로 인한 down시 영역을 벗어난 경우를 고려)
                                if (mHWTouchAreaRightTimer != null) {
                                    mHWTouchAreaRightTimer.cancel();
                                    mHWTouchAreaRightTimer = null;
                                    hwTouchAreaRightClicked(movieActivity);
                                }
                            }
                        } else if (mHWTouchDownHArea == HW_TOUCH_AREA_CENTER) {
                            // Center touches report the lift position; a lift outside 0..223 gives
                            // area NONE and no up callback, though the state is still reset below.
                            switch (area) {
                                case HW_TOUCH_AREA_LEFT:
                                case HW_TOUCH_AREA_CENTER:
                                case HW_TOUCH_AREA_RIGHT:
                                    hwTouchAreaCenterUp(movieActivity, hValue);
                                    break;
                                default:
                                    break;
                            }
                        }
                        initHWTouchStatus();  // UP 발생시 초기화 처리함
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The position is read from a sysfs file rather than from the KeyEvent; -1 is returned when
     * the file cannot be opened or holds no parsable line.
     */
    private int getHWTouchAreaHValue(KeyEvent event) {
        int hValue = HW_TOUCH_HVALUE_NONE;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(  new FileReader("/sys/class/extertp/data"));
            String line;
            // Each line is parsed as hexadecimal and overwrites the previous value, so the last
            // line wins; "1e" gives 30, which falls in the center area. A malformed line throws,
            // and the value from the last good line is kept.
            while ((line = reader.readLine()) != null) {
                hValue = Integer.parseInt(line, 16); // Hex String to int
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally so the file is released on both the success and the
            // exception paths.
            if (reader != null){
                try {
                    reader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return hValue;
    }

    /**
     * Each forwarder logs and calls the matching MovieActivity method; with a null activity only
     * the log is written.
     */
    private void hwButtonClicked(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwButtonClicked()");
        if (movieActivity != null) {
            movieActivity.hwButtonClicked();
        }
    }

    private void hwButtonLongPressed(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwButtonLongPressed()");
        if (movieActivity != null) {
            movieActivity.hwButtonLongPressed();
        }
    }

    private void hwTouchAreaLeftClicked(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwTouchAreaLeftClicked()");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaLeftClicked();
        }
    }

    private void hwTouchAreaRightClicked(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwTouchAreaRightClicked()");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaRightClicked();
        }
    }

    private void hwTouchAreaLeftLongPressed(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwTouchAreaLeftLongPressed()");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaLeftLongPressed();
        }
    }

    private void hwTouchAreaRightLongPressed(MovieActivity movieActivity) {
        Debug.log("[DeviceHW] hwTouchAreaRightLongPressed()");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaRightLongPressed();
        }
    }

    private void hwTouchAreaCenterDown(MovieActivity movieActivity, int hValue) {
        Debug.log("[DeviceHW] hwTouchAreaCenterDown(" + hValue + ")");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaCenterDown(hValue);
        }
    }

    /**
     * Passes the anchor, the current position, the 0..223 range and the 30 button size so the
     * activity can work out the drag itself.
     */
    private void hwTouchAreaCenterMove(MovieActivity movieActivity, int downHValue, int moveHValue, int hValueStart, int hValueEnd, int buttonSize) {
        Debug.log("[DeviceHW] hwTouchAreaCenterMove(downHValue:" + downHValue + ", moveHValue:" + moveHValue + ", hValueStart:" + hValueStart + ", hValueEnd:" + hValueEnd + ")");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaCenterMove(downHValue, moveHValue, hValueStart, hValueEnd, buttonSize);
        }
    }

    private void hwTouchAreaCenterUp(MovieActivity movieActivity, int hValue) {
        Debug.log("[DeviceHW] hwTouchAreaCenterUp(" + hValue + ")");
        if (movieActivity != null) {
            movieActivity.hwTouchAreaCenterUp(hValue);
        }
    }

    /**
     * Cancels the reply timeout, unbinds any live screenshot connection, cancels the deletion
     * timer and removes the last capture directory at once instead of after 8 s.
     */
    public void destroy() {
        if (mIsDeviceChecked == false) {
            return;
        }

        try {
            Debug.log("[DeviceHW] destroy()");
            cancelScreenshotTimeout();
            if (mScreenshotConnection != null) {
                mContext.unbindService(mScreenshotConnection);
                mScreenshotConnection = null;
            }
            cancelToRemoveScreenshotTimeout();
            // With no capture taken mScreenshotDir is null; the NullPointerException from
            // dir.getPath() is caught inside removeScreenshotDir, so nothing is deleted.
            removeScreenshotDir(mScreenshotDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * How long a bound screenshot connection may wait for a reply before mScreenshotTimeout
     * unbinds it.
     */
    private static final long SCREENSHOT_TIMEOUT_MS = (long)(5 * 1000); // msec
    private ServiceConnection                           mScreenshotConnection           = null;
    /**
     * Created during construction, so it uses the Looper of the constructing thread; the timeout
     * and the reply handler both run on that Looper and so never run at the same time.
     */
    private Handler                                     mScreenshotHandler              = new Handler();

    /**
     * removeCallbacks does nothing when the timeout is not posted, so this is harmless to call
     * after a reply.
     */
    private void cancelScreenshotTimeout() {
        try {
            if (mScreenshotHandler != null) {
                mScreenshotHandler.removeCallbacks(mScreenshotTimeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delay from sending the request until the capture directory is deleted, measured from
     * onServiceConnected.
     */
    private static final long TO_REMOVE_SCREENSHOT_TIMEOUT_MS = (long)(8 * 1000);
    private Timer                                       mToRemoveScreenshotTimer        = null;
    /**
     * Last directory given to a request; kept so destroy can delete it.
     */
    private File                                        mScreenshotDir                  = null;

    private void cancelToRemoveScreenshotTimeout() {
        try {
            if (mToRemoveScreenshotTimer != null) {
                mToRemoveScreenshotTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The capture is written by the service into dirPath under fileName; extras are passed through
     * unchanged in the success broadcast.
     */
    public void takeScreenshot(final MovieActivity movieActivity, final String dirPath, final String fileName, final Bundle extras) {
        if (mIsDeviceChecked == false) {
            return;
        }

        try {
            // Only one request runs at a time: the connection stays set until the reply, the 5 s
            // timeout or destroy clears it.
            if (mScreenshotConnection != null) {
                Debug.log("[DeviceHW] takeScreenshot() => return => taking screenshot...");
                return;
            }

            Debug.log("[DeviceHW] takeScreenshot(path:" + dirPath + fileName + ")");

            final Intent intent = new Intent();
            // Explicit component in the system UI package; if binding fails bindService returns
            // false and no state is recorded.
            intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.screenshot.TakeScreenshotService"));

            final ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        // A connection that is no longer current, because the timeout or destroy
                        // already unbound it, sends nothing.
                        if (mScreenshotConnection != this) {
                            Debug.log("[DeviceHW] takeScreenshot() => onServiceConnected() => return => taking screenshot...");
                            return;
                        }

                        Messenger messenger = new Messenger(service);
                        // The request's what, arg1 and arg2 are fixed at 2; the reply handler
                        // below treats what 1 as success, 2 as failure and ignores any other code.
                        Message msg = Message.obtain(null, 2);
                        final ServiceConnection myConn = this;
                        // Built on mScreenshotHandler's Looper, so replies are handled on the same
                        // thread as the timeout runnable.
                        Handler h = new Handler(mScreenshotHandler.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    switch (msg.what) {
                                        case 1:
                                            Debug.log("[DeviceHW] takeScreenshot() => SUCCESS => broadcast SCREEN_CAPTURE_RESULT intent => " + dirPath + fileName);
                                            Intent intent = new Intent("com.veldaza.intent.SCREEN_CAPTURE_RESULT");
                                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // 이 플래그를 설정하지 않으면, 어플이 종료된(running이 아닌) 상태에서 intent 수신이 되지 않음

                                            // The path is plain concatenation, so dirPath needs a
                                            // trailing separator: "/x/" + "y.png" gives
                                            // "/x/y.png".
                                            intent.putExtra("EXTRA_SCREENSHOT_FILE_PATH", dirPath + fileName);
                                            intent.putExtra("EXTRA_PLAY_INFO_DATA", extras);
                                            movieActivity.sendBroadcast(intent);
                                            break;
                                        case 2:
                                            Debug.log("[DeviceHW] takeScreenshot() => FAILED");
                                            break;
                                        default:
                                            break;
                                    }

                                    // timeout을 기다리지 않고 바로 disconnect해 준다
                                    if (mScreenshotConnection == myConn) {
                                        // The equality check skips unbinding when the timeout or
                                        // destroy has already unbound this connection or a newer
                                        // one replaced it.
                                        movieActivity.unbindService(mScreenshotConnection);
                                        mScreenshotConnection = null;
                                        cancelScreenshotTimeout();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // The service answers through this Messenger, which is what routes the
                        // reply into the handler above.
                        msg.replyTo = new Messenger(h);
                        msg.arg1 = 2;
                        msg.arg2 = 2;

                        // The directory and file name travel to the service under these two Bundle
                        // keys.
                        Bundle data = new Bundle();
                        data.putString("directory_path", dirPath);
                        data.putString("file_name", fileName);
                        msg.setData(data);
                        messenger.send(msg);

                        // Recorded only after the send, so destroy deletes the directory only for
                        // requests that reached the service.
                        mScreenshotDir = new File(dirPath);
                        // Scheduled right after sending, whatever the reply, so the directory is
                        // deleted 8 s later on success and on failure alike.
                        setTimerToRemoveScreenshot(dirPath, fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            // The connection and timeout are recorded only when binding succeeds, so a failed bind
            // leaves takeScreenshot free to try again.
            if (movieActivity.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                mScreenshotConnection = conn;
                // Posted after the bind; if no reply arrives within 5 s, mScreenshotTimeout
                // unbinds and clears the connection.
                mScreenshotHandler.postDelayed(mScreenshotTimeout, SCREENSHOT_TIMEOUT_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the whole dirPath directory with everything in it, not only fileName; a new call
     * cancels the previous timer, so only the latest request's deletion is pending.
     */
    private void setTimerToRemoveScreenshot(final String dirPath, final String fileName) {
        if (mIsDeviceChecked == false) {
            return;
        }
        
        try {
            cancelToRemoveScreenshotTimeout();
            Debug.log("[DeviceHW] setTimerToRemoveScreenshot() => " + dirPath + fileName);
            mToRemoveScreenshotTimer = new Timer();
            // The task runs on the Timer thread and hands the deletion to the UI thread with
            // runOnUiThread, which requires mContext to be an Activity.
            mToRemoveScreenshotTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 삭제는 ui thread에서 처리함
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The directory is looked up again when the timer fires, so one
                                // removed by destroy in between is only logged.
                                File dir = new File(dirPath);
                                if (dir.exists()) {
                                    removeScreenshotDir(dir);
                                } else {
                                    Debug.log("[DeviceHW] " + dirPath + " is not exists");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, TO_REMOVE_SCREENSHOT_TIMEOUT_MS); // 스크린샷 캡쳐후 일정 시간 기다렸다가 스크린샷이미지 삭제처리함
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the path and deletes it recursively; any exception, including one from a null dir, is
     * caught and printed here.
     */
    private void removeScreenshotDir(File dir) {
        if (mIsDeviceChecked == false) {
            return;
        }

        try {
            Debug.log("[DeviceHW] removeScreenshotDir => " + dir.getPath());
            deleteFileOrDirectory(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children are removed before their parent, because File.delete only
     * removes empty directories.
     */
    private void deleteFileOrDirectory(File dir) {
        if (mIsDeviceChecked == false) {
            return;
        }

        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File f : files) {
                    deleteFileOrDirectory(f); // recursive call
                }
            }

            if (dir.exists()) {
                // Whether the entry is a file must be captured before delete, since afterwards
                // isDirectory is false for both files and removed directories.
                boolean isFile = !dir.isDirectory();
                dir.delete();
                Debug.log("[DeviceHW] deleteFileOrDirectory() => " + dir.getPath());
                if (isFile) {
                    // Only files are removed from the MediaStore; directories have no image rows.
                    deleteFromMediaStore(dir.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFromMediaStore(String path) {
        if (mIsDeviceChecked == false) {
            return;
        }

        try {
            // The path is passed as a selection argument, so characters in it are matched as data
            // and not read as SQL.
            String where = MediaStore.Images.Media.DATA + "=?"; // 경로는 selection args로 전달함
            String[] params = {path};
            int deleted = mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, params);
            // where 조건을 만족하는 항목(들)을 삭제해 준다.
            Debug.log("[DeviceHW] deleteFromMediaStore() => " + path + " => " + deleted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds a connection that got no reply within SCREENSHOT_TIMEOUT_MS; clearing the field lets
     * a late onServiceConnected or reply see it is stale.
     */
    private final Runnable mScreenshotTimeout = new Runnable() {
        @Override
        public void run() {
            try {
                Debug.log("[DeviceHW] takeScreenshot() => SCREENSHOT_TIMEOUT_MS(" + SCREENSHOT_TIMEOUT_MS + ")");
                if (mScreenshotConnection != null) {
                    mContext.unbindService(mScreenshotConnection);
                    mScreenshotConnection = null;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Examples: 15 gives LEFT, 100 gives CENTER, 200 gives RIGHT, and 230 or -1 gives NONE.
     */
    private int getHWTouchArea(int hValue) {
        int touchArea = HW_TOUCH_AREA_NONE;
        if (hValue != HW_TOUCH_HVALUE_NONE) {
            // 음량조절/밝기조절 버튼의 position이 0~223(왼쪽끝~오른쪽끝)이며,
            // 터치시 전달되는 hValue : 버튼 position 크기를  30으로 가정했을 때,
            // 왼쪽끝, 오른쪽끝 부근 30 범위에서 (0~29, 194~223), 좌/우측 롱클릭 처리함 (그외 30~193이면 센터영역)
            if (hValue >= 0 && hValue <= 29) {
                touchArea = HW_TOUCH_AREA_LEFT;
            } else if (hValue >= 30 && hValue <= 193) {
                touchArea = HW_TOUCH_AREA_CENTER;
            } else if (hValue >= 194 && hValue <= 223) {
                touchArea = HW_TOUCH_AREA_RIGHT;
            }
        }
        return touchArea;
    }
}
