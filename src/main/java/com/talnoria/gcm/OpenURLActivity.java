/*
 * Relays a tapped push notification: reads the message tag, mode and URL extras, reports the push
 * through GCMBelnoVexManager.checkPush, and opens the URL in a viewer only if that report
 * completes. Every path ends by calling finish, so the activity closes after the report or
 * immediately.
 */
package com.talnoria.gcm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import kr.co.belnovex.android.GCMBelnoVexManager;
import kr.co.belnovex.android.NetworkUtility;

public class OpenURLActivity extends Activity {

	/**
	 * url 호출
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get parameter
		Intent intent = getIntent();
		final String tag = intent.getStringExtra("message_tag");
		final String mode = intent.getStringExtra("mode");
		final String url = intent.getStringExtra("url");

		// Without a tag nothing is reported and the URL is never opened.
		if(tag != null) {
			// Call receive log
			GCMBelnoVexManager.getInstance(this).checkPush(tag, mode, new NetworkUtility.NetworkDataListener(){

				@Override
				public void onComplete(String code, String message,
									   ArrayList<?> datas, Integer totalcount,
									   Integer currentpage) {
					// Success is logged, then the URL is handed to whatever app handles
					// ACTION_VIEW for it.
					Log.v("BelnoVex", "checkPush - onComplete: " + code + " / " + message);
					// Open url
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				}

				@Override
				public void onError(String code, String message) {
					Log.e("BelnoVex", "checkPush - onError: " + code + " / " + message);
					// On error or cancel the URL is not opened; the activity just closes.
					finish();
				}

				@Override
				public void onCancel() {
					finish();
				}

			});
		} else {
			finish();
		}
	}
}
