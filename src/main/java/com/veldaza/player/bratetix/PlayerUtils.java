/*
 * Static helpers: a stored hardware-codec preference, a pass-through to ExternalStorageHelper, and
 * an alert that explains a BratetixStorage error code.
 */
package com.veldaza.player.bratetix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.util.ErrorCodes;
import com.veldaza.player.bratetix.util.AlertMessage;
import com.veldaza.player.bratetix.util.ExternalStorageHelper;

public class PlayerUtils {

	public static boolean loadHWCodecPref(Context context) {
		// Defaults to true when the preference has never been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_hwcodec", true);
	}

	public static void saveHWCodecPref(Context context, boolean hwCodec) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("is_hwcodec", hwCodec);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}

	public static String getExternalStoragePath(Context context, boolean isUsingExternalStorage) {
		return ExternalStorageHelper.getExternalStoragePath(context, isUsingExternalStorage);
	}

	/**
	 * The message comes first from the storage's last error, then from the ErrorCodes table when
	 * that is null, and for -8643 a fixed app string replaces both. The title is the error_code
	 * label, a colon, and the code.
	 */
	public static void showBratetixErrorMessage(Context context, BratetixStorage bratetixStorage, int errorCode) {
		try {
			Resources resources = context.getResources();
			String title = resources.getString(R.string.error_code) + ": " + errorCode;

			String description = null;
			if (bratetixStorage != null) {
				// 에러 Message를 리턴하여 주는 문구
				description = bratetixStorage.getLastError();
			}
			if (description == null) {
				description = ErrorCodes.getInstance(context).getErrorString(errorCode);
			}

			if (errorCode == -8643) {
				description = context.getString(R.string.bratetix_error_8643);
			}

			new AlertMessage(context)
				.setTitle(title)
				.setMessage(description)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.setCancelable(false)
				.show();
		} catch (Exception e) {
			// Any exception while building or showing the alert is printed, and no alert appears.
			e.printStackTrace();
		}
	}
}
