/*
 * Shows the member sign-up web page in a WebView with JavaScript enabled, and displays the page's
 * alert() calls as native dialogs. On models whose name contains "ST-PAD", orientation follows the
 * system auto-rotate setting. A ContentObserver rechecks that setting while the activity is in the
 * foreground: it is registered in onResume and unregistered in onPause. A Flurry timed event also
 * runs from onResume to onPause.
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

public class AuthJoinWebActivity extends Activity {

	private ContentResolver contentResolver;
	private Uri setting;
	private ContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setOrientationConfiguration();

		contentResolver = getContentResolver();
		setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		// The Handler is created on the UI thread, so onChange calls are delivered there.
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
		AuthJoinWebActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	}

	/**
	 * Models without "ST-PAD" in their name are not touched. "ST-PAD3" models are fixed to
	 * landscape. On other ST-PAD models, an auto-rotate value of 1 selects sensor rotation, and
	 * any other value locks the current orientation.
	 */
	public void setOrientationConfiguration()
	{
		if(Build.MODEL.contains("ST-PAD")) {
			if (Build.MODEL.contains("ST-PAD3")) {
				AuthJoinWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
				AuthJoinWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				AuthJoinWebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onResume() {
		super.onResume();


		GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
		FlurryAgent.logEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"), true);

		// With notifyForDescendants set to false, only changes to this exact setting URI trigger
		// the observer.
		contentResolver.registerContentObserver(
					setting,
					false,
					observer);

		// The WebView is set up again on every resume, so the page reloads each time the activity
		// returns to the foreground.
		WebView webView = (WebView) this.findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView.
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
				new android.app.AlertDialog.Builder(mActivity)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// Confirming releases the page's alert() call. The dialog cannot
								// be cancelled, so OK is the only way out.
								result.confirm();
							}
						})
						.setCancelable(false)
						.create().show();
				// Returning true tells the WebView that the alert has been handled and it should
				// not show its own.
				return true;
			}
		});
		webView.loadUrl("https://member.sample-portal.example/member/join/mobile");
	}

	protected void onPause() {
		super.onPause();
		// The event name must match the one started in onResume exactly, or the timed event is
		// never closed.
		FlurryAgent.endTimedEvent(String.format("%s-%s", getClass().getSimpleName(), "Entered"));

		contentResolver.unregisterContentObserver(observer);
	}

	@Override
	public void finish() {
		super.finish();
		// The exit transition is applied after super.finish so that it replaces the default close
		// animation.
		AuthJoinWebActivity.this.overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

}
