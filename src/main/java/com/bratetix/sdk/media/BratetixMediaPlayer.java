/*
 * Drives a native video player from Java: loading its libraries, setting the data source,
 * controlling playback and passing native events to registered listeners. Most settings travel as
 * command parcels whose first int selects the command and go through invoke, which throws on a
 * nonzero native status; the rest call dedicated native methods with the mNativeContext handle.
 * Native events enter through the static postEventFromNative and are re-posted to EventHandler on
 * the Looper chosen in the constructor. On prepare, EventHandler fetches the codec name and
 * content info and starts a repeating scan for listed processes. A receiver registered at
 * construction reports HDMI and wireless-display changes, and release or releaseWhenFinishing
 * unregisters it and records which decoder type was used.
 */
package com.bratetix.sdk.media;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixBookmark;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.CpuInfo;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls are expected in this order: the constructor, initialize, one setDataSource method,
 * prepareAsync, then playback calls. The native methods declared here resolve only after
 * initialize has loaded the libraries that provide them.
 */
class BratetixMediaPlayer extends MediaPlayerBase {
	private final static String TAG = BratetixMediaPlayer.class.getSimpleName();

	/**
	 * Sub-keys written after command 18 (SET_MEDIA_LIB_DECODER) to say which setting the following
	 * values belong to. setPreference sends codec flags and max play rate, the setters below send
	 * network timeout and buffering ratio, and setStoragePath sends the ffmpeg library path.
	 */
	private final static int PREFERENCE_CODEC_FLAGS = 1;

	private final static int PREFERENCE_MAX_PLAY_RATE = 2;

	private final static int PREFERENCE_NETWORK_TIMEOUT = 3;

	private final static int PREFERENCE_BUFFERING_RATIO = 4;

	private final static int PREFERENCE_FFMPEG_LIBRARY_PATH = 5;

	private final static int PREFERENCE_STORAGE_LIBRARY_PATH = 6;

	private static final int PREFERENCE_RENDER_MODE = 7;

	private final static int kPreferSoftwareCodecs  = 1;

	private final static int kSoftwareCodecsOnly    = 8;

	private final static int kHardwareCodecsOnly    = 16;

	/**
	 * Value sent right after PREFERENCE_MAX_PLAY_RATE in setPreference.
	 */
	private static final int MAX_PLAYBACK_RATE = 10;

	/**
	 * SharedPreferences key holding the app versionCode last seen by setPreference. When it
	 * differs from the installed versionCode, a stored software-decoder choice does not set the
	 * first codec flag.
	 */
	private static final String VERSION_CODE_KEY = "version_code";

	/**
	 * Handle passed to every native call; Java code here only reads it, and EventHandler treats
	 * zero as a player that has gone away.
	 */
	private long mNativeContext;

	private long mNativeSurfaceTexture;

	private int mListenerContext;

    /**
     * Kept only so updateSurfaceScreenOn can toggle keep-screen-on; setSurface does not change it.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Receives the events re-posted by postEventFromNative; when it is null, postEventFromNative
     * logs each event and drops it.
     */
    private EventHandler mEventHandler;

    private boolean mScreenOnWhilePlaying;

    private boolean mStayAwake;

    private MediaPlayerBase.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    private MediaPlayerBase.OnPreparedListener mOnPreparedListener;

    private MediaPlayerBase.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private MediaPlayerBase.OnSeekCompleteListener mOnSeekCompleteListener;

    private MediaPlayerBase.OnCompletionListener mOnCompletionListener;

    private MediaPlayerBase.OnTimedTextDetectListener mOnTimedTextDetectListener;

    private MediaPlayerBase.OnExternalDisplayDetectListener mOnExternalDisplayDetectListener;

    private MediaPlayerBase.OnTimedTextListener mOnTimedTextListener;

    private MediaPlayerBase.OnInfoListener mOnInfoListener;

    private MediaPlayerBase.OnErrorListener mOnErrorListener;

    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;

    private BratetixPlayerLMSListener mBratetixPlayerLMSListener;

	/**
	 * Decoder type read from Utils in setPreference; savePreferenceVideoCodec falls back to it
	 * when no codec name was reported.
	 */
	private boolean mHWCodec;

	/**
	 * Filled from command 16 when the prepared event arrives, and set to an empty string by the
	 * error case that checks -1103.
	 */
	private String mVideoCodecName;

	/**
	 * Stored by initialize and sent as command 24 in setStoragePath, so the mode in force when a
	 * data source is set is the one the native side receives.
	 */
	private RENDER_MODE mRenderMode = RENDER_MODE.RENDER_2_MULTIPLE;

	/**
	 * After initialize on a neon CPU, this holds the full path of the extracted ffmpeg library, or
	 * "libffmpeg.so" when that copy could not be made; on other CPUs it stays null.
	 */
	private String mLibPath;

	/**
	 * Content description read from the native side on prepare by getBratetixContent_l; null
	 * before that or after a failed read.
	 */
	private BratetixContent mBratetixContent;

	private VideoWindowImpl mVideoWindowImpl;

	private BratetixStorage mStorage;

	/**
	 * Schedules mCaptureChecker on the same Looper as mEventHandler.
	 */
	private Handler mHandler;

	private Context mContext;

	private PackageManager mPM;

	private ActivityManager mAM;

	/**
	 * Maps three display broadcasts to onExternalDisplayDetect. The first argument is 1 for the
	 * two HDMI actions and 2 for the wireless-display action; the second says whether the display
	 * is connected.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			boolean state = false;

			Log.d(TAG, "BroadcastReceiver onReceive >>> " + action);

			if( action.equals("android.intent.action.HDMI_PLUGGED") )
			{
				state = intent.getBooleanExtra("state", false);

				Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_HDMI_STATTE : " + state);

				if(mOnExternalDisplayDetectListener != null )
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, state);
			}
			else if( action.equals("com.sonyericsson.intent.action.HDMI_EVENT") )
			{
				String s = intent.getStringExtra("com.sonyericsson.intent.extra.HDMI_STATE");

				Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_SONY_HDMI_STATE : " + s);

				// Only the exact string HDMI_IN_USE counts as connected; any other value leaves
				// state false.
				if( "HDMI_IN_USE".compareTo(s) == 0 )
					state = true;

				if(mOnExternalDisplayDetectListener != null )
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(1, state);
			}
			else if( action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED") )
			{
				Object obj = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
				// getActiveDisplayState is called by name through Utils.invoke, and only a result
				// of 2 is treated as connected.
				int iState = (Integer)Utils.invoke(obj, "getActiveDisplayState", null);

				Log.d(TAG, "BroadcastReceiver onReceive >>> EXTRA_WIFI_DISPLAY_STATUS : " + iState);

				if( iState == 2 )
					state = true;

				if( mOnExternalDisplayDetectListener != null )
					mOnExternalDisplayDetectListener.onExternalDisplayDetect(2, state);
			}
		}
	};

	/**
	 * Process names compared exactly against running processes by mCaptureChecker; the first match
	 * in process-list order wins.
	 */
	private String[] mCapturePackageList = {
			"com.rsupport.mvagent",
			"com.sonymobile.screenrecording"
	};
	/**
	 * Delay in milliseconds, 30 seconds, between scans while no listed process is running.
	 */
	private static final long CHECK_CAPTURE_PROCESS_INTERVAL = 30000;
	private CaptureDetectLister mCaptureDetectLister;
	private static final int REPORT_CAPTURE_PROCESS_DETECT = 1;

	/**
	 * Runs on mHandler's Looper and is first posted when the prepared event reaches EventHandler.
	 * Each run scans once. Without a match it re-posts itself after
	 * CHECK_CAPTURE_PROCESS_INTERVAL; with a match it reports and does not re-post, so a chain
	 * detects at most once.
	 */
	private Runnable mCaptureChecker = new Runnable() {
		@Override
		public void run() {

			List<ActivityManager.RunningAppProcessInfo> appProcesses = mAM.getRunningAppProcesses();
			String capturePackage = null;
			// A null process list counts as no match and leads to a reschedule.
			if(appProcesses != null) {
				for(ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {

					for(String packageName : mCapturePackageList) {
						if(processInfo.processName.equals(packageName)) {
							capturePackage = packageName;
							break;
						}
					}

					// Leaves the outer loop as soon as the inner loop has found a match.
					if(capturePackage != null) {
						break;
					}
				}
			}

			if(capturePackage != null) {
				// found capture process
				String capturePackageName = "unknown";
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = mPM.getApplicationInfo(capturePackage, 0);
				} catch (PackageManager.NameNotFoundException e) {

				}
				if(applicationInfo != null) {
					capturePackageName = (String)mPM.getApplicationLabel(applicationInfo);
				}

				
				// Command 22 carries a 1, the label and the package name. A nonzero native status
				// makes invoke throw out of run, so the listener is not notified and no reschedule
				// happens; the parcels are still recycled.
				Parcel request = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					request.writeInt(22); // SET_REPORT_CAPTURE_DETECT_EVENT = 22
					request.writeInt(1);
					request.writeString(capturePackageName);
					request.writeString(capturePackage);
	
					invoke(request, reply);
				} finally {
					request.recycle();
					reply.recycle();
				}

				// notify listener
				if(mCaptureDetectLister != null) {
					mCaptureDetectLister.onCaptureDetected(capturePackageName, capturePackage);
				}
			} else {
				// No match yet, so check again later; release and releaseWhenFinishing remove this
				// pending callback.
				mHandler.postDelayed(mCaptureChecker, CHECK_CAPTURE_PROCESS_INTERVAL);
			}
		}
	};

	/**
	 * Events are handled on the constructing thread's Looper if it has one, otherwise on the main
	 * Looper. The receiver registered here stays registered until release or releaseWhenFinishing
	 * unregisters it.
	 */
	protected BratetixMediaPlayer(Context context, VideoWindowImpl videoWindowImpl)
	{
		Looper looper;
        if ((looper = Looper.myLooper()) != null) 
        {
            mEventHandler = new EventHandler(this, looper);
        } 
        else if ((looper = Looper.getMainLooper()) != null) 
        {
            mEventHandler = new EventHandler(this, looper);
        } 
        else 
        {
            mEventHandler = null;
        }

        // Binds to the same Looper as mEventHandler. The capture checker runs there.
        mHandler = new Handler(looper);
        mContext = context;
        mVideoWindowImpl = videoWindowImpl;

        IntentFilter intentFilter;
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
        intentFilter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        intentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        mContext.registerReceiver(mReceiver, intentFilter);
        
        // Used by mCaptureChecker to list running processes and read application labels.
        mAM = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		mPM = mContext.getApplicationContext().getPackageManager();
	}

	/**
	 * Loads the helper libraries first, then ffmpeg, then the player library chosen by SDK level.
	 * Only after that does it call native_init and native_setup. Those methods and the other
	 * native declarations are resolved through the loaded libraries.
	 */
	@Override
	protected void initialize(RENDER_MODE renderMode)
	{
		this.mRenderMode = renderMode;
		System.loadLibrary("sonic");
		System.loadLibrary("stlport_shared");
		System.loadLibrary("json");

		System.loadLibrary("sqlite3");

		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("curl");

		System.loadLibrary("StorageMgr");
		System.loadLibrary("UniversalCharDetector");

		// On neon CPUs, a neon build of ffmpeg is copied once from a raw resource into the app's
		// private libs directory and loaded from there by full path. Other CPUs load the bundled
		// libffmpeg by name.
		if( CpuInfo.getInstance().hasFeature("neon") )
		{
			mLibPath = mContext.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();

			File f = new File(mLibPath);
			if( !f.exists() )
				f.mkdirs();

			// Replaces the current thread's StrictMode policy with one built only with
			// permitNetwork, before the file copy.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
			StrictMode.setThreadPolicy(policy);

			mLibPath += "/libffmpeg_neon.so";
			// The copy runs only when the file is missing, so later runs reuse the extracted
			// library.
			if( !new File(mLibPath).exists() )
			{
				InputStream is = mContext.getResources().openRawResource(R.raw.libffmpeg_neon);
				FileOutputStream fos = null;

				try
				{
					fos = new FileOutputStream(mLibPath);

					// Streams the resource in 1 KB chunks until read returns -1.
					byte[] buffer = new byte[1024];
					int len = 0;

					while( (len = is.read(buffer)) != -1 )
						fos.write(buffer, 0, len);

					is.close();
					fos.flush();
					fos.close();
				}
				catch( Exception e )
				{
					try { is.close(); } catch( IOException ignored ) {}
					if( fos != null )
						try { fos.close(); } catch( IOException ignored ) {}

					// A partly written file is deleted, so the next initialize retries the copy
					// instead of loading a truncated library. The error listener, if one is
					// already set, gets what 1 and extra -8623.
					if( fos != null )
						new File(mLibPath).delete();

					if( mOnErrorListener != null )
						mOnErrorListener.onError(this, 1, -8623);
				}
			}

			// Falls back to the bundled ffmpeg when the copy failed; mLibPath then holds that
			// library's name, which setStoragePath later sends.
			if( new File(mLibPath).exists() )
				System.load(mLibPath);
			else
			{
				mLibPath = "libffmpeg.so";
				System.loadLibrary("ffmpeg");
			}
		}
		else
			System.loadLibrary("ffmpeg");
		
		// Player library by SDK level: up to 17 uses _14, 18 uses _18, 19 uses _19, and every
		// later level uses _21. For example, SDK 16 loads BratetixPlayer_14 and SDK 23 loads
		// BratetixPlayer_21.
		String libPlayer = "BratetixPlayer_14";

		if( android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 )
			libPlayer = "BratetixPlayer_14";
		else if( android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
		{
			libPlayer = "BratetixPlayer_18";
		}
		else if( android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT )
			libPlayer = "BratetixPlayer_19";
		else
			libPlayer = "BratetixPlayer_21";

		Log.d(TAG, libPlayer + " load");
		System.loadLibrary(libPlayer);

		// Both native calls receive weak references to this player and its video window.
		// postEventFromNative expects such a player reference and drops the event once it has been
		// cleared.
		native_init(this.mVideoWindowImpl, new WeakReference<VideoWindowImpl>(this.mVideoWindowImpl));
		native_setup(new WeakReference<BratetixMediaPlayer>(this));
	}

	/**
	 * Sends five commands in a fixed sequence, rewinding one reused request parcel before each.
	 * They are: the ffmpeg library path (18 with PREFERENCE_FFMPEG_LIBRARY_PATH), command 9 with
	 * two strings from Utils, the external-storage app-data path (8), the app version name (19)
	 * and the render mode (24). A failing command throws from invoke, so the remaining ones are
	 * skipped and the exception is only printed.
	 */
	private void setStoragePath()
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try 
		{
			request.setDataPosition(0);
			request.writeInt(18); // SET_MEDIA_LIB_DECODER = 18
			request.writeInt(BratetixMediaPlayer.PREFERENCE_FFMPEG_LIBRARY_PATH);

			// Without neon, mLibPath is null, so the bundled library's name is sent instead.
			if( CpuInfo.getInstance().hasFeature("neon") )
				request.writeString(mLibPath);
			else
				request.writeString("libffmpeg.so");

			invoke(request, reply);

			String mac = Utils.createUUIDMD5(mContext);
			String did = Utils.createUUIDSHA1(mContext);

			request.setDataPosition(0);
			request.writeInt(9);
			request.writeString(mac);
			request.writeString(did);

			invoke(request, reply);

			// External storage root plus /Android/data/ plus the package name, e.g. ending in
			// /Android/data/com.example.app for package com.example.app.
			String p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + mContext.getPackageName();

			request.setDataPosition(0);
			request.writeInt(8); // SET_MEDIA_STORAGE_PATH = 8
			request.writeString(p);

			invoke(request, reply);

			// Stays "unknown" when the package lookup fails.
			String versionName = "unknown";

			try {
				versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			// SET APP VERSION NAME.
			request.setDataPosition(0);
			request.writeInt(19); // SET_APP_VERSION_INFO
			request.writeString(versionName);
			invoke(request, reply);

			// SET Render Mode
			request.setDataPosition(0);
			request.writeInt(24); // SET_RENDER_MODE
			request.writeInt(mRenderMode.getValue());

			invoke(request, reply);
		} 
		catch( RuntimeException e )
		{
			e.printStackTrace();
		}
		finally 
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Hands out an empty parcel that the caller must recycle, as every method here does in a
	 * finally block.
	 */
	public Parcel newRequest() 
	{        
        return Parcel.obtain();        
    }

	/**
	 * Rewinds the request so the native side reads from the command int, and rewinds the reply so
	 * callers read results from the start. A nonzero native status becomes a RuntimeException;
	 * each caller either lets it propagate or catches it to return false or print it.
	 */
	private void invoke(Parcel request, Parcel reply) 
	{
        request.setDataPosition(0);
        int ret = native_invoke(mNativeContext, request, reply);
        reply.setDataPosition(0);
        if (ret != 0) 
            throw new RuntimeException("failure code: " + ret);        
    }

	@Override
	protected void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}

	@Override
	protected void setOnCompletionListener(OnCompletionListener listener)
	{
		mOnCompletionListener = listener;
	}

	@Override
	protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	{
		mOnBufferingUpdateListener = listener;
	}

	@Override
	protected void setOnSeekCompleteListener(OnSeekCompleteListener listener)
	{
		mOnSeekCompleteListener = listener;
	}

	@Override
	protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
	{
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener)
	{
		mOnTimedTextDetectListener = listener;
	}

	@Override
	protected void setOnTimedTextListener(OnTimedTextListener listener)
	{
		mOnTimedTextListener = listener;
	}

	@Override
	protected void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener)
	{
		mOnExternalDisplayDetectListener = listener;
	}

	@Override
	public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener)
	{
		mBratetixPlayerBookmarkListener = listener;
	}

	@Override
	public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener)
	{
		mBratetixPlayerLMSListener = listener;
	}

	@Override
	protected void setOnErrorListener(OnErrorListener listener)
	{
		mOnErrorListener = listener;
	}

	@Override
	protected void setOnInfoListener(OnInfoListener listener)
	{
		mOnInfoListener = listener;
	}

	@Override
	public void setCaptureDetectLister(CaptureDetectLister listener)
	{
		mCaptureDetectLister = listener;
	}

	/**
	 * Command 25 with 1 for true and 0 for false; a native failure propagates as RuntimeException.
	 */
	@Override
	public void setLmsOffDownloadContent(boolean lmsOff)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			request.writeInt(25);
			if( lmsOff )
				request.writeInt(1);
			else
				request.writeInt(0);

			invoke(request, reply);
		}
		finally
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Command 26, encoded the same way as setLmsOffDownloadContent.
	 */
	@Override
	public void setNotifyLastReport(boolean notify)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			request.writeInt(26);
			if( notify )
				request.writeInt(1);
			else
				request.writeInt(0);

			invoke(request, reply);
		}
		finally
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * A null holder clears the native surface. Rendering is switched on after the surface is
	 * handed over, and keep-screen-on is re-evaluated for the new holder.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh)
	{
		mSurfaceHolder = sh;
		Surface surface;
		if(sh != null)
			surface = sh.getSurface();
		else
			surface = null;
		_setVideoSurface(mNativeContext, surface);
		setVideoRending(true);
		updateSurfaceScreenOn();
    }

	/**
	 * Unlike setDisplay, this leaves the holder used for keep-screen-on unchanged.
	 */
	@Override
	public void setSurface(Surface surface)
	{
		_setVideoSurface(mNativeContext, surface);
		setVideoRending(true);
	}

	/**
	 * Rendering is turned off before the native surface is destroyed.
	 */
	@Override
	public void destroyDisplay() 
	{
		setVideoRending(false);
		_destroyVideoSurface(mNativeContext);
	}

	/**
	 * Returns null when the native call throws; the exception is printed.
	 */
	@Override
	public String getVersion()
	{
		String version = null;

		try
		{
			version = _getVersion(mNativeContext);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		return version;
	}

	@Override
	protected void setBratetixStorage(BratetixStorage storage)
	{
		mStorage = storage;
	}

	/**
	 * Records the decoder type that the next setPreference will read. A codec name starting with
	 * "OMX." counts as hardware; any other name, including the empty string set on error -1103,
	 * counts as software; with no name, the value read in setPreference decides. Example:
	 * "OMX.foo" stores HW_CODEC and "" stores SW_CODEC.
	 */
	private void savePreferenceVideoCodec()
	{
		if( mVideoCodecName != null )
		{
			boolean hwCodec = mVideoCodecName.startsWith("OMX.");
			Utils.setDecoderType(mContext, hwCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
		}
		else
			Utils.setDecoderType(mContext, mHWCodec ? Utils.DecoderType.HW_CODEC : Utils.DecoderType.SW_CODEC);
	}

	/**
	 * Builds codec flags from the stored decoder type and stored app version, and sends them with
	 * the max play rate as one command 18. It then saves the current versionCode and stores
	 * SW_CODEC. Within this class, only savePreferenceVideoCodec, run on release or
	 * releaseWhenFinishing, overwrites that value; a run ending without either leaves SW_CODEC for
	 * next time.
	 */
	@SuppressWarnings("deprecation")
	private void setPreference()
	{
		try
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			mContext.getResources();
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			int appVersion = pref.getInt(VERSION_CODE_KEY, 0);
			boolean varSoftwareCodec = false;
			Utils.DecoderType decode = Utils.getDecoderType(mContext);

			mHWCodec = decode == Utils.DecoderType.HW_CODEC;

			// Example: on first launch the stored version is 0 and versionCode is 5, so the first
			// flag is 0 even if SW_CODEC is stored. With stored version 5 and SW_CODEC stored, the
			// flag becomes 1.
			if( appVersion == packageInfo.versionCode )
			{
				if( decode == Utils.DecoderType.SW_CODEC )
					varSoftwareCodec = true;
			}
			else
			{
				Log.w(TAG, String.format("setFlags >>> Version Upgrade(%d -> %d)", appVersion, packageInfo.versionCode));
			}

			Parcel request = Parcel.obtain();
			Parcel reply = Parcel.obtain();

			try
			{
				// One command carries two sub-key groups: PREFERENCE_CODEC_FLAGS followed by two
				// ints, then PREFERENCE_MAX_PLAY_RATE followed by its value.
				request.writeInt(18); // SET_MEDIA_LIB_DECODER = 18
				request.writeInt(PREFERENCE_CODEC_FLAGS);
				// software codec only when the stored decoder is SW for the same app version, then the stored decoder choice
				request.writeInt(varSoftwareCodec ? 1 : 0);
				request.writeInt(decode == Utils.DecoderType.SW_CODEC ? 1 : 0);

				request.writeInt(PREFERENCE_MAX_PLAY_RATE);
				request.writeInt(MAX_PLAYBACK_RATE);

				invoke(request, reply);
			}
			finally
			{
				request.recycle();
				reply.recycle();
			}

			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			edit.putInt(VERSION_CODE_KEY, packageInfo.versionCode);
			edit.commit();

			Utils.setDecoderType(mContext, Utils.DecoderType.SW_CODEC);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets the native data source first, then the configuration commands and preferences, and only
	 * then the storage manager. An exception from attaching storage, including the
	 * NullPointerException raised when setBratetixStorage was never called, is printed and not
	 * rethrown.
	 */
	@Override
	public void setDataSourceByUrl(String path) throws IOException, 
		IllegalArgumentException, SecurityException, IllegalStateException 
	{
		_setDataSource(mNativeContext, path);

		setStoragePath();
		setPreference();

		try
		{
			_setStorageManager(mNativeContext, mStorage.getNativeInstance());
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the download entry whose media content key equals mck and uses its URI index; with
	 * no match, -1 goes to the native side. mStorage must be set beforehand because it is read
	 * outside any try block. The configuration steps after that match setDataSourceByUrl.
	 */
	@Override
	public void setDataSourceByKey(String mck) throws IOException, 
		IllegalArgumentException, SecurityException, IllegalStateException 
	{
		ArrayList<BratetixContent> list = mStorage.getDownloadContentList();
		int uriIndex = -1;

		for( BratetixContent content : list )
		{
			Log.d(TAG, String.format("setDataSourceByKey in mck '%s' list mck '%s' index %d", mck, content.getMediaContentKey(), content.getUriIndex()));

			if( content.getMediaContentKey().equals(mck) )
			{
				uriIndex = content.getUriIndex();
				break;
			}
		}

		list.clear();
		_setDataSource(mNativeContext, uriIndex);

		setStoragePath();
		setPreference();

		try
		{
			_setStorageManager(mNativeContext, mStorage.getNativeInstance());
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public void prepareAsync() throws IllegalStateException 
	{
		_prepareAsync(mNativeContext);
	}

	/**
	 * Command 7 with the rate as a float; returns false instead of throwing when the native call
	 * fails.
	 */
	@Override
	public boolean setPlayingRate(float rate) throws IllegalStateException
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
				
		try
		{
			request.writeInt(7); // SET_PLAYBACK_RATE = 7
			request.writeFloat(rate);

			invoke(request, reply);
		}
		catch( Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			request.recycle();
			reply.recycle();
		}

		return true;
    }
	
	@Override
	public void start() throws IllegalStateException 
	{
		stayAwake(true);
		_start(mNativeContext);
	}

	@Override
	public void stop() throws IllegalStateException 
	{
		stayAwake(false);
		_stop(mNativeContext);
	}
	
	@Override
	public void pause() throws IllegalStateException 
	{
		stayAwake(false);
		_pause(mNativeContext);
	}

	/**
	 * Only a change of the flag triggers an update. With no holder, the flag is still stored and
	 * applies once setDisplay supplies a holder.
	 */
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		if (mScreenOnWhilePlaying != screenOn) 
		{
            if (screenOn && mSurfaceHolder == null) 
            {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
	}

	private void updateSurfaceScreenOn() 
	{
        if (mSurfaceHolder != null) 
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
    }
	
	@Override
	public int getVideoWidth()
	{

		return _getVideoWidth(mNativeContext);
	}

	@Override
	public int getVideoHeight()
	{
		return _getVideoHeight(mNativeContext);
	}

	@Override
	public int getPlayAt()
	{
		return _getPlayAt(mNativeContext);
	}

	@Override
	public String getErrorString(int error)
	{
		return _getErrorString(mNativeContext, error);
	}

	@Override
	public boolean isPlaying()
	{
		Boolean playing = false;

		playing = _isPlaying(mNativeContext);

		return playing;
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException 
	{
		 _seekTo(mNativeContext, msec);
	}

	@Override
	public void seekToExact(int msec) throws IllegalStateException 
	{
		 _seekToExact(mNativeContext, msec);
	}

	@Override
	public int getCurrentPosition()
	{
		int currentPosition = 0;
		currentPosition = _getCurrentPosition(mNativeContext);
		return currentPosition;
	}

	@Override
	public int getDuration()
	{
		int duration = 0;
		duration = _getDuration(mNativeContext);
		return duration;
	}


	/**
	 * Stops the capture checker and clears most listeners before native teardown, so later events
	 * find them null. The bookmark, LMS, timed-text-detect and external-display listeners stay
	 * set. unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so only one of release and releaseWhenFinishing may run, and only once.
	 */
	@Override
	public void release() 
	{
		stayAwake(false);
		updateSurfaceScreenOn();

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

		// The content record is handed to storage only when both storage and a prepared content
		// record exist; this happens before _release and native_finalize.
		if( mStorage != null && mBratetixContent != null )
			mStorage.getBratetixContent(mBratetixContent, mBratetixContent.getMediaContentKey());

		_release(mNativeContext);
		native_finalize(mNativeContext);
		mContext.unregisterReceiver(mReceiver);
		savePreferenceVideoCodec();
	}

	/**
	 * Does the same listener, checker and receiver cleanup as release, but does not call _release
	 * or native_finalize and does not touch storage.
	 */
	@Override
	public void releaseWhenFinishing() 
	{
		stayAwake(false);
		updateSurfaceScreenOn();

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

		mContext.unregisterReceiver(mReceiver);
		savePreferenceVideoCodec();
	}

	@Override
	public void setLooping(boolean looping) 
	{
		_setLooping(mNativeContext, looping);
	}
	
	/**
	 * Command 17 with 1 to mute and 0 to unmute; a native failure propagates as RuntimeException.
	 */
	@Override
	public void setMute(boolean muteOn)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			request.writeInt(17); // SET_MUTE = 17
			request.writeInt(muteOn ? 1 : 0);

			invoke(request, reply);
		}
		finally
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Command 20 with the target path. It calls native_invoke directly rather than invoke, so
	 * there is no reply to read and a nonzero native status is returned instead of thrown.
	 */
	public int saveSnapShot(String filePath) 
	{
		Parcel request = Parcel.obtain();
		Parcel reply = null;
		int java_retval = 0;

		try 
		{
			request.writeInt(20); // SET_PRINT_SCREEN = 20
			request.writeString(filePath);

			request.setDataPosition(0);

			int ret = native_invoke(mNativeContext, request,  reply);
			java_retval = ret;

		} 
		finally 
		{
			request.recycle();
		}

		return java_retval;
	}

	@Override
	public boolean isLooping() 
	{
		boolean looping = false;
		looping = _isLooping(mNativeContext);
		return looping;
	}

	/**
	 * Command 21 with no arguments; any failure is swallowed.
	 */
	@Override
	public void skip() 
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
				
		try 
		{
			request.writeInt(21); // SET_SKIP_POSITION = 21
			invoke(request, reply);
		} 
		catch( Exception e )
		{
		}	
		finally 
		{
			request.recycle();
			reply.recycle();
		}
	}
	
	@Override
	public String getPlayerName()
	{
		return "BratetixMediaPlayer";
	}

	@Override
	public int getPlayerType()
	{
		return 2;
	}

	@Override
	public void setVolumeLevel(int volume)
	{
	}

	/**
	 * Sends PREFERENCE_NETWORK_TIMEOUT under command 18. Returns false when invoke throws and true
	 * when the native status is 0.
	 */
	@Override
	public boolean setNetworkTimeout(int timeout)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
				
		try
		{
			request.writeInt(18); // SET_MEDIA_LIB_DECODER = 18
			request.writeInt(PREFERENCE_NETWORK_TIMEOUT);
			request.writeInt(timeout);

			invoke(request, reply);
		}
		catch( Exception e )
		{
			return false;
		}
		finally 
		{
			request.recycle();
			reply.recycle();
		}

		return true;
	}

	/**
	 * Same shape as setNetworkTimeout, using PREFERENCE_BUFFERING_RATIO.
	 */
	@Override
	public boolean setBufferingRatio(int bufferingRatio)
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
				
		try
		{
			request.writeInt(18); // SET_MEDIA_LIB_DECODER = 18
			request.writeInt(PREFERENCE_BUFFERING_RATIO);
			request.writeInt(bufferingRatio);

			invoke(request, reply);
		}
		catch( Exception e )
		{
			return false;
		}
		finally 
		{
			request.recycle();
			reply.recycle();
		}

		return true;
	}

	@Override
	public boolean supportPlaybackrateControl()
	{
		return true;
	}

	/**
	 * Command 23 with 1 to render and 0 to stop. Errors are ignored, so setDisplay, setSurface and
	 * destroyDisplay continue either way.
	 */
	@Override
	public void setVideoRending(boolean bRending) 
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try 
		{
			request.writeInt(23); // SET_VIDEO_RENDING = 23
			request.writeInt(bRending ? 1 : 0);

			invoke(request, reply);
		} 
		catch (Exception e) 
		{
		}
		finally 
		{
			request.recycle();
			reply.recycle();
		}
	}

	@Override
	public int getCachedDuration() 
	{
		return _getCachedDuration(mNativeContext);
	}

	/**
	 * Command 1; the reply holds a typed TrackInfo array read with TrackInfo.CREATOR, and a native
	 * failure throws RuntimeException.
	 */
	@Override
	public TrackInfo[] getTrackInfo() throws IllegalStateException 
    {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try 
        {
            request.writeInt(1);
            invoke(request, reply);            
            return reply.createTypedArray(TrackInfo.CREATOR);
        } 
        finally 
        {
            request.recycle();
            reply.recycle();
        }
    }

	/**
	 * Command 12. The reply starts with an int that must be 1 for bookmark data to follow as a
	 * byte array, which is decoded with the platform default charset and parsed by
	 * BratetixBookmark.getBookmarkInfo. Any other flag, an exception or a null parse result yields
	 * an empty list, never null.
	 */
	private List<BratetixBookmark> getBratetixBookmark() throws IllegalStateException
    {
		boolean result = false;
		List<BratetixBookmark> arrList = null;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try 
        {
            request.writeInt(12);
            invoke(request, reply); 

            result = reply.readInt() == 1;

            if( result )
            	arrList = BratetixBookmark.getBookmarkInfo(new String(reply.createByteArray()));
        }
        catch( Exception e )
		{
        	e.printStackTrace();
		}
        finally 
        {
            request.recycle();
            reply.recycle();
        }

        if( arrList == null )
        	arrList = new ArrayList<BratetixBookmark>();
        
        return arrList;
    }

	/**
	 * Command 13 with the position truncated to whole seconds, e.g. 61999 ms becomes 61. A native
	 * failure propagates as RuntimeException.
	 */
	@Override
	public void updateBratetixBookmark(int msec) throws IllegalStateException
	{
		Log.d(TAG, "updateBookmarkInfo");

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try 
        {
            request.writeInt(13); // SET_UPDATE_BOOKMARK_INFO = 13
            request.writeInt(msec / 1000);

            invoke(request, reply);

        }
        finally 
        {
            request.recycle();
            reply.recycle();
        }
	}

	/**
	 * Command 14; a native failure propagates as RuntimeException.
	 */
	@Override
	public void deleteBratetixBookmark(int msec) throws IllegalStateException
	{
		Log.d(TAG, "deleteBookmarkInfo");

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try 
        {
            request.writeInt(14); // SET_BOOKMARK_DELETE_INFO = 14
            // Same truncation to whole seconds as in updateBratetixBookmark.
            request.writeInt(msec / 1000);

            invoke(request, reply);

        }
        finally 
        {
            request.recycle();
            reply.recycle();
        }
	}

	/**
	 * Copies every field of the content read at prepare time into the caller's object and appends
	 * its subtitle entries. Before prepare, or after a failed read, it returns false and leaves
	 * content unchanged.
	 */
	@Override
	public boolean getBratetixContent(BratetixContent content)
	{
		if( mBratetixContent == null )
			return false;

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

		for( BratetixContent.SubtitleInfo subInfo : mBratetixContent.getSubtitleInfo() )
			content.addSubtitleInfo(subInfo.name, subInfo.url, subInfo.languageCode);

		return true;
	}

	/**
	 * Reads must match the order the native side writes, field by field. Any exception clears
	 * mBratetixContent. A result other than 1 leaves the previous value in place.
	 */
	private void getBratetixContent_l()
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;

        try 
        {
            // Command 10; the leading int must be 1 for the content fields to follow.
            request.writeInt(10); 		// GET_MC_INFO = 10
            invoke(request, reply); 
            result = reply.readInt() == 1;

            if( result )
            {
            	mBratetixContent = new BratetixContent();
            	// Strings arrive as byte arrays and are decoded with the platform default charset.
            	String company = new String(reply.createByteArray());
            	String course = new String(reply.createByteArray());
            	String subCourse = new String(reply.createByteArray());
            	String teacher = new String(reply.createByteArray());
            	String thumbnailPath = new String(reply.createByteArray());
            	String screenshotPath = new String(reply.createByteArray());
            	String mediaContnetKeyMD5 = new String(reply.createByteArray());
            	String mediaContentKey = new String(reply.createByteArray());
            	String synopsis = new String(reply.createByteArray());
            	int playtime = reply.readInt();
            	int duration = reply.readInt();
            	int downloadPercent = reply.readInt();
            	// Flags arrive as ints and become true only when equal to 1; any other value reads
            	// as false.
            	int vmCheck = reply.readInt();
            	String mediaUrl = new String(reply.createByteArray());
            	int playSectionStart = reply.readInt();
            	int playSectionEnd = reply.readInt();
            	int disablePlayRate = reply.readInt();
            	int seekableEnd = reply.readInt();
            	int forceNScreen = reply.readInt();
            	int mute = reply.readInt();
            	int disableTvOut = reply.readInt();
            	int intro = reply.readInt();
            	int seekable = reply.readInt();
            	int skipSec = reply.readInt();
            	int islive = reply.readInt();
            	int hasWaterMark = reply.readInt();
            	String skinString = new String(reply.createByteArray());

            	mBratetixContent.setCompany(company);
            	mBratetixContent.setCourse(course);
            	mBratetixContent.setSubCourse(subCourse);
            	mBratetixContent.setTeacher(teacher);
            	mBratetixContent.setScreenShotPath(screenshotPath);
            	mBratetixContent.setThumbnailPath(thumbnailPath);
            	mBratetixContent.setMediaContentKey(mediaContentKey);
            	mBratetixContent.setMediaContentKeyMD5(mediaContnetKeyMD5);
            	mBratetixContent.setSynopsis(synopsis);
            	mBratetixContent.setPlaytime(playtime);
            	mBratetixContent.setDuration(duration);
            	mBratetixContent.setDownloadPercent(downloadPercent);
            	mBratetixContent.setVmCheck(vmCheck == 1);
            	mBratetixContent.setMediaUrl(mediaUrl);
            	mBratetixContent.setPlaySectionStart(playSectionStart);
            	mBratetixContent.setPlaySectionEnd(playSectionEnd);
            	mBratetixContent.setDisablePlayRate(disablePlayRate == 1);
            	mBratetixContent.setSeekableEnd(seekableEnd);
            	mBratetixContent.setForceNScreen(forceNScreen == 1);
            	mBratetixContent.setMute(mute == 1);
            	mBratetixContent.setDisableTvOut(disableTvOut == 1);
            	mBratetixContent.setIntro(intro == 1);
            	mBratetixContent.setSeekable(seekable == 1);
            	mBratetixContent.setSkipSec(skipSec);
            	mBratetixContent.setLive(islive == 1);
            	mBratetixContent.setHasWaterMark(hasWaterMark == 1);
            	mBratetixContent.setSkinString(skinString);

            	// The fields are followed by a subtitle count and then that many name, URL and
            	// language-code triples; a count of 0 adds none.
            	int count = reply.readInt();
            	for( int i = 0 ; i < count ; ++i )
            	{
            		String name = new String(reply.createByteArray());
            		String url = new String(reply.createByteArray());
            		String languageCode = new String(reply.createByteArray());

            		mBratetixContent.addSubtitleInfo(name, url, languageCode);
            	}
            }
        }
        catch( Exception e )
		{
        	e.printStackTrace();
        	
        	mBratetixContent = null;
		}
		finally 
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * Command 2 with the path; a native failure propagates as RuntimeException.
	 */
	@Override
	public void addTimedTextSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException, RuntimeException 
	{
		Parcel request = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try 
		{
			request.writeInt(2); // ADD_TIMED_TEXT_SOURCE = 2
			request.writeString(path);

			invoke(request, reply);
		} finally 
		{
			request.recycle();
			reply.recycle();
		}
	}

	/**
	 * The context is not used; the URI is passed on in its string form.
	 */
	@Override
	public void addTimedTextSource(Context context, Uri uri)
			throws IOException, IllegalArgumentException, IllegalStateException 
	{
		addTimedTextSource(uri.toString());
	}

	@Override
	public void selectTrack(int index) throws IllegalStateException 
	{
        this.selectOrDeselectTrack(index, true /* select */);
    }
	
	@Override
	public void deselectTrack(int index) throws IllegalStateException 
	{
        this.selectOrDeselectTrack(index, false /* select */);
    }

	/**
	 * Command 4 selects and command 5 deselects the track at index; failures propagate as
	 * RuntimeException.
	 */
	private void selectOrDeselectTrack(int index, boolean select) throws IllegalStateException 
	{
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try 
        {
        	final int MEDIA_PLAYER = 4;
            request.writeInt(select ? MEDIA_PLAYER + 0 : MEDIA_PLAYER + 1); // SELECT_TRACK/DESELECT_TRACK;
            request.writeInt(index);

            invoke(request, reply);
        } 
        finally 
        {
            request.recycle();
            reply.recycle();
        }
	}

	/**
	 * Reads timed text from the start of a native parcel; an empty parcel gives null. Text parcels
	 * hold key 102, flags equal to 7, one skipped int, key 17, then a charset name and the text
	 * bytes. Key 101, or a 102 parcel whose inner key is not 17, gives null without logging; other
	 * keys are logged. Example: 102, 7, any int, 17, "UTF-8", bytes of "Hi" yields "Hi".
	 */
	private String getTextInParcel(Parcel p)
	{
		String text = null;
		p.setDataPosition(0);

		if( p.dataAvail() == 0 )
			return null;

		int key = p.readInt();

		if( key == 102 )
		{
			int flags = p.readInt();
			if( flags != 7 )
				return null;

			p.readInt();
			key = p.readInt();
			if( key == 17 )
			{
				byte[] coding = null;
				byte[] bText = null;

				coding = p.createByteArray();
				bText = p.createByteArray();

				// Empty or missing text stays null; an unknown charset name is printed and also
				// leaves null.
				if( bText != null && bText.length != 0 )
				{
					try
					{
						text = new String(bText, new String(coding));
					}
					catch(UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}

		}
		else if( key != 101 )
		{
			Log.d(TAG, "Invalid timed text key found: " + key);
			return null;
		}

		return text;
	}

	@Override
	public String getVideoCodecName() 
	{
		return mVideoCodecName;
	}

	/**
	 * Entry point for native events, which pass a weak player reference plus the event fields. An
	 * info event (200) with arg1 2 also calls start right here, before queuing. The event is then
	 * re-posted unchanged to EventHandler, which reads and recycles obj when it is a Parcel in
	 * events 99 and 300.
	 */
	private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj)
	{
		BratetixMediaPlayer mp = (BratetixMediaPlayer) (((WeakReference<?>) mediaplayer_ref).get());		
		
        if (mp == null) 
        {
            Log.e(TAG, "MediaPlayer is null");
            return;
        }
        
        Log.d(TAG, String.format("postEventFromNative what %d arg1 %d arg2 %d", what, arg1, arg2));

        if( what == 200 && arg1 == 2 )
        {
        	mp.start();
        }
        
        if (mp.mEventHandler != null) 
        {
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
        else
        {
            Log.w(TAG, "EventHandler is null");
        }
    }

	/**
	 * Dispatches queued native events on its Looper. Events that arrive after mNativeContext has
	 * become zero are dropped, except LMS events (300), which still reach the LMS listener.
	 */
	private class EventHandler extends Handler 
	{
        private BratetixMediaPlayer mMediaPlayer;

        public EventHandler(BratetixMediaPlayer mp, Looper looper) 
        {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) 
        {
            if (mMediaPlayer.mNativeContext == 0) 
            {
                Log.w(TAG, "mediaplayer went away with unhandled events");

                if( msg.what == 300 )
                {
                	if( msg.obj != null && msg.obj instanceof Parcel )
                	{
                		Parcel p = (Parcel)msg.obj;
                		p.setDataPosition(0);
                		
                		if(mBratetixPlayerLMSListener == null)
                		{
                			Log.w(TAG, "LMS Listener is null");
                		}
                		else
                		{
                    		String json = new String(p.createByteArray());
                    		String mck = new String(p.createByteArray());
                    		mBratetixPlayerLMSListener.onLMS(json, mck);
                		}
                		// The parcel is recycled here whether or not a listener read it.
                		p.recycle();
                	}
                	else
                	{
                		Log.w(TAG, "LMS Callback data Error");
                	}
                }
                
                return;
            }
            
            switch (msg.what) 
            {
                case 0: // no operation

                    return;

                case 1: // prepared

                    // The codec-name fetch, the content read and the start of the capture checker
                    // all happen only when a prepared listener is set.
                    if (mMediaPlayer.mOnPreparedListener != null) 
                    {
                    	Parcel request = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        
                        try
                        {
                        	// The codec name and content info are fetched before onPrepared, so
                        	// the listener can already read getVideoCodecName() and
                        	// getBratetixContent().
                        	request.writeInt(16); // GET_CODEC_NAME = 16
                        	invoke(request, reply);

                        	// A leading 1 means a name follows; otherwise mVideoCodecName keeps
                        	// its previous value.
                        	if( reply.readInt() == 1 )
                        		mVideoCodecName = new String(reply.createByteArray());
                        }
                        catch( Exception e )
                        {
                        	e.printStackTrace();
                        }
                        finally
                        {
                        	request.recycle();
                        	reply.recycle();
                        }

                        getBratetixContent_l();
                    	
                        mMediaPlayer.mOnPreparedListener.onPrepared(mMediaPlayer);

                        // Removing the pending callback first keeps a second prepared event from
                        // starting a second scan chain.
                        mHandler.removeCallbacks(mCaptureChecker);
                        mHandler.post(mCaptureChecker);
                    }

                    return;

                case 2: // playback complete

                    if (mMediaPlayer.mOnCompletionListener != null) 
                        mMediaPlayer.mOnCompletionListener.onCompletion(mMediaPlayer);

                    stayAwake(false);

                    return;

                case 3: // buffering update

                    if (mMediaPlayer.mOnBufferingUpdateListener != null)
                        mMediaPlayer.mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);

                    return;

                case 4: // seek complete

                    if (mMediaPlayer.mOnSeekCompleteListener != null) 
                    {
                        mMediaPlayer.mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                    }

                    return;

                case 5: // video size
                    if (mMediaPlayer.mOnVideoSizeChangedListener != null) 
                        mMediaPlayer.mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);

                    return;
                    
                case 6: // timed text detected

                    if (mMediaPlayer.mOnTimedTextDetectListener != null) 
                        mMediaPlayer.mOnTimedTextDetectListener.onTimedTextDetect(mMediaPlayer, msg.arg1);

                    return;

                // Events 7 through 10 are accepted and ignored.
                case 7:
                case 8:
                case 9:
                case 10:

                    return;

                case 99: // timed text update

                	// A null obj reports null text. A Parcel is decoded by getTextInParcel and
                	// recycled before the listener runs. Any other obj type is ignored.
                	if( mMediaPlayer.mOnTimedTextListener == null )
                		return;
                	
                	if( msg.obj == null )
                		mOnTimedTextListener.onTimedText(mMediaPlayer, null);
                	else if( msg.obj instanceof Parcel )
                	{
                		Parcel p = (Parcel)msg.obj;    		
                		String text = getTextInParcel(p);

                		p.recycle();
                		mOnTimedTextListener.onTimedText(mMediaPlayer, text);
                	}
                	
                    return;

                case 100: // error
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");

                    // This code clears the codec name to an empty string, which
                    // savePreferenceVideoCodec later records as SW_CODEC.
                    if( msg.arg2 == -1103 )
                    	mVideoCodecName = "";
                    
                    boolean error_was_handled = false;

                    if (mMediaPlayer.mOnErrorListener != null) 
                    {
                        error_was_handled = mMediaPlayer.mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }

                    // Completion fires when no error listener is set or when it returns false, so
                    // the app still sees playback end.
                    if( mMediaPlayer.mOnCompletionListener != null && !error_was_handled )
                        mMediaPlayer.mOnCompletionListener.onCompletion(mMediaPlayer);

                    stayAwake(false);

                    return;

                case 200: // info

                    // Info 700 is not logged.
                    if (msg.arg1 != 700)
                        Log.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");                    
                    
                    switch( msg.arg1 ) 
                    {
                    	case 4: // get bookmark
                    	case 5: // update bookmark
                    	case 6: // delete bookmark

                    		if( mBratetixPlayerBookmarkListener != null )
                    		{
                        		switch( msg.arg1 )
                        		{
                        			case 4:
                        				// A non-negative arg2 triggers a synchronous bookmark
                        				// fetch, with the flag set when arg2 is 1; a negative arg2
                        				// is passed on as an error code.
                        				if( msg.arg2 >= 0 )
                        					mBratetixPlayerBookmarkListener.onBookmark(getBratetixBookmark(), msg.arg2 == 1);
                        				else
                        					mBratetixPlayerBookmarkListener.onGetBookmarkError(msg.arg2);

                        				break;
                        			case 5:
                        				// arg2 packs a value in its low 27 bits and a flag in bit
                        				// 27. For 0x0800003C the value is 60 and the flag true;
                        				// for 0x3C the value is 60 and the flag false.
                        				mBratetixPlayerBookmarkListener.onBookmarkUpdated(0x07FFFFFF & msg.arg2, (0x08000000 & msg.arg2) == 0x08000000);
                        				break;
                        			case 6:
                        				mBratetixPlayerBookmarkListener.onBookmarkDeleted(0x07FFFFFF & msg.arg2, (0x08000000 & msg.arg2) == 0x08000000);
                        				break;

                        		}
                    		}

                    		break;

                    	// Buffering start, buffering end and frame drop are logged only when an
                    	// info listener is set.
                    	case 701: // buffering start
                            if (mOnInfoListener != null) 
                            {
                                Log.w(TAG, "mediaplayer buffering start");
                                mOnInfoListener.onBufferingStart(mMediaPlayer);
                            }
                    		break;

                    	case 702: // buffering end
                            if (mOnInfoListener != null) 
                            {
                                Log.w(TAG, "mediaplayer buffering end");
                                mOnInfoListener.onBufferingEnd(mMediaPlayer);
                            }
                    		break;

                    	case 704: // frame drop
                            if (mOnInfoListener != null) 
                            {
                                Log.w(TAG, "mediaplayer frame drop");
                				mOnInfoListener.onFrameDrop(mMediaPlayer);
                            }
                    		break;

	                    // All other info codes go to onInfo, including arg1 2, which
	                    // postEventFromNative has already acted on.
	                    default:
	                        if (mOnInfoListener != null) 
	                        	mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
	                        break;
	                    }
                    
                    return;

				case 300: // LMS callback
					if( msg.obj != null && msg.obj instanceof Parcel )
					{
						Parcel p = (Parcel)msg.obj;
						// Same layout as the released-player branch: two byte arrays, passed to
						// onLMS as json and mck.
						p.setDataPosition(0);
						
						if(mBratetixPlayerLMSListener == null)
						{
							Log.w(TAG, "LMS Listener is null");
						}
						else
						{
		            		String json = new String(p.createByteArray());
		            		String mck = new String(p.createByteArray());
		            		mBratetixPlayerLMSListener.onLMS(json, mck);
						}
						p.recycle();
					}
					else
					{
						Log.e(TAG, "LMS Callback data Error");
					}

					return;

                // Unknown event codes are only logged.
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }
	
	private void stayAwake(boolean awake) {}
    
    /**
     * Native entry points; every call except native_setup and native_init takes the mNativeContext
     * handle as its first argument.
     */
    private native int native_invoke(long objId, Parcel jarequest, Parcel jareplay);     
	private native String _getVersion(long mCptr) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;   
    private native final void native_setup(Object mediaplayer_this);
    private native final void native_init(Object videoWindow_this, Object videoWindow_weakRef);
    private native final void native_finalize(long mNativeContext);
    private native final void _setDataSource(long nativeContext, String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException; 
    private native final void _setDataSource(long nativeContext, int uri_index) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException; 
    private native final void _setStorageManager(long nativeContext, long bratetixStorage) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException; 
    private native final void _prepareAsync(long nativeContext) throws IllegalStateException;
    private native final boolean _isLooping(long nativeContext);
    private native final void _pause(long nativeContext) throws IllegalStateException;
    private native final void _stop(long nativeContext) throws IllegalStateException;
    private native final void _start(long nativeContext) throws IllegalStateException;
    private native final void _setVideoSurface(long nativeContext, Surface surface);
    private native final void _destroyVideoSurface(long nativeContext);
    private native final int _getVideoWidth(long nativeContext);
    private native final int _getVideoHeight(long nativeContext);
    private native final boolean _isPlaying(long nativeContext);
    private native final int _getCurrentPosition(long nativeContext);
    private native final int _getDuration(long nativeContext);
    private native final int _getPlayAt(long nativeContext);
    private native final String _getErrorString(long nativeContext, int error);
    private native final void _release(long nativeContext);
    private native final void _setLooping(long nativeContext, boolean looping);
    private native final void _seekTo(long nativeContext, int msec) throws IllegalStateException;
    private native final void _seekToExact(long nativeContext, int msec) throws IllegalStateException;
    private native int _getCachedDuration(long nativeContext);

}
