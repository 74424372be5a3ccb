package com.bratetix.sdk.media;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NativeMediaPlayer extends MediaPlayerBase {
	private final static String TAG = NativeMediaPlayer.class.getSimpleName();

	/**
	 * Upper bound checked by setPlayingRate; a higher rate is rejected with false rather than
	 * clamped.
	 */
	private static final float MAX_PLAYBACK_RATE = 2.0f;
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private EventHandler mEventHandler;
	private AudioManager mAudioManager;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnTimedTextDetectListener mOnTimedTextDetectListener;
	private OnTimedTextListener mOnTimedTextListener;
	private OnExternalDisplayDetectListener mOnExternalDisplayDetectListener;
	private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
	private BratetixPlayerLMSListener mBratetixPlayerLMSListener;
	private CaptureDetectLister mCaptureDetectLister;

	private VideoWindowImpl mVideoWindowImpl;
	private SurfaceHolder mSurfaceHolder;
	private BratetixMediaServer mBratetixMediaServer;
	private int mServerPort;
	private BratetixStorage mBratetixStorage;

	private BratetixContent mBratetixContent;

	/**
	 * Set by setDataSourceByUrl and cleared by release; while it is non-null, prepareAsync hands
	 * off to mPrepareRunnable instead of preparing the platform player directly.
	 */
	private String mUri;
	private String mMediaInfo;
	/**
	 * Chooses in mPrepareRunnable between playing mUri directly and loading it as a playlist
	 * through the server; initialize passes its negation to the server's start.
	 */
	private boolean mNoProxy;
	/**
	 * Playlist size set in mPrepareRunnable. skip and the completion and error callbacks advance
	 * only while mCurIndex + 1 is below it: with 3 items, index 1 gives 2 < 3 and skips, while
	 * index 2 gives 3 < 3, so the listener is notified instead.
	 */
	private int mTotalListCount;
	private int mCurIndex;
	/**
	 * Reported by getDuration in milliseconds; it stays 0 until the first onPrepared sets it.
	 */
	private int mDuration;
	/**
	 * Applied only by setMute(false); it stays 0 until setVolumeLevel is called.
	 */
	private int mVolumeLevel;

	private ActivityManager mAM;
	private PackageManager mPM;

	private static final int REPORT_CAPTURE_PROCESS_DETECT = 1;
	/**
	 * 1000 * 30 = 30000 ms between process scans that find no match.
	 */
	private static final long CHECK_CAPTURE_PROCESS_INTERVAL = 1000 * 30; // milliseconds of 30s

	/**
	 * Handles the three actions registered in the constructor and reports each to the external
	 * display listener: kind 1 for the two wired-display actions, kind 2 for the wireless one. It
	 * stays registered until release unregisters it.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d(TAG, "BroadcastReceiver onReceive >>> " + action);

			if (action.equals("android.intent.action.HDMI_PLUGGED")) {
				// A missing extra counts as unplugged.
				boolean state = intent.getBooleanExtra("state", false);
				Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_HDMI_STATTE : " + state);
				if (mOnExternalDisplayDetectListener != null) {
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, state);
				}
			} else if (action.equals("com.sonyericsson.intent.action.HDMI_EVENT")) {
				String state = intent.getStringExtra("com.sonyericsson.intent.extra.HDMI_STATE");
				Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_SONY_HDMI_STATE : " + state);
				// plugged is true only when the extra string equals this constant exactly.
				boolean plugged = "HDMI_IN_USE".compareTo(state) == 0;
				if (mOnExternalDisplayDetectListener != null) {
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, plugged);
				}
			} else if (action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED")) {
				Object object;
				int wifiDisplayState;
				boolean plugged;
				object = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
				// The status object's method is called reflectively by name; the cast unboxes its
				// result as an Integer.
				wifiDisplayState = (Integer) Utils.invoke(object, "getActiveDisplayState", null);
				Log.d(TAG, "BroadcastReceiver onReceive >>> EXTRA_WIFI_DISPLAY_STATUS : " + wifiDisplayState);

				// Only a state value of 2 counts as connected.
				plugged = wifiDisplayState == 2;
				if (mOnExternalDisplayDetectListener != null) {
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(2, plugged);
				}
			}
		}
	};

	private Handler mHandler;

	/**
	 * Matched exactly against running process names by mCaptureChecker.
	 */
	private String mCapturePackageList[] = {"com.rsupport.mvagent", "com.sonymobile.screenrecording"};

	/**
	 * Looks for the first running process whose name exactly equals an entry of
	 * mCapturePackageList. On a match it reports the app label and package to the server and then
	 * calls mCaptureDetectLister. With no match it reposts itself after 30 s. onPrepared starts it
	 * and release removes it.
	 */
	private Runnable mCaptureChecker = new Runnable() {
		@Override
		public void run() {
			List<ActivityManager.RunningAppProcessInfo> list = mAM.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> it = list.iterator();
			ActivityManager.RunningAppProcessInfo processInfo;
			String packageName = null;
			ApplicationInfo applicationInfo = null;

			while (it.hasNext()) {
				processInfo = it.next();
				for (String p : mCapturePackageList) {
					if (processInfo.processName.equals(p)) {
						packageName = p;
						break;
					}
				}
				// packageName is set only on a match, so this ends the outer scan at the first
				// hit.
				if (packageName != null) { // found capture process
					break;
				}
			}

			if (packageName != null) {
				// Stays "unknown" when the package manager has no entry for the package.
				String applicationName = "unknown";

				//application name
				try {
					applicationInfo = mPM.getApplicationInfo(packageName, 0);
				} catch (final PackageManager.NameNotFoundException e) {
					applicationInfo = null;
				}
				if (applicationInfo != null) {
					// getApplicationLabel returns a CharSequence, which is cast to String here.
					applicationName = (String) mPM.getApplicationLabel(applicationInfo);
				}

				// A nonzero result makes invoke throw; the finally block still recycles both
				// parcels, and the listener below is reached only when invoke succeeds.
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInt(22);
					request.writeInt(1);
					request.writeString(applicationName);
					request.writeString(packageName);
					invoke(request, reply);
				} finally {
					request.recycle();
					reply.recycle();
				}

				if (mCaptureDetectLister != null) {
					mCaptureDetectLister.onCaptureDetected(applicationName, packageName);
				}
			} else {
				// Only the no-match branch reposts, so after a detection the scan stays stopped
				// until onPrepared posts it again.
				mHandler.postDelayed(mCaptureChecker, CHECK_CAPTURE_PROCESS_INTERVAL);
			}
		}
	};

	private final int CHECK_CURRENT_TIME_INTERVAL = 100;
	/**
	 * Set by seekTo and cleared in onSeekComplete; while it is true, mCurrentTimeSender keeps
	 * reposting but skips the position report.
	 */
	private boolean mSeeking;

	/**
	 * If a section end (in seconds) is set and the raw position has passed it, it calls the
	 * completion listener and returns without reposting, which ends the loop. Otherwise it reports
	 * the raw position to the server unless seeking, then reposts after 100 ms. Example: section
	 * end 120 gives endPos 120000, so a position of 120050 ends playback.
	 */
	private Runnable mCurrentTimeSender = new Runnable() {
		@Override
		public void run() {

			if (mBratetixContent.getPlaySectionEnd() > 0) {
				int endPos = mBratetixContent.getPlaySectionEnd() * 1000;
				int curPos = mMediaPlayer.getCurrentPosition();
				if (curPos > endPos) {
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(NativeMediaPlayer.this);
					}
					return;
				}
			}

			if (!mSeeking) {
				mBratetixMediaServer.setCurrentTime(mMediaPlayer.getCurrentPosition());
			}
			mHandler.postDelayed(mCurrentTimeSender, CHECK_CURRENT_TIME_INTERVAL);
		}
	};

	/**
	 * Posted by prepareAsync. A local file becomes a one-item list and mUri is prepared directly.
	 * Otherwise the server's loadPlayList returns the item count and item 0 is prepared through
	 * the local URL. Failures post what 100, arg1 1 to EventHandler, which calls the error and
	 * then the completion listener.
	 */
	private Runnable mPrepareRunnable = new Runnable() {
		public void run() {
			if (mUri != null) { // file uri
				if (mNoProxy) { // local downloaded file
					mTotalListCount = 1;
					mCurIndex = 0;
					try {
						mMediaPlayer.setDataSource(mUri);
						mMediaPlayer.prepareAsync();
					} catch (IOException e) {
						e.printStackTrace();
						// Only IOException is caught on this branch; other exceptions from
						// setDataSource or prepareAsync leave run.
						Message m = mEventHandler.obtainMessage(100, 1, -1010);
						mEventHandler.sendMessage(m);
					}
				} else {
					mTotalListCount = mBratetixMediaServer.loadPlayList(mUri);
					if (mTotalListCount > 0) {
						mCurIndex = 0;
						String path = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, mCurIndex, 1);
						try {
							mMediaPlayer.setDataSource(path);
							mMediaPlayer.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
						} catch (SecurityException e) {
							e.printStackTrace();
							mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
						} catch (IllegalStateException e) {
							e.printStackTrace();
							mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
						} catch (IOException e) {
							e.printStackTrace();
							mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
						}
					} else {
						// A count of zero or less is passed on as the error extra, e.g. -3 reaches
						// onError as (this, 1, -3).
						Message m = mEventHandler.obtainMessage(100, 1, mTotalListCount);
						mEventHandler.sendMessage(m);
					}
				}
			}
		}
	};

	MediaPlayer.OnPreparedListener mNativePreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {

			// Runs first because the section bounds used below come from the refreshed content. On
			// a failed parse the previous content stays, which is initially the empty one from the
			// constructor.
			getContentInfo_l();

			// Example: section 30 s to 90 s gives mDuration 60000 ms; with no section end, the
			// platform duration is used.
			if (mBratetixContent.getPlaySectionEnd() > 0) {
				// play section bounds are in seconds, duration is in milliseconds
				mDuration = (mBratetixContent.getPlaySectionEnd() - mBratetixContent.getPlaySectionStart()) * 1000;
			} else {
				mDuration = mp.getDuration();
			}

			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(NativeMediaPlayer.this);
			}

			//start screen capture detect
			mHandler.removeCallbacks(mCaptureChecker);
			// The removal just above keeps a single scan pending when onPrepared runs again, for
			// example after skip.
			mHandler.post(mCaptureChecker);

			// Sent after the listener has run; with a null reply nothing is read back.
			Parcel parcel = Parcel.obtain();
			try {
				parcel.writeInt(11);
				invoke(parcel, null);
			} finally {
				parcel.recycle();
			}
		}
	};

	MediaPlayer.OnVideoSizeChangedListener mNativeVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(NativeMediaPlayer.this, width, height);
			}
		}
	};

	/**
	 * Pushes the final position and then moves to the next playlist item if one remains. On the
	 * last item it ends the position loop and notifies the listener.
	 */
	MediaPlayer.OnCompletionListener mNativeCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mBratetixMediaServer.setCurrentTime(mMediaPlayer.getCurrentPosition());
			if (mCurIndex + 1 < mTotalListCount) {
				skip();
			} else {
				mHandler.removeCallbacks(mCurrentTimeSender);
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(NativeMediaPlayer.this);
				}
			}
		}
	};

	/**
	 * An error on a non-final playlist item is absorbed by skipping ahead and returns false. The
	 * app listener is consulted only on the last item.
	 */
	MediaPlayer.OnErrorListener mNativeErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (mCurIndex + 1 < mTotalListCount) {
				skip();
			} else if (mOnErrorListener != null) {
				return mOnErrorListener.onError(NativeMediaPlayer.this, what, extra);
			}
			return false;
		}
	};

	MediaPlayer.OnBufferingUpdateListener mNativeBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(NativeMediaPlayer.this, percent);
			}
		}
	};

	MediaPlayer.OnInfoListener mNativeInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (mOnInfoListener != null) {
				mOnInfoListener.onInfo(NativeMediaPlayer.this, what, extra);
			}
			return false;
		}
	};

	/**
	 * seekTo removed the position loop, so this restarts it after reporting where the seek landed;
	 * mSeeking is cleared last.
	 */
	MediaPlayer.OnSeekCompleteListener mNativeSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(NativeMediaPlayer.this);
			}
			mBratetixMediaServer.setSeekedTime(mMediaPlayer.getCurrentPosition());
			mHandler.removeCallbacks(mCurrentTimeSender);
			mHandler.postDelayed(mCurrentTimeSender, CHECK_CURRENT_TIME_INTERVAL);
			mSeeking = false;
		}
	};

	/**
	 * Both handlers use the calling thread's looper, or the main looper if that thread has none.
	 * Every callback and runnable of this class runs there. The receiver registered here is
	 * unregistered only in release.
	 */
	protected NativeMediaPlayer(Context context, VideoWindowImpl videoWindowImpl, int port) {
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		mHandler = new Handler(looper);
		mContext = context;
		mVideoWindowImpl = videoWindowImpl;
		mServerPort = port;

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mNativePreparedListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mNativeVideoSizeChangedListener);
		mMediaPlayer.setOnCompletionListener(mNativeCompletionListener);
		mMediaPlayer.setOnErrorListener(mNativeErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mNativeBufferingUpdateListener);
		mMediaPlayer.setOnInfoListener(mNativeInfoListener);
		mMediaPlayer.setOnSeekCompleteListener(mNativeSeekCompleteListener);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.HDMI_PLUGGED");
		mFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
		mFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");

		mContext.registerReceiver(mReceiver, mFilter);
		mAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		mPM = mContext.getApplicationContext().getPackageManager();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// Starts with empty content so the play section checks in seekTo and getCurrentPosition
		// work before the first onPrepared.
		mBratetixContent = new BratetixContent();
	}

	/**
	 * Returns null for an empty parcel, an unrecognized key, key 101, or a failed header check.
	 * For key 102 it expects 7, skips one int, expects 17, then reads an encoding name and a text
	 * byte array. Empty text also yields null.
	 */
	private String getTextInParcel(Parcel p) {
		String parseText = null;

		p.setDataPosition(0);
		if (p.dataAvail() == 0) {
			return null;
		}

		int tiemdTextKey = p.readInt();

		if (tiemdTextKey != 101) {

			if (tiemdTextKey == 102) {

				if (p.readInt() != 7) {
					return null;
				}

				// skip an unused value
				p.readInt();

				if (p.readInt() != 17) {
					return null;
				}

				byte[] encoding = p.createByteArray();
				byte[] text = p.createByteArray();
				if (text != null && text.length != 0) {
					try {
						// An encoding name the runtime does not support is logged, and the result
						// stays null.
						parseText = new String(text, new String(encoding));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.d(TAG, "Invalid timed text key found: " + tiemdTextKey);
				return null;
			}
		}
		return parseText;
	}

	@Override
	protected void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	protected void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	protected void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	protected void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
		mOnTimedTextDetectListener = listener;
	}

	@Override
	protected void setOnTimedTextListener(OnTimedTextListener listener) {
		mOnTimedTextListener = listener;
	}

	@Override
	protected void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener) {
		mOnExternalDisplayDetectListener = listener;
	}

	@Override
	public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {
		mBratetixPlayerBookmarkListener = listener;
	}

	@Override
	public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {
		mBratetixPlayerLMSListener = listener;
	}

	@Override
	public void setCaptureDetectLister(CaptureDetectLister listener) {
		mCaptureDetectLister = listener;
	}

	/**
	 * Must be called before initialize; mediaInfo is forwarded to the server only when noProxy is
	 * true.
	 */
	protected void setProxyInfo(boolean noProxy, String mediaInfo) {
		mNoProxy = noProxy;
		mMediaInfo = mediaInfo;
	}

	/**
	 * setBratetixStorage and setProxyInfo must be called first, because the server start reads
	 * mNoProxy and the storage is dereferenced here. Media info is passed only for no-proxy
	 * playback.
	 */
	@Override
	protected void initialize(RENDER_MODE mode) {
		// The server gets mEventHandler, so its events land in EventHandler.handleMessage.
		mBratetixMediaServer = new BratetixMediaServer(mContext, mEventHandler, mServerPort);
		mBratetixMediaServer.start(!mNoProxy);
		mBratetixMediaServer.setStorageManager(mBratetixStorage.getNativeInstance());
		if (mNoProxy && mMediaInfo != null) {
			mBratetixMediaServer.setMediaInfo(mMediaInfo);
		}

		// Three setup requests reuse the same parcels, and each rewinds to position 0 before
		// writing. A nonzero result throws a RuntimeException, which is caught below and skips the
		// remaining requests.
		Parcel parcel = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			String uuidMd5 = Utils.createUUIDMD5(mContext);
			String uuidSha1 = Utils.createUUIDSHA1(mContext);
			parcel.setDataPosition(0);
			parcel.writeInt(9);
			parcel.writeString(uuidMd5);
			parcel.writeString(uuidSha1);
			invoke(parcel, reply);

			String tmpDocumentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();
			parcel.setDataPosition(0);
			parcel.writeInt(8);
			parcel.writeString(tmpDocumentDir);
			invoke(parcel, reply);

			parcel.setDataPosition(0);
			parcel.writeInt(19);
			try {
				// The app's own version name is sent, or "unknown" when the lookup fails.
				PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				parcel.writeString(pkgInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				parcel.writeString("unknown");
			}
			invoke(parcel, reply);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			parcel.recycle();
			reply.recycle();
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		// Kept so that skip can attach the holder to the replacement player it creates; a Surface
		// given to setSurface is not kept.
		mSurfaceHolder = holder;
		mMediaPlayer.setDisplay(mSurfaceHolder);
	}

	@TargetApi(16)
	@Override
	public void setSurface(Surface mSurface) {
		mMediaPlayer.setSurface(mSurface);
	}

	@Override
	public void destroyDisplay() {
		// Only drops the reference, so later skips create players without a display; the current
		// player is left as is.
		mSurfaceHolder = null;
	}

	@Override
	protected void setBratetixStorage(BratetixStorage bratetixStorage) {
		mBratetixStorage = bratetixStorage;
	}

	@Override
	public void setDataSourceByUrl(String uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Only stored; the player gets its source when prepareAsync runs mPrepareRunnable.
		mUri = uri;
	}

	@Override
	public void setDataSourceByKey(String mediaContentKey) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Stays -1 when no downloaded content has a matching key, and that value goes into the URL
		// path as is.
		int uriIndex = -1;
		ArrayList<BratetixContent> list = mBratetixStorage.getDownloadContentList();
		Iterator<BratetixContent> it = list.iterator();
		while (it.hasNext()) {
			BratetixContent content = it.next();
			Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d", mediaContentKey, content.getMediaContentKey(), content.getUriIndex()));
			if (content.getMediaContentKey().equals(mediaContentKey)) {
				uriIndex = content.getUriIndex();
				break;
			}
		}
		// The list returned by storage is cleared after the search.
		list.clear();

		String path = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, uriIndex, 2);
		mMediaPlayer.setDataSource(path);
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		// This path is taken while mUri is null, for example after setDataSourceByKey set the
		// source directly.
		if (mUri == null) {
			mMediaPlayer.prepareAsync();
		} else {
			mHandler.post(mPrepareRunnable);
		}
	}

	@Override
	public void start() throws IllegalStateException {
		mMediaPlayer.start();
		// remove and post current message
		mHandler.removeCallbacks(mCurrentTimeSender);
		// The removal above keeps a single position loop when start is called again, for example
		// on resume.
		mHandler.post(mCurrentTimeSender);

		// Server state codes used here: start sends 100, pause 101, and stop and skip send 102.
		mBratetixMediaServer.setState(100);
	}

	@Override
	public void stop() throws IllegalStateException {
		mMediaPlayer.stop();
		// remove current message
		mHandler.removeCallbacks(mCurrentTimeSender);
		mBratetixMediaServer.setState(102);
	}

	@Override
	public void pause() throws IllegalStateException {
		// The position loop is not stopped here, so positions keep being reported while paused.
		mBratetixMediaServer.setState(101);
		mMediaPlayer.pause();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public int getPlayAt() {
		return mBratetixMediaServer.getPlayAt();
	}

	@Override
	public String getErrorString(int errCode) {
		// errCode is ignored; the result is the server's current error string.
		return mBratetixMediaServer.getErrorString();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Example: section start 30 s and msec 5000 give seekPosition 35000. The position loop
		// stays stopped until onSeekComplete restarts it.
		mSeeking = true;

		int seekPosition = msec;
		if (mBratetixContent.getPlaySectionEnd() > 0) {
			seekPosition += mBratetixContent.getPlaySectionStart() * 1000;
		}

		mMediaPlayer.seekTo(seekPosition);
		mHandler.removeCallbacks(mCurrentTimeSender);
	}

	@Override
	public void seekToExact(int msec) throws IllegalStateException {
		seekTo(msec);
	}

	@Override
	public int getCurrentPosition() {
		// This is the inverse of seekTo: a raw 35000 with section start 30 s gives 5000. Raw
		// positions before the section start clamp to 0.
		int curPos = mMediaPlayer.getCurrentPosition();
		if (mBratetixContent.getPlaySectionEnd() > 0) {
			curPos -= mBratetixContent.getPlaySectionStart() * 1000;
		}
		if (curPos < 0) {
			curPos = 0;
		}

		return curPos;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public void release() {
		// remove current message
		mHandler.removeCallbacks(mCurrentTimeSender);
		mMediaPlayer.release();
		mBratetixMediaServer.stop();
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
		mContext.unregisterReceiver(mReceiver);
	}

	@Override
	public void releaseWhenFinishing() {
		release();
	}

	@Override
	public int getCachedDuration() {
		return 0;
	}

	@Override
	public String getPlayerName() {
		return NativeMediaPlayer.class.getSimpleName();
	}

	@Override
	public int getPlayerType() {
		return 1;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public void setLooping(boolean loop) {
		mMediaPlayer.setLooping(loop);
	}

	@Override
	public String getVideoCodecName() {
		return "Unknown";
	}

	@Override
	public void setVideoRending(boolean enable) {
	}

	@Override
	public void setVolumeLevel(int vol) {
		// Only stored; setMute(false) applies it to STREAM_MUSIC.
		mVolumeLevel = vol;
	}

	@Override
	public void setMute(boolean mute) {
		if (mute) {
			// This changes the device's music stream volume; with flags 0 no volume UI is shown.
			mAudioManager.setStreamVolume(NativeMediaPlayer.this.mAudioManager.STREAM_MUSIC, 0, 0);
		} else {
			mAudioManager.setStreamVolume(NativeMediaPlayer.this.mAudioManager.STREAM_MUSIC, mVolumeLevel, 0);
		}
	}

	@Override
	public boolean isLooping() {
		return mMediaPlayer.isLooping();
	}

	@Override
	public boolean setNetworkTimeout(int milliSec) {
		return false;
	}

	@Override
	public boolean setBufferingRatio(int bufferingRatio) {
		return false;
	}

	@Override
	public TrackInfo[] getTrackInfo() throws IllegalStateException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Request 12 expects a reply whose first int is 1 on success, followed by a byte array of
	 * bookmark text for BratetixBookmark.getBookmarkInfo. Any other reply gives an empty list,
	 * while a nonzero invoke result throws.
	 */
	private List<BratetixBookmark> getBratetixBookmark() throws IllegalStateException {

		List<BratetixBookmark> list = null;

		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(12); //MEDIA_BRATETIX_GET_BOOKMARK_INFO
			invoke(request, reply);
			boolean result = reply.readInt() == 1;
			if (result) {
				String bookmarkContent = new String(reply.createByteArray());

				list = BratetixBookmark.getBookmarkInfo(bookmarkContent);
			}

		} finally {
			request.recycle();
			reply.recycle();
		}

		if (list == null) {
			list = new ArrayList<BratetixBookmark>();
		}

		return list;
	}

	@Override
	public void updateBratetixBookmark(int position) throws IllegalStateException {
		Log.d(TAG, "updateBookmarkInfo");
		Parcel bookmarkInfo = Parcel.obtain();
		Parcel bookmarkReply = Parcel.obtain();
		try {
			bookmarkInfo.writeInt(13); //MEDIA_BRATETIX_UPDATE_BOOKMARK_INFO
			// Milliseconds are truncated to whole seconds, e.g. 65999 becomes 65.
			bookmarkInfo.writeInt(position / 1000);
			invoke(bookmarkInfo, bookmarkReply);
		} finally {
			bookmarkInfo.recycle();
			bookmarkReply.recycle();
		}
	}

	@Override
	public void deleteBratetixBookmark(int position) throws IllegalStateException {
		Log.d(TAG, "deleteBookmarkInfo");
		Parcel bookmarkInfo = Parcel.obtain();
		Parcel bookmarkReply = Parcel.obtain();
		try {
			bookmarkInfo.writeInt(14); //MEDIA_BRATETIX_DELETE_BOOKMARK_INFO
			// Truncated to whole seconds, as in updateBratetixBookmark.
			bookmarkInfo.writeInt(position / 1000);
			invoke(bookmarkInfo, bookmarkReply);
		} finally {
			bookmarkInfo.recycle();
			bookmarkReply.recycle();
		}
	}

	/**
	 * Values are read positionally, so this order must match the reply layout exactly. Any
	 * exception is logged and swallowed, and the parcels are recycled in finally.
	 */
	private void getContentInfo_l() {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			request.writeInt(10);
			invoke(request, reply);
			boolean parseOK = reply.readInt() == 1;
			if (parseOK) {
				String company = new String(reply.createByteArray());
				String course = new String(reply.createByteArray());
				String subCourse = new String(reply.createByteArray());
				String teachar = new String(reply.createByteArray());
				String thumbnail = new String(reply.createByteArray());
				String screenShot = new String(reply.createByteArray());
				String mediaContentKeyMD5 = new String(reply.createByteArray());
				String mediaContentKey = new String(reply.createByteArray());
				String synopsis = new String(reply.createByteArray());
				int playtime = reply.readInt();
				int duration = reply.readInt();
				int downloadPercentage = reply.readInt();
				boolean vmCheck = reply.readInt() == 1;
				String mediaUrl = new String(reply.createByteArray());
				int playSectionStart = reply.readInt();
				int playSectionEnd = reply.readInt();
				boolean disablePlayRate = reply.readInt() == 1;
				int seekableEnd = reply.readInt();
				boolean forceNScreen = reply.readInt() == 1;
				boolean mute = reply.readInt() == 1;
				boolean disableTvOut = reply.readInt() == 1;
				boolean isIntro = reply.readInt() == 1;
				boolean isSeekable = reply.readInt() == 1;
				int skipSec = reply.readInt();
				boolean isLive = reply.readInt() == 1;
				boolean hasWaterMark = reply.readInt() == 1;
				String skinString = new String(reply.createByteArray());

				// Setters run only after the whole fixed block has parsed, so a failed read above
				// leaves mBratetixContent unchanged. Exceptions are logged and never reach the
				// caller.
				mBratetixContent = new BratetixContent();
				mBratetixContent.setCompany(company);
				mBratetixContent.setCourse(course);
				mBratetixContent.setSubCourse(subCourse);
				mBratetixContent.setTeacher(teachar);
				mBratetixContent.setScreenShotPath(screenShot);
				mBratetixContent.setThumbnailPath(thumbnail);
				mBratetixContent.setMediaContentKey(mediaContentKey);
				mBratetixContent.setMediaContentKeyMD5(mediaContentKeyMD5);
				mBratetixContent.setSynopsis(synopsis);
				mBratetixContent.setPlaytime(playtime);
				mBratetixContent.setDuration(duration);
				mBratetixContent.setDownloadPercent(downloadPercentage);
				mBratetixContent.setVmCheck(vmCheck);
				mBratetixContent.setMediaUrl(mediaUrl);
				mBratetixContent.setPlaySectionStart(playSectionStart);
				mBratetixContent.setPlaySectionEnd(playSectionEnd);
				mBratetixContent.setDisablePlayRate(disablePlayRate);
				mBratetixContent.setSeekableEnd(seekableEnd);
				mBratetixContent.setForceNScreen(forceNScreen);
				mBratetixContent.setMute(mute);
				mBratetixContent.setDisableTvOut(disableTvOut);
				mBratetixContent.setIntro(isIntro);
				mBratetixContent.setSeekable(isSeekable);
				mBratetixContent.setSkipSec(skipSec);
				mBratetixContent.setLive(isLive);
				mBratetixContent.setHasWaterMark(hasWaterMark);
				mBratetixContent.setSkinString(skinString);

				// The reply holds a count, then a name, url and language code per entry. Entries
				// are added to the freshly created mBratetixContent, and ones read before a
				// later failure remain added.
				int subtitleCount = reply.readInt();
				// A count of zero or less adds no subtitles.
				for (int i = 0; i < subtitleCount; i++) {
					String name = new String(reply.createByteArray());
					String url = new String(reply.createByteArray());
					String languageCode = new String(reply.createByteArray());
					mBratetixContent.addSubtitleInfo(name, url, languageCode);
				}
			} else {
				Log.e(TAG, "get ContentInfo error!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Copies every cached field into the caller's object and appends its subtitles with
	 * addSubtitleInfo; the result is true whatever the content holds.
	 */
	@Override
	public boolean getBratetixContent(BratetixContent content) throws IllegalStateException {

		content.setCompany(mBratetixContent.getCompany());
		content.setCourse(mBratetixContent.getCourse());
		content.setSubCourse(mBratetixContent.getSubCourse());
		content.setTeacher(mBratetixContent.getTeachar());
		content.setScreenShotPath(mBratetixContent.getScreenShotPath());
		content.setThumbnailPath(mBratetixContent.getThumbnailPath());
		content.setMediaContentKey(mBratetixContent.getMediaContentKey());
		content.setMediaContentKeyMD5(mBratetixContent.getMediaContentKeyMD5());
		content.setSynopsis(mBratetixContent.getSynopsis());
		content.setPlaytime(mBratetixContent.getPlaytime());
		content.setDuration(mBratetixContent.getDuration());
		content.setDownloadPercent(mBratetixContent.getDownloadPercent());
		content.setVmCheck(mBratetixContent.isVmCheck());
		content.setMediaUrl(mBratetixContent.getMediaUrl());
		content.setPlaySectionStart(mBratetixContent.getPlaySectionStart());
		content.setPlaySectionEnd(mBratetixContent.getPlaySectionEnd());
		content.setDisablePlayRate(mBratetixContent.getDisablePlayRate());
		content.setSeekableEnd(mBratetixContent.getSeekableEnd());
		content.setForceNScreen(mBratetixContent.getForceNScreen());
		content.setMute(mBratetixContent.getMute());
		content.setDisableTvOut(mBratetixContent.getDisableTvOut());
		content.setIntro(mBratetixContent.isIntro());
		content.setSeekable(mBratetixContent.getSeekable());
		content.setSkipSec(mBratetixContent.getSkipSec());
		content.setLive(mBratetixContent.isLive());
		content.setHasWaterMark(mBratetixContent.getHasWaterMark());
		content.setSkinString(mBratetixContent.getSkinString());
		List<BratetixContent.SubtitleInfo> subtitlList = mBratetixContent.getSubtitleInfo();
		Iterator<BratetixContent.SubtitleInfo> it = subtitlList.iterator();
		while (it.hasNext()) {
			BratetixContent.SubtitleInfo subtitleInfo = it.next();
			content.addSubtitleInfo(subtitleInfo.name, subtitleInfo.url, subtitleInfo.languageCode);
		}

		return true;
	}

	@Override
	public void addTimedTextSource(String path) throws IOException, IllegalArgumentException, IllegalStateException, RuntimeException {
		Parcel requestParcel = Parcel.obtain();
		try {
			requestParcel.writeInt(2); //MEDIA_ADD_TIMEDTEXT_SRT
			requestParcel.writeString(path);
			// With a null reply nothing is read back; a nonzero result still throws.
			invoke(requestParcel, null);
		} finally {
			requestParcel.recycle();
		}

	}

	@Override
	public void addTimedTextSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
		// Only the URI's string form is passed on; context is not used.
		addTimedTextSource(uri.toString());
	}

	@Override
	public void selectTrack(int index) throws IllegalStateException {
		Parcel pcl = Parcel.obtain();
		try {
			pcl.writeInt(4);//MEDIA_BRATETIX_SELECT_TIMED_TEXT
			pcl.writeInt(index);
			invoke(pcl, null);
		} finally {
			pcl.recycle();
		}
	}

	@Override
	public void deselectTrack(int index) throws IllegalStateException {
		Parcel pcl = Parcel.obtain();
		try {
			pcl.writeInt(5); //MEDIA_BRATETIX_DESELECT_TIMED_TEXT
			pcl.writeInt(index);
			invoke(pcl, null);
		} finally {
			pcl.recycle();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public boolean setPlayingRate(float rate) throws IllegalStateException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (rate > MAX_PLAYBACK_RATE) {
				return false;
			} else {
				PlaybackParams params = mMediaPlayer.getPlaybackParams();

				params.setSpeed(rate);
				mMediaPlayer.setPlaybackParams(params);

				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Moves to the next playlist item by replacing the platform player. The old one is stopped and
	 * released, and the new one gets the same native listeners and the kept SurfaceHolder. It is
	 * then prepared against the next index, and onPrepared and start restart the loops. Nothing
	 * happens on the last item.
	 */
	@Override
	public void skip() {

		if (mCurIndex + 1 < mTotalListCount) {

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();

				// remove current message
				mHandler.removeCallbacks(mCurrentTimeSender);
				mBratetixMediaServer.setState(102);
			}

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mNativePreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mNativeVideoSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mNativeCompletionListener);
			mMediaPlayer.setOnErrorListener(mNativeErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mNativeBufferingUpdateListener);
			mMediaPlayer.setOnInfoListener(mNativeInfoListener);
			mMediaPlayer.setOnSeekCompleteListener(mNativeSeekCompleteListener);

			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}

			mCurIndex++;
			String path = String.format("http://127.0.0.1:%d/%d?type=%d", mServerPort, mCurIndex, 1);
			try {
				mMediaPlayer.setDataSource(path);
				// On API 23 and later this resets the rate through setPlaybackParams before
				// prepare; any exception below posts error message 100.
				setPlayingRate(1.0f);
				mMediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
			} catch (SecurityException e) {
				e.printStackTrace();
				mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
			} catch (IOException e) {
				e.printStackTrace();
				mEventHandler.sendMessage(mEventHandler.obtainMessage(100, 1, -1010));
			}
		}
	}

	/**
	 * Rewinds the request before sending and the reply afterwards, so callers read the reply from
	 * its start. The reply may be null. Any nonzero code throws after the rewind.
	 */
	public void invoke(Parcel request, Parcel reply) {
		request.setDataPosition(0);
		int rc = mBratetixMediaServer.invoke(request, reply);
		if (reply != null)
			reply.setDataPosition(0);
		if (rc != 0) {
			throw new RuntimeException("failure code: " + rc);
		}
	}

	/**
	 * Runs on the constructor's looper and dispatches server messages on what: 6, 99, 100, 200 and
	 * 300. Its mMediaPlayer is the wrapper, passed to the listeners as the source.
	 */
	private class EventHandler extends Handler {

		private NativeMediaPlayer mMediaPlayer;

		public EventHandler(NativeMediaPlayer mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, String.format("handleMessage %d %d %d", msg.what, msg.arg1, msg.arg2));

			switch (msg.what) {

			case 6: // timed text detect
				if (mOnTimedTextDetectListener != null) {
					mOnTimedTextDetectListener.onTimedTextDetect(mMediaPlayer, msg.arg1);
				}
				return;

			case 99: // timed text
				if (mOnTimedTextListener == null) {
					return;
				}

				// A message without an object reports null text; an object that is not a Parcel is
				// dropped.
				if (msg.obj == null) {
					mOnTimedTextListener.onTimedText(mMediaPlayer, null);
				} else {
					if (msg.obj instanceof Parcel) {
						Parcel p = (Parcel) msg.obj;
						String text = getTextInParcel(p);
						// This handler owns the parcel and recycles it once parsed.
						p.recycle();
						mOnTimedTextListener.onTimedText(mMediaPlayer, text);
					}
				}
				return;

			case 100: // error
			{
				Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
				// The completion listener runs only when there is no error listener or it returns
				// false.
				boolean error_was_handled = false;
				if (mOnErrorListener != null) {
					error_was_handled = mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
				}
				if (mOnCompletionListener != null && !error_was_handled) {
					mOnCompletionListener.onCompletion(mMediaPlayer);
				}
			}
				return;

			case 200: // control
				// arg1 4 to 6 are bookmark events; every other value goes to the info listener.
				switch (msg.arg1) {
				case 4: // bookmark
				case 5: // bookmark update
				case 6: // bookmark delete
					if (mBratetixPlayerBookmarkListener == null) {
						return;
					}

					switch (msg.arg1) {
					case 4:
						// A negative arg2 is an error code; otherwise arg2 == 1 sets the boolean
						// passed with the list.
						if (msg.arg2 >= 0) {
							mBratetixPlayerBookmarkListener.onBookmark(getBratetixBookmark(), msg.arg2 == 1);
						} else {
							mBratetixPlayerBookmarkListener.onGetBookmarkError(msg.arg2);
						}
						return;

					case 5:
					{
						// The low 27 bits hold the position and bit 27 holds the synced flag.
						// Example: arg2 = 0x8000000 + 120 gives position 120 and synced true.
						int position = 0x7FFFFFF & msg.arg2;
						boolean synced = (msg.arg2 & 0x8000000) == 0x8000000;
						mBratetixPlayerBookmarkListener.onBookmarkUpdated(position, synced);
					}

						return;

					case 6:
					{
						int position = 0x7FFFFFF & msg.arg2;
						boolean synced = (msg.arg2 & 0x8000000) == 0x8000000;
						mBratetixPlayerBookmarkListener.onBookmarkDeleted(position, synced);
					}

						return;
					}

					return;

				default:
					if (mOnInfoListener != null) {
						switch (msg.arg1) {
						// Buffering start and end get their own callbacks; other codes go to
						// onInfo with both args.
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							Log.w(TAG, "mediaplayer buffering start");
							mOnInfoListener.onBufferingStart(mMediaPlayer);
							break;

						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							Log.w(TAG, "mediaplayer buffering end");
							mOnInfoListener.onBufferingEnd(mMediaPlayer);
							break;

						default:
							mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
							break;
						}
					}
					break;
				}
				return;

			case 300: // LMS
				if (mBratetixPlayerLMSListener != null && msg.obj != null) {
					if (msg.obj instanceof Parcel) {
						Parcel p = (Parcel) msg.obj;
						// The parcel holds two byte arrays, read in order and passed as two
						// strings, and it is recycled afterwards.
						p.setDataPosition(0);

						mBratetixPlayerLMSListener.onLMS(//
								new String(p.createByteArray()), //
								new String(p.createByteArray()) //
								);

						p.recycle();
					}
				}
				return;

			default:
				Log.e(TAG, "Unknown message type " + msg.what);
				return;
			}
		}
	}

	@Override
	public boolean supportPlaybackrateControl() {
		// Same version test that setPlayingRate applies.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void setLmsOffDownloadContent(boolean lmsOff) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The flag is sent as int 1 or 0 after the request code.
			request.writeInt(25); //MEDIA_BRATETIX_SET_LMS_OFF_DOWNLOAD_CONTENT
			if (lmsOff) {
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

	@Override
	public void setNotifyLastReport(boolean notify) {
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Same request layout as setLmsOffDownloadContent, with code 26.
			request.writeInt(26); //MEDIA_BRATETIX_SET_NOTIFY_LAST_REPORT
			if (notify) {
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
}
