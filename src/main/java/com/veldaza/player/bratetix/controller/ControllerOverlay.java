package com.veldaza.player.bratetix.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.sdk.media.util.SkinManager;

/**
 * The player's on-screen controller: MoviePlayer drives it with the playback state and times,
 * and it reports the user's actions back through Listener.
 */
public interface ControllerOverlay {

    interface Listener {
        void onReplay();

        void onPlayPause();

        void onBackward();

        void onForward();

        void onToggleMute();

        /** -1 slower, 0 back to the default rate, 1 faster. */
        void onPlayingRate(int direction);

        void onBookmarkAdd();

        void onBookmarkRemoveView();

        /** Index of the tapped row in the bookmark list. */
        void onBookmarkSeek(int position);

        /** Id of the checked radio button of the bookmark kind group. */
        void onBookmarkKind(int checkedId);

        void onSkip();

        /** Current position in ms. */
        int getPosition();

        void onSeekStart();

        void onSeekMove(int time);

        void onSeekEnd(int time, int start, int end);

        void onScreenRotation();

        void onScreenSizeMode(int screenSizeMode);

        void onScreenLock(boolean screenLock);

        /** 0 off, 1 point A set, 2 repeating from A to B. */
        void onRepeatAB(int status);

        void onRepeat(boolean repeat);
    }

    void setSkinManager(SkinManager skinManager);

    void setListener(Listener listener);

    void setCanReplay(boolean canReplay);

    void showPlaying(boolean autoHide);

    void showPaused(boolean autoHide);

    void showEnded();

    void showLoading(boolean autoHide);

    void showFinishing();

    void showBuffering();

    void showWaterMark();

    void showSkip();

    void showBookmark();

    void hideBookmark();

    void setTimes(int currentTime, int totalTime, int bufferedPosition, int adCurrentTime, int adTotalTime);

    void setTitleText(String text);

    void setPlayingRateText(double rate);

    void setCodecText(String codecName);

    void setResolutionText(int videoWidth, int videoHeight);

    void setFrameRateText(int frameRate, int frameRateBase);

    void show();

    void hide();

    boolean isShowing();

    void setScreenShotEnabled(boolean enable);

    void setScreenShot(Bitmap bitmap, int time);

    void setSeekable(boolean seekable);

    void toggleScreenSizeMode();

    void screenSizeScaleBegin();

    void toggleRepeatAB();

    void toggleRepeat();

    void setMute(boolean isMute);

    void setMediaPlayer(View mediaPlayer);

    void setOrientation(int orientation);

    void hwTouchDown();

    void hwTouchMove(int progress);

    void hwTouchUp();
}
