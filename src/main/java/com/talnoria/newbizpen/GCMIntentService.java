package com.talnoria.newbizpen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talnoria.gcm.GCMBasicIntentService;

/**
 * The app's push receiver: GCM starts <package>.GCMIntentService, and each push becomes a
 * notification that opens the app (or the push's link) under the app's name and icon.
 */
public class GCMIntentService extends GCMBasicIntentService {

	@Override
	protected Class<? extends Activity> mainActivity() {
		// The launcher activity of the manifest, where the app starts.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		try {
			return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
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
