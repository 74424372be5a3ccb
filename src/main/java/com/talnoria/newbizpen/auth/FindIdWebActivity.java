/*
 * Shows the member find-ID web page in a WebView with JavaScript enabled, reusing the sign-up
 * screen's layout. Page alerts are shown as native dialogs that block until OK is pressed. On
 * models whose name contains "ST-PAD", an observer on the auto-rotate setting keeps the requested
 * orientation in step with that setting. The observer is registered in onResume and unregistered
 * in onPause. The screen view is sent to Google Analytics, and a Flurry timed event spans the time
 * the activity is in the foreground.
 */
package com.talnoria.newbizpen.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

public class FindIdWebActivity extends Activity {

	private ContentResolver contentResolver;
	private Uri setting;
	private ContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOrientationConfiguration();

		contentResolver = getContentResolver();
		setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		// Because the Handler is created here on the UI thread, orientation changes from onChange
		// are applied on that thread.
		observer = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				setOrientationConfiguration();
			}

			@Override
			public boolean deliverSelfNotifications() {
				return true;
			}
		};

		this.setContentView(R.layout.activity_auth_join_web);
		FindIdWebActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	}

	/**
	 * Non-"ST-PAD" models keep their default orientation. "ST-PAD3" models are forced to
	 * landscape. Other ST-PAD models use sensor rotation only when auto-rotate reads 1, and
	 * otherwise lock the current orientation.
	 */
	public void setOrientationConfiguration()
	{
		if(Build.MODEL.contains("ST-PAD")) {
			if (Build.MODEL.contains("ST-PAD3")) {
				FindIdWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
				FindIdWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				FindIdWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onResume() {
		super.onResume();


		GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
		FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

		// The observer watches only the auto-rotate URI itself, not any URIs below it.
		contentResolver.registerContentObserver(
				setting,
				false,
				observer);

		// This runs on every resume, so the find-ID page is loaded again whenever the activity
		// comes back to the foreground.
		WebView webView = (WebView) this.findViewById(R.id.webView);
		// Without a WebViewClient, links could open outside the app, so this keeps navigation in
		// place.
		webView.setWebViewClient(new WebViewClient());
		webView.setVisibility(View.VISIBLE);


		// show JavaScript alerts as native dialogs
		final Activity mActivity = this;
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				new AlertDialog.Builder(mActivity)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The page's alert() waits until confirm is called, and the dialog
								// cannot be dismissed any other way.
								result.confirm();
							}
						})
						.setCancelable(false)
						.create().show();
				// Returning true stops the WebView from showing its default alert as well.
				return true;
			}
		});
		webView.loadUrl("https://member.sample-portal.example/forget/find/mobile_id");
	}

	protected void onPause() {
		super.onPause();
		// This closes the timed event opened in onResume, using the identical name.
		FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

		contentResolver.unregisterContentObserver(observer);
	}

	@Override
	public void finish() {
		super.finish();
		// This overrides the default exit animation once the activity finishes.
		FindIdWebActivity.this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

}
