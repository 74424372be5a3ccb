/*
 * Plays one video full screen inside an Android activity. The source is a token URL or else a
 * media content key, and the title, download list and PlaySettings also come from the launching
 * intent; all of it goes to a MoviePlayer built over the activity_movie layout. onCreate calls
 * init, registers a headphone-unplug receiver, then calls play, which builds the MoviePlayer
 * before SecurityMgr and AudioMgr are attached to it. Touch, scale, key and DeviceHW events become
 * seek, volume, brightness, rate and zoom calls on that player. finishActivity picks a result code
 * and tears the player down, and doFinish then releases everything once, possibly starting the
 * next download-list item through the shared Player.
 */
package com.veldaza.player.bratetix.movie;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratetix.sdk.media.BratetixStorage;
import com.veldaza.player.bratetix.PlayDownloadItem;
import com.veldaza.player.bratetix.PlaySettings;
import com.veldaza.player.bratetix.Player;
import com.veldaza.player.bratetix.PlayerDefines;
import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.device.DeviceHW;
import com.veldaza.player.bratetix.manager.AudioMgr;
import com.veldaza.player.bratetix.manager.SecurityMgr;
import com.veldaza.player.bratetix.util.AlertMessage;
import com.veldaza.player.bratetix.util.Debug;
import com.veldaza.player.bratetix.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the MoviePlayer for its lifetime. The settings fields below are read from the intent once
 * in play() and copied back into a fresh PlaySettings when checkPlayNext chains to the next list
 * item.
 */
public class MovieActivity extends Activity
{
    /**
     * Key in the default SharedPreferences; once it is true, onCreate no longer shows the
     * first-play warning dialog.
     */
    private final static String PREF_PLAY_WARNING_POPUP_WAS_SHOWN = "PREF_PLAY_WARNING_POPUP_WAS_SHOWN";
    /**
     * A fixed id, so each new background-play notification replaces the previous one and
     * cancelBackgroundPlayNotification can remove it by the same id.
     */
    private final static int NOTIFICATION_ID_OF_BACKGROUND_PLAY = 2001;

    /**
     * Delay for the Timer in finishActivity. Even at 0 the task first runs on the Timer's own
     * thread and is then posted back to the UI thread.
     */
    private static final int FINISHING_DELAY_MS = 0;

    /**
     * Becomes non-null once finishActivity starts tearing down the player, so a later back press
     * or completion does not call MoviePlayer.onDestroy a second time.
     */
    private MovieProgressDialog mProgressDialog = null;
    private MoviePlayer mMoviePlayer;
    private BroadcastReceiver mAudioBecomingNoisyReceiver = null;

    private GestureDetector      mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    private DisplayMetrics mDisplayMetrics;
    /**
     * Running sums of scroll distanceY for the right half (volume) and the left half (brightness).
     * A step fires once a sum passes 30 pixels, and a change of direction resets the sum to 0
     * first.
     */
    private int mVolumeControlDistance;
    private int mBrightnessControlDistance;

    /**
     * Set by the first doFinish call, so the release steps run only once even though both onPause
     * (when finishing) and onDestroy call doFinish.
     */
    private boolean mIsFinished = false;

    private AudioMgr mAudioMgr;
    private SecurityMgr mSecurityMgr;

    private DeviceHW mDeviceHW;    // input
    private BratetixStorage mStorage;

    private Intent mIntent;

    private String mTokenUrl = null;
    private String mMediaContentKey = null;
    private String mTitle = "";
    private Player mPlayer;
    private PlaySettings mPlaySettings = null;
    private ArrayList<PlayDownloadItem> mPlayDownloadItemList = null;
    /**
     * Written by finishActivity and read twice: by setResult, and by checkPlayNext, which only
     * chains to the next item when it equals RESULT_CODE_PLAY_COMPLETED.
     */
    private int mActivityResultCode;

    /**
     * One-shot flag: when set, the next finish that is not a completion reports
     * RESULT_CODE_PLAY_IN_MOVIE_WINDOW and clears the flag.
     */
    private boolean mMovieWindowSwitch = false;
    /**
     * Defaults used when the intent carries no PlaySettings; otherwise play() overwrites this and
     * each setting field down to mUseQa.
     */
    private float mDefaultPlayingRate = 1.0f;
    private int mDefaultSeekingRange = 10;

    private boolean mUseBackgroundPlay = false;
    private int mBackgroundPlayNotificationSmallIcon = PlaySettings.BACKGROUND_PLAY_NOTIFICATION_SMALL_ICON;
    private int mBackgroundPlayNotificationLargeIcon = PlaySettings.BACKGROUND_PLAY_NOTIFICATION_LARGE_ICON;
    private boolean mUseSystemBarHiding = true;
    private boolean mUseControllerHidingWhenStart = false;
    private boolean mUseBookmarkHiding = false;
    private boolean mUseSeekToExact = false;
    private String mUserId = "";

    private boolean mUseQa = false;

    /**
     *
     * @return SDK QA 사용 여부 (QA default : false)
     */
    public boolean isUseQA() {
        return mUseQa;
    }

    public boolean isUseSystemBarHiding() {
        return mUseSystemBarHiding;
    }

    public boolean isUseControllerHidingWhenStart() {
        return mUseControllerHidingWhenStart;
    }

    public boolean isUseBookmarkHiding() {
        return mUseBookmarkHiding;
    }

    public boolean isUseSeekToExact() {
        return mUseSeekToExact;
    }

    /**
     * Static, so its value is shared by all instances. onCreate clears it, and doFinish destroys
     * the player without a listener when it is true, then clears it again.
     */
    public static boolean mProcessOK = false;


    /**
     * Marks that the activity is closing to continue playback in the movie window, which changes
     * the result code finishActivity chooses.
     */
    public void setMovieWindowSwitch()
    {
        mMovieWindowSwitch = true;
    }

    public String getMediaContentKey()
    {
        return mMediaContentKey;
    }

    /**
     * Receiver 등록 관련.
     */
    private void registerReceivers()
    {
        try
        {
            // The receiver object is created only once and reused on any later call.
            if (mAudioBecomingNoisyReceiver == null)
            {
                mAudioBecomingNoisyReceiver = new BroadcastReceiver()
                {
                    @Override public void onReceive(Context context, Intent originalIntent) 
                    {
                        if (mMoviePlayer != null)
                        {
                            // ACTION_AUDIO_BECOMING_NOISY is sent when audio output is about to
                            // fall back to the speaker, for example when headphones are unplugged;
                            // the player is told so it can react.
                            mMoviePlayer.headsetIsUnplugged();
                        }
                    }
                };
            }

            registerReceiver(mAudioBecomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 등록된 Receiver 해제.
     */
    private void unregisterReceivers()
    {
        try
        {
            // Failures such as unregistering a receiver that was never registered are caught and
            // only logged.
            if (mAudioBecomingNoisyReceiver != null) unregisterReceiver(mAudioBecomingNoisyReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * requestWindowFeature must run before setContentView, as the platform requires. init must run
     * before play because it stores the launching intent that play reads.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 1. WINDOW
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movie);
        // 화면 켜짐 유지
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // For API levels above 9, permitAll removes StrictMode penalties for disk and network work
        // on the main thread, which the calls made from this activity's callbacks then run under.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        }

        mProcessOK = false;
        // 2. INIT
        init();
        registerReceivers();

        // Player.getInstance() can return null. In that case only an error dialog is shown, its OK
        // button finishes the activity, and nothing is played.
        mPlayer = Player.getInstance();

        if (mPlayer != null)
        {
            Debug.log("[MovieActivity] onCreate() => refCount:" + mPlayer.getRefCount());
            mStorage = mPlayer.getBratetixStorage();

            // 3. PLAY

            boolean playWarningPopupWasShown = getPlayWarningPopupWasShown();

            // The flag is stored before the dialog is shown, so the warning appears at most once
            // even if the user never taps OK. play() runs right away without waiting for the
            // dialog.
            if (playWarningPopupWasShown == false)
            {
                setPlayWarningPopupWasShown();

                AlertMessage am = new AlertMessage(this);
                am.setTitle(getString(R.string.play_warning_title))
                        .setMessage(getString(R.string.play_warning_msg))
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                        {
                            @Override public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            play(savedInstanceState);
        }
        else
        {
            AlertMessage am = new AlertMessage(this);
            am.setTitle(getString(R.string.library_error_title)).setMessage(getString(R.string.library_error_msg))
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    })
                    .setCancelable(false).show();

        }
    }


    /**
     * The new intent is not adopted and the current video keeps playing. A toast is shown unless
     * the new token URL or the new media content key equals the current one. A null on either side
     * counts as different, so an intent carrying neither extra always produces the toast.
     */
    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null)
        {
            String tokenUrl = intent.getStringExtra("EXTRA_STRING_TOKEN_URL");
            String mediaContentKey = intent.getStringExtra("EXTRA_STRING_MEDIA_CONTENT_KEY");

            // tokenUrl, mediaContentKey 모두 현재 재생 중인 영상과 다르면 재생 불가 안내
            if ((tokenUrl == null || mTokenUrl == null || !tokenUrl.equals(mTokenUrl)) &&
                    (mediaContentKey == null || mMediaContentKey == null || !mediaContentKey.equals(mMediaContentKey)))
            {
                Utils.toast(this, getString(R.string.cannot_play_movie_while_playing));
            }
        }
    }

    private void init()
    {
        setWindow();

        mIntent = getIntent();

        // The orientation extra is applied only when present; because of the hasExtra check, the
        // -1 default is never used.
        if (mIntent != null && mIntent.hasExtra("android.intent.extra.screenOrientation"))
        {
            int screenOrientation = mIntent.getIntExtra("android.intent.extra.screenOrientation", -1);

            if (screenOrientation != getRequestedOrientation())
            {
                setRequestedOrientation(screenOrientation);
            }

        }

        mScaleGestureDetector = new ScaleGestureDetector(this, new SimpleScaleGestureListener());
        mGestureDetector = new GestureDetector(this, new SimpleGestureListener());

        // Starts empty and is refilled in onScroll on each use, so the half-width split follows
        // the current display size after rotation.
        mDisplayMetrics = new DisplayMetrics();

        mDeviceHW = new DeviceHW(this);
    }

    /**
     * Everything here depends on the launching intent. With a null intent no MoviePlayer is
     * created, and initAfterPlay is not reached.
     */
    private void play(Bundle savedInstanceState)
    {
        if (mIntent != null)
        {
            mTokenUrl = mIntent.getStringExtra("EXTRA_STRING_TOKEN_URL");
            mMediaContentKey = mIntent.getStringExtra("EXTRA_STRING_MEDIA_CONTENT_KEY");
            mTitle = mIntent.getStringExtra("EXTRA_STRING_TITLE");
            mPlayDownloadItemList = mIntent.getParcelableArrayListExtra("EXTRA_PLAY_DOWNLOAD_ITEM_LIST");

            // 다운로드 목록 재생 시 재생 중인 mediaContentKey 알림
            if (mMediaContentKey != null && mMediaContentKey.length() > 0 &&
                    mTitle != null && mTitle.length() > 0 &&
                    mPlayDownloadItemList != null && mPlayDownloadItemList.size() > 0)
            {
                Intent broadcastIntent = new Intent("com.veldaza.player.bratetix.intent.BROADCAST_INTENT_PLAY_NOTI_FOR_PLAY_DOWNLOAD_LIST");
                broadcastIntent.putExtra("BROADCAST_INTENT_EXTRA_MEDIA_CONTENT_KEY", mMediaContentKey);
                sendBroadcast(broadcastIntent);
            }

            // Without PlaySettings every setting field keeps its declared default.
            mPlaySettings = mIntent.getParcelableExtra("EXTRA_PARCELABLE_PLAY_SETTINGS");

            if (mPlaySettings != null)
            {
                mDefaultPlayingRate = mPlaySettings.getDefaultPlayingRate();
                mDefaultSeekingRange = mPlaySettings.getDefaultSeekingRange();

                mUseBackgroundPlay = mPlaySettings.isUseBackgroundPlay();
                mBackgroundPlayNotificationSmallIcon = mPlaySettings.getBackgroundPlayNotificationSmallIcon();
                mBackgroundPlayNotificationLargeIcon = mPlaySettings.getBackgroundPlayNotificationLargeIcon();
                mUseSystemBarHiding = mPlaySettings.isUseSystemBarHiding();
                mUseControllerHidingWhenStart = mPlaySettings.isUseControllerHidingWhenStart();
                mUseBookmarkHiding = mPlaySettings.isUseBookmarkHiding();
                mUseSeekToExact = mPlaySettings.isUseSeekToExact();
                mUseQa = mPlaySettings.isUseQa();
                mUserId = mPlaySettings.getUserId();
            }

            // Order matters: initAfterPlay attaches SecurityMgr and AudioMgr to mMoviePlayer,
            // which initMoviePlay has just created.
            initMoviePlay(mTokenUrl, mMediaContentKey, mTitle, savedInstanceState);
            initAfterPlay();
        }
    }

    // 재생 완료 후 다운로드 목록의 다음 파일 자동 재생
    private boolean checkPlayNext()
    {
        // Returns true only when playback of another list item was started. With a three-item
        // list, a current key at index 1 gives next index 2, which is played. At index 2, index 3
        // is not below 3, so nothing is played. If the key is absent, index goes from -1 to 0 and
        // the first item is played.
        boolean isPlayed = false;

        try
        {

            if (mActivityResultCode != PlayerDefines.RESULT_CODE_PLAY_COMPLETED)
            {
                return isPlayed;
            }

            // Without key, title or list there is no download list to continue, so completion ends
            // here.
            if (mMediaContentKey == null || mMediaContentKey.length() <= 0 ||
                    mTitle == null || mTitle.length() <= 0 ||
                    mPlayDownloadItemList == null || mPlayDownloadItemList.size() <= 0)
            {
                return isPlayed;
            }

            int listSize = mPlayDownloadItemList.size();
            int index = -1;

            for (int i = 0; i < listSize; i++)
            {
                if (mPlayDownloadItemList.get(i).mediaContentKey.equals(mMediaContentKey))
                {
                    index = i;
                    break;
                }
            }

            index++;

            if (index < listSize)
            {
                // The next item gets the same settings this activity was started with, rebuilt
                // from the copied fields.
                PlaySettings playSetting = new PlaySettings().setDefaultPlayingRate(mDefaultPlayingRate)
                        .setDefaultSeekingRange(mDefaultSeekingRange)
                        .setUseBackgroundPlay(mUseBackgroundPlay)
                        .setBackgroundPlayNotificationSmallIcon(mBackgroundPlayNotificationSmallIcon)
                        .setBackgroundPlayNotificationLargeIcon(mBackgroundPlayNotificationLargeIcon)
                        .setUseSystemBarHiding(mUseSystemBarHiding)
                        .setUseSeekToExact(mUseSeekToExact)
                        .setUseControllerHidingWhenStart(mUseControllerHidingWhenStart)
                        .setUseBookmarkHiding(mUseBookmarkHiding)
                        .setUserId(mUserId)
                        .setUseQa(mUseQa);

                // This runs from doFinish, so the next item is requested while this activity is
                // being released; the call passes this activity as the context.
                mPlayer.playDownloadList(MovieActivity.this, mPlayDownloadItemList, index, playSetting);
                isPlayed = true;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return isPlayed;
    }

    private void initAfterPlay()
    {
        // Does nothing when no MoviePlayer was built. Otherwise, capture blocking and its periodic
        // check stay active until doFinish destroys SecurityMgr. The saved volume is restored
        // before audio focus is requested.
        if (mMoviePlayer != null)
        {
            mSecurityMgr = new SecurityMgr(this, mMoviePlayer);
            mSecurityMgr.preventScreenCapture();
            mSecurityMgr.checkCaptureProcessPeriodically();

            mAudioMgr = new AudioMgr(this, mMoviePlayer);
            mAudioMgr.loadVolume();
            mAudioMgr.requestAudioFocus();
        }
    }

    private boolean getPlayWarningPopupWasShown()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getBoolean(PREF_PLAY_WARNING_POPUP_WAS_SHOWN, false);
    }

    private void setPlayWarningPopupWasShown()
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_PLAY_WARNING_POPUP_WAS_SHOWN, true);
        // commit writes synchronously, so the flag is stored before onCreate goes on to show the
        // dialog.
        editor.commit();
    }

    public BratetixStorage getBratetixStorage()
    {
        return mStorage;
    }

    private void initMoviePlay(String tokenUrl, String mediaContentKey, String title, Bundle savedInstanceState)
    {
        View rootView = findViewById(R.id.movie_view_root);

        // Defaults to true: unless the caller passes false, a finished video closes the activity.
        // The inverted value is what the MoviePlayer constructor receives.
        final boolean finishOnCompletion = mIntent.getBooleanExtra("android.intent.extra.finishOnCompletion", true);

        // A token URL takes precedence; the media content key constructor is used only when the
        // URL extra is null.
        if (tokenUrl != null)
        {
            Uri tokenUri = Uri.parse(tokenUrl);

            mMoviePlayer = new MoviePlayer(rootView, this, tokenUri, title, savedInstanceState, !finishOnCompletion)
            {
                // Completion goes through finishActivity(true), which sets
                // RESULT_CODE_PLAY_COMPLETED; that code later lets doFinish chain to the next
                // download-list item.
                @Override public void onCompletion()
                {
                    if (finishOnCompletion == true)
                    {
                        MovieActivity.this.finishActivity(true);
                    }
                }
            };
        }
        else
        {
            mMoviePlayer = new MoviePlayer(rootView, this, mediaContentKey, title, savedInstanceState, !finishOnCompletion)
            {
                @Override public void onCompletion()
                {

                    if (finishOnCompletion == true)
                    {
                        MovieActivity.this.finishActivity(true);
                    }
                }
            };
        }
    }

    private void setWindow()
    {
        // Called from init after setContentView. buttonBrightness 0 turns hardware button
        // backlights off for this window, FLAG_FULLSCREEN hides the status bar, and the window is
        // left with no background drawable.
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.buttonBrightness = 0;
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        w.setAttributes(lp);
        w.setBackgroundDrawable(null);
    }

    @Override public void onStart()
    {
        super.onStart();
    }

    @Override protected void onRestart()
    {
        super.onRestart();

        // onStop gave the audio focus up; coming back takes it again (initAfterPlay took it first).
        if (mAudioMgr != null)
        {
            mAudioMgr.requestAudioFocus();
        }
    }

    @Override protected void onStop()
    {
        super.onStop();

        if (mAudioMgr != null)
        {
            mAudioMgr.abandonAudioFocus();
        }
    }

    @Override public void onPause()
    {
        super.onPause();

        // When the activity is finishing, the player is paused and doFinish(true) releases
        // everything here rather than in onDestroy. The later onDestroy then finds mIsFinished set
        // and does nothing.
        if (isFinishing())
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.onPause();
            }

            doFinish(true);
        }
        else
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.isPlaying();
            }

            // AB Repeating 사용 중인지 확인
            boolean isRepeatingAB = false;

            if (mMoviePlayer != null)
            {
                isRepeatingAB = mMoviePlayer.isRepeatingAB();
            }

            // 백그라운드 플레이를 사용하지 않으면, 기존 onPause() 동작 수행(기본값은 false)
            // AB Repeating 사용 중이면 기존 onPause() 동작 수행
            if (mUseBackgroundPlay == false || isRepeatingAB == true)
            {
                if (mMoviePlayer != null)
                {
                    mMoviePlayer.onPause();
                }
            }
            else
            {
                // 백그라운드 플레이를 사용하면, 노티 생성(백그라운드에서 플레이 이어서 하기 위함)
                // mMoviePlayer.onPause()를 호출하지 않아서 음성 지속됨
                showBackgroundPlayNotification();
            }
        }
    }
    
    private void showBackgroundPlayNotification()
    {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();

        // 노티 클릭 시 MovieActivity가 보여져야 하므로 Activity Intent 생성하고 세팅 조정
        Intent notificationIntent = new Intent(this, MovieActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance at the top of the task to the
        // front and delivers to onNewIntent instead of creating a new activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time in milliseconds cast to int, so calls made at
        // different times get different codes.
        PendingIntent contentIntent = PendingIntent.getActivity(MovieActivity.this, (int)when, notificationIntent, 0);

        // 백그라운드 플레이 중에 노티가 실수로 지워지지 않도록 ongoing 설정
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(mBackgroundPlayNotificationSmallIcon);
        // The large icon is decoded from the resource id on each call.
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), mBackgroundPlayNotificationLargeIcon));
        mBuilder.setWhen(when);
        mBuilder.setContentTitle(mTitle);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setContentIntent(contentIntent);
        // Auto-cancel removes the notification when it is tapped, and ongoing keeps it from being
        // swiped away; onResume and doFinish also cancel it.
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(true);
        mBuilder.setContentText(getString(R.string.notification_background_play));
       
        Notification notification = mBuilder.build();

        notificationManager.notify(NOTIFICATION_ID_OF_BACKGROUND_PLAY, notification);
    }
    
    /**
     * Called from onResume and doFinish whether or not a notification was posted; failures are
     * only logged.
     */
    public void cancelBackgroundPlayNotification()
    {
        try
        {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID_OF_BACKGROUND_PLAY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override public void onResume()
    {
        super.onResume();

        // Resuming always clears the background-play notification before the player resumes.
        cancelBackgroundPlayNotification();

        if (mMoviePlayer != null)
        {
            mMoviePlayer.onResume();
        }
    }

    /**
     * The player writes its state into outState; the platform hands the same Bundle back as
     * savedInstanceState in onCreate, which passes it on to the MoviePlayer constructor.
     */
    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mMoviePlayer != null)
        {
            mMoviePlayer.onSaveInstanceState(outState);
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();

        // doFinish(false) destroys the player only when mProcessOK is set. After a finishing
        // onPause this call does nothing because mIsFinished is already true.
        doFinish(false);
    }

    /**
     * Steps run in order: notification, receiver, SecurityMgr, volume save, player destroy, next
     * item, shared Player release, DeviceHW. checkPlayNext must come before mPlayer is nulled
     * because it calls mPlayer.playDownloadList.
     */
    private void doFinish(boolean pause)
    {
        try
        {
            if (mIsFinished == false)
            {
                mIsFinished = true;

                cancelBackgroundPlayNotification();

                unregisterReceivers();


                if (mSecurityMgr != null)
                {
                    mSecurityMgr.destroy();
                }

                if (mAudioMgr != null)
                {
                    mAudioMgr.saveVolume();
                }

                // pause is true only from a finishing onPause. Either that or mProcessOK makes the
                // player be destroyed without waiting for a listener.
                if (pause || mProcessOK)
                {
                    mProcessOK = false;

                    if (mMoviePlayer != null)
                    {
                        mMoviePlayer.onDestroy(null);
                    }
                }

                // 다음 파일 자동 재생
                checkPlayNext();

                if (mPlayer != null)
                {
                    // destroy(false) returns the remaining reference count, which is logged.
                    // Nulling mPlayer afterwards means the shared reference is released only once.
                    Debug.log("[MovieActivity] onDestroy() => refCount:" + mPlayer.destroy(false));
                    mPlayer = null;
                }

                if (mDeviceHW != null)
                {
                    mDeviceHW.destroy();
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override public void onBackPressed()
    {
        // A back press never counts as completion, so the result is RESULT_OK unless the
        // movie-window flag was set.
        finishActivity(false);
    }

    public void finishActivity(boolean onCompletion)
    {
        // Result code priority: completion, then movie-window switch, then RESULT_OK. With a
        // player, finish waits for the player's OnDestroyListener; without one, it finishes at
        // once.
        try
        {
            if (onCompletion)
            {
                mActivityResultCode = PlayerDefines.RESULT_CODE_PLAY_COMPLETED;
            }
            else if (mMovieWindowSwitch)
            {
                mMovieWindowSwitch = false;
                mActivityResultCode = PlayerDefines.RESULT_CODE_PLAY_IN_MOVIE_WINDOW;
            }
            else
            {
                mActivityResultCode = RESULT_OK;
            }

            if (mMoviePlayer != null)
            {
                // If teardown is already pending, the dialog is non-null and nothing further is
                // started.
                if (mProgressDialog == null)
                {
                    mProgressDialog = MovieProgressDialog.show(this, false, null);

                    mMoviePlayer.onDestroy(new MoviePlayer.OnDestroyListener()
                    {
                        @Override public void onDestroyCompleted(boolean succeed)
                        {
                            if (succeed == true)
                            {
                                // java.util.Timer runs its task on its own background thread, so
                                // runOnUiThread moves the dismiss, setResult and finish back to
                                // the main thread.
                                new Timer().schedule(new TimerTask()
                                {
                                    @Override public void run()
                                    {
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override public void run()
                                            {
                                                mProgressDialog.dismiss();
                                                setResult(mActivityResultCode, mIntent);
                                                finish();
                                            }
                                        });
                                    }
                                }, FINISHING_DELAY_MS);
                            }
                            else
                            {
                                // When the player reports a failed destroy, the dialog is
                                // dismissed and the activity finishes directly inside the
                                // callback, without the Timer.
                                mProgressDialog.dismiss();
                                setResult(mActivityResultCode, mIntent);
                                finish();
                            }
                        }
                    });
                }
            }
            else
            {
                // No player exists, so there is no dialog: the result is set and the activity
                // finishes immediately.
                setResult(mActivityResultCode, mIntent);
                finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // DeviceHW gets the first chance at every key. After it, keys are handled locally only
        // while a MoviePlayer exists.
        if (mDeviceHW != null && mDeviceHW.onKeyDown(keyCode, event, this))
        {
            return true;
        }

        if (mMoviePlayer == null) return super.onKeyDown(keyCode, event);

        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // D-pad up and down double as volume keys. AudioMgr takes 1 for up and 2 for down.
            // These keys are consumed here, so MoviePlayer.onKeyDown never sees them on key down.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                mAudioMgr.setVolumeControl(1);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                mAudioMgr.setVolumeControl(2);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET)
            {
                mMoviePlayer.setBrightness(true);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET)
            {
                mMoviePlayer.setBrightness(false);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_COMMA)
            {
                // Comma and period step the playing rate by -1 and +1. Keys not matched above fall
                // through to MoviePlayer and then to the platform.
                mMoviePlayer.onPlayingRate(-1);
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_PERIOD)
            {
                mMoviePlayer.onPlayingRate(1);
                return true;
            }
        }

        if (mMoviePlayer.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Same order as onKeyDown, without the local shortcuts: DeviceHW first, then MoviePlayer,
        // then the platform.
        if (mDeviceHW != null && mDeviceHW.onKeyUp(keyCode, event, this)) return true;

        if (mMoviePlayer == null) return super.onKeyUp(keyCode, event);

        if (mMoviePlayer.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (mMoviePlayer != null)
        {
            // Forwards the new orientation to the player. The platform calls this only for
            // configuration changes the activity handles itself instead of being recreated.
            mMoviePlayer.setOrientation(newConfig.orientation);
        }
    }

    public double getDefaultPlayingRate()
    {
        // The stored float is returned widened to double.
        return mDefaultPlayingRate;
    }

    public int getDefaultSeekingRange()
    {
        return mDefaultSeekingRange;
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // 멀티 터치는 화면 크기 조절로 처리
        if (event.getPointerCount() > 1)
        {
            if (isFinishing()) return true;
            if (mMoviePlayer != null && mMoviePlayer.isScreenLock()) return true;

            return mScaleGestureDetector.onTouchEvent(event);
        }

        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Single-finger gestures: a single tap toggles controls, a double tap toggles play/pause, a
     * vertical drag changes volume or brightness or pans the video, and a horizontal fling seeks.
     */
    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * A fling must travel more than 100 pixels horizontally and move faster than 100 pixels
         * per second horizontally to seek.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;


        @Override public boolean onSingleTapConfirmed(MotionEvent e)
        {
            if (isFinishing()) return true;

            if (mMoviePlayer != null)
            {
                // Taps before the player is ready are consumed and ignored.
                if (mMoviePlayer.isReady() == false) return true;

                mMoviePlayer.toggleMediaControlsVisibility();
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // GestureDetector reports distances as previous minus current position. Dragging
            // upward therefore gives a positive distanceY, which raises volume or brightness.
            try
            {
                if (isFinishing()) return true;

                if (mMoviePlayer != null && mMoviePlayer.isScreenLock()) return true;

                // Scrolls that start within the top 25 dp return false, so this listener leaves
                // them unhandled.
                if (e1 != null && e1.getY() <= getPreventAreaHeight()) return false;

                if (mMoviePlayer != null && mMoviePlayer.canMoveVideoScreen())
                {
                    // Negating the distances turns previous-minus-current into the direction the
                    // finger actually moved, so the frame follows the drag.
                    mMoviePlayer.moveVideoFrame(-distanceX, -distanceY); // 터치 드래그 이동
                }
                else
                {
                    // Events with more than 10 pixels of horizontal movement are skipped, so a
                    // sideways drag does not change volume or brightness.
                    if (Math.abs(distanceX) > 10f || mDisplayMetrics == null) return true;

                    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                    int halfWidth = mDisplayMetrics.widthPixels / 2;

                    int step = 30;

                    if (e1 != null && e1.getX() > halfWidth)
                    {
                        // Example: three upward events of 12 give 12, 24, then 36, which is over
                        // 30, so there is one volume-up step and the sum goes back to 0. A sum at
                        // +24 followed by a downward event of -5 resets to 0 first and becomes -5.
                        if (mVolumeControlDistance > 0 && distanceY < 0 || mVolumeControlDistance < 0 && distanceY > 0)
                        {
                            mVolumeControlDistance = 0;
                        }

                        mVolumeControlDistance += distanceY;

                        if (Math.abs(mVolumeControlDistance) > step) // volume
                        {
                            if (distanceY < 0)
                            {
                                mAudioMgr.setVolumeControl(2);
                            }
                            else
                            {
                                mAudioMgr.setVolumeControl(1);
                            }

                            mVolumeControlDistance = 0;
                        }
                    }
                    else // 화면 왼쪽 절반
                    {
                        if (mBrightnessControlDistance > 0 && distanceY < 0 || mBrightnessControlDistance < 0 && distanceY > 0)
                        {
                            mBrightnessControlDistance = 0;
                        }

                        mBrightnessControlDistance += distanceY;

                        // Same accumulation as the volume side. An upward drag brightens, a
                        // downward drag darkens.
                        if (Math.abs(mBrightnessControlDistance) > step) // brightness
                        {
                            if (distanceY < 0)
                            {
                                mMoviePlayer.setBrightness(false);
                            }
                            else
                            {
                                mMoviePlayer.setBrightness(true);
                            }
                            mBrightnessControlDistance = 0;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Every path except a scroll starting in the top strip reports the scroll as consumed.
            return true;
        }

        @Override public boolean onDoubleTap(MotionEvent e)
        {
            if (isFinishing()) return true;
            // Double taps before the player is ready or while the screen is locked are consumed
            // without toggling playback.
            if (mMoviePlayer != null && mMoviePlayer.isReady() == false) return true;

            if (mMoviePlayer != null && mMoviePlayer.isScreenLock()) return true;

            if (mMoviePlayer != null) mMoviePlayer.onPlayPauseOnly();

            return super.onDoubleTap(e);
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (isFinishing()) return true;

            if (mMoviePlayer != null && mMoviePlayer.isScreenLock()) return true;

            boolean result = false;

            try
            {
                // 좌우 Fling 으로 앞/뒤 이동 (AB Repeat 상태 2 에서는 사용 안 함)
                if (mMoviePlayer != null && mMoviePlayer.canMoveVideoScreen() == false && mMoviePlayer.controller().abRepeatStatus() != 2)
                {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Only mostly horizontal flings are handled. Example: x from 100 to 300 with
                    // equal y and velocityX 800 gives diffX 200, which is over 100, so onForward
                    // runs; a leftward fling runs onBackward. A horizontal fling under the
                    // thresholds still returns true without seeking.
                    if (Math.abs(diffX) > Math.abs(diffY))
                    {
                        if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                        {
                            if (diffX > 0)
                            {
                                mMoviePlayer.onForward();
                            }
                            else
                            {
                                mMoviePlayer.onBackward();
                            }
                        }
                        result = true;
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }

            return result;
        }
    }

    private int getPreventAreaHeight()
    {
        // The top strip is 25 dp converted to pixels for the current screen density.
        return Utils.convertDpToPx(this, 25);
    }

    private class SimpleScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        /**
         * Begin, scale and end are each forwarded to the player in turn, so the player sees a
         * complete pinch sequence.
         */
        @Override public boolean onScale(ScaleGestureDetector detector)
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.screenSizeScale(detector);
            }

            return super.onScale(detector);
        }

        @Override public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.screenSizeScaleBegin(detector);
            }

            return super.onScaleBegin(detector);
        }

        @Override public void onScaleEnd(ScaleGestureDetector detector)
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.screenSizeScaleEnd(detector);
            }

            super.onScaleEnd(detector);
        }
    }

    public void checkAndPlay()
    {
        // This and the following public methods forward to the MoviePlayer and do nothing when
        // none exists.
        if (mMoviePlayer != null)
        {
            mMoviePlayer.checkAndPlay();
        }
    }

    public void checkAndPause()
    {
        if (mMoviePlayer != null)
        {
            mMoviePlayer.checkAndPause();
        }
    }

    public void showPlayingWhenStart()
    {
        if (mMoviePlayer != null)
        {
            mMoviePlayer.showPlayingWhenStart();
        }
    }

    public void hwButtonClicked()
    {
        // The hardware button toggles play and pause like a double tap.
        if (mMoviePlayer != null)
        {
            mMoviePlayer.onPlayPauseOnly();
        }
    }

    public void hwTouchAreaLeftClicked()
    {
        try
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.onBackward();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hwTouchAreaRightClicked()
    {
        try
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.onForward();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hwTouchAreaLeftLongPressed()
    {

    }

    public void hwTouchAreaRightLongPressed()
    {

    }

    public void hwTouchAreaCenterDown(int y)
    {
        try
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.hwTouchDown();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hwTouchAreaCenterMove(int originY, int currY, int touchAreaTop, int touchAreaBottom, int overlayUIHeight)
    {
        try
        {
            if (mMoviePlayer != null)
            {
                int offset = 300; // touch area control
                // The usable height, bottom minus top plus 1 minus overlayUIHeight, maps to 300
                // units, with integer division truncating toward zero. Example: originY 100, currY
                // 200, top 0, bottom 999, overlay 0 gives 300 * 100 / 1000 = 30; moving the finger
                // up gives a negative value.
                int dy = (offset * (currY - originY)) / (touchAreaBottom - touchAreaTop + 1 - overlayUIHeight);
                mMoviePlayer.hwTouchMove(dy);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hwTouchAreaCenterUp(int y)
    {
        try
        {
            if (mMoviePlayer != null)
            {
                mMoviePlayer.hwTouchUp();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hwButtonLongPressed()
    {
        try
        {
            if (mDeviceHW != null)
            {
                // The file name is the current local time as year, month, day, underscore, then
                // hour in the 01–24 range, minutes and seconds, followed by the .shot extension.
                String dateString = new SimpleDateFormat("yyyyMMdd_kkmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
                String tempPath = Environment.getExternalStorageDirectory() + "/TempShot/";
                String filename = dateString + ".shot";

                Bundle bundle = getCurrentPlayInfoBundle();

                try
                {
                    // Folder creation has its own try, so if it fails takeScreenshot is still
                    // attempted with the same path.
                    File folder = new File(tempPath);

                    if (folder.exists() == false)
                    {
                        folder.mkdirs();
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // DeviceHW receives the target folder, the file name, and the playback details
                // collected by getCurrentPlayInfoBundle.
                mDeviceHW.takeScreenshot(this, tempPath, filename, bundle);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Bundle getCurrentPlayInfoBundle()
    {
        String packageName = "";
        String titleName = "";
        String subTitleName = "";
        String teacherName = "";
        int movieOrder = 0;
        int currentPositionSec = 0;

        Cursor cursor = null;

        // For each of three fixed package names, only the first row of that app's latest_play_info
        // provider is read, and the column names differ per app. For any other package the text
        // fields stay empty and the order stays 0. The cursor is closed in finally even when a
        // query or column lookup throws.
        try
        {
            packageName = getPackageName();

            if (packageName != null)
            {
                if (packageName.equals("com.talnoria.mobile_player"))
                {
                    Uri uri = Uri.parse("content://com.talnoria.mobile_player.provider/latest_play_info");
                    cursor = getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        titleName = cursor.getString(cursor.getColumnIndex("lec_name"));
                        subTitleName = cursor.getString(cursor.getColumnIndex("vod_name"));
                        teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
                        movieOrder = cursor.getInt(cursor.getColumnIndex("vod_order"));
                    }
                }
                else if (packageName.equals("com.veldaza.tpr_player"))
                {
                    Uri uri = Uri.parse("content://com.veldaza.tpr_player.provider/latest_play_info");
                    cursor = getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        titleName = cursor.getString(cursor.getColumnIndex("course_name"));
                        subTitleName = cursor.getString(cursor.getColumnIndex("lecture_name"));
                        teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
                        movieOrder = cursor.getInt(cursor.getColumnIndex("lecture_order"));
                    }

                }
                else if (packageName.equals("com.talnoria.skyedu_player"))
                {
                    Uri uri = Uri.parse("content://com.talnoria.skyedu_player.provider/latest_play_info");
                    cursor = getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        titleName = cursor.getString(cursor.getColumnIndex("course_name"));
                        subTitleName = cursor.getString(cursor.getColumnIndex("lecture_name"));
                        teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
                        movieOrder = cursor.getInt(cursor.getColumnIndex("lecture_order"));
                    }

                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        if (mMoviePlayer != null)
        {
            // Position is converted from milliseconds to whole seconds: 125400 becomes 125. Zero
            // or negative values are left unchanged.
            currentPositionSec = mMoviePlayer.getCurrentPosition();

            if (currentPositionSec > 0)
            {
                currentPositionSec /= 1000;
            }
        }

        // The bundle is built even when every lookup failed, so the keys are always present with
        // empty or zero defaults.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_PACKAGE_NAME", packageName);
        bundle.putString("EXTRA_TITLE_NAME", titleName);
        bundle.putString("EXTRA_SUB_TITLE_NAME", subTitleName);
        bundle.putString("EXTRA_TEACHER_NAME", teacherName);
        bundle.putInt("EXTRA_MOVIE_ORDER", movieOrder);
        bundle.putInt("EXTRA_MOVIE_CURRENT_POSITION_SEC", currentPositionSec);

        return bundle;
    }
}
