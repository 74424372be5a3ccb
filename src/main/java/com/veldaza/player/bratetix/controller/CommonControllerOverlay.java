/*
 * Builds and drives the on-screen playback controls for a movie activity. The constructor inflates
 * one layout into the given root view, caches its controls, and registers this object as the
 * click, time bar, list and radio group listener. The show* methods set mState and a main view,
 * then show() and hide() switch visibility, with updateViews choosing which controls appear from
 * the state, the screen lock and the bookmark panel. Most user actions go to the
 * ControllerOverlay.Listener, so clicks do nothing until setListener has run; repeat, A-B repeat
 * and screen size mode keep their own state here and report each new value. A weakly held Handler
 * runs the delayed skip countdown, the screen size mode is stored in default shared preferences,
 * and the context is cast to MovieActivity in several places, so it must be one.
 */
package com.veldaza.player.bratetix.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.sdk.media.util.SkinManager;
import com.bratetix.sdk.media.util.Utils;
import com.veldaza.player.bratetix.PlayerDefines;
import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.bookmark.BookmarkScrollView;
import com.veldaza.player.bratetix.movie.MovieActivity;
import com.veldaza.player.bratetix.qa.QaActivityEvent;
import com.veldaza.player.bratetix.util.Debug;
import com.veldaza.player.bratetix.util.SmallWidthCalculator;
import com.veldaza.player.bratetix.util.SystemBarHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class CommonControllerOverlay implements ControllerOverlay,
        View.OnClickListener, TimeBar.Listener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private static final int DEFAULT_PREF_SCREEN_SIZE_MODE = 0;
    /**
     * Skip countdown timing in milliseconds: the label appears SKIP_NEED_SHOW_MS after showSkip(),
     * counts down from SKIP_SHOW_SEC_MS, and ticks every SKIP_INTERVAL_MS.
     */
    private static final int SKIP_INTERVAL_MS = 1000;
    private static final int SKIP_NEED_SHOW_MS = 3000;
    private static final int SKIP_SHOW_SEC_MS = 5000;
    private static final int MSG_SKIP_SHOW = 100;
    private static final int MSG_SKIP_CHECK = 101;
    /**
     * Baseline density for SCREEN_SHOT_HEIGHT; the constructor scales that height by the device
     * density divided by this value.
     */
    private static final float DEFAULT_DENSITY = 1.5f;
    /**
     * Key for the screen size mode int in default shared preferences, read by loadScreenSizeMode
     * and written on each toggle.
     */
    private static final java.lang.String PREF_SCREEN_SIZE_MODE = "PREF_SCREEN_SIZE_MODE";
    private static final java.lang.String PREF_SCREEN_ROTATE_LOCK = "PREF_SCREEN_ROTATE_LOCK";

    /**
     * The show* methods set this state; updateViews and onClick branch on it to pick visible
     * controls and to decide what the play button does.
     */
    protected enum State {
        PLAYING,
        PAUSED,
        BUFFERING,
        ENDED,
        ERROR,
        LOADING,
        FINISHING,
    }

    protected int mScreenSizeMode = DEFAULT_PREF_SCREEN_SIZE_MODE;
    /**
     * Stays -1 until setScreenShot derives it once from the first bitmap's aspect ratio; later
     * bitmaps reuse that width.
     */
    private int SCREEN_SHOT_WIDTH = -1;
    /**
     * Preview height in pixels at density 1.5, rescaled in the constructor before any preview is
     * laid out.
     */
    private int SCREEN_SHOT_HEIGHT = 120;

    private ViewGroup mRootView;
    protected final Context mContext;
    private MyHandler mHandler;
    protected ControllerOverlay.Listener mListener;
    protected Resources mResources;
    private DisplayMetrics mDisplayMetrics;
    private float mDensity;
    private int mSmallestScreenWidthDp;

    protected State mState;
    /**
     * Cleared by hide() and set by show(); isShowing combines it with mBookmarkHidden.
     */
    private boolean mControllerShown = true;
    protected boolean mCanReplay = true;
    /**
     * True while the bookmark panel is closed. bookmarkBtnClicked flips it, and while it is false
     * hide() and updateViews leave the title and the main controls as they are.
     */
    protected boolean mBookmarkHidden = true;
    protected boolean mSelectBookmarkRemove = false;

    protected View mMainLayout;
    protected View mMainView;
    protected final LinearLayout mTitleView;
    protected TextView mTitle;

    protected ImageView mBookmark;
    protected ImageView mMuteView;
    protected TimeBar mTimeBar;

    protected final LinearLayout mLoadingView;
    protected final TextView mLoadingText;

    protected final ImageView mPlayPauseReplayView;
    protected final RelativeLayout mBtnBackward;
    protected final RelativeLayout mBtnForward;
    protected final TextView mTextViewBackward;
    protected final TextView mTextViewForward;
    protected final ImageView mBtnScreenLock;

    protected final LinearLayout mPlayingRateView;

    protected final View mSubControlView;
    protected final ImageView mBtnRotateScreen;
    protected final ImageView mBtnQa;

    protected final ImageView mScreenSizeModeView;

    protected final ImageView mABRepeatView;
    /**
     * A-B repeat step cycled by toggleRepeatAB through 0, 1 and 2, each with its own button image.
     */
    protected int mABRepeat;

    protected final ImageView mRepeatView;
    protected boolean mRepeat;

    protected final ImageView mPlayingRateUp;
    protected final TextView mPlayingRateText;
    protected final ImageView mPlayingRateDown;

    private ImageView btnBack;
    protected final View mBookmarkViewToClose;
    protected final LinearLayout mBookmarkView;
    protected final RadioGroup mBookmarkKind;
    protected final TextView mBookmarkCountView;
    protected final TextView mBookmarkEmpty;
    protected final BookmarkScrollView mBookmarkListView;
    private LinearLayout mBookmarkBtnLayout;
    protected final ImageView mBookmarkAdd;
    protected final ImageView mBookmarkRemove;
    protected final View mBookmarkButtonBar;

    protected boolean mIsScreenLock;

    protected final RelativeLayout mScreenShotView;
    protected final ImageView mScreenShot;
    protected final TextView mScreenShotTime;
    protected boolean mScreenShotExist;

    protected View mVolumeLayout;
    protected ImageView mVolumeIcon;
    protected TextView mVolumeString;

    protected View mBrightnessLayout;
    protected TextView mBrightnessString;

    protected final TextView mWaterMarkView;
    protected final LinearLayout mSkipLayer;
    protected final TextView mSkipView;
    /**
     * Remaining countdown in milliseconds; onClick accepts a skip only when this is 0 or below.
     */
    private int mRemainSkipMs;

    private ImageView mCiView;
    private ImageView mNoTitleCiView;
    /**
     * Set when a no-title logo bitmap was loaded, so hide() shows that logo in place of the hidden
     * title bar.
     */
    private boolean mHasNoTitleCi;

    private TextView mCodecText;
    private TextView mResolutionText;
    private TextView mFrameRateText;

    protected SkinManager mSkinManager;
    /**
     * Set from the skin; while true setScreenShotEnabled ignores requests, so scrub previews never
     * appear.
     */
    private boolean mScreenShotHidden;
    /**
     * Set when the skin disables the control bar; updateViews then stops re-showing the sub
     * controls, rate view and time bar.
     */
    private boolean mSkinControlHidden;

    /**
     * Delivers messages to the overlay through a WeakReference, so a pending delayed message does
     * not keep the overlay alive; once it is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CommonControllerOverlay> mController;

        public MyHandler(CommonControllerOverlay controller) {
            super();
            mController = new WeakReference<CommonControllerOverlay>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            CommonControllerOverlay controller = mController.get();
            if (controller != null) {
                controller.handleMessage(msg);
            }
        }
    }

    public CommonControllerOverlay(Context context, ViewGroup rootView) {
        Debug.log("CommonControllerOverlay Creator");
        mContext = context;
        mScreenShotExist = false;

        mRootView = rootView;
        mHandler = new MyHandler(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the view is returned as is, then added to the root
        // explicitly.
        View rootLayout = inflater.inflate(R.layout.movie_control, rootView, false);

        mRootView.addView(rootLayout);

        mResources = mContext.getResources();
        mDisplayMetrics = mResources.getDisplayMetrics();
        mDensity = mDisplayMetrics.density;

        // smallestScreenWidthDp exists only from API 13; older devices get the value from
        // SmallWidthCalculator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mSmallestScreenWidthDp = mResources.getConfiguration().smallestScreenWidthDp;
        } else {
            mSmallestScreenWidthDp = (int) SmallWidthCalculator.getInstance().getSmallWidth(mContext);
        }

        mState = State.LOADING;

        // Compound assignment truncates to int: at density 3.0 the height becomes 120 * 2.0 = 240
        // px, at 2.0 it becomes 160 px.
        SCREEN_SHOT_HEIGHT *= mDisplayMetrics.density / DEFAULT_DENSITY;

        mMainLayout = rootLayout.findViewById(R.id.main_layout);

        //title view
        mTitleView = (LinearLayout) rootLayout.findViewById(R.id.title_layout);

        mTitle = (TextView) rootLayout.findViewById(R.id.title);

        mSkipLayer = (LinearLayout) rootLayout.findViewById(R.id.skip_layer);
        mSkipView = (TextView) rootLayout.findViewById(R.id.skip_view);
        mSkipView.setOnClickListener(this);

        // right control view
        mBookmark = (ImageView) rootLayout.findViewById(R.id.btn_bookmark);
        mBookmark.setOnClickListener(this);
        // Bookmark and screen lock buttons start disabled; setScreenLockEnabled re-enables the
        // lock button later.
        mBookmark.setEnabled(false);

        mMuteView = (ImageView) rootLayout.findViewById(R.id.btn_vol_mute);
        mMuteView.setOnClickListener(this);

        // Bottom view
        mTimeBar = (TimeBar) rootLayout.findViewById(R.id.timebar);

        // Center view
        mLoadingView = (LinearLayout) rootLayout.findViewById(R.id.loading_layout);
        mLoadingText = (TextView) rootLayout.findViewById(R.id.loading_text);

        mPlayPauseReplayView = (ImageView) rootLayout.findViewById(R.id.btn_play_pause);
        mPlayPauseReplayView.setOnClickListener(this);

        mBtnBackward = (RelativeLayout) rootLayout.findViewById(R.id.btn_backward);
        mBtnBackward.setOnClickListener(this);
        mBtnForward = (RelativeLayout) rootLayout.findViewById(R.id.btn_forward);
        mBtnForward.setOnClickListener(this);

        // The backward and forward buttons both show the activity's default seek range, so the
        // context must be a MovieActivity or this cast throws.
        int defaultSeekingRange = ((MovieActivity) mContext).getDefaultSeekingRange();
        String strSeeking = String.valueOf(defaultSeekingRange);

        mTextViewBackward = (TextView) rootLayout.findViewById(R.id.textview_backward);
        mTextViewBackward.setText(strSeeking);

        mTextViewForward = (TextView) rootLayout.findViewById(R.id.textview_forward);
        mTextViewForward.setText(strSeeking);

        mBtnScreenLock = (ImageView) rootLayout.findViewById(R.id.btn_screen_lock);
        mBtnScreenLock.setOnClickListener(this);
        mBtnScreenLock.setEnabled(false);

        mPlayingRateView = (LinearLayout) rootLayout.findViewById(R.id.rate_layout);

        // Sub Control view
        mSubControlView = rootLayout.findViewById(R.id.subcontrol_layout);

        mBtnRotateScreen = (ImageView) rootLayout.findViewById(R.id.btn_rotate_screen);
        mBtnRotateScreen.setOnClickListener(this);

        mBtnQa = (ImageView) rootLayout.findViewById(R.id.btn_qa);
        mBtnQa.setOnClickListener(this);

        final String packageName = mContext.getPackageName();
        // Only for this one package name does the QA button follow isUseQA; for any other package
        // it keeps its layout visibility.
        if (packageName.equals("com.talnoria.skyedu_player")) {
            boolean visible = ((MovieActivity)mContext).isUseQA();
            mBtnQa.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        mScreenSizeModeView = (ImageView) rootLayout.findViewById(R.id.btn_screen_size);
        mScreenSizeModeView.setOnClickListener(this);

        // Restores the last saved screen size mode, or 0 when none was saved.
        mScreenSizeMode = loadScreenSizeMode(mContext);

        // When movie window support is on, a long press on the size button switches to the movie
        // window and finishes this activity, consuming the press.
        if(PlayerDefines.USE_MOVIE_WINDOW) {
            mScreenSizeModeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ((MovieActivity)mContext).setMovieWindowSwitch();
                    ((MovieActivity)mContext).finishActivity(false);
                    return true;
                }
            });
        }

        mABRepeatView = (ImageView) rootLayout.findViewById(R.id.btn_ab_repeat);
        mABRepeatView.setOnClickListener(this);

        mABRepeat = 0;

        mRepeatView = (ImageView) rootLayout.findViewById(R.id.btn_repeat);
        mRepeatView.setOnClickListener(this);

        mRepeat = false;

        mPlayingRateUp = (ImageView) rootLayout.findViewById(R.id.btn_rate_up);
        mPlayingRateUp.setOnClickListener(this);

        mPlayingRateText = (TextView) rootLayout.findViewById(R.id.current_rate);
        mPlayingRateText.setOnClickListener(this);

        mPlayingRateDown = (ImageView) rootLayout.findViewById(R.id.btn_rate_down);
        mPlayingRateDown.setOnClickListener(this);

        // Bookmark List view
        btnBack = (ImageView) rootLayout.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        mBookmarkViewToClose = rootLayout.findViewById(R.id.bookmark_view_to_close);
        mBookmarkViewToClose.setOnClickListener(this);

        mBookmarkView = (LinearLayout) rootLayout.findViewById(R.id.bookmark_list_layout);
        mBookmarkView.setVisibility(View.GONE);

        // Bookmark panel children are looked up inside mBookmarkView rather than the whole control
        // layout.
        mBookmarkKind = (RadioGroup) mBookmarkView.findViewById(R.id.bookmark_kind);
        mBookmarkKind.setOnCheckedChangeListener(this);

        mBookmarkCountView = (TextView) mBookmarkView.findViewById(R.id.bookmark_count);
        mBookmarkEmpty = (TextView) mBookmarkView.findViewById(R.id.txtBookmarkEmpty);
        mBookmarkEmpty.setVisibility(View.INVISIBLE);

        mBookmarkListView = (BookmarkScrollView) mBookmarkView.findViewById(R.id.bookmark_list);
        mBookmarkListView.setOnItemClickListener(this);
        mBookmarkListView.setLayout((LinearLayout) mBookmarkView.findViewById(R.id.bookmark_list_layer));

        mBookmarkBtnLayout = (LinearLayout) mBookmarkView.findViewById(R.id.bookmark_btn_layout);

        mBookmarkAdd = (ImageView) mBookmarkView.findViewById(R.id.bookmark_add);
        // On devices narrower than 600 dp the add button gets its own current layout params
        // assigned again.
        if (mSmallestScreenWidthDp < 600) {
            mBookmarkAdd.setLayoutParams((LinearLayout.LayoutParams) mBookmarkAdd.getLayoutParams());
        }
        mBookmarkAdd.setOnClickListener(this);
        mBookmarkAdd.setVisibility(View.GONE);

        mBookmarkRemove = (ImageView) mBookmarkView.findViewById(R.id.bookmark_delete);
        if (mSmallestScreenWidthDp < 600) {
            mBookmarkRemove.setLayoutParams((LinearLayout.LayoutParams) mBookmarkRemove.getLayoutParams());
        }
        mBookmarkRemove.setOnClickListener(this);
        mBookmarkRemove.setVisibility(View.GONE);

        mBookmarkButtonBar = mBookmarkView.findViewById(R.id.bookmark_bar);

        mScreenShotView = (RelativeLayout) rootLayout.findViewById(R.id.screenshot_layout);
        mScreenShot = (ImageView) mScreenShotView.findViewById(R.id.screenshot_thumbnail);
        mScreenShotTime = (TextView) mScreenShotView.findViewById(R.id.screenshot_time);

        mVolumeLayout = rootLayout.findViewById(R.id.volume_layout);
        mVolumeIcon = (ImageView) rootLayout.findViewById(R.id.ic_vol);
        mVolumeString = (TextView) rootLayout.findViewById(R.id.volume_string);

        mBrightnessLayout = rootLayout.findViewById(R.id.brightness_layout);
        mBrightnessString = (TextView) rootLayout.findViewById(R.id.brightness_string);

        // Logo, watermark and debug views are found in the whole root view, not only inside the
        // inflated control layout.
        mCiView = (ImageView) mRootView.findViewById(R.id.ci);
        mNoTitleCiView = (ImageView) mRootView.findViewById(R.id.no_title_ci);

        mWaterMarkView = (TextView) mRootView.findViewById(R.id.water_mark);

        // The debug panel with codec, resolution and frame rate text is shown only in debug
        // builds.
        if(PlayerDefines.DEBUG) {
            mRootView.findViewById(R.id.debug_layout).setVisibility(View.VISIBLE);
        }

        mCodecText = (TextView) mRootView.findViewById(R.id.codec_text);
        mResolutionText = (TextView) mRootView.findViewById(R.id.resolution_text);
        mFrameRateText = (TextView) mRootView.findViewById(R.id.frame_rate_text);
    }

    /**
     * Below API 14 the rate view is never made visible: a VISIBLE request becomes GONE, while
     * INVISIBLE and GONE pass through.
     */
    private void setPlayRateViewVisibility(int visible) {
        if (visible == View.VISIBLE && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mPlayingRateView.setVisibility(View.GONE);
        }else{
            mPlayingRateView.setVisibility(visible);
        }
    }

    @Override
    public void setSkinManager(SkinManager skinManager) {
        mSkinManager = skinManager;

        // Without a skin only the manager reference is kept and every view keeps its layout
        // defaults.
        if (!skinManager.hasSkin()) {
            return;
        }

        String ci = skinManager.getCiUri();
        if (ci != null && ci.length() > 0) {
            Debug.log(String.format("Logo '%s'", ci));

            // Remote logos are downloaded in full and decoded twice, giving the title logo and the
            // no-title logo separate bitmaps.
            if (ci.startsWith("http://") || ci.startsWith("https://")) {
                try {
                    final URL url = new URL(ci);
                    InputStream is = url.openStream();
                    // read the whole stream; available() only reports already buffered bytes
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int read;
                    while ((read = is.read(chunk)) != -1) {
                        out.write(chunk, 0, read);
                    }
                    is.close();
                    byte[] buffer = out.toByteArray();
                    int size = buffer.length;
                    mCiView.setImageBitmap(BitmapFactory.decodeByteArray(buffer, 0,
                            size));
                    mCiView.setVisibility(View.VISIBLE);
                    mNoTitleCiView.setImageBitmap(BitmapFactory.decodeByteArray(
                            buffer, 0, size));
                    // The no-title logo counts as present only when decoding gave a bitmap; any
                    // failure in the download or decode is printed and leaves the logo views as
                    // they were.
                    if (((BitmapDrawable) mNoTitleCiView.getDrawable())
                            .getBitmap() != null)
                        mHasNoTitleCi = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Local logos are decoded from a file path; here mHasNoTitleCi is set without
                // checking the decode result.
                mCiView.setImageBitmap(BitmapFactory.decodeFile(ci));
                mCiView.setVisibility(View.VISIBLE);
                mNoTitleCiView.setImageBitmap(BitmapFactory.decodeFile(ci));
                mHasNoTitleCi = true;
            }
        }

        mTitleView.setBackgroundColor(skinManager.getTitleBarBgColor());

        mTimeBar.setPlayedColor(skinManager.getProgressBarColor());
        mTimeBar.setCachedColor(skinManager.getCachedBarColor());
        mTimeBar.setProgressColor(skinManager.getProgressBarBgColor());

        mScreenShotHidden = !skinManager.getScreenShotEnable();
        mScreenShotView.setBackgroundColor(skinManager.getScreenShotBgColor());

        // A disabled control bar hides the bar's controls and the bookmark panel now, and
        // mSkinControlHidden keeps updateViews from showing them again.
        if (!skinManager.getControlbarEnable()) {
            mSkinControlHidden = true;
            mBookmark.setEnabled(false);
            mMuteView.setVisibility(View.GONE);
            mScreenSizeModeView.setVisibility(View.GONE);
            mSubControlView.setVisibility(View.GONE);
            setPlayRateViewVisibility(View.GONE);
            mBookmarkView.setVisibility(View.GONE);
            mTimeBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(ControllerOverlay.Listener listener) {
        mListener = listener;
    }

    @Override
    public void setCanReplay(boolean canReplay) {
        mCanReplay = canReplay;
    }

    @Override
    public void showPlaying(boolean autoHide) {
        Debug.log("showPlaying");
        mState = State.PLAYING;
        showMainView(mPlayPauseReplayView, autoHide);
    }

    @Override
    public void showPaused(boolean autoHide) {
        mState = State.PAUSED;
        showMainView(mPlayPauseReplayView, autoHide);
    }

    @Override
    public void showEnded() {
        mState = State.ENDED;
        showMainView(mPlayPauseReplayView, false);
    }

    @Override
    public void showLoading(boolean autoHide) {
        Debug.log("showLoading");
        mState = State.LOADING;
        mLoadingText.setText(R.string.initializing_str);
        showMainView(mLoadingView, autoHide);
    }

    @Override
    public void showFinishing() {
        Debug.log("showLoading");
        // With autoHide true and the loading view as main view, showMainView calls hide(), and
        // hide() keeps the loading view visible, so only the spinner with empty text stays.
        mState = State.FINISHING;
        mLoadingText.setText("");
        showMainView(mLoadingView, true);
    }

    @Override
    public void showBuffering() {
        Debug.log("showBuffering");
        mState = State.BUFFERING;
        mLoadingText.setText(R.string.buffering_str);
        // Buffering never auto-hides, so the controls stay up with the buffering text until the
        // state changes.
        showMainView(mLoadingView, false);
    }

    @Override
    public void showWaterMark() {
        Debug.log("showWaterMark");

        mWaterMarkView.setVisibility(View.VISIBLE);

        // The watermark stays visible and runs the blink animation loaded from resources.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.blink);
        mWaterMarkView.startAnimation(anim);
    }

    @Override
    public void showSkip() {
        // Each call posts one more delayed MSG_SKIP_SHOW; the countdown starts after
        // SKIP_NEED_SHOW_MS.
        mHandler.sendEmptyMessageDelayed(MSG_SKIP_SHOW, SKIP_NEED_SHOW_MS);
    }

    /**
     * Skip countdown. MSG_SKIP_SHOW arrives 3 s after showSkip() and starts at 5000 ms, shown as
     * "5". Each MSG_SKIP_CHECK one second later subtracts 1000 and shows 4, 3, 2, 1. At 0 only the
     * plain label is shown and no further check is posted. onClick acts on the skip view only once
     * mRemainSkipMs has reached 0, which is about 8 s after showSkip().
     */
    private void handleMessage(Message msg) {
        // Any exception is printed; if it comes before the next message is posted, the countdown
        // stops where it is.
        try {
            if (msg.what == MSG_SKIP_SHOW) {
                String skip_str = mResources.getString(R.string.skip);
                mRemainSkipMs = SKIP_SHOW_SEC_MS;
                skip_str += " >>> " + (mRemainSkipMs / 1000);

                mSkipView.setText(skip_str);
                mSkipLayer.setVisibility(View.VISIBLE);

                mHandler.sendEmptyMessageDelayed(MSG_SKIP_CHECK, SKIP_INTERVAL_MS);
            } else if (msg.what == MSG_SKIP_CHECK) {
                mRemainSkipMs -= SKIP_INTERVAL_MS;

                String skip_str = mResources.getString(R.string.skip);

                if (mRemainSkipMs > 0) {
                    skip_str += " >>> " + (mRemainSkipMs / 1000);
                    mHandler.sendEmptyMessageDelayed(MSG_SKIP_CHECK, SKIP_INTERVAL_MS);
                }

                mSkipView.setText(skip_str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTimes(int currentTime, int totalTime, int bufferedPosition, int adCurrentTime, int adTotalTime) {
        // Times go straight to the time bar, which does its own drawing and scaling.
        mTimeBar.setTime(currentTime, totalTime, bufferedPosition, adCurrentTime, adTotalTime);
    }

    @Override
    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    @Override
    public void setPlayingRateText(double rate) {
        // One decimal in the default locale: 1.5 gives "1.5" and 2.0 gives "2.0", and a comma may
        // be the decimal mark in some locales.
        mPlayingRateText.setText(String.format(Locale.getDefault(), "%1.1f", rate));
    }

    @Override
    public void setCodecText(String codecName) {
        mCodecText.setText(codecName);
    }

    @Override
    public void setResolutionText(int videoWidth, int videoHeight) {
        // Shown as width x height, for example 1920 and 1080 give "1920x1080".
        mResolutionText.setText(String.format(Locale.getDefault(), "%dx%d", videoWidth, videoHeight));
    }

    @Override
    public void setFrameRateText(int frameRate, int frameRateBase) {
        // Shown as a fraction, for example 30000 and 1001 give "30000/1001".
        mFrameRateText.setText(String.format(Locale.getDefault(), "%d/%d", frameRate, frameRateBase));
    }

    /**
     * Records the main view, then decides visibility. With autoHide, the play button view
     * refreshes the controls only if they are already showing, and every other case hides them;
     * without autoHide the controls are always shown.
     */
    private void showMainView(View view, boolean autoHide) {
        mMainView = view;
        if (autoHide) {
            if (mMainView == mPlayPauseReplayView && isShowing()) {
                show();
            } else {
                hide();
            }
        } else {
            show();
        }
    }

    @Override
    public void show() {
        // The shown flag is set before updateViews, which may call hide() under screen lock and
        // clear it, and is set again afterwards, so show() ends with the flag true.
        mControllerShown = true;
        updateViews();
        mControllerShown = true;
    }

    protected void updateViews() {
        try {
            // Under screen lock the normal controls are hidden first; then only the sub control
            // bar and the lock button come back, and the spinner shows only while loading or
            // buffering.
            if (mIsScreenLock) {
                hide();
                mSubControlView.setVisibility(View.VISIBLE);
                mBookmark.setVisibility(View.INVISIBLE);
                mABRepeatView.setVisibility(View.INVISIBLE);
                mBtnScreenLock.setVisibility(View.VISIBLE);
                if (mState == State.LOADING || mState == State.BUFFERING) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                return;
            }

            // Paused shows the play image and every other state the pause image; FINISHING leaves
            // the current image alone.
            if (mState != State.FINISHING) {
                mPlayPauseReplayView.setBackgroundResource(mState == State.PAUSED ? R.drawable.player_btn_play : R.drawable.player_btn_pause);
            }

            // While the bookmark panel is open, the title, spinner and play controls are left as
            // bookmarkBtnClicked set them.
            if (mBookmarkHidden) {
                mTitleView.setVisibility(View.VISIBLE);

                mNoTitleCiView.setVisibility(View.INVISIBLE);

                if (!mSkinControlHidden) {
                    mSubControlView.setVisibility(View.VISIBLE);

                    // The bookmark button is made visible here only when the activity does not ask
                    // to hide it.
                    if(!((MovieActivity) mContext).isUseBookmarkHiding())
                        mBookmark.setVisibility(View.VISIBLE);
                    mABRepeatView.setVisibility(View.VISIBLE);
                    mBtnScreenLock.setVisibility(View.VISIBLE);
                    setPlayRateViewVisibility(View.VISIBLE);
                    mTimeBar.setVisibility(View.VISIBLE);
                }

                if (mState == State.LOADING || mState == State.BUFFERING) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                    // Play, backward and forward buttons are hidden in ERROR, and in ENDED when
                    // replay is not allowed; any other non-loading state shows them.
                    int visibility = mState == State.ERROR || (mState == State.ENDED && !mCanReplay) ? View.GONE : View.VISIBLE;
                    mPlayPauseReplayView.setVisibility(visibility);
                    mBtnBackward.setVisibility(visibility);
                    mBtnForward.setVisibility(visibility);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        mControllerShown = false;
        // The spinner survives hiding whenever the loading view is the main view, so loading and
        // finishing stay visible.
        if (mMainView == mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.INVISIBLE);
        }

        // With the bookmark panel open, nothing but the spinner changes, so the panel and its
        // layout stay on screen.
        if (mBookmarkHidden) {
            mTitleView.setVisibility(View.INVISIBLE);
            if (mHasNoTitleCi)
                mNoTitleCiView.setVisibility(View.VISIBLE);
            mPlayPauseReplayView.setVisibility(View.INVISIBLE);
            mBtnBackward.setVisibility(View.INVISIBLE);
            mBtnForward.setVisibility(View.INVISIBLE);
            mSubControlView.setVisibility(View.INVISIBLE);
            setPlayRateViewVisibility(View.INVISIBLE);
            mTimeBar.setVisibility(View.INVISIBLE);
            mBookmarkView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callers pass mBookmarkHidden, so true opens the panel and false closes it. Both paths clear
     * the remove selection. Opening hides the play, seek, rate, lock and A-B controls and shows
     * the tap-to-close area; closing reverses that.
     */
    private void bookmarkBtnClicked(boolean visible) {
        if (visible) {
            mSelectBookmarkRemove = false;
            mBookmarkRemove.setSelected(mSelectBookmarkRemove);

            showBookmark();

            mABRepeatView.setVisibility(View.INVISIBLE);
            mBtnScreenLock.setVisibility(View.INVISIBLE);
            setPlayRateViewVisibility(View.INVISIBLE);
            mPlayPauseReplayView.setVisibility(View.INVISIBLE);
            mBtnBackward.setVisibility(View.INVISIBLE);
            mBtnForward.setVisibility(View.INVISIBLE);
            mTimeBar.setVisibility(View.INVISIBLE);
            mBookmarkViewToClose.setVisibility(View.VISIBLE);
        } else {
            mSelectBookmarkRemove = false;
            mBookmarkRemove.setSelected(mSelectBookmarkRemove);

            hideBookmark();

            mABRepeatView.setVisibility(View.VISIBLE);
            mBtnScreenLock.setVisibility(View.VISIBLE);
            setPlayRateViewVisibility(View.VISIBLE);
            mPlayPauseReplayView.setVisibility(View.VISIBLE);
            mBtnBackward.setVisibility(View.VISIBLE);
            mBtnForward.setVisibility(View.VISIBLE);
            mTimeBar.setVisibility(View.VISIBLE);
            mBookmarkViewToClose.setVisibility(View.GONE);
        }

        mBookmark.setSelected(visible);

        // The flag flips only after showBookmark or hideBookmark and the visibility changes have
        // run, so those calls still see the old value.
        mBookmarkHidden = mBookmarkHidden ? false : true;
    }

    @Override
    public boolean isShowing() {
        // False while the bookmark panel is open, even if the controls were last shown.
        return mControllerShown && mBookmarkHidden;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including those that only change local state.
        if (mListener != null) {
            // Each click first re-shows the controls; under screen lock this runs the locked
            // branch of updateViews.
            show();
            if (v == mPlayPauseReplayView) {
                // In ENDED the button replays only when allowed; in PAUSED or PLAYING it toggles;
                // in LOADING, BUFFERING, ERROR and FINISHING it does nothing.
                if (mState == State.ENDED) {
                    if (mCanReplay) {
                        mListener.onReplay();
                    }
                } else if (mState == State.PAUSED || mState == State.PLAYING) {
                    mListener.onPlayPause();
                }
            } else if (v == mBtnBackward) {
                mListener.onBackward();
            } else if (v == mBtnForward) {
                mListener.onForward();
            } else if (v == mBtnQa) {
                starQaWebActivity();
            } else if (v == mBtnRotateScreen) {
                rotateScreen();
            } else if (v == mBtnScreenLock) {
                toggleScreenLock();
            } else if (v == mScreenSizeModeView) {
                toggleScreenSizeMode();
            } else if (v == mMuteView) {
                mListener.onToggleMute();
            } else if (v == mABRepeatView) {
                toggleRepeatAB();
            } else if (v == mRepeatView) {
                toggleRepeat();
            } else if (v == mPlayingRateUp) {
                // The rate buttons send 1 for up and -1 for down, and tapping the rate text sends
                // 0; the listener turns these into a rate.
                mListener.onPlayingRate(1);
            } else if (v == mPlayingRateText) {
                mListener.onPlayingRate(0);
            } else if (v == mPlayingRateDown) {
                mListener.onPlayingRate(-1);
            } else if (v == mBookmarkViewToClose) {
                // The tap-to-close area only closes; passing mBookmarkHidden, which is false here,
                // takes the close path.
                if (!mBookmarkHidden)
                    bookmarkBtnClicked(mBookmarkHidden);
            } else if (v == mBookmark) {
                bookmarkBtnClicked(mBookmarkHidden);
            } else if (v == mBookmarkAdd) {
                mListener.onBookmarkAdd();
            } else if (v == mBookmarkRemove) {
                // Toggles remove selection mode and tells the listener each time, whichever way it
                // went.
                mSelectBookmarkRemove = !mSelectBookmarkRemove;
                mBookmarkRemove.setSelected(mSelectBookmarkRemove);
                mListener.onBookmarkRemoveView();
            } else if (v == mSkipView) {
                // A skip click counts only once the countdown has reached 0; it then hides the
                // skip layer and notifies the listener once.
                if (mRemainSkipMs <= 0) {
                    mSkipLayer.setVisibility(View.GONE);
                    mListener.onSkip();
                }
            } else if (v == btnBack) {
                ((Activity) mContext).onBackPressed();
            }
        }
    }

    private void starQaWebActivity() {
        MovieActivity activity = (MovieActivity)mContext;
        // The position is sent in whole seconds as a string, for example 125400 ms becomes "125",
        // and the event is posted on the default EventBus.
        QaActivityEvent event = new QaActivityEvent(activity, (mListener.getPosition() / 1000) + "", activity.getMediaContentKey());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list index is passed unchanged; the listener maps it to a bookmark.
        mListener.onBookmarkSeek(position);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio button id is passed unchanged as the bookmark kind.
        mListener.onBookmarkKind(checkedId);
    }

    @Override
    public void onScrubbingStart() {
        // The preview appears at scrub start only once screenshots have been enabled.
        if (mScreenShotExist)
            mScreenShotView.setVisibility(View.VISIBLE);

        mListener.onSeekStart();
    }

    @Override
    public void onScrubbingMove(int time) {
        mListener.onSeekMove(time);
    }

    @Override
    public void onScrubbingEnd(int time, int start, int end) {
        mListener.onSeekEnd(time, start, end);
        // The preview is hidden after the listener has handled the end of the seek.
        mScreenShotView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setScreenShotEnabled(boolean enable) {
        // When the skin turned screenshots off, the request is ignored and mScreenShotExist stays
        // false.
        if (mScreenShotHidden)
            return;

        mScreenShotExist = enable;
    }

    @Override
    public void setScreenShot(Bitmap bitmap, int time) {
        mScreenShot.setImageBitmap(bitmap);

        // Times under one hour (3,600,000 ms) use minutes and seconds, longer ones add hours.
        if (time < 1000 * 60 * 60)
            mScreenShotTime.setText(Utils.stringForTimeMMSS(time));
        else
            mScreenShotTime.setText(Utils.stringForTimeHMMSS(time));

        // Width follows the first bitmap's aspect ratio: height 240 and a 320x180 bitmap give 240
        // * 320 / 180 = 426 px after integer division.
        if (SCREEN_SHOT_WIDTH < 0)
            SCREEN_SHOT_WIDTH = SCREEN_SHOT_HEIGHT * bitmap.getWidth() / bitmap.getHeight();

        // The preview is centred on the scrubber, then clamped into the time bar: with width 426
        // and scrubber x 100, left is -113 and becomes 0; with bar width 1080 and scrubber x 1000,
        // right is 1213, so left becomes 1080 - 426 = 654.
        int leftMargin = mTimeBar.getScrubberX() - SCREEN_SHOT_WIDTH / 2;
        int rightMargin = leftMargin + SCREEN_SHOT_WIDTH;

        if (leftMargin < 0)
            leftMargin = 0;
        else if (rightMargin > mTimeBar.getWidth())
            leftMargin = mTimeBar.getWidth() - SCREEN_SHOT_WIDTH;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScreenShotView.getLayoutParams();

        params.width = SCREEN_SHOT_WIDTH;
        params.height = SCREEN_SHOT_HEIGHT;
        params.leftMargin = leftMargin;

        mScreenShotView.setLayoutParams(params);
    }

    @Override
    public void setSeekable(boolean seekable) {
        mTimeBar.setSeekable(seekable);
    }

    public void rotateScreen() {
        if (mListener != null) {
            mListener.onScreenRotation();
        }
    }

    @Override
    public void toggleScreenSizeMode() {
        // Buttons cycle 0 to 1 to 3 and back to 0, with 4 from pinch scaling also going to 0; any
        // other value is kept but still saved and reported.
        if (mScreenSizeMode == 3) {
            mScreenSizeMode = 0;

            mScreenSizeModeView.setBackgroundResource(R.drawable.player_btn_full);
        } else if (mScreenSizeMode == 0) {
            mScreenSizeMode = 1;

            mScreenSizeModeView.setBackgroundResource(R.drawable.player_btn_100);
        } else if (mScreenSizeMode == 1) {
            mScreenSizeMode = 3;

            mScreenSizeModeView.setBackgroundResource(R.drawable.player_btn_fit);
        } else if (mScreenSizeMode == 4) {
            mScreenSizeMode = 0;

            mScreenSizeModeView.setBackgroundResource(R.drawable.player_btn_full);
        }

        // Each toggle writes the mode to preferences before the listener is told.
        saveScreenSizeMode(mScreenSizeMode);

        if (mListener != null) {
            mListener.onScreenSizeMode(mScreenSizeMode);
        }
    }

    public int getCurrentScreenSizeMode() {
        return mScreenSizeMode;
    }

    public void setScreenLockEnabled() {
        if (mBtnScreenLock != null) {
            // Enables the lock button that the constructor left disabled.
            mBtnScreenLock.setEnabled(true);
        }
    }

    private void toggleScreenLock() {
        // Only the flag flips and the listener is told; the lock image and visibility change in
        // setScreenLock.
        mIsScreenLock = !mIsScreenLock;
        if (mListener != null) {
            mListener.onScreenLock(mIsScreenLock);
        }
    }

    public void setScreenLock(boolean screenLock, boolean isHide) {
        mIsScreenLock = screenLock;
        if (mIsScreenLock) {
            mBtnScreenLock.setBackgroundResource(R.drawable.selector_btn_lock);
        } else {
            mBtnScreenLock.setBackgroundResource(R.drawable.selector_btn_unlock);
        }
        // isHide chooses between hide() and show(), and show() runs updateViews with the new lock
        // flag.
        if (isHide) {
            hide();
        } else {
            show();
        }
    }

    public boolean isScreenLock() {
        return mIsScreenLock;
    }

    @Override
    public void screenSizeScaleBegin() {
        // Pinch scaling sets mode 4 without saving it or telling the listener; the next button
        // press moves it to 0.
        mScreenSizeMode = 4;
        mScreenSizeModeView.setBackgroundResource(R.drawable.player_btn_fit);
    }

    @Override
    public void toggleRepeatAB() {
        // Cycles 0 to 1 to 2 and back to 0, setting the matching image and then telling the
        // listener the new step.
        if (mABRepeat == 0) {
            mABRepeatView.setBackgroundResource(R.drawable.player_btn_repeat_a);

            mABRepeat = 1;
        } else if (mABRepeat == 1) {
            mABRepeatView.setBackgroundResource(R.drawable.player_btn_repeat_b);

            mABRepeat = 2;
        } else if (mABRepeat == 2) {
            mABRepeatView.setBackgroundResource(R.drawable.player_btn_repeat_off);

            mABRepeat = 0;
        }

        if (mListener != null) {
            mListener.onRepeatAB(mABRepeat);
        }
    }

    @Override
    public void toggleRepeat() {
        // Flips the single-track repeat flag, updates its image, then tells the listener.
        mRepeat = !mRepeat;
        if (mRepeat) {
            mRepeatView.setBackgroundResource(R.drawable.repeat_on);
        } else {
            mRepeatView.setBackgroundResource(R.drawable.repeat);
        }

        if (mListener != null) {
            mListener.onRepeat(mRepeat);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        // Only the button image changes; the mute itself is handled by the listener.
        if (isMute) {
            mMuteView.setBackgroundResource(R.drawable.vol_mute_am);
        } else {
            mMuteView.setBackgroundResource(R.drawable.vol_am);
        }
    }

    /**
     * No-op in this class.
     */
    @Override
    public void setMediaPlayer(View mediaPlayer) {
    }

    /**
     * No-op in this class.
     */
    @Override
    public void setOrientation(int orientation) {
    }

    public static int loadScreenSizeMode(Context context) {
        // Static so the mode can be read before an overlay exists; returns 0 when nothing was
        // stored.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(PREF_SCREEN_SIZE_MODE, DEFAULT_PREF_SCREEN_SIZE_MODE);
    }

    private void saveScreenSizeMode(int screen_size_mode) {
        Context context = mContext;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_SCREEN_SIZE_MODE, screen_size_mode);
        // commit() writes at once, so a later loadScreenSizeMode sees the new value.
        editor.commit();
    }

    public void setLayoutMarginForNavigationBar() {
        // Runs only when the activity hides system bars, so content is padded to stay clear of the
        // navigation bar.
        if(((MovieActivity)mContext).isUseSystemBarHiding()) {
            try {
                Point navigationBarSize = SystemBarHelper.getNavigationBarSize(mContext);
                if (navigationBarSize != null) {
                    // The bar's thickness is its smaller side: a 1080x126 bar gives 126 and lies
                    // along the bottom, while a 126x1080 bar is tall and lies at the side.
                    int size = navigationBarSize.x < navigationBarSize.y ? navigationBarSize.x : navigationBarSize.y;
                    // a narrow, tall bar sits at the side of the screen
                    boolean isSideBar = navigationBarSize.x < navigationBarSize.y;

                    if (isSideBar) {
                        int rotation =  ((MovieActivity)mContext).getWindowManager().getDefaultDisplay().getRotation();
                        // From API 24, rotation 180 or 270 puts a side bar on the left, so padding
                        // goes left; otherwise a side bar is padded on the right.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                                (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180))
                            mMainLayout.setPadding(size, 0, 0, 0);
                        else
                            mMainLayout.setPadding(0, 0, size, 0);
                    } else
                        mMainLayout.setPadding(0, 0, 0, size);
                }
            } catch (Exception e) {
                // Any failure in measuring the bar is printed and the padding is left unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hwTouchDown() {
        // Hardware touch events go to the time bar when it exists, so external input can drive
        // scrubbing.
        if (mTimeBar != null)
            mTimeBar.hwTouchDown();
    }

    @Override
    public void hwTouchMove(int progress) {
        if (mTimeBar != null)
            mTimeBar.hwTouchMove(progress);
    }

    @Override
    public void hwTouchUp() {
        if (mTimeBar != null)
            mTimeBar.hwTouchUp();
    }
}
