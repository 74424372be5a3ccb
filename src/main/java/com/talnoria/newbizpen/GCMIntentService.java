package com.talnoria.newbizpen;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talnoria.gcm.GCMBasicIntentService;
import com.talnoria.newbizpen.splash.SplashActivity;

/**
 * The app's push receiver: GCM starts <package>.GCMIntentService, and each push becomes a
 * notification that opens the app (or the push's link) under the app's name and icon.
 */
public class GCMIntentService extends GCMBasicIntentService {

	@Override
	protected Class<? extends Activity> mainActivity() {
		// The launcher activity of the manifest, where the app starts.
		return SplashActivity.class;
	}

	@Override
	protected String appName() {
		return getString(R.string.app_name);
	}

	@Override
	protected int appIconId() {
		return R.drawable.ic_launcher;
	}

	@Override
	protected Bitmap appLargeIcon() {
		return null;
	}
}
