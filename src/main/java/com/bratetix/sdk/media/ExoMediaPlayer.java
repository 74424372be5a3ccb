package com.bratetix.sdk.media;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Logger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class ExoMediaPlayer extends MediaPlayerBase {
    private static final String TAG = "ExoMediaPlayer";
    private static final int LOG_LEVEL = 0;

    private Context mContext;
    private AudioManager mAudioManager;
    private BratetixStorage mBratetixStorage;
    private MappingTrackSelector mTrackSelector;
    private TrackSelection.Factory mVideoTrackSelectionFactory;
    private SimpleExoPlayer mExoPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private BratetixMediaServer mBratetixMediaServer;
    private int mServerPort;
    private Uri mUri;
    private boolean mPreparing;
    private MediaPlayerBase.OnPreparedListener mOnPreparedListener;
    private MediaPlayerBase.OnCompletionListener mOnCompletionListener;
    private MediaPlayerBase.OnErrorListener mOnErrorListener;
    private MediaPlayerBase.OnInfoListener mOnInfoListener;
    private MediaPlayerBase.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayerBase.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayerBase.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayerBase.OnTimedTextDetectListener mOnTimedTextDetectListener;
    private MediaPlayerBase.OnTimedTextListener mOnTimedTextListener;
    private MediaPlayerBase.OnExternalDisplayDetectListener mOnExternalDisplayDetectListener;
    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
    private BratetixPlayerLMSListener mBratetixPlayerLMSListener;
    private SurfaceHolder mSurfaceHolder;

    private boolean mNoProxy;
    private String mMediaInfo;

    private boolean mLooping;
    private int mVolumeLevel;

    private EventHandler mEventHandler;
    /**
     * Static, so bandwidth estimates are shared across all player instances.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private String mUserAgent;
    private DefaultDataSourceFactory mMediaDataSourceFactory;
    private Handler mMainHandler;
    BroadcastReceiver mReceiver;
    private ActivityManager mAM;
    private PackageManager mPM;

    /**
     * Inclusive bounds checked by setPlayingRate.
     */
    private static final float MIN_PLAYBACK_RATE = 0.5f;
    private static final float MAX_PLAYBACK_RATE = 2.0f;

    private static final int REPORT_CAPTURE_PROCESS_DETECT  = 1;
    private Handler mHandler;
    private CaptureDetectLister mCaptureDetectLister;
    private String[] mCapturePackageList = {
            "com.rsupport.mvagent",
            "com.sonymobile.screenrecording",
    };
    /**
     * Scans running processes for any package in mCapturePackageList. On the first match it
     * reports to the media server and the listener, and does not re-post itself. While nothing
     * matches, it re-posts every CHECK_CAPTURE_PROCESS_INTERVAL (30 s). release removes any
     * pending run.
     */
    private Runnable mCaptureChecker = new Runnable() {
        @Override
        public void run() {
            String captureProcess = null;
            for (ActivityManager.RunningAppProcessInfo appProcess : mAM.getRunningAppProcesses()) {
                for (String process : mCapturePackageList) {
                    if (appProcess.processName.equals(process)) {
                        captureProcess = process;
                        break;
                    }
                }
                if (captureProcess != null)
                    break;
            }

            if (captureProcess != null) {
                String label = "unknown";
                ApplicationInfo captureApplicationInfo = null;
                try {
                    captureApplicationInfo = mPM.getApplicationInfo(captureProcess, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    captureApplicationInfo = null;
                }
                if (captureApplicationInfo != null) {
                    // The label stays "unknown" when the package has no ApplicationInfo.
                    label = (String) mPM.getApplicationLabel(captureApplicationInfo);
                }

                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The values follow request code 22 in the order the media server reads them:
                    // flag, label, process name.
                    request.writeInt(22);
                    request.writeInt(1);     // detected
                    request.writeString(label);
                    request.writeString(captureProcess);

                    invoke(request, reply);
                } finally {
                    request.recycle();
                    reply.recycle();
                }

                if (mCaptureDetectLister != null) {
                    mCaptureDetectLister.onCaptureDetected(label, captureProcess);
                }
            } else {
                mHandler.postDelayed(this, CHECK_CAPTURE_PROCESS_INTERVAL);
            }
        }
    };
    private static final long CHECK_CAPTURE_PROCESS_INTERVAL = 30000;

    /**
     * Creates the ExoPlayer, registers the external display receiver and looks up system services.
     * The receiver stays registered until release, so every instance must be released.
     */
    protected ExoMediaPlayer(Context context, VideoWindowImpl videoWindow, int serverPort) {
        // Events are handled on the calling thread's looper, or on the main looper if it has none.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        mMainHandler = new Handler(looper);
        mHandler = new Handler(looper);

        mUserAgent = "BratetixExoPlayer";
        mContext = context;
        mServerPort = serverPort;

        // The data source factory and the adaptive track selection share BANDWIDTH_METER. Measured
        // chunk throughput therefore steers video track choice.
        mMediaDataSourceFactory = new DefaultDataSourceFactory(mContext, mUserAgent, BANDWIDTH_METER);
        mVideoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(BANDWIDTH_METER);

        mTrackSelector = new DefaultTrackSelector(mVideoTrackSelectionFactory);
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, mTrackSelector, new DefaultLoadControl(), null, 1);
        mExoPlayer.addListener(mPlayerEventListener);
        mExoPlayer.setVideoListener(mVideoListener);
        mExoPlayer.setVideoDebugListener(mVideoRendererEventListener);
        mExoPlayer.setPlaybackSpeed(1.0f);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
        intentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        intentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        mContext.registerReceiver(mReceiver, intentFilter);
        mAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mPM = mContext.getApplicationContext().getPackageManager();

        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Extracts the timed text from a timed text parcel. Only text passed
     * as a byte array together with its charset is accepted.
     *
     * @param p the parcel object containing the timed text data.
     */
    private String getTextInParcel(Parcel p) {
        // Rewinds so the parcel is read from its start, wherever the sender left the position.
        p.setDataPosition(0);

        int parcelSize = p.dataAvail();
        if (parcelSize == 0) {
            return null;
        }

        // Read order: the key; then, for key 102, an int that must be 7, an ignored int, a type
        // that must be 17, the charset name bytes and the text bytes. Key 101 yields null without
        // logging. Any other key is logged and yields null.
        int key = p.readInt();
        String str = null;
        if (key == 102) {
            if (p.readInt() != 7) {
                return null;
            }
            p.readInt();
            int type = p.readInt();
            if (type != 17) {
                return null;
            }
            byte[] byteStringCharset = p.createByteArray();
            byte[] byteText = p.createByteArray();
            // Missing or empty text yields null rather than an empty string.
            if (byteText == null || byteText.length == 0)
                return null;

            try {
                // The charset name is decoded with the platform default charset. An unknown
                // charset leaves str null, so the listener receives null.
                str = new String(byteText, new String(byteStringCharset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (key != 101) {
            Log.d(TAG, "Invalid timed text key found: " + key);
            return null;
        }

        return str;
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param listener the callback that will be run
     */
    protected void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Register a callback to be invoked when the end of a media source
     * has been reached during playback.
     *
     * @param listener the callback that will be run
     */
    protected void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Register a callback to be invoked when an error has happened.
     *
     * @param listener the callback that will be run
     */
    protected void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param listener the callback that will be run
     */
    protected void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param listener the callback that will be run.
     */
    protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }


    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * Register a callback to be invoked when the video size is
     * known or updated.
     *
     * @param listener the callback that will be run
     */
    protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * Register a callback to be invoked when listed timed text is detected
     *
     * @param listener the callback that will be run
     */
    protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
        mOnTimedTextDetectListener = listener;
    }

    /**
     * Register a callback to be invoked when received the timed text
     *
     * @param listener the callback that will be run
     */
    protected void setOnTimedTextListener(OnTimedTextListener listener) {
        mOnTimedTextListener = listener;
    }

    /**
     * Register a callback to be invoked when external display is changed by external.
     *
     * @param listener the callback that will be run
     */
    protected void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener) {
        mOnExternalDisplayDetectListener = listener;
    }

    /**
     * Register a callback to be invoked when received a event related bookmark.
     *
     * @param listener the callback that will be run
     */
    public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
        mBratetixPlayerBookmarkListener = listener;
    }

    /**
     * Register a callback to be invoked when received LMS packet
     *
     * @param listener the callback that will run
     */
    public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {
        mBratetixPlayerLMSListener = listener;
    }

    public void setCaptureDetectLister(CaptureDetectLister listener) {
        mCaptureDetectLister = listener;
    }

    /**
     * Sets the proxy info
     *
     * @param noProxy true to play without proxy
     * @param mediaInfo media information
     */
    protected void setProxyInfo(boolean noProxy, String mediaInfo) {
        mNoProxy = noProxy;
        mMediaInfo = mediaInfo;
    }

    /**
     * Initializes the player.
     *
     * @param renderMode the render mode of the player
     */
    protected void initialize(RENDER_MODE renderMode) {
        // Must run after setProxyInfo and setBratetixStorage. The server starts in proxy mode unless
        // mNoProxy is set, and mBratetixStorage is dereferenced here. It must also run before any
        // invoke.
        mBratetixMediaServer = new BratetixMediaServer(mContext, mEventHandler, mServerPort);
        mBratetixMediaServer.start(!mNoProxy);
        mBratetixMediaServer.setStorageManager(mBratetixStorage.getNativeInstance());
        // mMediaInfo is passed on only in no-proxy mode.
        if (mNoProxy && mMediaInfo != null) {
            mBratetixMediaServer.setMediaInfo(mMediaInfo);
        }

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String UUID_MD5 = Utils.createUUIDMD5(mContext);
            String UUID_SHA1 = Utils.createUUIDSHA1(mContext);

            // request and reply are reused for three requests. Rewinding before each write makes
            // the new request overwrite the previous one.
            request.setDataPosition(0);
            request.writeInt(9);
            request.writeString(UUID_MD5);
            request.writeString(UUID_SHA1);
            invoke(request, reply);

            // For example <external storage>/Android/data/<package name>.
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();
            request.setDataPosition(0);
            request.writeInt(8);
            request.writeString(folder);
            invoke(request, reply);

            request.setDataPosition(0);
            request.writeInt(19);
            try {
                request.writeString(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                request.writeString("unknown");
            }
            invoke(request, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Sets the surface holder to use for displaying the video
     * portion of the media.
     *
     * @param holder the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder holder) {
        Logger.v(LOG_LEVEL, TAG, "setDisplay");
        mSurfaceHolder = holder;
        mExoPlayer.setVideoSurfaceHolder(holder);
    }

    /**
     * Sets a surface. Not supported by this player.
     *
     * @param surface the Surface to use for a video display
     */
    public void setSurface(Surface surface) {
        throw (new RuntimeException("NotSupported"));
    }

    /**
     * Destroys the video display.
     */
    public void destroyDisplay() {
        Logger.v(LOG_LEVEL, TAG, "destroyDisplay");
        mExoPlayer.clearVideoSurface();
    }

    /**
     * Sets the storage
     *
     * @param storage the storage to use
     */
    protected void setBratetixStorage(BratetixStorage storage) {
        mBratetixStorage = storage;
    }

    /**
     * Sets the data source of the file by using the uri
     *
     * @param uriString the URI of the source
     */
    public void setDataSourceByUrl(String uriString)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "setDataSourceByUrl:" + uriString);
        // In no-proxy mode the URL is played directly. Otherwise the playlist is loaded into the
        // local media server and playback goes through loopback.
        if (mNoProxy) {
            mUri = Uri.parse(uriString);
        } else {
            // When loadPlayList returns 0 or less, mUri is left unchanged.
            if (mBratetixMediaServer.loadPlayList(uriString) > 0) {
                String playListUri = String.format("http://127.0.0.1:%d/%d?type=%d",
                        mServerPort, 0, 1);
                mUri = Uri.parse(playListUri);
            }
        }
    }

    /**
     * Sets the data source of the file by using key
     *
     * @param key the key of the source
     */
    public void setDataSourceByKey(String key) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "setDataSourceByKey:" + key);
        // Stays -1 when no downloaded content has this key, and the URL is then built with -1.
        int playAt = -1;

        ArrayList<BratetixContent> bratetixContents = mBratetixStorage.getDownloadContentList();

        for (BratetixContent content : bratetixContents) {
            Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d", key, content.getMediaContentKey(), content.getUriIndex()));
            if (content.getMediaContentKey().equals(key)) {
                playAt = content.getUriIndex();
                break;
            }
        }
        bratetixContents.clear();
        String str = String.format("http://127.0.0.1:%d/%d?type=%d",
                mServerPort, playAt, 2);
        mUri = Uri.parse(str);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // Without an override, the type comes from the last path segment. The loopback URLs built
        // by the setDataSource methods end in a bare number, which matches no streaming extension,
        // so they take case 3.
        int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
                : uri.getLastPathSegment());
        switch (type) {
            case 0: // DASH
                // Manifests load through a factory without the bandwidth meter. Only chunk loads
                // through mMediaDataSourceFactory feed BANDWIDTH_METER.
                return new DashMediaSource(uri, new DefaultDataSourceFactory(mContext, mUserAgent),
                        new DefaultDashChunkSource.Factory(mMediaDataSourceFactory), mMainHandler, mSourceEventListener);
            case 1: // SmoothStreaming
                return new SsMediaSource(uri, new DefaultDataSourceFactory(mContext, mUserAgent),
                        new DefaultSsChunkSource.Factory(mMediaDataSourceFactory), mMainHandler, mSourceEventListener);
            case 2: // HLS
                return new HlsMediaSource(uri, mMediaDataSourceFactory, mMainHandler, mSourceEventListener);
            case 3: // other
                return new ExtractorMediaSource(uri, mMediaDataSourceFactory,
                        new DefaultExtractorsFactory(), mMainHandler, mSourceEventListener);
            default: {
                // Thrown out of prepareAsync for any type outside 0 to 3.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

    }

    /**
     * Prepares the player for playback, asynchronously, after the source
     * has been set.
     *
     * @see #setDataSourceByUrl(String)
     * @see #setDataSourceByKey(String)
     */
    public void prepareAsync() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "prepareAsync:" + mUri);
        // Set before prepare so that the first STATE_READY is reported as prepared.
        mPreparing = true;

        MediaSource mediaSource = buildMediaSource(mUri, "");
        mExoPlayer.prepare(mediaSource);
    }

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused.
     */
    public void start() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "start");
        stayAwake(true);
        mExoPlayer.setPlayWhenReady(true);
        // Removing first keeps a single 500 ms position loop running when start is called
        // repeatedly.
        mHandler.removeCallbacks(mCurrentTimeSender);
        mHandler.post(mCurrentTimeSender);
        mHandler.removeCallbacks(mCaptureChecker);
        mHandler.post(mCaptureChecker);
        mBratetixMediaServer.setState(100);
    }

    /**
     * Stops the playback.
     */
    public void stop() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "stop");
        stayAwake(false);
        mExoPlayer.stop();
        mHandler.removeCallbacks(mCurrentTimeSender);
        mBratetixMediaServer.setState(102);
    }

    /**
     * Pauses playback.
     */
    public void pause() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "pause");
        stayAwake(false);
        // The position loop keeps running while paused. Only stop, seekTo and release cancel it.
        mExoPlayer.setPlayWhenReady(false);
        mBratetixMediaServer.setState(101);
    }

    /**
     * Control whether we should use the attached SurfaceHolder to keep the
     * screen on while video playback is occurring.
     *
     * @param screenOn Supply true to keep the screen on, false to allow it to turn off.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private boolean mStayAwake;
    private boolean mScreenOnWhilePlaying;

    private void stayAwake(boolean awake) {
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * The screen stays on only while both flags are true. For example,
     * setScreenOnWhilePlaying(true) with a paused player does not keep it on. A holder set later
     * is not updated until one of the flags changes.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    /**
     * Gets the width of the video.
     *
     * @return the width of the video, or 0 if it has not been determined
     * yet. The {@link MediaPlayerBase.OnVideoSizeChangedListener} can be registered via
     * {@link #setOnVideoSizeChangedListener(MediaPlayerBase.OnVideoSizeChangedListener)}
     * to provide a notification when the width is available.
     */
    public int getVideoWidth() {
        Logger.v(LOG_LEVEL, TAG, "getVideoWidth:" + mVideoWidth);
        return mVideoWidth;
    }

    /**
     * Gets the height of the video.
     *
     * @return the height of the video, or 0 if it has not been determined
     * yet. The {@link MediaPlayerBase.OnVideoSizeChangedListener} can be registered via
     * {@link #setOnVideoSizeChangedListener(MediaPlayerBase.OnVideoSizeChangedListener)}
     * to provide a notification when the height is available.
     */
    public int getVideoHeight() {
        Logger.v(LOG_LEVEL, TAG, "getVideoHeight:" + mVideoHeight);
        return mVideoHeight;
    }

    /**
     * Gets the playing index of the playlist.
     *
     * @return the playing index of the playlist.
     */
    public int getPlayAt() {
        Logger.v(LOG_LEVEL, TAG, "getPlayAt:" + mBratetixMediaServer.getPlayAt());
        return mBratetixMediaServer.getPlayAt();
    }

    /**
     * Gets the error string of the media server.
     *
     * @return the error string of the media server.
     */
    public String getErrorString(int errorCode) {
        Logger.v(LOG_LEVEL, TAG, "getErrorString:" + mBratetixMediaServer.getErrorString());
        return mBratetixMediaServer.getErrorString();
    }

    /**
     * Checks whether the MediaPlayerBase is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying() {
        Logger.v(LOG_LEVEL, TAG, "isPlaying:" + mExoPlayer.getPlayWhenReady());
        return mExoPlayer.getPlayWhenReady();
    }

    /**
     * Seeks to specified time position
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    public void seekTo(int msec) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "seekTo:" + msec);
        mExoPlayer.seekTo((long) msec);
        // The position loop stops on seek and resumes only when start is called again.
        mHandler.removeCallbacks(mCurrentTimeSender);
    }

    /**
     * Seeks to exact time position
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    public void seekToExact(int msec) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "seekToExact:" + msec);
        seekTo(msec);
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition() {
        Logger.v(LOG_LEVEL, TAG, "getCurrentPosition:" + mExoPlayer.getCurrentPosition());
        return (int)mExoPlayer.getCurrentPosition();
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public int getDuration() {
        Logger.v(LOG_LEVEL, TAG, "getDuration:" + mExoPlayer.getDuration());
        return (int)mExoPlayer.getDuration();
    }

    /**
     * Releases resources associated with this player.
     */
    public void release() {
        // Must be called only once: a second call dereferences the cleared media server.
        Logger.v(LOG_LEVEL, TAG, "release");
        // Runnables are removed before the player and server go away, because mCurrentTimeSender
        // uses both.
        mHandler.removeCallbacks(mCurrentTimeSender);

        mExoPlayer.removeListener(mPlayerEventListener);
        mExoPlayer.release();

        mBratetixMediaServer.stop();
        // Any later call that uses the media server, including invoke, fails after this.
        mBratetixMediaServer = null;

        mHandler.removeCallbacks(mCaptureChecker);

        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnTimedTextListener = null;
        mCaptureDetectLister = null;

        mUri = null;

        // Unregisters the receiver registered in the constructor.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Release when finished playing
     */
    public void releaseWhenFinishing() {
        Logger.v(LOG_LEVEL, TAG, "releaseWhenFinishing");
        release();
    }

    /**
     * Sets the looping flag.
     *
     * @param looping whether to loop or not
     */
    public void setLooping(boolean looping) {
        Logger.v(LOG_LEVEL, TAG, "setLooping:" + looping);
        mLooping = looping;
    }

    /**
     * Sets the volume level restored when unmuting
     *
     * @param volume the volume level
     */
    public void setVolumeLevel(int volume) {
        Logger.v(LOG_LEVEL, TAG, "setVolumeLevel:" + volume);
        mVolumeLevel = volume;
    }

    /**
     * Mute the player
     *
     * @param mute true to mute, false to restore the volume level
     */
    public void setMute(boolean mute) {
        Logger.v(LOG_LEVEL, TAG, "setMute:" + mute);
        if (mute) {
            // Changes the device-wide music stream volume, not only this player's. Flags 0 show no
            // volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            // Restores mVolumeLevel, which is 0 until setVolumeLevel is called. Unmuting before
            // that leaves the stream silent.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolumeLevel, 0);
        }
    }

    /**
     * Checks to see whether looping is turned on or off
     *
     * @return true of looping, false otherwise
     */
    public boolean isLooping() {
        Logger.v(LOG_LEVEL, TAG, "isLooping:" + mLooping);
        return mLooping;
    }

    /**
     * Retrieves the list of track information
     *
     * @return null, track information is not available
     */
    public MediaPlayerBase.TrackInfo[] getTrackInfo() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "getTrackInfo");
        return null;
    }

    private List<BratetixBookmark> getBratetixBookmark() throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "getBratetixBookmark");

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List<BratetixBookmark> bookmarks = null;
        try {
            request.writeInt(12);
            invoke(request, reply);
            // Only a leading 1 means bookmark data follows; otherwise the list stays empty. This
            // method never returns null.
            if (reply.readInt() == 1) {
                // The bytes are decoded with the platform default charset.
                bookmarks = BratetixBookmark.getBookmarkInfo(new String(reply.createByteArray()));
            }
        } finally {
            request.recycle();
            reply.recycle();
        }

        if (bookmarks == null) {
            bookmarks = new ArrayList<BratetixBookmark>();
        }

        return bookmarks;
    }

    /**
     * Update the position bookmark
     *
     * @param position the position of the bookmark to update
     */
    public void updateBratetixBookmark(int position) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "updateBratetixBookmark:" + position);
        // update bookmark event
        Log.d(TAG, "updateBookmarkInfo");

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInt(13);
            // Milliseconds are truncated to whole seconds, so 90500 becomes 90.
            request.writeInt((position / 1000));     // sec
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Delete the position bookmark
     *
     * @param position the position of the bookmark to delete
     */
    public void deleteBratetixBookmark(int position) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "deleteBratetixBookmark:" + position);
        Log.d(TAG, "deleteBookmarkInfo");

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInt(14);
            request.writeInt((position / 1000));     // sec
            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Gets the content information
     *
     * @param content the empty content information object
     * @return true if the content information exists, false otherwise
     */
    public boolean getBratetixContent(BratetixContent content) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "getBratetixContent");
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String company;
            String course;
            String subCourse;
            String teacher;
            String thumbnail;
            String screenShot;
            String mckMd5;
            String mck;
            String synopsis;
            int playTime;
            int duration;
            int percent;

            request.writeInt(10);
            invoke(request, reply);
            // Any value other than 1 means no content information is available.
            if (reply.readInt() != 1) {
                return false;
            }

            // Values must be read in exactly the order the server writes them. One missing or
            // extra read shifts every later field.
            company = new String(reply.createByteArray());
            course = new String(reply.createByteArray());
            subCourse = new String(reply.createByteArray());
            teacher = new String(reply.createByteArray());
            thumbnail = new String(reply.createByteArray());
            screenShot = new String(reply.createByteArray());
            mckMd5 = new String(reply.createByteArray());
            mck = new String(reply.createByteArray());
            synopsis = new String(reply.createByteArray());
            playTime = reply.readInt();
            duration = reply.readInt();
            percent = reply.readInt();

            int vmCheck = reply.readInt();
            String mediaUrl = new String(reply.createByteArray());
            int playSectionStart = reply.readInt();
            int playSectionEnd = reply.readInt();
            int isDisablePlayRate = reply.readInt();
            int isSeekableEnd = reply.readInt();
            int isForceNScreen = reply.readInt();
            int isMute = reply.readInt();
            int isDisableTvOut = reply.readInt();
            int isIntro = reply.readInt();
            int isSeekable = reply.readInt();
            int skipSec = reply.readInt();
            int hasWaterMark = reply.readInt();
            String skinString = new String(reply.createByteArray());

            content.setCompany(company);
            content.setCourse(course);
            content.setSubCourse(subCourse);
            content.setTeacher(teacher);
            content.setScreenShotPath(screenShot);
            content.setThumbnailPath(thumbnail);
            content.setMediaContentKey(mck);
            content.setMediaContentKeyMD5(mckMd5);
            content.setSynopsis(synopsis);
            content.setPlaytime(playTime);
            content.setDuration(duration);
            content.setDownloadPercent(percent);

            // Flags are true only for exactly 1. Any other value reads as false.
            content.setVmCheck(vmCheck == 1 ? true : false);
            content.setMediaUrl(mediaUrl);
            content.setPlaySectionStart(playSectionStart);
            content.setPlaySectionEnd(playSectionEnd);
            content.setDisablePlayRate(isDisablePlayRate == 1 ? true : false);
            // Passed as the raw int, not converted to a flag.
            content.setSeekableEnd(isSeekableEnd);
            content.setForceNScreen(isForceNScreen == 1 ? true : false);
            content.setMute(isMute == 1 ? true : false);
            content.setDisableTvOut(isDisableTvOut == 1 ? true : false);
            content.setIntro(isIntro == 1 ? true : false);
            content.setSeekable(isSeekable == 1 ? true : false);
            content.setSkipSec(skipSec);

            content.setHasWaterMark(hasWaterMark == 1 ? true : false);
            content.setSkinString(skinString);

            // Each subtitle entry is three byte arrays: file name, language code and language
            // text.
            int countSubtitleInfo = reply.readInt();
            for (int i = 0; i < countSubtitleInfo; i++) {
                String subtitleFilename = new String(reply.createByteArray());
                String subtitleLanguageCode = new String(reply.createByteArray());
                String subtitleLanguageText = new String(reply.createByteArray());
                content.addSubtitleInfo(subtitleFilename, subtitleLanguageCode, subtitleLanguageText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            request.recycle();
            reply.recycle();
        }

        return true;
    }

    /**
     * Adds the external subtitle file.
     *
     * @param path the path of the subtitle file to use
     * @throws RuntimeException        if the media server reports a failure
     */
    public void addTimedTextSource(String path)
            throws IOException, IllegalArgumentException, IllegalStateException, RuntimeException {
        Logger.v(LOG_LEVEL, TAG, "addTimedTextSource");
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(2);
            request.writeString(path);
            // No reply parcel is passed, and a failure surfaces as RuntimeException from invoke.
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Adds the external subtitle file.
     *
     * @param context the context
     * @param uri the URI of the subtitle file to use
     * @throws RuntimeException        if the media server reports a failure
     */
    public void addTimedTextSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "addTimedTextSource");
        // context is not used; the URI is passed on as its string.
        addTimedTextSource(uri.toString());
    }

    /**
     * Selects the track
     *
     * @param index the index of the track
     */
    public void selectTrack(int index) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "selectTrack:" + index);
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(4);
            request.writeInt(index);
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Deselects the track
     *
     * @param index the index of the track
     */
    public void deselectTrack(int index) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "deselectTrack:" + index);
        Parcel request = Parcel.obtain();
        try {
            request.writeInt(5);
            request.writeInt(index);
            invoke(request, null);
        } finally {
            request.recycle();
        }
    }

    /**
     * Sets the playing rate
     *
     * @param playingRate the playing rate
     * @return true if it success, false otherwise
     */
    public boolean setPlayingRate(float playingRate) throws IllegalStateException {
        Logger.v(LOG_LEVEL, TAG, "setPlayingRate:" + playingRate);
        // Both bounds are inclusive, so 0.5 and 2.0 are accepted. Anything outside leaves the
        // speed unchanged.
        if (playingRate < MIN_PLAYBACK_RATE || playingRate > MAX_PLAYBACK_RATE)
            return false;

        mExoPlayer.setPlaybackSpeed(playingRate);
        return true;
    }

    /**
     * Get the video codec name
     *
     * @return the video codec name
     */
    public String getVideoCodecName() {
        Logger.v(LOG_LEVEL, TAG, "getVideoCodecName");
        // Null when no video format is available. codecs may itself be null when the format does
        // not name one.
        Format info = mExoPlayer.getVideoFormat();
        if (info == null) {
            return "No Video";
        }

        return info.codecs;
    }

    /**
     * Get the amount of cached data
     *
     * @return the amount of cached data
     */
    public int getCachedDuration() {
        Logger.v(LOG_LEVEL, TAG, "getCachedDuration:" + mExoPlayer.getBufferedPosition());
        // Buffered position in milliseconds, truncated to int.
        return (int) mExoPlayer.getBufferedPosition();
    }

    /**
     * Skipping is not supported by this player.
     *
     */
    public void skip() {
        Logger.v(LOG_LEVEL, TAG, "skip");
        throw new UnsupportedOperationException();
    }

    /**
     * Set request timeout. Not supported by this player.
     *
     * @param msec the timeout value in milliseconds
     * @return always false
     */
    public boolean setNetworkTimeout(int msec) {
        Logger.v(LOG_LEVEL, TAG, "setNetworkTimeout");
        return false;
    }

    /**
     * Set buffering ratio. Not supported by this player.
     *
     * @param percent the ratio to buffer
     * @return always false
     */
    public boolean setBufferingRatio(int percent) {
        Logger.v(LOG_LEVEL, TAG, "setBufferingRatio");
        return false;
    }

    /**
     * Every media server request goes through here. The request is rewound so callers can write
     * and pass it without seeking. The reply is rewound so callers read from its first value. A
     * non-zero return code throws RuntimeException, but only after the reply has been rewound.
     * Pass null as reply when the answer is not read. This needs mBratetixMediaServer, so it can
     * only run between initialize and release.
     */
    public void invoke(Parcel request, Parcel reply) {
        request.setDataPosition(0);
        int retcode = mBratetixMediaServer.invoke(request, reply);
        if (reply != null) {
            reply.setDataPosition(0);
        }

        if (retcode != 0) {
            throw new RuntimeException("failure code: " + retcode);
        }
    }

    /**
     * Turning video rendering on/off has no effect in this player.
     *
     * @param enable 'true' to enable video rendering
     */
    public void setVideoRending(boolean enable) {
        Logger.v(LOG_LEVEL, TAG, "setVideoRending");
    }

    /**
     * Turn on/off offline LMS report mode
     *
     * @param enable 'true' to enable offline LMS report mode
     */
    public void setLmsOffDownloadContent(boolean enable) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInt(25);

            if (enable) {
                request.writeInt(1);
            } else {
                request.writeInt(0);
            }

            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends request 26 with 1 for true and 0 for false. A failure throws from invoke.
     */
    public void setNotifyLastReport(boolean enable) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInt(26);

            if (enable) {
                request.writeInt(1);
            } else {
                request.writeInt(0);
            }

            invoke(request, reply);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Get the player name
     *
     * @return the player name
     */
    public String getPlayerName() {
        return "ExoMediaPlayer";
    }

    /**
     * Get the player type
     *
     * @return the player type
     */
    public int getPlayerType() {
        return 3;
    }

    /**
     * Get the version
     *
     * @return null, no version is available
     */
    public String getVersion() {
        return null;
    }

    public boolean supportPlaybackrateControl() {
        return true;
    }

    /**
     * Reports the playback position to the media server every CHECK_CURRENT_TIME_INTERVAL (500 ms)
     * until removed.
     */
    private Runnable mCurrentTimeSender = new Runnable() {
        @Override
        public void run() {
            mBratetixMediaServer.setCurrentTime((int)mExoPlayer.getCurrentPosition());
            mHandler.postDelayed(mCurrentTimeSender, CHECK_CURRENT_TIME_INTERVAL);
        }
    };
    private final int CHECK_CURRENT_TIME_INTERVAL = 500; // ms

    /**
     * Dispatches media server messages to the registered listeners on the looper chosen in the
     * constructor.
     */
    private class EventHandler extends Handler {
        private ExoMediaPlayer mExoMediaPlayer;

        public EventHandler(ExoMediaPlayer mp, Looper looper) {
            super(looper);
            mExoMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, String.format("handleMessage %d %d %d", msg.what, msg.arg1, msg.arg2));

            switch (msg.what) {
                case 99: // timed text
                    if (mOnTimedTextListener == null) {
                        return;
                    }

                    // A null obj is forwarded to the listener as null text.
                    if (msg.obj == null) {
                        mOnTimedTextListener.onTimedText(mExoMediaPlayer, null);
                    } else {
                        // An obj that is not a Parcel is dropped without calling the listener. The
                        // parcel is recycled once its text is read, before the listener runs.
                        if (msg.obj instanceof Parcel) {
                            Parcel parcel = (Parcel) msg.obj;
                            String s = getTextInParcel(parcel);
                            parcel.recycle();
                            mOnTimedTextListener.onTimedText(mExoMediaPlayer, s);
                        }
                    }

                    break;
                case 100: { // error
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    boolean error_was_handled = false;
                    if (mOnErrorListener != null) {
                        error_was_handled = mOnErrorListener.onError(mExoMediaPlayer, msg.arg1, msg.arg2);
                    }
                    // Completion follows an error only when no error listener is set or the
                    // listener returned false.
                    if (mOnCompletionListener != null && !error_was_handled) {
                        mOnCompletionListener.onCompletion(mExoMediaPlayer);
                    }
                    return;
                }
                case 200: { // info
                    switch (msg.arg1) {
                        // Info codes 4 to 6 go only to the bookmark listener. They never reach
                        // mOnInfoListener, even when no bookmark listener is set.
                        case 4:
                        case 5:
                        case 6:
                            if (mBratetixPlayerBookmarkListener != null) {
                                switch (msg.arg1) {
                                    case 4: // bookmark list
                                        // A non-negative arg2 means the list is ready, and only 1
                                        // sets the flag. A negative arg2 is passed on as the error
                                        // code and no bookmark request is made.
                                        if (msg.arg2 >= 0) {
                                            mBratetixPlayerBookmarkListener.onBookmark(getBratetixBookmark(),
                                                    msg.arg2 == 1 ? true : false);
                                        } else {
                                            mBratetixPlayerBookmarkListener.onGetBookmarkError(msg.arg2);
                                        }
                                        break;
                                    case 5: // bookmark updated
                                        // arg2 packs the position into its low 27 bits and a flag
                                        // into bit 27. For example 0x0800003C gives position 60
                                        // with flag true, and 0x0000003C gives 60 with flag false.
                                        mBratetixPlayerBookmarkListener.onBookmarkUpdated(msg.arg2 & 0x07FFFFFF,
                                                (msg.arg2 & 0x08000000) == 0x08000000 ? true : false);
                                        break;
                                    case 6: // bookmark deleted
                                        mBratetixPlayerBookmarkListener.onBookmarkDeleted(msg.arg2 & 0x07FFFFFF,
                                                (msg.arg2 & 0x08000000) == 0x08000000 ? true : false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            if (mOnInfoListener != null) {
                                switch (msg.arg1) {
                                    case 701:
                                        Log.w(TAG, "mediaplayer buffering start");
                                        mOnInfoListener.onBufferingStart(mExoMediaPlayer);
                                        break;
                                    case 702:
                                        Log.w(TAG, "mediaplayer buffering end");
                                        mOnInfoListener.onBufferingEnd(mExoMediaPlayer);
                                        break;
                                    default:
                                        mOnInfoListener.onInfo(mExoMediaPlayer, msg.arg1, msg.arg2);
                                }
                            }
                            break;
                    }
                    break;
                }
                // This is msg.what 6. It is distinct from arg1 6 under case 200, which is a
                // bookmark event.
                case 6: // timed text detected
                    if (mOnTimedTextDetectListener != null) {
                        mOnTimedTextDetectListener.onTimedTextDetect(mExoMediaPlayer, msg.arg1);
                    }
                    break;
                case 300: // LMS
                    if (mBratetixPlayerLMSListener != null && msg.obj != null && (msg.obj instanceof Parcel)) {
                        Parcel parcel = (Parcel) msg.obj;
                        parcel.setDataPosition(0);
                        // The parcel carries two byte arrays, read in this order. It is recycled
                        // only when this branch runs.
                        mBratetixPlayerLMSListener.onLMS(new String(parcel.createByteArray()),
                                new String(parcel.createByteArray()));
                        parcel.recycle();
                    }
                    break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    private ExoPlayer.EventListener mPlayerEventListener = new ExoPlayer.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.d(LOG_LEVEL, TAG, "onPlayerStateChanged playWhenReady:" + playWhenReady + " playbackState:" + playbackState);

            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                    // Buffering start and end are reported only while playback is requested, so
                    // buffering while paused is not reported.
                    if (playWhenReady == true) {
                        Logger.v(LOG_LEVEL, TAG, "onBufferingStart.");
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onBufferingStart(ExoMediaPlayer.this);
                        }
                    }
                    break;
                case ExoPlayer.STATE_READY:
                    if (playWhenReady == true) {
                        Logger.v(LOG_LEVEL, TAG, "onBufferingEnd.");
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onBufferingEnd(ExoMediaPlayer.this);
                        }
                    }

                    // mPreparing makes onPrepared fire only on the first READY after prepareAsync.
                    // READY states reached after later seeks or rebuffering skip this block.
                    if (mPreparing) {
                        Logger.v(LOG_LEVEL, TAG, "onPrepared.");
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(ExoMediaPlayer.this);
                        }

                        Parcel request = Parcel.obtain();
                        try {
                            request.writeInt(11);
                            invoke(request, null);
                        } finally {
                            request.recycle();
                        }
                        mPreparing = false;
                    }

                    break;
                case ExoPlayer.STATE_ENDED:
                    // Completion is reported only when playback was requested at the end.
                    if (playWhenReady == true) {
                        Logger.v(LOG_LEVEL, TAG, "onCompletion.");
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(ExoMediaPlayer.this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.d(LOG_LEVEL, TAG, "Listener onPlayerError:" + error);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(ExoMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Logger.v(LOG_LEVEL, TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Logger.v(LOG_LEVEL, TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Logger.v(LOG_LEVEL, TAG, "onLoadingChanged");
        }

        @Override
        public void onPositionDiscontinuity() {
            Logger.v(LOG_LEVEL, TAG, "onPositionDiscontinuity");
        }
    };

    {
        // This instance initializer runs before the constructor body, so mReceiver is already set
        // when the constructor registers it. Moving this assignment after registerReceiver would
        // register no receiver.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, "BroadcastReceiver onReceive >>> " + action);
                // Display type 1 is sent for both HDMI broadcasts and type 2 for Wi-Fi display.
                if (action.equals("android.intent.action.HDMI_PLUGGED")) {
                    boolean state = intent.getBooleanExtra("state", false);
                    Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_HDMI_STATTE : " + state);
                    if (mOnExternalDisplayDetectListener != null) {
                        mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, state);
                    }
                } else if (action.equals("com.sonyericsson.intent.action.HDMI_EVENT")) {
                    String state = intent.getStringExtra("com.sonyericsson.intent.extra.HDMI_STATE");
                    Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_SONY_HDMI_STATE : " + state);
                    // Connected only when the extra equals HDMI_IN_USE exactly.
                    boolean connected = ("HDMI_IN_USE".compareTo(state) == 0) ? true : false;
                    if (mOnExternalDisplayDetectListener != null) {
                        mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, connected);
                    }
                } else if (action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED")) {
                    // The Wi-Fi display state is read by reflection, and only state 2 is reported
                    // as connected.
                    Parcelable p = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
                    int activeState = (Integer) Utils.invoke(p, "getActiveDisplayState", null);
                    Log.d(TAG, "BroadcastReceiver onReceive >>> EXTRA_WIFI_DISPLAY_STATUS : " + activeState);
                    if (mOnExternalDisplayDetectListener != null) {
                        mOnExternalDisplayDetectListener.onExternalDisplayDetect(2, (activeState == 2) ? true : false);
                    }
                }
            }
        };
    }

    private SimpleExoPlayer.VideoListener mVideoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Logger.v(LOG_LEVEL, TAG,  "onVideoSizeChanged width:" + width + " height:" + height + " degrees" + unappliedRotationDegrees + " ratio:" + pixelWidthHeightRatio);
            // The size is stored before notifying, so getVideoWidth and getVideoHeight already
            // return it inside the callback.
            mVideoWidth = width;
            mVideoHeight = height;
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(ExoMediaPlayer.this, mVideoWidth, mVideoHeight);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            Logger.v(LOG_LEVEL, TAG,  "onRenderedFirstFrame");
        }
    };

    private VideoRendererEventListener mVideoRendererEventListener = new VideoRendererEventListener() {
        @Override
        public void onVideoEnabled(DecoderCounters counters) {

        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

        }

        @Override
        public void onVideoInputFormatChanged(Format format) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {

        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {

        }

        @Override
        public void onRenderedDroppedFrames(int droppedFrames, int skippedInputBufferCount, long elapsedMs) {
            if (mOnInfoListener != null) {
                // Dropped frames go in the high 16 bits and skipped buffers in the low 16; <<
                // binds tighter than |. For example 3 dropped and 5 skipped give 196613. A skipped
                // count of 65536 or more runs into the dropped bits.
                mOnInfoListener.onInfo(ExoMediaPlayer.this, 7,
                        droppedFrames << 16 | skippedInputBufferCount);
            }
        }
    };

    /**
     * Combines both source listener types so one object can be passed to all four media source
     * kinds.
     */
    private interface EventListener extends ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {
    }

    private EventListener mSourceEventListener = new EventListener() {
        @Override
        public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
            Logger.v(LOG_LEVEL, TAG,  "onLoadStarted");
        }

        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            Logger.v(LOG_LEVEL, TAG,  "onLoadCompleted");
        }

        @Override
        public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
            Logger.v(LOG_LEVEL, TAG,  "onLoadCanceled");
        }

        @Override
        public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
            Logger.v(LOG_LEVEL, TAG,  "onLoadError");
        }

        @Override
        public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
            Logger.v(LOG_LEVEL, TAG,  "onUpstreamDiscarded");
        }

        @Override
        public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {
            Logger.v(LOG_LEVEL, TAG,  "onDownstreamFormatChanged");
        }

        @Override
        public void onLoadError(IOException error) {
            Log.e(TAG, "MediaSource Load Error");
        }
    };

}
