/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * That ExoPlayer (a fork: setPlaybackSpeed, util.Logger) is not served by Maven Central; only the
 * members the SDK calls are here.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A plain renderer: it decodes nothing and draws nothing. It keeps the player state (idle,
 * buffering, ready), the play/pause flag, a position that moves with the clock at the set speed
 * while playing, and tells the listeners of each state change on the creating thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** The stand-in does not know a media's length. */
    public static final long TIME_UNSET = -1;

    private final CopyOnWriteArraySet<EventListener> mListeners = new CopyOnWriteArraySet<EventListener>();
    private final Handler mHandler;
    private VideoListener mVideoListener;
    private VideoRendererEventListener mVideoDebugListener;
    private SurfaceHolder mSurfaceHolder;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private float mSpeed = 1f;
    private long mPositionMs;
    private long mClockBase;

    SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        mVideoDebugListener = listener;
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    public void clearVideoSurface() {
        mSurfaceHolder = null;
    }

    public void setPlaybackSpeed(float speed) {
        mPositionMs = getCurrentPosition();
        mClockBase = SystemClock.elapsedRealtime();
        mSpeed = speed;
    }

    /** Buffering at once, ready on the next turn of the creating thread's loop. */
    @Override
    public void prepare(MediaSource mediaSource) {
        mPositionMs = 0;
        setState(STATE_BUFFERING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_BUFFERING) {
                    mClockBase = SystemClock.elapsedRealtime();
                    setState(STATE_READY);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady)
            return;
        mPositionMs = getCurrentPosition();
        mClockBase = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        mPositionMs = Math.max(0, positionMs);
        mClockBase = SystemClock.elapsedRealtime();
        for (EventListener listener : mListeners)
            listener.onPositionDiscontinuity();
    }

    @Override
    public void stop() {
        mPositionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mState = STATE_IDLE;
    }

    @Override
    public long getCurrentPosition() {
        if (mState == STATE_READY && mPlayWhenReady)
            return mPositionMs + (long) ((SystemClock.elapsedRealtime() - mClockBase) * mSpeed);
        return mPositionMs;
    }

    @Override
    public long getDuration() {
        return TIME_UNSET;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /** No track is decoded, so there is no video format. */
    public Format getVideoFormat() {
        return null;
    }

    private void setState(int state) {
        mState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : mListeners)
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
    }
}
