/*
 * Builds the playback screen in code, with a SurfaceView at index 0 and a subtitle TextView at
 * index 1 of the root and the controller overlay built on the same root, and drives an SDK
 * MediaPlayer whose data source one of two public constructors sets before prepareAsync. Player
 * callbacks lead into prepared, completed and mUpdateTimes. prepared reads the content policy into
 * mContent; from then on every seek goes through seekTo, which clamps to the play section start
 * and seekLimit. mUpdateTimes reposts itself every 500 ms to refresh the time bar and enforce A-B
 * repeat and the section end, while mDestroyed and mPrepared guard calls made after release or
 * before preparation.
 */
package com.veldaza.player.bratetix.movie;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.sdk.media.BratetixPlayerBookmarkListener;
import com.bratetix.sdk.media.BratetixPlayerLMSListener;
import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.CaptureDetectLister;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.MediaPlayerBase;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.SkinManager;
import com.bratetix.sdk.media.util.Utils;
import com.veldaza.player.bratetix.PlaySettings;
import com.veldaza.player.bratetix.PlayerUtils;
import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.controller.ControllerOverlay;
import com.veldaza.player.bratetix.controller.MovieControllerOverlay;
import com.veldaza.player.bratetix.util.AlertMessage;
import com.veldaza.player.bratetix.util.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Full-screen playback of one content in MovieActivity: the video surface and the controller
 * overlay in movie_view_root, the SDK's MediaPlayer on the activity's BratetixStorage, and the
 * content's policy flags (play rate, seekable range, play section, mute, TV-out, intro skip,
 * watermark). It is the controller's listener; MovieActivity, AudioMgr and SecurityMgr call it
 * for keys, gestures, lifecycle, volume and capture detection.
 */
public class MoviePlayer implements ControllerOverlay.Listener {

    /**
     * succeed is true from the onDestroy call that released the player, false from any later call.
     */
    public interface OnDestroyListener {
        void onDestroyCompleted(boolean succeed);
    }

    /**
     * Bundle key for the position in ms saved by onSaveInstanceState and read back as the resume
     * point.
     */
    private static final String KEY_POSITION = "MoviePlayer.position";
    private static final int UPDATE_INTERVAL_MS = 500;
    private static final float MIN_PLAYING_RATE = 0.5f;
    private static final float MAX_PLAYING_RATE = 2.0f;
    /**
     * Rates run from 0.5 to 2.0 in steps of 0.1.
     */
    private static final float PLAYING_RATE_STEP = 0.1f;
    private static final float BRIGHTNESS_STEP = 0.1f;
    private static final float MIN_SCALE = 0.5f;
    /**
     * Bounds of the pinch factor, applied on top of the fit size in free size mode.
     */
    private static final float MAX_SCALE = 4.0f;

    private final MovieActivity mActivity;
    private final ViewGroup mRootView;
    private final SurfaceView mVideoView;
    private final TextView mSubtitleView;
    private final MovieControllerOverlay mController;
    private final BratetixStorage mStorage;
    private final MediaPlayer mMediaPlayer;
    private final Handler mHandler = new Handler();
    private final String mTitle;

    /**
     * Filled in by getBratetixContent in prepared.
     */
    private final BratetixContent mContent = new BratetixContent();
    private boolean mPrepared;
    private boolean mDestroyed;
    /**
     * Set while the user drags the time bar; updateTimes then stops pushing player times so the
     * scrubber is not pulled back under the finger.
     */
    private boolean mSeeking;
    /**
     * Saved position in ms; 0 when nothing was restored, so prepared falls back to other start
     * points.
     */
    private int mResumePosition;
    private float mPlayingRate = 1.0f;
    private boolean mMute;
    /**
     * Last state from the external display listener; play and prepared check it against the
     * content's TV-out policy.
     */
    private boolean mExternalDisplayConnected;
    /**
     * A and B points of the A-B repeat in ms, -1 when not set.
     */
    private int mABStart = -1;
    private int mABEnd = -1;

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Pinch factor over the fit size; used only in mode 4 and reset to 1 by applyScreenSize in
     * other modes.
     */
    private float mScale = 1.0f;

    /**
     * Bookmarks of every kind as reported by the SDK; the controller only gets the filtered,
     * sorted list from shownBookmarks.
     */
    private final List<BratetixBookmark> mBookmarks = new ArrayList<BratetixBookmark>();
    private int mBookmarkKind = BratetixBookmark.KIND_USER;

    /**
     * The token URI and content key constructors differ only in the data source; both start
     * asynchronous preparation, which ends in onPrepared.
     */
    public MoviePlayer(View rootView, MovieActivity act, Uri tokenUri, String title, Bundle saved, boolean canReplay) {
        this(rootView, act, title, saved, canReplay);
        mMediaPlayer.setDataSourceByUrl(tokenUri.toString());
        mMediaPlayer.prepareAsync();
    }

    public MoviePlayer(View rootView, MovieActivity act, String mediaContentKey, String title, Bundle saved, boolean canReplay) {
        this(rootView, act, title, saved, canReplay);
        mMediaPlayer.setDataSourceByKey(mediaContentKey);
        mMediaPlayer.prepareAsync();
    }

    private MoviePlayer(View rootView, MovieActivity act, String title, Bundle saved, boolean canReplay) {
        mActivity = act;
        mRootView = (ViewGroup) rootView;
        mStorage = act.getBratetixStorage();
        mTitle = title;

        // Without saved state the resume position stays 0, so prepared looks for another start
        // point.
        if (saved != null)
            mResumePosition = saved.getInt(KEY_POSITION, 0);

        // The player settings screen stores the codec choice in the player's preferences; the
        // native player reads it as its decoder type.
        Utils.setDecoderType(act, PlayerUtils.loadHWCodecPref(act) ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);

        // Index 0 puts the video under every other child of the root, so subtitles and controls
        // draw over it.
        mVideoView = new SurfaceView(act);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRootView.addView(mVideoView, 0, videoParams);

        mSubtitleView = new TextView(act);
        mSubtitleView.setTextColor(act.getResources().getColor(R.color.player_text));
        mSubtitleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRootView.addView(mSubtitleView, 1, subtitleParams);

        mController = new MovieControllerOverlay(act, mRootView);
        mController.setListener(this);
        mController.setCanReplay(canReplay);
        mController.setTitleText(title);
        mController.setPlayingRateText(mPlayingRate);
        mController.setMediaPlayer(mVideoView);
        // The loading state lasts until prepared or an error replaces it.
        mController.showLoading(false);

        if (act.isUseSystemBarHiding()) {
            // Immersive sticky hides the navigation and status bars; the controller then makes
            // room for a navigation bar that is swiped in.
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            mController.setLayoutMarginForNavigationBar();
        }

        // Created after the views and before setListeners, which needs it; the calling constructor
        // sets the data source and calls prepareAsync after this one returns.
        mMediaPlayer = new MediaPlayer(act, mStorage, 0, MediaPlayerBase.RENDER_MODE.RENDER_2_MULTIPLE);
        setListeners();

        // Attaches and detaches the display as the surface comes and goes; once onDestroy has
        // released the player it is left alone.
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (!mDestroyed)
                    mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (!mDestroyed)
                    mMediaPlayer.destroyDisplay();
            }
        });
        mMediaPlayer.setDisplay(mVideoView.getHolder());
    }

    /**
     * The facade hands the bookmark, progress and capture listeners to its inner player when that
     * is created in prepareAsync, so all of them are set here, before.
     */
    private void setListeners() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Every callback checks mDestroyed so nothing touches the player or views after
                // release.
                if (!mDestroyed)
                    prepared();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mDestroyed)
                    completed();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Debug.log("[MoviePlayer] onError(" + what + ", " + extra + ")");
                if (mDestroyed)
                    return true;
                // An error stops the refresh loop, shows the ended state and an error message
                // built from extra.
                mHandler.removeCallbacks(mUpdateTimes);
                mController.showEnded();
                PlayerUtils.showBratetixErrorMessage(mActivity, mStorage, extra);
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onBufferingStart(MediaPlayer mp) {
                if (!mDestroyed)
                    mController.showBuffering();
            }

            @Override
            public void onBufferingEnd(MediaPlayer mp) {
                // After buffering the controller goes back to the playing or paused look,
                // whichever matches the player.
                if (!mDestroyed)
                    showState(false);
            }

            @Override
            public void onFrameDrop(MediaPlayer mp) {
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Refreshes the labels so the time bar shows where the seek actually landed.
                if (!mDestroyed)
                    updateTimes();
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                mController.setResolutionText(width, height);
                // A new video size reruns the layout of the current screen size mode.
                applyScreenSize();
            }
        });
        mMediaPlayer.setOnTimedTextDetectListener(new MediaPlayer.OnTimedTextDetectListener() {
            @Override
            public void onTimedTextDetect(MediaPlayer mp, int trackCount) {
                // Selects the first timed text track as soon as any track is found.
                if (trackCount > 0 && !mDestroyed)
                    mMediaPlayer.selectTrack(0);
            }
        });
        mMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, String text) {
                // A null text clears the subtitle.
                mSubtitleView.setText(text == null ? "" : text);
            }

            @Override
            public void onTimedImage(MediaPlayer mp, byte[] buffer, int w, int h) {
            }
        });
        mMediaPlayer.setOnExternalDisplayDetectListener(new MediaPlayer.OnExternalDisplayDetectListener() {
            @Override
            public void onExternalDisplayDetect(int type, boolean connected) {
                mExternalDisplayConnected = connected;
                // Only acts after preparation; before that, prepared checks
                // mExternalDisplayConnected itself before starting.
                if (connected && mPrepared && mContent.getDisableTvOut())
                    refuseTvOut();
            }
        });
        mMediaPlayer.setBratetixPlayerBookmarkListener(new BratetixPlayerBookmarkListener() {
            @Override
            public void onBookmark(List<BratetixBookmark> bookmarks, boolean synced) {
                // Replaces the whole list; getting a list is what enables the bookmark buttons.
                mBookmarks.clear();
                mBookmarks.addAll(bookmarks);
                mController.setBookmarkEnabled(true);
                showBookmarks();
            }

            @Override
            public void onGetBookmarkError(int error) {
                Debug.log("[MoviePlayer] onGetBookmarkError(" + error + ")");
            }

            @Override
            public void onBookmarkUpdated(int position, boolean synced) {
                // Adds a user bookmark only if none has the same time and kind, so repeated
                // updates do not duplicate rows; its title is empty.
                if (findBookmark(position, BratetixBookmark.KIND_USER) < 0)
                    mBookmarks.add(new BratetixBookmark(position, "", BratetixBookmark.KIND_USER));
                showBookmarks();
            }

            @Override
            public void onBookmarkDeleted(int position, boolean synced) {
                int index = findBookmark(position, BratetixBookmark.KIND_USER);
                if (index >= 0)
                    mBookmarks.remove(index);
                showBookmarks();
            }
        });
        mMediaPlayer.setBratetixPlayerLMSListener(new BratetixPlayerLMSListener() {
            @Override
            public void onLMS(String json, String mediaContentKey) {
                Debug.log("[MoviePlayer] onLMS(" + mediaContentKey + ") " + json);
            }
        });
        mMediaPlayer.setCaptureDetectLister(new CaptureDetectLister() {
            @Override
            public void onCaptureDetected(String appLabel, String packageName) {
                Debug.log("[MoviePlayer] onCaptureDetected(" + appLabel + ", " + packageName + ")");
                // Pauses first, then shows a dialog that cannot be cancelled and whose only button
                // finishes the activity.
                onPause();
                new AlertMessage(mActivity).setTitle(mActivity.getString(R.string.security_title))
                        .setMessage(mActivity.getString(R.string.stop_for_capture_tool))
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /** The content is known now: its policy is applied before playback starts. */
    private void prepared() {
        // mUpdateTimes, posted at the end, returns early until this is set.
        mPrepared = true;
        mMediaPlayer.getBratetixContent(mContent);

        mController.setSkinManager(new SkinManager(mContent.getSkinString()));
        // The content's synopsis stands in when the caller gave no title.
        if (mTitle == null || mTitle.length() == 0)
            mController.setTitleText(mContent.getSynopsis());
        mController.setCodecText(mMediaPlayer.getVideoCodecName());
        mController.setSeekable(mContent.getSeekable());
        mController.setScreenLockEnabled();

        // A content-forced mute also makes onToggleMute refuse to unmute later.
        if (mContent.getMute()) {
            mMute = true;
            mMediaPlayer.setMute(true);
            mController.setMute(true);
        }

        if (mContent.getHasWaterMark()) {
            // The watermark shows the user id from the intent's play settings, or nothing when
            // they are missing.
            PlaySettings settings = mActivity.getIntent().getParcelableExtra("EXTRA_PARCELABLE_PLAY_SETTINGS");
            TextView waterMark = (TextView) mRootView.findViewById(R.id.water_mark);
            waterMark.setText(settings == null || settings.getUserId() == null ? "" : settings.getUserId());
            mController.showWaterMark();
        }

        if (mContent.isIntro() && mContent.getSkipSec() > 0)
            mController.showSkip();

        // The activity's default rate applies only when the content allows rate changes.
        if (!mContent.getDisablePlayRate())
            setPlayingRate((float) mActivity.getDefaultPlayingRate());

        // Start point in order: the saved position, then the N-screen play-at time (seconds to ms,
        // e.g. 90 gives 90000), then the play section start. A later candidate is used only when
        // the earlier one is 0 or less.
        int start = mResumePosition;
        if (start <= 0 && mContent.getForceNScreen())
            start = mMediaPlayer.getPlayAt() * 1000;
        if (start <= 0)
            start = sectionStart();
        // seekTo clamps the start into the section and the seekable range.
        if (start > 0)
            seekTo(start);

        // With TV-out refused, playback is left paused until play is allowed.
        if (mExternalDisplayConnected && mContent.getDisableTvOut()) {
            refuseTvOut();
        } else {
            mMediaPlayer.start();
            showPlayingWhenStart();
        }
        // Starts the refresh loop, which reposts itself.
        mHandler.post(mUpdateTimes);
    }

    private void completed() {
        // Stops the loop, shows the final times and the ended state, then calls the onCompletion
        // hook.
        mHandler.removeCallbacks(mUpdateTimes);
        updateTimes();
        mController.showEnded();
        onCompletion();
    }

    /** Called when the content has played to its end (or the end of its play section). */
    public void onCompletion() {
    }

    private final Runnable mUpdateTimes = new Runnable() {
        @Override
        public void run() {
            if (mDestroyed || !mPrepared)
                return;
            int position = mMediaPlayer.getCurrentPosition();
            // Section end in seconds turned into ms; 0 means no section end.
            int sectionEnd = mContent.getPlaySectionEnd() * 1000;
            // Example: A 10000, B 25000, position 25300 sends the player back to 10000 and the
            // loop keeps running.
            if (mController.abRepeatStatus() == 2 && mABEnd > mABStart && position >= mABEnd) {
                seekTo(mABStart);
            } else if (sectionEnd > 0 && position >= sectionEnd && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                completed();
                return;
            }
            updateTimes();
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    private void updateTimes() {
        // While the user drags, the time bar keeps the finger's time.
        if (mSeeking)
            return;
        // Negative player values show as 0; ad times are always 0 here, so the time bar never
        // switches to ad mode from this call.
        mController.setTimes(Math.max(0, mMediaPlayer.getCurrentPosition()), Math.max(0, mMediaPlayer.getDuration()),
                Math.max(0, mMediaPlayer.getCachedDuration()), 0, 0);
    }

    private int sectionStart() {
        return Math.max(0, mContent.getPlaySectionStart() * 1000);
    }

    /** The last position a seek may reach: the seekable end, the play section's end, the duration. */
    private int seekLimit() {
        // Example: duration 600000, seekable end 300 s and section end 240 s give 600000, then
        // 300000, then 240000. Ends of 0 or less are skipped.
        int limit = Math.max(0, mMediaPlayer.getDuration());
        if (mContent.getSeekableEnd() > 0)
            limit = Math.min(limit, mContent.getSeekableEnd() * 1000);
        if (mContent.getPlaySectionEnd() > 0)
            limit = Math.min(limit, mContent.getPlaySectionEnd() * 1000);
        return limit;
    }

    private boolean canSeek() {
        return mPrepared && !mDestroyed && mContent.getSeekable();
    }

    private void seekTo(int position) {
        // Example: section start 30 s and limit 240000 turn seekTo(10000) into 30000 and
        // seekTo(500000) into 240000.
        int target = Math.max(sectionStart(), Math.min(position, seekLimit()));
        // The activity's setting chooses an exact seek or the player's normal seek.
        if (mActivity.isUseSeekToExact())
            mMediaPlayer.seekToExact(target);
        else
            mMediaPlayer.seekTo(target);
    }

    private void seekBy(int deltaMs) {
        if (!canSeek())
            return;
        // The target may be negative or past the end; seekTo clamps it.
        seekTo(mMediaPlayer.getCurrentPosition() + deltaMs);
        updateTimes();
    }

    private void refuseTvOut() {
        // Pauses if needed, shows the paused controller and tells the user TV-out is not allowed.
        if (mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        mController.showPaused(false);
        com.veldaza.player.bratetix.util.Utils.toast(mActivity, mActivity.getString(R.string.tv_out_not_allowed));
    }

    private void play() {
        if (!mPrepared || mDestroyed)
            return;
        // Play is refused while a TV-out is connected that the content disallows.
        if (mExternalDisplayConnected && mContent.getDisableTvOut()) {
            refuseTvOut();
            return;
        }
        mMediaPlayer.start();
        // Playing auto-hides the controller; pause keeps it shown.
        mController.showPlaying(true);
    }

    private void pause() {
        if (!mPrepared || mDestroyed)
            return;
        if (mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
        mController.showPaused(false);
    }

    private void showState(boolean autoHide) {
        if (mMediaPlayer.isPlaying())
            mController.showPlaying(autoHide);
        else
            mController.showPaused(autoHide);
    }

    private void setPlayingRate(float rate) {
        // Clamps to 0.5..2.0, then rounds to one decimal so repeated 0.1 steps do not drift; e.g.
        // 0.45 becomes 0.5. The rate is kept and shown only when the player accepts it.
        rate = Math.round(Math.max(MIN_PLAYING_RATE, Math.min(MAX_PLAYING_RATE, rate)) * 10) / 10f;
        if (mMediaPlayer.setPlayingRate(rate)) {
            mPlayingRate = rate;
            mController.setPlayingRateText(rate);
        }
    }

    /**
     * Index of the first bookmark with this time and kind, or -1.
     */
    private int findBookmark(int time, int kind) {
        for (int i = 0; i < mBookmarks.size(); i++) {
            if (mBookmarks.get(i).getTime() == time && mBookmarks.get(i).getKind() == kind)
                return i;
        }
        return -1;
    }

    /** The bookmarks of the kind chosen in the panel, by time. */
    private List<BratetixBookmark> shownBookmarks() {
        List<BratetixBookmark> shown = new ArrayList<BratetixBookmark>();
        for (BratetixBookmark bookmark : mBookmarks) {
            if (bookmark.getKind() == mBookmarkKind)
                shown.add(bookmark);
        }
        // Ascending by time; this order is what the panel shows and what onBookmarkSeek's index
        // refers to.
        Collections.sort(shown, new Comparator<BratetixBookmark>() {
            @Override
            public int compare(BratetixBookmark a, BratetixBookmark b) {
                return a.getTime() - b.getTime();
            }
        });
        return shown;
    }

    private void showBookmarks() {
        mController.setBookmarks(shownBookmarks());
    }

    /**
     * Screen size modes of the controller: 0 the whole screen, 1 the video's own size, 3 fit with
     * its aspect ratio, 4 a free size set by pinching (moved by dragging).
     */
    private void applyScreenSize() {
        int mode = mController.getCurrentScreenSizeMode();
        int width = mRootView.getWidth();
        int height = mRootView.getHeight();
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();

        // Unknown video or root sizes fall back to filling the root, whatever the mode.
        if (mode == 0 || mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (mode == 1) {
            // Mode 1 uses the video's size in pixels.
            params.width = mVideoWidth;
            params.height = mVideoHeight;
        } else {
            // Every other mode fits the video inside the root with its aspect ratio. Example: root
            // 1920x1080, video 1280x720 gives fit 1.5 and 1920x1080; in mode 4 with mScale 2 it
            // becomes 3840x2160.
            float fit = Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
            float scale = mode == 4 ? fit * mScale : fit;
            params.width = (int) (mVideoWidth * scale);
            params.height = (int) (mVideoHeight * scale);
        }
        // Leaving free size mode drops the pinch factor and any drag offset.
        if (mode != 4) {
            mScale = 1.0f;
            mVideoView.setTranslationX(0);
            mVideoView.setTranslationY(0);
        }
        mVideoView.setLayoutParams(params);
    }

    // ----- MovieActivity, AudioMgr, SecurityMgr

    public MovieControllerOverlay controller() {
        return mController;
    }

    public boolean isReady() {
        return mPrepared && !mDestroyed;
    }

    public boolean isPlaying() {
        return !mDestroyed && mMediaPlayer.isPlaying();
    }

    /** Position in ms; -1 before the player exists. */
    public int getCurrentPosition() {
        return mDestroyed ? -1 : mMediaPlayer.getCurrentPosition();
    }

    public boolean isRepeatingAB() {
        return mController.abRepeatStatus() == 2;
    }

    public boolean isScreenLock() {
        return mController.isScreenLock();
    }

    public boolean canMoveVideoScreen() {
        // Dragging the video is only allowed in free size mode.
        return mController.getCurrentScreenSizeMode() == 4;
    }

    public void moveVideoFrame(float dx, float dy) {
        // Offsets add up across drags until applyScreenSize resets them outside mode 4.
        mVideoView.setTranslationX(mVideoView.getTranslationX() + dx);
        mVideoView.setTranslationY(mVideoView.getTranslationY() + dy);
    }

    public void screenSizeScaleBegin(ScaleGestureDetector detector) {
        // A pinch started outside free mode starts again from the fit size and has the controller
        // switch modes.
        if (mController.getCurrentScreenSizeMode() != 4) {
            mScale = 1.0f;
            mController.screenSizeScaleBegin();
        }
    }

    public void screenSizeScale(ScaleGestureDetector detector) {
        // Example: mScale 1.0 and a factor of 1.2 give 1.2; the result stays within 0.5..4.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
        applyScreenSize();
    }

    public void screenSizeScaleEnd(ScaleGestureDetector detector) {
        applyScreenSize();
    }

    public void toggleMediaControlsVisibility() {
        if (mController.isShowing())
            mController.hide();
        else
            mController.show();
    }

    public void onPlayPauseOnly() {
        onPlayPause();
    }

    public void checkAndPlay() {
        // checkAndPlay and checkAndPause act only when the state differs, so repeated media keys
        // do not toggle.
        if (!isPlaying())
            play();
    }

    public void checkAndPause() {
        if (isPlaying())
            pause();
    }

    /** The controller at the start of playback: shown, or hidden when the settings ask for it. */
    public void showPlayingWhenStart() {
        mController.showPlaying(false);
        // The controller is shown in its playing state first, then hidden when the activity's
        // setting asks for it.
        if (mActivity.isUseControllerHidingWhenStart())
            mController.hide();
    }

    public void headsetIsUnplugged() {
        checkAndPause();
    }

    public void setVolumeLabel(int level) {
        mController.setVolumeLabel(level);
    }

    public void setBrightness(boolean up) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        float brightness = lp.screenBrightness;
        // A negative window brightness means it follows the system, so the system value (0..255,
        // 128 if unset) is turned into 0..1.
        if (brightness < 0)
            brightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        // Steps by 0.1 and stays in 0.01..1; e.g. 0.50 up gives 0.60 and the label 60%.
        brightness = Math.max(0.01f, Math.min(1.0f, brightness + (up ? BRIGHTNESS_STEP : -BRIGHTNESS_STEP)));
        lp.screenBrightness = brightness;
        mActivity.getWindow().setAttributes(lp);
        mController.setBrightnessLabel(Math.round(brightness * 100));
    }

    public void setOrientation(int orientation) {
        mController.setOrientation(orientation);
        mController.setLayoutMarginForNavigationBar();
        // Deferred to a later pass of the main loop so the root's width and height can reflect the
        // new orientation.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                applyScreenSize();
            }
        });
    }

    public void hwTouchDown() {
        mController.hwTouchDown();
    }

    public void hwTouchMove(int progress) {
        mController.hwTouchMove(progress);
    }

    public void hwTouchUp() {
        mController.hwTouchUp();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Play/pause, play, pause, rewind and fast forward keys, with the D-pad and space as
        // alternatives.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_SPACE:
                onPlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                checkAndPlay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                checkAndPause();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                onBackward();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                onForward();
                return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the key ups of the keys handled in onKeyDown, so they do not reach other
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                return true;
        }
        return false;
    }

    public void onPause() {
        // Pauses only; the position is kept by onSaveInstanceState.
        pause();
    }

    public void onResume() {
        if (mPrepared && !mDestroyed)
            showState(false);
    }

    public void onSaveInstanceState(Bundle outState) {
        // No position is saved before preparation, so a restart falls back to the other start
        // points.
        if (mPrepared && !mDestroyed)
            outState.putInt(KEY_POSITION, mMediaPlayer.getCurrentPosition());
    }

    /**
     * Releases the player once: MovieActivity calls it from finishActivity and again from its
     * finishing onPause, and the SDK player must not be released twice. A later call reports
     * false.
     */
    public void onDestroy(OnDestroyListener listener) {
        boolean released = false;
        if (!mDestroyed) {
            mDestroyed = true;
            // Clears every pending runnable of this handler, the refresh loop included.
            mHandler.removeCallbacksAndMessages(null);
            mController.showFinishing();
            mMediaPlayer.release();
            released = true;
        }
        if (listener != null)
            listener.onDestroyCompleted(released);
    }

    // ----- ControllerOverlay.Listener

    @Override
    public void onReplay() {
        if (!mPrepared || mDestroyed)
            return;
        // Replay goes back to the play section start, not always 0.
        seekTo(sectionStart());
        play();
        // Removed before posting so only one refresh loop runs.
        mHandler.removeCallbacks(mUpdateTimes);
        mHandler.post(mUpdateTimes);
    }

    @Override
    public void onPlayPause() {
        if (isPlaying())
            pause();
        else
            play();
    }

    @Override
    public void onBackward() {
        // Seeking range in seconds turned into ms, e.g. 10 gives -10000.
        seekBy(-mActivity.getDefaultSeekingRange() * 1000);
    }

    @Override
    public void onForward() {
        seekBy(mActivity.getDefaultSeekingRange() * 1000);
    }

    @Override
    public void onToggleMute() {
        // A content-forced mute cannot be toggled.
        if (!mPrepared || mDestroyed || mContent.getMute())
            return;
        mMute = !mMute;
        mMediaPlayer.setMute(mMute);
        mController.setMute(mMute);
    }

    /** -1 slower, 0 back to the default rate, 1 faster; ignored when the content disables it. */
    @Override
    public void onPlayingRate(int direction) {
        if (!mPrepared || mDestroyed || mContent.getDisablePlayRate())
            return;
        if (direction == 0)
            setPlayingRate((float) mActivity.getDefaultPlayingRate());
        else
            setPlayingRate(mPlayingRate + direction * PLAYING_RATE_STEP);
    }

    @Override
    public void onBookmarkAdd() {
        // Asks the SDK to add a bookmark at the current position; the list changes when
        // onBookmarkUpdated arrives.
        if (mPrepared && !mDestroyed)
            mMediaPlayer.updateBratetixBookmark(mMediaPlayer.getCurrentPosition());
    }

    /** The controller keeps the remove mode; a row tapped in it is removed in onBookmarkSeek. */
    @Override
    public void onBookmarkRemoveView() {
    }

    @Override
    public void onBookmarkSeek(int position) {
        // The index refers to the filtered, sorted list the panel shows, so it is rebuilt the same
        // way here.
        List<BratetixBookmark> shown = shownBookmarks();
        if (position < 0 || position >= shown.size() || !mPrepared || mDestroyed)
            return;
        BratetixBookmark bookmark = shown.get(position);
        // In remove mode only user bookmarks are deleted; a tapped index bookmark does nothing.
        // Times are in seconds, so they are turned into ms.
        if (mController.isBookmarkRemoveSelected()) {
            if (bookmark.getKind() == BratetixBookmark.KIND_USER)
                mMediaPlayer.deleteBratetixBookmark(bookmark.getTime() * 1000);
        } else if (canSeek()) {
            seekTo(bookmark.getTime() * 1000);
            updateTimes();
        }
    }

    @Override
    public void onBookmarkKind(int checkedId) {
        // Any id other than the index button selects user bookmarks.
        mBookmarkKind = checkedId == R.id.bookmark_kind_index ? BratetixBookmark.KIND_INDEX : BratetixBookmark.KIND_USER;
        showBookmarks();
    }

    @Override
    public void onSkip() {
        if (mPrepared && !mDestroyed)
            mMediaPlayer.skip();
    }

    @Override
    public int getPosition() {
        return Math.max(0, getCurrentPosition());
    }

    @Override
    public void onSeekStart() {
        // Stops updateTimes from moving the scrubber during the drag.
        mSeeking = true;
    }

    @Override
    public void onSeekMove(int time) {
    }

    @Override
    public void onSeekEnd(int time, int start, int end) {
        // Cleared first so the updateTimes below shows the player's time; when seeking is not
        // allowed, that restores the real position.
        mSeeking = false;
        if (canSeek())
            seekTo(time);
        if (mPrepared && !mDestroyed)
            updateTimes();
    }

    @Override
    public void onScreenRotation() {
        // Toggles between portrait and landscape based on the current configuration.
        boolean landscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onScreenSizeMode(int screenSizeMode) {
        applyScreenSize();
    }

    @Override
    public void onScreenLock(boolean screenLock) {
        mController.setScreenLock(screenLock, screenLock);
    }

    /** 1 marks A at the current position, 2 marks B and repeats from A, 0 ends the repeat. */
    @Override
    public void onRepeatAB(int status) {
        // Example: status 1 at 12000 sets A to 12000 and clears B; status 2 at 30000 sets B and
        // seeks back to A, after which mUpdateTimes repeats the range. When B is not after A there
        // is no seek and the loop never jumps.
        if (status == 1) {
            mABStart = Math.max(0, getCurrentPosition());
            mABEnd = -1;
        } else if (status == 2) {
            mABEnd = Math.max(0, getCurrentPosition());
            if (mABEnd > mABStart && mPrepared && !mDestroyed)
                seekTo(mABStart);
        } else {
            mABStart = -1;
            mABEnd = -1;
        }
    }

    @Override
    public void onRepeat(boolean repeat) {
        // Looping is handed to the player; mUpdateTimes does not handle it.
        if (!mDestroyed)
            mMediaPlayer.setLooping(repeat);
    }
}
