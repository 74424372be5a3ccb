/*
 * Wraps a native media server behind a Java object. The constructor stores the event Handler and
 * port and loads the native libraries. start() hands native code a weak reference to this object
 * plus the port, and keeps the returned handle. Every instance call except getVersion forwards to
 * native code only while that handle is nonzero, and otherwise returns a fixed default. Native
 * events come back through postEventFromNative, which reposts them as Messages on the stored
 * Handler, so the other calls belong between start() and stop().
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.util.Log;

import java.lang.ref.WeakReference;

public class BratetixMediaServer {
	private final static String TAG = BratetixMediaServer.class.getSimpleName();

	/**
	 * Play status codes; setState passes its int to native_setPlayStatus without checking it
	 * against these.
	 */
	public static final int STATE_PLAY 			= 100;
	public static final int STATE_PAUSE 		= 101;
	public static final int STATE_STOP 			= 102;

	public static final int MEDIA_TYPE_STREAM 	= 1;
	public static final int MEDIA_TYPE_DOWNLOAD	= 2;

	private Handler mHandler;
	/**
	 * Native server handle, where 0 means not started or already stopped; each guarded method
	 * tests it before calling native code.
	 */
	private long mMediaServerInstance;
	private int mPort;

	public String getVersion() {
		return native_getVersion();
	}

	/**
	 * Static entry point for native events. The weak reference lets this object be collected while
	 * native code still holds the reference; once it has been collected the event is dropped, and
	 * it is also dropped when mHandler is null.
	 */
	private static void postEventFromNative(Object mediaserver_ref,
			int what, int arg1, int arg2, Object obj) {
		BratetixMediaServer mediaserver = (BratetixMediaServer) ((WeakReference) mediaserver_ref).get();
		if (mediaserver == null) {
            return;
        }
		Log.d(TAG, String.format("postEventFromNative what %d arg1 %d arg2 %d", what, arg1, arg2));

		if (mediaserver.mHandler != null) {
        	Message m = mediaserver.mHandler.obtainMessage(what, arg1, arg2, obj);
        	mediaserver.mHandler.sendMessage(m);
        }
	}

	public boolean start(boolean allowStreaming) {
		// allowStreaming reaches native code as its chunked flag, and a zero handle means the
		// server did not start.
		mMediaServerInstance = native_serverStart(new WeakReference<BratetixMediaServer>(this), allowStreaming, mPort);
		return mMediaServerInstance != 0 ? true : false;
	}

	public void stop() {
		if(mMediaServerInstance != 0) {
			native_serverStop(mMediaServerInstance);
		}
		// Reset even when already 0, so a second stop() makes no native call.
		mMediaServerInstance = 0;
	}

	public void setStorageManager(long manager) {
		if(mMediaServerInstance != 0) {
			native_setStorageManager(mMediaServerInstance, manager);
		}
	}

	public int loadPlayList(String filename) {
		if(mMediaServerInstance != 0) {
			return native_loadPlayList(mMediaServerInstance, filename);
		}

		// -1 signals that no server is running; the guarded calls below likewise fall back to
		// MEDIA_ERROR_UNSUPPORTED (-1010), null and 0.
		return -1;
	}

	public int invoke(Parcel request, Parcel reply) {
		if(mMediaServerInstance != 0) {
			return native_invoke(mMediaServerInstance, request, reply);
		}
		return MediaPlayerBase.MEDIA_ERROR_UNSUPPORTED;
	}

	public String getErrorString() {
		if(mMediaServerInstance != 0) {
			return native_getErrorString(mMediaServerInstance);
		}
		return null;
	}

	public int getPlayAt() {
		if(mMediaServerInstance != 0) {
			return native_getPlayAt(mMediaServerInstance);
		}
		return 0;
	}

	public void setCurrentTime(int time) {
		if(mMediaServerInstance != 0) {
			native_setCurrentTime(mMediaServerInstance, time);
		}
	}

	public void setSeekedTime(int time) {
		if(mMediaServerInstance != 0) {
			native_setSeekedTime(mMediaServerInstance, time);
		}
	}

	public void setState(int state) {
		if (mMediaServerInstance != 0) {
			native_setPlayStatus(mMediaServerInstance, state);
		}
	}

	public void setMediaInfo(String mediaInfo) {
		if(mMediaServerInstance != 0) {
			native_setMediaInfo(mMediaServerInstance, mediaInfo);
		}
	}

	/**
	 * Each long instance parameter is the handle returned by native_serverStart.
	 */
	private native long native_serverStart(Object mediaserver_this, boolean chunked, int port);
	private native void native_serverStop(long instance);
	private native void native_setStorageManager(long instance, long kollusstorage);
	private native int native_loadPlayList(long instance, String filename);
	private native int native_invoke(long instance, Parcel request, Parcel reply);
	private native String native_getErrorString(long instance);
	private native int native_getPlayAt(long instance);
	private native void native_setCurrentTime(long instance, int currentTime);
	private native void native_setSeekedTime(long instance, int seekedTime);
	private native void native_setPlayStatus(long instance, int state);
	private native void native_setMediaInfo(long instance, String mediaInfo);
	private native String native_getVersion();

	public BratetixMediaServer(Context context, Handler handler, int port) {
		mHandler = handler;
		mPort = port;
        // The native methods resolve from BratetixMediaServer, which is loaded last, after the
        // libraries listed before it. Loading a library already loaded in this process is ignored,
        // so building a second instance repeats these calls without effect.
        System.loadLibrary("stlport_shared");
        System.loadLibrary("json");
        System.loadLibrary("microhttpd");
        System.loadLibrary("UniversalCharDetector");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("curl");
        System.loadLibrary("StorageMgr");
        System.loadLibrary("BratetixMediaServer");
	}

}
