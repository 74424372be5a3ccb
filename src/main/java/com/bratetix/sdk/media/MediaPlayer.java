/*
 * Wraps a playback engine that is created only when playback is prepared, and relays its callbacks
 * to listeners registered on this wrapper. After a URL or content key is chosen, prepareAsync
 * takes one of two paths. For a URL, a one-thread executor fetches media-info JSON from the
 * storage and hands it to the handler, which either reports an error or builds the engine. For a
 * key, the engine is built directly in a task posted to the handler. Until an engine exists, the
 * forwarding methods do nothing or return a fixed placeholder value, and any surface set in the
 * meantime is cached and attached when the engine is built.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayer {
    private static final String TAG = MediaPlayer.class.getSimpleName();

    public static final String VERSION = "2017.11.16_r1";

    private Context mContext;
    /**
     * Engine that every control and query method forwards to. It stays null until one of the
     * creator paths runs, and each prepareAsync builds a new one and stores it here.
     */
    private MediaPlayerBase mMediaPlayer;
    private String mUri;
    private String mMediaContentKey;
    private BratetixStorage mBratetixStorage;
    private MediaPlayerBase.RENDER_MODE mRenderMode;
    /**
     * Passed only to NativeMediaPlayer, which is the engine chosen below API level 14.
     */
    private int mServerPort;
    /**
     * Single worker thread that runs the blocking media-info lookup for the URL path. release()
     * shuts it down, and prepareAsync() replaces it if it finds it shut down.
     */
    private ExecutorService mExecutor;
    /**
     * Built with the no-argument Handler constructor, so it belongs to the Looper of the thread
     * that runs this constructor, and that thread must have one. Results from the worker thread
     * come back to that thread through this handler.
     */
    private Handler mHandler;
    /**
     * Kept here with mSurface so that a display set before the engine exists can be applied when
     * the engine is built.
     */
    private SurfaceHolder mSurfaceHolder;
    private Surface mSurface;

    private VideoWindowImpl mVideoWindowImpl;

    /**
     * Message code the URL worker uses to deliver the media-info string, carried in msg.obj, to
     * the handler.
     */
    private static final int RECEIVED_MEDIA_INFO = 100;

    /**
     * Stores the settings that the creator paths need later. No engine is built here; that waits
     * for prepareAsync().
     */
    public MediaPlayer(Context context, BratetixStorage bratetixStorage, int nLocalWebServerPort, MediaPlayerBase.RENDER_MODE renderMode) {
        mContext = context;
        mBratetixStorage = bratetixStorage;
        mServerPort = nLocalWebServerPort;
        mRenderMode = renderMode;
        mExecutor = Executors.newFixedThreadPool(1);
        // 콜러스 서버에 media 정보 요청시 사용되는 handler
        mHandler = new Handler() {
            // Runs on the handler's thread. It turns the storage's media-info string into either
            // an error callback (what = 1) or a new engine being prepared.
            public void handleMessage(Message msg) {
                if (msg.what == RECEIVED_MEDIA_INFO) {
                    String errorCode = (String) msg.obj;
                    // Fallback error code, reported when no more specific code can be found in the
                    // reply.
                    int nErrorCode = -8900;
                    String mediaUrl = "";

                    try {
                        JSONObject mediaInfo = new JSONObject(errorCode);

                        // A JSON reply with "error": true is reported using result.error_code if
                        // it is present, or -8900 if it is not. No engine is created in that case.
                        if(mediaInfo.getBoolean("error") == true) {
                            int nResultErrorCode = -8900;
                            if (mediaInfo.getJSONObject("result").has("error_code") == true) {
                                nResultErrorCode = mediaInfo.getJSONObject("result").getInt("error_code");
                            }

                            Log.e(TAG, "getMediaInfo Error received : " + errorCode);

                            if(mErrorListener != null)
                                mErrorListener.onError(MediaPlayer.this, 1, nResultErrorCode);
                        } else {
                            mediaUrl = mediaInfo.getJSONObject("result").getJSONArray("items").getJSONObject(0).getJSONObject("file").getString("media_url");

                            JSONArray jsonArray = mediaInfo.getJSONObject("result").getJSONArray("items");
                            JSONObject jsonObj = null;
                            boolean bValue = false;
                            for(int i=0; i<jsonArray.length(); i++) {
                                jsonObj = jsonArray.getJSONObject(i);
                                bValue = jsonObj.getJSONObject("attr").getBoolean("is_intro");

                                if (bValue == false) {
                                    jsonObj.getJSONObject("xhttp").isNull("wm");
                                }
                            }

                            mediaUrl = "media_info_d://" + errorCode;

                            // The SDK level decides which engine is used. Only the native engine
                            // needs the local web server port.
                            if (android.os.Build.VERSION.SDK_INT < 14) {
                                mMediaPlayer = new NativeMediaPlayer(mContext, mVideoWindowImpl, mServerPort);
                            } else {
                                mMediaPlayer = new BratetixMediaPlayer(mContext, mVideoWindowImpl);
                            }

                            // These inner listeners read the public listener fields at the moment
                            // a callback fires, so listeners set on this wrapper at any later time
                            // still receive events. The bookmark, LMS and capture listeners,
                            // however, are passed by value here, so changing them after this point
                            // does not reach the current engine.
                            mMediaPlayer.setOnPreparedListener(mInnerPreparedListener);
                            mMediaPlayer.setOnVideoSizeChangedListener(mInnerSizeChangedListener);
                            mMediaPlayer.setOnCompletionListener(mInnerCompletionListener);
                            mMediaPlayer.setOnSeekCompleteListener(mInnerSeekCompleteListener);
                            mMediaPlayer.setOnErrorListener(mInnerErrorListener);
                            mMediaPlayer.setOnBufferingUpdateListener(mInnerBufferingUpdateListener);
                            mMediaPlayer.setOnInfoListener(mInnerInfoListener);
                            mMediaPlayer.setOnTimedTextDetectListener(mInnerTimedTextDetectListener);
                            mMediaPlayer.setOnTimedTextListener(mInnerTimedTextListener);
                            mMediaPlayer.setOnExternalDisplayDetectListener(mInnerExternalDisplayDetectListener);
                            mMediaPlayer.setBratetixPlayerBookmarkListener(mBratetixPlayerBookmarkListener);
                            mMediaPlayer.setBratetixPlayerLMSListener(mBratetixPlayerLMSListener);
                            mMediaPlayer.setCaptureDetectLister(mCaptureDetectLister);
                            mMediaPlayer.setBratetixStorage(mBratetixStorage);
                            // initialize must run before the data source and display are set, and
                            // the order here is the same on both creator paths.
                            mMediaPlayer.initialize(mRenderMode);

                            try {
                                // If the data source cannot be set, no prepare follows. The error
                                // listener instead gets what = 1 with the default -8900.
                                mMediaPlayer.setDataSourceByUrl(mediaUrl);
                                if(mSurfaceHolder != null)
                                    mMediaPlayer.setDisplay(mSurfaceHolder);
                                if(mSurface != null)
                                    mMediaPlayer.setSurface(mSurface);

                                mMediaPlayer.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                if(mErrorListener != null)
                                    mErrorListener.onError(MediaPlayer.this, 1, nErrorCode);
                            }
                        }
                    }
                    catch(JSONException e) {
                        e.printStackTrace();

                        try {
                            // A reply that is not valid JSON but parses as an integer is treated
                            // as a numeric failure code and moved into the -8000 range. For
                            // example, the reply "12" gives -7988. Any other text keeps -8900.
                            nErrorCode = -8000 + Integer.parseInt(errorCode);
                        } catch ( NumberFormatException e1) { };
                        Log.e(TAG, "getMediaInfo Error : " + nErrorCode);

                        if(mErrorListener != null)
                            mErrorListener.onError(MediaPlayer.this, 1, nErrorCode);
                    }
                } else {
                    // Any other message code goes to the default Handler behaviour.
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Selecting a URL clears the content key. Only one source is active at a time, and the choice
     * takes effect on the next prepareAsync().
     */
    public void setDataSourceByUrl(String strUri) {
        mUri = strUri;
        mMediaContentKey = null;
    }

    /**
     * Selecting a content key clears the URL, so prepareAsync() will take the key path.
     */
    public void setDataSourceByKey(String mediaContentKey) {
        mUri = null;
        mMediaContentKey = mediaContentKey;
    }

    /**
     * Runs on the executor thread because the storage lookup may block. The engine is never built
     * here; the string that comes back, which can be null, is always sent to the handler.
     */
    private class CreatorByURI implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "CreatorByURI >>> run");
            String videoInfo = null;
            // Reads mUri when the task runs, not when it was submitted. A source change in between
            // therefore affects a lookup that is still waiting.
            videoInfo = mBratetixStorage.getMediaInfoJson(Uri.parse(mUri));

            Message msg = mHandler.obtainMessage(RECEIVED_MEDIA_INFO, 0, 0, videoInfo);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Posted to the handler rather than run on the executor, so the content lookup and the
     * building of the engine happen on the handler's thread.
     */
    private class CreatorByMCK implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "CreatorByMCK >>> run");
            BratetixContent content = new BratetixContent();
            mBratetixStorage.getBratetixContent(content, mMediaContentKey);

            // Uses the same engine choice and setup as the handler's success branch, except that
            // the data source is the content key itself.
            if (android.os.Build.VERSION.SDK_INT < 14) {
                mMediaPlayer = new NativeMediaPlayer(mContext, mVideoWindowImpl, mServerPort);
            } else {
                mMediaPlayer = new BratetixMediaPlayer(mContext, mVideoWindowImpl);
            }

            mMediaPlayer.setOnPreparedListener(mInnerPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mInnerSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mInnerCompletionListener);
            mMediaPlayer.setOnSeekCompleteListener(mInnerSeekCompleteListener);
            mMediaPlayer.setOnErrorListener(mInnerErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mInnerBufferingUpdateListener);
            mMediaPlayer.setOnInfoListener(mInnerInfoListener);
            mMediaPlayer.setOnTimedTextDetectListener(mInnerTimedTextDetectListener);
            mMediaPlayer.setOnTimedTextListener(mInnerTimedTextListener);
            mMediaPlayer.setOnExternalDisplayDetectListener(mInnerExternalDisplayDetectListener);
            mMediaPlayer.setBratetixPlayerBookmarkListener(mBratetixPlayerBookmarkListener);
            mMediaPlayer.setBratetixPlayerLMSListener(mBratetixPlayerLMSListener);
            mMediaPlayer.setCaptureDetectLister(mCaptureDetectLister);
            mMediaPlayer.setBratetixStorage(mBratetixStorage);
            mMediaPlayer.initialize(mRenderMode);

            try {
                mMediaPlayer.setDataSourceByKey(mMediaContentKey);
                if(mSurfaceHolder != null)
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                if(mSurface != null)
                    mMediaPlayer.setSurface(mSurface);

                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Reports what = 1 with -8900 when the engine rejects the content key.
                if(mErrorListener != null)
                    mErrorListener.onError(MediaPlayer.this, 1, -8900);
            }
        }
    }
    public interface OnExternalDisplayDetectListener {
        void onExternalDisplayDetect(int count, boolean play);
    };

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    };

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    };

    public interface OnErrorListener {
        /**
         * The boolean is returned to the engine unchanged through mInnerErrorListener. Errors
         * raised by this wrapper itself ignore the return value.
         */
        boolean onError(MediaPlayer mp, int what, int extra);
    };

    /**
     * Besides general info events, buffering start and end and frame drops arrive through separate
     * methods of the same listener.
     */
    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
        void onBufferingStart(MediaPlayer mp);
        void onBufferingEnd(MediaPlayer mp);
        void onFrameDrop(MediaPlayer mp);
    };

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    };

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    };

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    };

    public interface OnTimedTextDetectListener {
        void onTimedTextDetect(MediaPlayer mp, int trackCount);
    }

    public interface OnTimedTextListener {
        void onTimedText(MediaPlayer mp, String text);
        void onTimedImage(MediaPlayer mp, byte[] buffer, int w, int h);
    }

    /**
     * Public listeners set by the application. Each may be null, in which case the matching inner
     * listener drops the event.
     */
    private OnExternalDisplayDetectListener mExternalDisplayDetectListener;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnTimedTextDetectListener mTimedTextDetectListener;
    private OnTimedTextListener mTimedTextListener;
    /**
     * Unlike the fields above, these three are handed to the engine directly when it is created,
     * without an inner relay.
     */
    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
    private BratetixPlayerLMSListener mBratetixPlayerLMSListener;
    private CaptureDetectLister mCaptureDetectLister;

    private MediaPlayerBase.OnExternalDisplayDetectListener mInnerExternalDisplayDetectListener = new MediaPlayerBase.OnExternalDisplayDetectListener() {
        public void onExternalDisplayDetect(int count, boolean play) {
            if(mExternalDisplayDetectListener != null)
                mExternalDisplayDetectListener.onExternalDisplayDetect(count, play);
        }
    };

    /**
     * Relays engine errors with this wrapper as the source. It returns false when no listener is
     * set, which tells the engine the error was not handled.
     */
    private MediaPlayerBase.OnErrorListener mInnerErrorListener = new MediaPlayerBase.OnErrorListener() {
        public boolean onError(MediaPlayerBase mp, int what, int extra) {
            if(mErrorListener != null)
                return mErrorListener.onError(MediaPlayer.this, what, extra);
            return false;
        }
    };

    private MediaPlayerBase.OnCompletionListener mInnerCompletionListener = new MediaPlayerBase.OnCompletionListener() {
        public void onCompletion(MediaPlayerBase mp) {
            if(mCompletionListener != null)
                mCompletionListener.onCompletion(MediaPlayer.this);
        }
    };

    private MediaPlayerBase.OnPreparedListener mInnerPreparedListener = new MediaPlayerBase.OnPreparedListener() {
        public void onPrepared(MediaPlayerBase mp) {
            if(mPreparedListener != null)
                mPreparedListener.onPrepared(MediaPlayer.this);
        }
    };

    /**
     * Returns false for onInfo when no listener is set. The three void callbacks are simply
     * dropped in that case.
     */
    private MediaPlayerBase.OnInfoListener mInnerInfoListener = new MediaPlayerBase.OnInfoListener() {
        public boolean onInfo(MediaPlayerBase mp, int what, int extra) {
            if(mInfoListener != null)
                return mInfoListener.onInfo(MediaPlayer.this, what, extra);
            return false;
        }
        public void onBufferingStart(MediaPlayerBase mp) {
            if(mInfoListener != null)
                mInfoListener.onBufferingStart(MediaPlayer.this);
        }

        public void onBufferingEnd(MediaPlayerBase mp) {
            if(mInfoListener != null)
                mInfoListener.onBufferingEnd(MediaPlayer.this);
        }

        public void onFrameDrop(MediaPlayerBase mp) {
            if(mInfoListener != null)
                mInfoListener.onFrameDrop(MediaPlayer.this);
        }
    };

    private MediaPlayerBase.OnTimedTextDetectListener mInnerTimedTextDetectListener = new MediaPlayerBase.OnTimedTextDetectListener() {
        public void onTimedTextDetect(MediaPlayerBase mp, int trackCount) {
            if(mTimedTextDetectListener != null)
                mTimedTextDetectListener.onTimedTextDetect(MediaPlayer.this, trackCount);
        }
    };

    private MediaPlayerBase.OnTimedTextListener mInnerTimedTextListener = new MediaPlayerBase.OnTimedTextListener() {
        public void onTimedText(MediaPlayerBase mp, String text) {
            if(mTimedTextListener != null)
                mTimedTextListener.onTimedText(MediaPlayer.this, text);
        }
        public void onTimedImage(MediaPlayerBase mp, byte[] buffer, int w, int h) {
            if(mTimedTextListener != null)
                mTimedTextListener.onTimedImage(MediaPlayer.this, buffer, w, h);
        }
    };

    private MediaPlayerBase.OnVideoSizeChangedListener mInnerSizeChangedListener = new MediaPlayerBase.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayerBase mp, int width, int height) {
            if(mVideoSizeChangedListener != null)
                mVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, width, height);
        }
    };

    private MediaPlayerBase.OnSeekCompleteListener mInnerSeekCompleteListener = new MediaPlayerBase.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayerBase mp) {
            if(mSeekCompleteListener != null)
                mSeekCompleteListener.onSeekComplete(MediaPlayer.this);
        }
    };

    private MediaPlayerBase.OnBufferingUpdateListener mInnerBufferingUpdateListener = new MediaPlayerBase.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayerBase mp, int percent) {
            if(mBufferingUpdateListener != null)
                mBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
        }
    };

    /**
     * Each setter only stores the reference. It can be called before or after prepareAsync(),
     * because the inner relays look the field up on every event.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
        mTimedTextDetectListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mTimedTextListener = listener;
    }

    public void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener) {
        mExternalDisplayDetectListener = listener;
    }

    /**
     * Read only when an engine is built, so this must be set before prepareAsync() to reach that
     * engine.
     */
    public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
        mBratetixPlayerBookmarkListener = listener;
    }

    public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {
        mBratetixPlayerLMSListener = listener;
    }

    public void setCaptureDetectLister(CaptureDetectLister listener) {
        mCaptureDetectLister = listener;
    }

    /**
     * Stores the holder and, if an engine already exists, passes it on at once. Otherwise the
     * creator paths attach it after setting the data source.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        if(mMediaPlayer != null)
            mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    /**
     * Same caching rule as setDisplay. Both can be set, and the creators apply the holder first
     * and then the surface.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        if(mMediaPlayer != null)
            mMediaPlayer.setSurface(mSurface);
    }

    public void destroyDisplay() {
        if(mMediaPlayer != null)
            mMediaPlayer.destroyDisplay();
    }

    /**
     * Returns "unknown" before an engine exists. The other forwarding getters below follow the
     * same pattern, returning -1, false, "unknown" or null when there is no engine.
     */
    public String getVersion() {
        if (mMediaPlayer == null)
            return "unknown";
        else
            return mMediaPlayer.getVersion();
    }

    /**
     * Only forwards to an existing player. mBratetixStorage keeps the constructor's value, so
     * players created afterwards still get that one.
     */
    protected  void setBratetixStorage(BratetixStorage bratetixStorage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setBratetixStorage(bratetixStorage);
        }
    }

    /**
     * Does nothing if neither a URL nor a key has been set. When it does run, the engine is built
     * later on another path, so callers must wait for onPrepared or onError before calling
     * start().
     */
    public void prepareAsync() {
        if(mUri != null) {
            // Restores the worker after release(), so the same wrapper can be prepared again.
            if (mExecutor.isShutdown())
                mExecutor = Executors.newFixedThreadPool(1);
            mExecutor.execute(new CreatorByURI());
        } else if(mMediaContentKey != null) {
            // Runs later on the handler's thread, even when prepareAsync() is called from that
            // same thread.
            this.mHandler.post(new CreatorByMCK());
        }
    }

    /**
     * Does nothing silently until asynchronous creation has assigned an engine.
     */
    public void start() throws IllegalStateException {
        if (mMediaPlayer != null)
            mMediaPlayer.start();
    }

    public void stop() throws IllegalStateException {
        if (mMediaPlayer != null)
            mMediaPlayer.stop();
    }

    public void pause() throws IllegalStateException {
        if (mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mMediaPlayer != null)
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Returns -1 before an engine exists, and -1 should be treated as unknown rather than as a
     * size.
     */
    public int getVideoWidth() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoWidth();
        }
        return -1;
    }

    public int getVideoHeight() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoHeight();
        }
        return -1;
    }

    public int getPlayAt() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getPlayAt();

        return -1;
    }

    public String getErrorString(int errorCode) {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getErrorString(errorCode);
        }
        return "unknown";
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null)
            return mMediaPlayer.isPlaying();

        return false;
    }

    public void seekTo(int msec) throws IllegalStateException {
        if (mMediaPlayer != null)
            mMediaPlayer.seekTo(msec);
    }

    public void seekToExact(int msec) throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekToExact(msec);
        }
    }

    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    public int getDuration() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration();

        return -1;
    }

    /**
     * Shutting down the executor stops it accepting new lookups, but a lookup already submitted
     * still runs and may build a new engine after this call.
     */
    public void release() {
        mExecutor.shutdown();
        if(mMediaPlayer != null)
            mMediaPlayer.release();
    }

    public void releaseWhenFinishing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.releaseWhenFinishing();
        }
    }

    public void setLooping(boolean looping) {
        if(mMediaPlayer != null)
            mMediaPlayer.setLooping(looping);
    }

    public void setVolumeLevel(int nLevel) {
        if(mMediaPlayer != null)
            mMediaPlayer.setVolumeLevel(nLevel);
    }

    public void setMute(boolean bMute) {
        if(mMediaPlayer != null)
            mMediaPlayer.setMute(bMute);
    }

    public boolean isLooping() {
        if(mMediaPlayer != null)
            return mMediaPlayer.isLooping();

        return false;
    }

    /**
     * Returns null, not an empty array, when there is no engine.
     */
    public MediaPlayerBase.TrackInfo[] getTrackInfo() throws IllegalStateException {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getTrackInfo();
        }
        return null;
    }

    public void updateBratetixBookmark(int nPlayAt) throws IllegalStateException {
        if(mMediaPlayer != null)
            mMediaPlayer.updateBratetixBookmark(nPlayAt);
    }

    public void deleteBratetixBookmark(int nPlayAt) throws IllegalStateException {
        if(mMediaPlayer != null)
            mMediaPlayer.deleteBratetixBookmark(nPlayAt);
    }

    public boolean getBratetixContent(BratetixContent content) throws IllegalStateException {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getBratetixContent(content);
        }
        return false;
    }

    public void addTimedTextSource(String path) throws IOException, IllegalArgumentException, IllegalStateException, RuntimeException {
        if (mMediaPlayer != null)
            mMediaPlayer.addTimedTextSource(path);
    }

    public void addTimedTextSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
        if (mMediaPlayer != null)
            mMediaPlayer.addTimedTextSource(context, uri);
    }

    public void selectTrack(int index) throws IllegalStateException {
        if(mMediaPlayer != null) {
            mMediaPlayer.selectTrack(index);
        }
    }

    public void deselectTrack(int index) throws IllegalStateException {
        if(mMediaPlayer != null) {
            mMediaPlayer.deselectTrack(index);
        }
    }

    /**
     * Returns false without an engine, the same result as when the engine rejects the rate.
     */
    public boolean setPlayingRate(float rate) throws IllegalStateException {
        if (mMediaPlayer != null)
            return mMediaPlayer.setPlayingRate(rate);

        return false;
    }

    public String getVideoCodecName() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getVideoCodecName();

        return "unknown";
    }

    public int getCachedDuration() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getCachedDuration();

        return -1;
    }

    /**
     * The timeout applies only to an engine that already exists, so a call before prepareAsync()
     * has no effect and returns false.
     */
    public boolean setNetworkTimeout(int nSecond) {
        boolean bReturn = false;
        if (mMediaPlayer != null)
            bReturn = mMediaPlayer.setNetworkTimeout(nSecond);

        return bReturn;
    }

    /**
     * Like setNetworkTimeout, this is not cached, so it must be called again after each new engine
     * is created.
     */
    public boolean setBufferingRatio(int ratio) {
        boolean bReturn = false;
        if (mMediaPlayer != null)
            bReturn = mMediaPlayer.setBufferingRatio(ratio);

        return bReturn;
    }

    public void skip() {
        if(mMediaPlayer != null)
            mMediaPlayer.skip();
    }

    public void setVideoRending(boolean bValue) {
        if(mMediaPlayer != null)
            mMediaPlayer.setVideoRending(bValue);
    }

    public String getPlayerName() {
        if(mMediaPlayer != null)
            return mMediaPlayer.getPlayerName();
        return "unknown";
    }

    public int getPlayerType() {
        if(mMediaPlayer != null)
            return mMediaPlayer.getPlayerType();
        return -1;
    }

    public boolean supportPlaybackrateControl() {
        if(mMediaPlayer != null)
            return mMediaPlayer.supportPlaybackrateControl();
        return false;
    }

    /**
     * Not kept for later engines. It reaches only the engine that exists when it is called.
     */
    public void setLmsOffDownloadContent(boolean canuse) {
        if(mMediaPlayer != null)
            mMediaPlayer.setLmsOffDownloadContent(canuse);
    }

    public void setNotifyLastReport(boolean canuse) {
        if(mMediaPlayer != null)
            mMediaPlayer.setNotifyLastReport(canuse);
    }
}
