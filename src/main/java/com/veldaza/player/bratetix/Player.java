/*
 * Sets up one shared BratetixStorage for the process and launches playback screens. getInstance
 * with an activity and listener stores the key, expiry date and storage choice, adds a reference
 * and runs checkLibrary. checkLibrary initialises the storage asynchronously through selectStorage
 * and reports through PlayerListener.onReady, passing null on failure. While device setup runs, a
 * timer swaps an optional loading dialog for a spinner after one second, and the spinner sends a
 * start broadcast. finishLoading closes every dialog and sends an end broadcast with the elapsed
 * time. The play methods only build intents or floating-window bundles and never touch the
 * storage.
 */
package com.veldaza.player.bratetix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.util.Utils;
import com.veldaza.player.bratetix.movie.MovieActivity;
import com.veldaza.player.bratetix.movie.MovieProgressDialog;
import com.veldaza.player.bratetix.movie.MovieWindow;
import com.veldaza.player.bratetix.util.Debug;
import com.veldaza.player.bratetix.util.ExternalStorageHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wei.mark.standout.StandOutWindow;

/**
 * Process-wide singleton with a reference count. Every getInstance call adds one, and each holder
 * must call destroy(false) once. The BratetixStorage is torn down only when the count reaches zero
 * or when destroy(true) is called.
 */
public class Player {

    // broadcast
    public static final String BROADCAST_INTENT_PLAY_NOTI_FOR_PLAY_DOWNLOAD_LIST = "com.veldaza.player.bratetix.intent.BROADCAST_INTENT_PLAY_NOTI_FOR_PLAY_DOWNLOAD_LIST";

    /**
     * Sent when the spinner appears, which happens only if storage setup is still running
     * STORAGE_LOADING_DELAY_TIME_MS after it began.
     */
    public static final String BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_START = "com.veldaza.player.bratetix.intent.BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_START";
    /**
     * Sent only if the spinner was still showing when loading finished, and carries the duration
     * extra.
     */
    public static final String BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_END = "com.veldaza.player.bratetix.intent.BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_END";

    /**
     * Long milliseconds from the start of initStorage to the device-setup callback, or 0 when
     * initStorage threw synchronously.
     */
    public static final String BROADCAST_INTENT_EXTRA_STORAGE_LOADING_DURATION = "BROADCAST_INTENT_EXTRA_STORAGE_LOADING_DURATION";
    public static final String BROADCAST_INTENT_EXTRA_MEDIA_CONTENT_KEY = "BROADCAST_INTENT_EXTRA_MEDIA_CONTENT_KEY";

    /**
     * Receives the setup result: the live Player on success, or null after error() has already
     * destroyed the instance.
     */
    public interface PlayerListener {

        /**
         * isUsingExternalStorage can differ from what the caller asked for, because setStoragePath
         * may fall back to the internal path and clear the flag.
         */
        public void onReady(Player player, boolean isUsingExternalStorage);

    }

    /**
     * Cleared by destroy, after which the next getInstance with an activity builds a fresh Player
     * with new loading and dialog state.
     */
    private static Player mPlayer = null;
    /**
     * Raised by both getInstance overloads and lowered by destroy, which clamps it back to 0 on
     * teardown.
     */
    private int mRefCount = 0;
    private int mLibraryCount = 0;

    /**
     * Used for dialogs, UI-thread posting and broadcasts; replaced on every getInstance(activity,
     * ...) call and by selectStorage.
     */
    private Activity mActivity = null;
    /**
     * Passed to BratetixStorage.initialize each time init(Context) runs, together with the expiry
     * date and the package name.
     */
    private String mBratetixReleaseKey = null;
    private String mBratetixExpiredDate = null;
    /**
     * The requested storage type; setStoragePath may change it to false when only the fallback
     * path resolves.
     */
    private boolean mUseExternalStorage = false;
    private PlayerListener mPlayerListener = null;

    private BratetixStorage mStorage = null;

    // 프로세스 다이얼로그 보여주기용,
    private ProgressDialog mProgressDialog = null;
    /**
     * Shown only when the download progress dialog was up and has been dismissed first.
     */
    private MovieProgressDialog mStorageLoadingProgressDialog = null;
    /**
     * The spinner shown after the one-second delay; whether it is showing at finishLoading decides
     * if the end broadcast is sent.
     */
    private ProgressDialog mStorageLoadingDelayDialog = null;

    /**
     * Once finishLoading sets this, every dialog step below returns early, so a late timer tick or
     * dismiss listener cannot reopen a dialog.
     */
    private boolean isLoadingFinished = false;

    // 계속해서 다이얼로그를 바꾸기 위해 타이머를 사용 할것.
    private Timer mLoadingDelayTimer = null;

    // 초반 타임 다이얼로그
    private static final int STORAGE_LOADING_DELAY_TIME_MS = 1000;

    // Initialize
    private Player(Activity activity, String bratetixReleaseKey, String bratetixExpiredDate, boolean useExternalStorage, PlayerListener playerListener) {
        init(activity, bratetixReleaseKey, bratetixExpiredDate, useExternalStorage, playerListener);
    }

    // 동기화를 해야함
    public static synchronized void getInstance(Activity activity, String bratetixReleaseKey, String bratetixExpiredDate, boolean useExternalStorage, PlayerListener playerListener) {
        // A null activity or listener makes the call a no-op: no instance is created, the count is
        // unchanged and no callback fires.
        if (activity != null && playerListener != null) {
            if (mPlayer == null) {
                mPlayer = new Player(activity, bratetixReleaseKey, bratetixExpiredDate, useExternalStorage, playerListener);
            } else {
                // An existing instance takes the new activity, key and listener, so the previous
                // listener no longer receives onReady.
                mPlayer.init(activity, bratetixReleaseKey, bratetixExpiredDate, useExternalStorage, playerListener);
            }
            mPlayer.increaseRefCount();

            // When storage already exists, onReady is called synchronously from here; otherwise it
            // arrives later on the UI thread.
            mPlayer.checkLibrary();
        }
    }

    /**
     * Returns null without counting when no instance exists or after destroy has torn it down.
     */
    public static synchronized Player getInstance() {
        if (mPlayer != null) {
            mPlayer.increaseRefCount();
        }
        return mPlayer;
    }

    /**
     * True as soon as an instance exists, even while storage setup is still running.
     */
    public static synchronized boolean isReady() {
        return mPlayer != null;
    }

    /**
     * Decrements first: from a count of 1, destroy(false) returns 0 and tears down; from 3 it
     * returns 2 and keeps the storage. On teardown the static reference is cleared even when
     * mStorage was already null.
     */
    public int destroy(boolean force) {
        mRefCount--;
        if (mRefCount <= 0 || force) {
            mRefCount = 0;

            if (mStorage != null) {
                Debug.log("[Player] destroy(force:" + force + ")");
                mStorage.finish();
                mStorage = null;
            }

            mPlayer = null;
        }
        return mRefCount;
    }

    /**
     * SINGLE_TOP reuses a MovieActivity already on top instead of stacking another one. The result
     * comes back to the caller's onActivityResult under REQUEST_CODE_PLAY_STREAMING.
     */
    public void playStreaming(Activity activity, String tokenUrl, String title, PlaySettings settings) {
        if (activity != null) {
            Debug.log("[Player] playStreaming(token:" + tokenUrl + ")");
            // 액티비티끼리 데이터가 방출 되게 하기 위함
            Intent intent = new Intent(activity, MovieActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_STRING_TOKEN_URL", tokenUrl);
            intent.putExtra("EXTRA_STRING_TITLE", title);
            intent.putExtra("EXTRA_PARCELABLE_PLAY_SETTINGS", settings);
            activity.startActivityForResult(intent, PlayerDefines.REQUEST_CODE_PLAY_STREAMING);
        }
    }

    /**
     * Same launch as playStreaming, but keyed by a downloaded content key and reported under
     * REQUEST_CODE_PLAY_DOWNLOAD.
     */
    public void playDownload(Activity activity, String mediaContentKey, String title, PlaySettings settings) {
        if (activity != null) {
            Debug.log("[Player] playDownload(mediaContentKey:" + mediaContentKey + ")");
            Intent intent = new Intent(activity, MovieActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_STRING_MEDIA_CONTENT_KEY", mediaContentKey);
            intent.putExtra("EXTRA_STRING_TITLE", title);
            intent.putExtra("EXTRA_PARCELABLE_PLAY_SETTINGS", settings);
            activity.startActivityForResult(intent, PlayerDefines.REQUEST_CODE_PLAY_DOWNLOAD);
        }
    }

    public void playStreamingInWindow(Activity activity, String tokenUrl, String title, PlaySettings settings) {
        if (activity != null) {
            Debug.log("[Player] playStreamingInWindow(token:" + tokenUrl + ")");
            if (PlayerDefines.USE_MOVIE_WINDOW) {
                // The millisecond clock truncated to int serves as the window id. closeAll runs
                // before show so the new window is the only MovieWindow.
                int movieWindowId = (int)System.currentTimeMillis();
                StandOutWindow.closeAll(activity, MovieWindow.class);
                StandOutWindow.show(activity, MovieWindow.class, movieWindowId);

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_STRING_TOKEN_URL", tokenUrl);
                bundle.putString("EXTRA_STRING_TITLE", title);
                bundle.putParcelable("EXTRA_PARCELABLE_PLAY_SETTINGS", settings);
                // Data request code 1 carries the playback extras to the window shown just above.
                StandOutWindow.sendData(activity, MovieWindow.class, movieWindowId, 1, bundle, null, -1);

                activity.finish();
            } else {
                // With USE_MOVIE_WINDOW off, falls back to a full-screen MovieActivity launch.
                playStreaming(activity, tokenUrl, title, settings);
            }
        }
    }

    public void playDownloadInWindow(Activity activity, String mediaContentKey, String title, PlaySettings settings) {
        if (activity != null) {
            Debug.log("[Player] playDownloadInWindow(mediaContentKey:" + mediaContentKey + ")");
            if (PlayerDefines.USE_MOVIE_WINDOW) {
                // Same window flow as playStreamingInWindow, carrying the content key instead of a
                // token URL.
                int movieWindowId = (int)System.currentTimeMillis();
                StandOutWindow.closeAll(activity, MovieWindow.class);
                StandOutWindow.show(activity, MovieWindow.class, movieWindowId);

                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_STRING_MEDIA_CONTENT_KEY", mediaContentKey);
                bundle.putString("EXTRA_STRING_TITLE", title);
                bundle.putParcelable("EXTRA_PARCELABLE_PLAY_SETTINGS", settings);
                StandOutWindow.sendData(activity, MovieWindow.class, movieWindowId, 1, bundle, null, -1);

                activity.finish();
            } else {
                playDownload(activity, mediaContentKey, title, settings);
            }
        }
    }

    /**
     * Plays the item at index and passes the whole list to MovieActivity; an empty list or an
     * out-of-range index does nothing. settings must be non-null, because setUseQa is called on
     * it.
     */
    public void playDownloadList(Activity activity, ArrayList<PlayDownloadItem> playDonwloadItemList, int index, PlaySettings settings) {
        if (activity != null && playDonwloadItemList != null) {
            int listSize = playDonwloadItemList.size();
            if (listSize > 0 && index >= 0 && index < listSize) {
                Debug.log("[Player] playDownloadList(size:" + playDonwloadItemList.size() + ", playIndex:" + index + ")");

                String isQnaEnabled = playDonwloadItemList.get(index).qnaBtnDisp;
                // Q&A is turned on only for the exact value "Y"; null, empty or any other value
                // turns it off and overwrites what settings held.
                settings.setUseQa(isQnaEnabled != null && !isQnaEnabled.isEmpty() && isQnaEnabled.equals("Y"));

                Intent intent = new Intent(activity, MovieActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_STRING_MEDIA_CONTENT_KEY", playDonwloadItemList.get(index).mediaContentKey);
                intent.putExtra("EXTRA_STRING_TITLE", playDonwloadItemList.get(index).title);
                intent.putParcelableArrayListExtra("EXTRA_PLAY_DOWNLOAD_ITEM_LIST", playDonwloadItemList);
                intent.putExtra("EXTRA_PARCELABLE_PLAY_SETTINGS", settings);
                activity.startActivityForResult(intent, PlayerDefines.REQUEST_CODE_PLAY_DOWNLOAD);
            }
        }
    }

    public boolean isUsingExternalStorage() {
        return mUseExternalStorage;
    }

    /**
     * Null after destroy; set at the start of initStorage, before device setup has ended.
     */
    public BratetixStorage getBratetixStorage() {
        return mStorage;
    }

    // 외부 메모리를 사용할 것인지
    public void selectStorage(Context context, final boolean isUsingExternalStorage, boolean init, final BratetixStorage.OnBratetixStorageDeviceListener listener) {
        // Runs only on first setup or when the storage type really changes; asking again for the
        // current type does nothing, and no listener callback fires.
        if (init || mUseExternalStorage != isUsingExternalStorage) {
            // context must be an Activity, or this cast throws ClassCastException.
            mActivity = (Activity) context;

            Debug.log("[Player] selectStorage(isUsingExternalStorage:" + isUsingExternalStorage + ", init:" + init + ")");

            // When switching types, the storage is re-initialised here; on first setup initStorage
            // has already done it.
            if (!init) {
                init(context);
            }

            mUseExternalStorage = isUsingExternalStorage;
            // Must run before setDeviceASync, because it may reset mUseExternalStorage to false
            // and it returns the path actually used.
            String storagePath = setStoragePath(mUseExternalStorage);

            // 고유ID
            String uuidSHA1 = Utils.createUUIDSHA1(context);
            String uuidMD5 = Utils.createUUIDMD5(context);

            // Device setup is asynchronous; each callback is re-posted to the current activity's
            // UI thread, and dropped if mActivity is null at that moment.
            mStorage.setDeviceASync(storagePath, uuidSHA1, uuidMD5, Utils.isTablet(context), new BratetixStorage.OnBratetixStorageDeviceListener() {
                @Override
                public void onDeviceSettingStart() {
                    if (mActivity != null) {
                        // 멀티쓰레드에서도 UI를 쓸 수 있게 해준다.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDeviceSettingStart();
                            }
                        });
                    }
                }

                @Override
                public void onDeviceSettingEnd() {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDeviceSettingEnd();
                            }
                        });
                    }
                }

                @Override
                public void onDeviceSettingError(final int errorCode) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDeviceSettingError(errorCode);
                            }
                        });
                    }
                }
            });
            Debug.log("[Player] selectStorage() => " + storagePath);
        }
    }

    /**
     * Sets a static flag on MovieActivity, so it works without a Player instance.
     */
    public static void setProcessOk() {
        MovieActivity.mProcessOK = true;
    }

    public int getRefCount() {
        return mRefCount;
    }

    private void increaseRefCount() {
        mRefCount++;
    }

    /**
     * Only records the arguments; checkLibrary initialises the storage afterwards.
     */
    private void init(final Activity activity, String bratetixReleaseKey, String bratetixExpiredDate, boolean isUsingExternalStorage, PlayerListener playerListener) {
        mActivity = activity;
        mBratetixReleaseKey = bratetixReleaseKey;
        mBratetixExpiredDate = bratetixExpiredDate;
        mUseExternalStorage = isUsingExternalStorage;
        mPlayerListener = playerListener;
    }


    // 라이브러리 초기화
    private void checkLibrary() {
        // Any exception escaping initStorage ends in the null onReady path.
        try {
            initStorage();
        } catch (Exception e) {
            e.printStackTrace();
            error(mUseExternalStorage);
        }
    }

    private void initStorage() {
        try {
            // Existing storage means an earlier getInstance already set it up, so the listener is
            // told it is ready at once and no dialogs are shown.
            if (mStorage == null) {
                Debug.log("[Player] initStorage(mRefCount:" + mRefCount + ")");

                init(mActivity);

                // Dialogs start before the asynchronous setup, so the one-second timer counts from
                // this point.
                dismissProgressDialogAndShowStorageLoadingProgressDialog();

                final long startTimeMs = System.currentTimeMillis();

                selectStorage(mActivity, mUseExternalStorage, true, new BratetixStorage.OnBratetixStorageDeviceListener() {
                    @Override
                    public void onDeviceSettingStart() {}

                    @Override
                    public void onDeviceSettingEnd() {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable(){
                                public void run() {
                                    // ready runs before finishLoading, so the listener is called
                                    // while the loading dialogs are still up.
                                    ready(mUseExternalStorage);
                                    finishLoading(System.currentTimeMillis() - startTimeMs);
                                }
                            });
                        }
                    }

                    @Override
                    public void onDeviceSettingError(int errorCode) {
                        Log.v("[TEST]", "[Player] onDeviceSettingError(" + errorCode + ")");

                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable(){
                                public void run() {
                                    // error destroys the instance and detaches the listener before
                                    // the dialogs close.
                                    error(mUseExternalStorage);
                                    finishLoading(System.currentTimeMillis() - startTimeMs);
                                }
                            });
                        }
                    }
                });
            } else {
                ready(mUseExternalStorage);
            }
        } catch (Exception e) {
            // A synchronous failure reports a duration of 0.
            e.printStackTrace();
            error(mUseExternalStorage);
            finishLoading(0);
        }
    }

    // 스토리지를 초기화
    private void init(Context context) {
        // BratetixStorage is shared, so finish() resets any previous session before initializing
        // with the current key, expiry date and package name.
        mStorage = BratetixStorage.getInstance(context);
        mStorage.finish();
        mStorage.initialize(mBratetixReleaseKey, mBratetixExpiredDate, context.getPackageName());

        // Reads the timeout and retry count from PlayerDefines at the moment of the call.
        mStorage.setNetworkTimeout(PlayerDefines.NETWORK_TIMEOUT_SEC, PlayerDefines.NETWORK_RETRY_COUNT);
    }

    // 요청한 저장소 경로를 구하지 못하면 내장 저장소로 대체
    private String setStoragePath(boolean isUsingExternalStorage) {
        // Example: external storage is requested but unavailable, so the internal path is used and
        // mUseExternalStorage becomes false. If both lookups return null, the flag is left
        // unchanged and null is stored and returned.
        String storagePath = ExternalStorageHelper.getExternalStoragePath(mActivity, isUsingExternalStorage);
        if (storagePath == null) {
            storagePath = ExternalStorageHelper.getExternalStoragePath(mActivity, false);
            if (storagePath != null) {
                mUseExternalStorage = false;
            }
        }
        Utils.setStoragePath(mActivity, storagePath);
        return storagePath;
    }

    private void ready(boolean isUsingExternalStorage) {
        Debug.log("[Player] ready()");
        // Skipped once error() or destroy has cleared mPlayer, so this path never passes null to
        // onReady.
        if (mPlayerListener != null && mPlayer != null) {
            mPlayerListener.onReady(mPlayer, isUsingExternalStorage);
        }
    }

    private void error(boolean isUsingExternalStorage) {
        Debug.log("[Player] error()");
        // Forced teardown ignores the count, so every holder's reference is dropped. The listener
        // is then told null and detached, so later ready or error calls do not reach it.
        destroy(true);
        if (mPlayerListener != null) {
            Debug.log("[Player] mPlayerListener.onReady(null)");
            mPlayerListener.onReady(null, isUsingExternalStorage);
            mPlayerListener = null;
        }
    }

    /**
     * Horizontal bar with no number text; the number format is cleared only on API 11 and above,
     * where that setter exists.
     */
    private void showProgressDialog() {
        if (isLoadingFinished) {
            return;
        }

        Debug.log("[Player] showProgressDialog()");
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(mActivity.getString(R.string.library_download));
        mProgressDialog.setCancelable(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mProgressDialog.setProgressNumberFormat(null);
        }
        mProgressDialog.show();
    }

    /**
     * If the progress dialog is up, the next step runs from its dismiss listener so two dialogs
     * never overlap; otherwise only the delay timer is started.
     */
    private void dismissProgressDialogAndShowStorageLoadingProgressDialog() {
        if (isLoadingFinished) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showStorageLoadingProgressDialog(true);
                }
            });
            mProgressDialog.dismiss();
        } else {
            showStorageLoadingProgressDialog(false);
        }
    }

    private void showStorageLoadingProgressDialog(boolean doShowStorageLoadingProgressDialog) {
        if (isLoadingFinished) {
            return;
        }
        // MovieProgressDialog is shown only on the dismiss path; the timer is scheduled either
        // way.
        if (doShowStorageLoadingProgressDialog) {
            Debug.log("[Player] showStorageLoadingProgressDialog()");
            mStorageLoadingProgressDialog = MovieProgressDialog.show(mActivity, false, null);
        }

        // TimerTask runs on the Timer's own background thread, so the swap is posted to the UI
        // thread; each call creates a new Timer.
        mLoadingDelayTimer = new Timer();
        mLoadingDelayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1초 후에 실시
                        dismissStorageLoadingProgressDialogAndShowStorageLoadingDelayDialog();
                    }
                });
            }
        }, STORAGE_LOADING_DELAY_TIME_MS);
    }

    /**
     * Runs one second after loading began, and does nothing if finishLoading has already run.
     */
    private void dismissStorageLoadingProgressDialogAndShowStorageLoadingDelayDialog() {
        if (isLoadingFinished) {
            return;
        }

        // Same pattern as above: the spinner opens from the dismiss listener, so it never stacks
        // on the loading dialog.
        if (mStorageLoadingProgressDialog != null && mStorageLoadingProgressDialog.isShowing()) {
            mStorageLoadingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showStorageLoadingDelayDialog();
                }
            });
            mStorageLoadingProgressDialog.dismiss();
        } else {
            // 지연 다이얼로그를 바로 보여줌.
            showStorageLoadingDelayDialog();
        }
    }

    private void showStorageLoadingDelayDialog() {
        if (isLoadingFinished) {
            return;
        }
        Debug.log("[Player] showStorageLoadingDelayDialog()");

        mStorageLoadingDelayDialog = new ProgressDialog(mActivity);
        mStorageLoadingDelayDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mStorageLoadingDelayDialog.setMessage(mActivity.getString(R.string.storage_loading));
        mStorageLoadingDelayDialog.setCancelable(false);
        mStorageLoadingDelayDialog.show();

        // The start broadcast marks a slow load; finishLoading sends the matching end broadcast
        // only while this dialog is still showing.
        if (mActivity != null) {
            mActivity.sendBroadcast(new Intent(BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_START));
        }
    }

    /**
     * The flag is set first so any in-flight timer tick or dismiss listener returns early.
     * Example: setup ending after 400 ms cancels the timer before the spinner appears, so neither
     * broadcast is sent. Setup ending after 2500 ms dismisses the spinner and broadcasts the end
     * event with duration 2500.
     */
    private void finishLoading(long duration) {
        try {
            isLoadingFinished = true;

            if (mLoadingDelayTimer != null) {
                mLoadingDelayTimer.cancel();
            }

            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (mStorageLoadingProgressDialog != null && mStorageLoadingProgressDialog.isShowing()) {
                mStorageLoadingProgressDialog.dismiss();
            }

            if (mStorageLoadingDelayDialog != null && mStorageLoadingDelayDialog.isShowing()) {
                mStorageLoadingDelayDialog.dismiss();

                if (mActivity != null) {
                    Intent intent = new Intent(BROADCAST_INTENT_LOG_FOR_STORAGE_LOADING_END);
                    intent.putExtra(BROADCAST_INTENT_EXTRA_STORAGE_LOADING_DURATION, duration);
                    mActivity.sendBroadcast(intent);
                }
            }

            Debug.log("[Player] finishLoading()");
        } catch (Exception e) {
            // Any failure while dismissing dialogs or broadcasting is printed and swallowed.
            e.printStackTrace();
        }
    }

    private void confirmToDownload() {}
}
