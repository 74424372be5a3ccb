/*
 * Guards playback against screen capture in two ways: by marking the activity window secure, and
 * by polling running processes for a listed capture package. checkCaptureProcessPeriodically posts
 * the first check to a handler. Each check that finds nothing schedules the next one 30 seconds
 * later, while a detection pauses the player and ends the loop. With an Activity context a
 * detection shows a non-cancelable dialog whose OK button finishes the activity; with any other
 * context it is reported through OnDetectListener. destroy clears pending checks when the owner
 * goes away.
 */
package com.veldaza.player.bratetix.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.veldaza.player.bratetix.R;
import com.veldaza.player.bratetix.device.DeviceHW;
import com.veldaza.player.bratetix.movie.MoviePlayer;
import com.veldaza.player.bratetix.util.AlertMessage;

import java.lang.ref.WeakReference;
import java.util.List;

public class SecurityMgr {
	private static final int CHECK_CAPTURE_PROCESS            = 100;
	/**
	 * 30 * 1000 ms gives 30 seconds between process checks.
	 */
	private static final long CHECK_CAPTURE_PROCESS_INTERVAL  = 30 * 1000;

	private Context         mContext;
	private MoviePlayer     mPlayer;
	private MyHandler       mHandler;
	private OnDetectListener mListener;

    /**
     * Each entry must equal a running process name exactly to count as a detection.
     */
    private static final String mCapturePackageList[] = { "com.rsupport.mvagent" };

	public SecurityMgr(Context context, MoviePlayer player) {
		mContext = context;
		mPlayer  = player;
		mHandler = new MyHandler(this);
	}

    /**
     * The listener is used only when the context is not an Activity, because a dialog needs an
     * activity window.
     */
    public SecurityMgr(Context context, MoviePlayer player, OnDetectListener listener) {
        mContext = context;
        mPlayer  = player;
        mHandler = new MyHandler(this);
        mListener = listener;
    }

	public void destroy() {
		// Passing null removes every pending message, so the self-rescheduling check loop stops.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void preventScreenCapture() {
		try {
			// FLAG_SECURE is added only when DeviceHW.checkModelName returns false, the app's
			// package is not the one excluded name, and the context is an Activity that owns a
			// window.
			if(!DeviceHW.checkModelName()) {
				if(!mContext.getPackageName().equals("com.talnoria.skyedu_player")) {
					if(mContext instanceof Activity) {
						((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void checkCaptureProcessPeriodically() {
		mHandler.sendEmptyMessage(CHECK_CAPTURE_PROCESS);
	}

	/**
	 * Rescheduling happens only in the no-detection branch, so an exception thrown during a check
	 * is printed and the periodic checks stop.
	 */
	private void handleMessage(Message msg) {
		try {
			switch(msg.what) {
				case CHECK_CAPTURE_PROCESS:
					ActivityManager am   = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
					List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
					String detected_package_name = null;

					// The inner break only leaves the package loop, so the outer check below is
					// needed to stop at the first matching process.
					for(RunningAppProcessInfo app_process_info : list) {
						for(String package_name : mCapturePackageList) {
							if(app_process_info.processName.equals(package_name)) {
								detected_package_name = package_name;
								break;
							}
						}

						if(detected_package_name != null) break;
					}

					// A detection does not reschedule, so checks stay stopped until
					// checkCaptureProcessPeriodically is called again.
					if(detected_package_name != null) {
						if(mPlayer != null) {
							mPlayer.onPause();
						}

						if(mContext instanceof Activity) {
							(new AlertMessage(mContext)).setTitle(mContext.getString(R.string.security_title))
														.setMessage(mContext.getString(R.string.stop_for_capture_tool))
														.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int which) {
																((Activity)mContext).finish();
															}
														}).setCancelable(false)
														.show();
						} else {
							if(mListener != null) {
								String title = mContext.getString(R.string.security_title);
								String message = mContext.getString(R.string.stop_for_capture_tool);
								mListener.onDetect(title, message);
							}
						}
					} else {
						mHandler.sendEmptyMessageDelayed(CHECK_CAPTURE_PROCESS, CHECK_CAPTURE_PROCESS_INTERVAL);
					}
					break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the manager weakly so queued delayed messages do not keep it alive; once it is
	 * collected, messages are ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SecurityMgr> mSecurity; 

		public MyHandler(SecurityMgr security) { 
            mSecurity = new WeakReference<SecurityMgr>(security); 
        } 

		@Override
		public void handleMessage(Message msg) { 
			SecurityMgr security = mSecurity.get();
			if(security != null) {
				security.handleMessage(msg);
			}
		}
	}

    public interface OnDetectListener {
        public void onDetect(String title, String message);
    }
}
