/*
 * Stand-in for ExoPlayer 2 (early 2.x API, as com.bratetix.sdk.media.ExoMediaPlayer calls it).
 * That ExoPlayer (a fork: setPlaybackSpeed, util.Logger) is not served by Maven Central; only the
 * members the SDK calls are here.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A plain renderer: it decodes nothing and draws nothing. It keeps the player state (idle,
 * buffering, ready), the play/pause flag, a position that moves with the clock at the set speed
 * while playing, and tells the listeners of each state change on the creating thread. Of a media
 * file (ExtractorMediaSource) it reads the MP4 header: the length and the video track's format.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** A length not known: before the header is read, or of a stream (DASH, HLS, SmoothStreaming). */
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
    private Mp4Header mHeader = new Mp4Header();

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

    /** Buffering at once, ready on the creating thread once a media file's header is read. */
    @Override
    public void prepare(MediaSource mediaSource) {
        mPositionMs = 0;
        mHeader = new Mp4Header();
        setState(STATE_BUFFERING);
        final Uri uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Mp4Header header = uri == null ? new Mp4Header() : Mp4Header.read(uri);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mState == STATE_BUFFERING) {
                            mHeader = header;
                            mClockBase = SystemClock.elapsedRealtime();
                            setState(STATE_READY);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer-prepare").start();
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
        return mHeader.durationMs;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    /** Null until the header is read, and for a media without a video track. */
    public Format getVideoFormat() {
        return mHeader.video;
    }

    private void setState(int state) {
        mState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : mListeners)
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
    }

    /** What the player reads of an MP4 file's boxes: the movie length, the video track's size and codec. */
    private static final class Mp4Header {
        long durationMs = TIME_UNSET;
        Format video;
        private int mWidth;
        private int mHeight;
        private String mHandler;
        private String mCodec;

        /** An unreadable file, or one with no (or a cut) MP4 header, leaves both unknown. */
        static Mp4Header read(Uri uri) {
            Mp4Header header = new Mp4Header();
            try {
                InputStream in = new URL(uri.toString()).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
                header.boxes(ByteBuffer.wrap(out.toByteArray()), 0, out.size());
            } catch (IOException | IndexOutOfBoundsException e) {
                return new Mp4Header();
            }
            return header;
        }

        private void boxes(ByteBuffer b, int pos, int end) {
            while (pos + 8 <= end) {
                long size = b.getInt(pos) & 0xffffffffL;
                String type = fourcc(b, pos + 4);
                if (size < 8 || pos + size > end)
                    return;
                int body = pos + 8;
                int next = (int) (pos + size);
                if (type.equals("trak")) {
                    mHandler = null;
                    boxes(b, body, next);
                    if ("vide".equals(mHandler) && video == null)
                        video = new Format(mCodec, mWidth, mHeight);
                } else if (type.equals("moov") || type.equals("mdia") || type.equals("minf") || type.equals("stbl")) {
                    boxes(b, body, next);
                } else if (type.equals("mvhd")) {
                    boolean v1 = b.get(body) == 1;
                    int timescale = b.getInt(body + (v1 ? 20 : 12));
                    long duration = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                    if (timescale > 0)
                        durationMs = duration * 1000 / timescale;
                } else if (type.equals("tkhd")) {
                    // The last two fields, 16.16 fixed point.
                    mWidth = b.getInt(next - 8) >>> 16;
                    mHeight = b.getInt(next - 4) >>> 16;
                } else if (type.equals("hdlr")) {
                    mHandler = fourcc(b, body + 8);
                } else if (type.equals("stsd")) {
                    // After version, flags and the entry count: the first entry's size and type.
                    mCodec = fourcc(b, body + 12);
                }
                pos = next;
            }
        }

        private static String fourcc(ByteBuffer b, int at) {
            return at + 4 > b.limit() ? null : new String(new byte[] { b.get(at), b.get(at + 1), b.get(at + 2), b.get(at + 3) });
        }
    }
}
