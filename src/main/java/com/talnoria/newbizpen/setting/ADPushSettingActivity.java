/*
 * Shows and edits two stored preferences, ad push agreement and keep-screen-on, and opens the
 * player settings screen. Each onResume loads both toggles from SharedPreferenceHelper through
 * setData. A user change goes through a non-cancelable dialog before the new value is stored. A
 * ContentObserver on the system auto-rotate setting is registered in onResume and removed in
 * onPause, and each change it reports reruns setOrientationConfiguration. A Flurry timed event
 * spans the same onResume-to-onPause window.
 */
package com.talnoria.newbizpen.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

/**
 * Activity for disable or enable ad push
 */
public class ADPushSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private String TAG = "ADPushSettingActivity";	
	private ToggleButton toggleAdPushAgree;
	private ToggleButton toggleKeepScreen;
	private RelativeLayout mLayoutPlayer;
	private Context mContext;
	/**
	 * Built once in onCreate and reused, because unregisterContentObserver must receive the same
	 * instance that registerContentObserver was given.
	 */
	private ContentObserver observer ;
    private Uri setting;
    private ContentResolver contentResolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      setOrientationConfiguration();
	        contentResolver = getContentResolver();
	        // Get the URI for a particular system setting, here
	        // Settings.System.ACCELEROMETER_ROTATION (auto-rotate)
	        setting = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
	        // Create an instance of a ContentObserver
	        observer = new ContentObserver(new Handler()) {
	            public void onChange(boolean selfChange) {
	                super.onChange(selfChange);
	            	setOrientationConfiguration();
	            };

	            @Override
	            public boolean deliverSelfNotifications() {
	                return true;
	            }
	        };
		setContentView(R.layout.activity_adpush_setting);
		this.mContext = this;
		
		toggleAdPushAgree = (ToggleButton) findViewById(R.id.toggleAdPushAgree);
		toggleAdPushAgree.setOnCheckedChangeListener(this);

		mLayoutPlayer = (RelativeLayout)findViewById(R.id.layoutPlayer);
		mLayoutPlayer.setOnClickListener(this);
		
		toggleKeepScreen = (ToggleButton) findViewById(R.id.toggleKeepScreen);
		toggleKeepScreen.setOnClickListener(this);
		
		findViewById(R.id.backButton).setOnClickListener(this);

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	}

	 /**
	  * Acts only when Build.MODEL contains "ST-PAD"; for any other model nothing is requested. A
	  * model containing "ST-PAD3" is held in landscape. Other matching models follow the
	  * auto-rotate setting, read with default 0: value 1 gives sensor-driven rotation, and any
	  * other value or a missing setting locks the current orientation.
	  */
	 public void setOrientationConfiguration() {
        if (Build.MODEL.contains("ST-PAD")) {
           if (Build.MODEL.contains("ST-PAD3")) {
               setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           } else {
               if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
               } else {
                  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
               }
           }
        }
    }
	 
	@Override
	protected void onResume() {
		super.onResume();
        GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());

		//FlurryAgent
		FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);	
		// Passing false for notifyForDescendants limits the observer to this exact setting URI.
		// Registration lasts only until onPause, so rotation changes are followed only while the
		// screen is in the foreground.
		contentResolver.registerContentObserver(setting, false, observer);	
		// Runs on every resume, after the observer is registered, so the toggles match the stored
		// values each time the screen returns.
		setData();
	}
	
	@Override 
    protected void onPause() {
		super.onPause();
		// The name is built exactly as in onResume, for example "ADPushSettingActivity-Entered",
		// so the timed event started there is the one closed here.
		FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));
		contentResolver.unregisterContentObserver(observer);	
	}
	
	@Override
	public void onBackPressed() {
		// Activity's default back handling calls finish(), so the closing animation in finish also
		// plays when the on-screen back button is routed here.
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Placed right after super.finish() so that this pair replaces the default exit
		// transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		Debug.logE(TAG, "toggleAdPushAgree onCheckedChanged: ");	
		switch (buttonView.getId()) {
			case R.id.toggleAdPushAgree:
				// setData's setChecked also lands here. When the new state equals the stored
				// agreement, as on that programmatic sync, the method returns without a dialog.
				if (isChecked == SharedPreferenceHelper.getADPushAgreement(ADPushSettingActivity.this) ) {
					return;
				}

				AlertDialog.Builder dialog = new AlertDialog.Builder(ADPushSettingActivity.this);
				// The dialog cannot be cancelled and its only button stores isChecked, so the new
				// state is saved whenever the dialog is closed.
				dialog.setCancelable(false);
				dialog.setTitle (getString(R.string.ad_push_dialog_title));
				dialog.setMessage(isChecked ? getString(R.string.ad_push_dialog_agree) : getString(R.string.ad_push_dialog_deny)  );
				dialog.setNeutralButton(getString(R.string.ad_push_dialog_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SharedPreferenceHelper.setADPushAgreement(mContext, isChecked);
							}
						});			
				AlertDialog alert = dialog.create();
				alert.show();
				break;
		}
	}

	/**
	 * keep screen on setting 
	 * 
	 * @param isChecked
	 */
	private void setKeepScreenOn(boolean isChecked) {
		// Called from onClick after the toggle has already flipped, so isChecked is its new state.
		// Turning on asks for confirmation: Cancel stores false and OK stores true. Turning off
		// only informs the user and stores false. Each button then resets the toggle from the
		// stored value, so a cancelled turn-on unchecks it again.
		if (isChecked) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ADPushSettingActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.setting_keep_screen_on));
			dialog.setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferenceHelper.setKeepScreenOn(mContext, false);
							toggleKeepScreen.setChecked(SharedPreferenceHelper.getKeepScreenOn(mContext));
						}
					});
			dialog.setPositiveButton(getString(R.string.dialog_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferenceHelper.setKeepScreenOn(mContext, true);
							toggleKeepScreen.setChecked(SharedPreferenceHelper.getKeepScreenOn(mContext));
						}
					});
			AlertDialog alert = dialog.create();
			alert.show();
		} else {
			AlertDialog.Builder d = new AlertDialog.Builder(ADPushSettingActivity.this);
			d.setCancelable(false);
			d.setTitle(getString(R.string.ad_push_dialog_title));
			d.setMessage(getString(R.string.setting_keep_screen_off));
			d.setNeutralButton(getString(R.string.ad_push_dialog_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferenceHelper.setKeepScreenOn(mContext, false);
							toggleKeepScreen.setChecked(SharedPreferenceHelper.getKeepScreenOn(mContext));
						}
					});
			AlertDialog a = d.create();
			a.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		    case R.id.toggleKeepScreen:
		    	// toggleKeepScreen has a click listener rather than a checked-change listener, so
		    	// the setChecked calls in setData and in the dialog buttons never reopen this
		    	// dialog.
		    	setKeepScreenOn(toggleKeepScreen.isChecked());
		    	break;
		    case R.id.layoutPlayer:
				startPlayerSettingActivity();
		    	break;
		    case R.id.backButton:
		    	onBackPressed();
		    	break;
		}
	}
	
	/**
	 * 플레이어 설정화면
	 */
	private void startPlayerSettingActivity(){
		Intent intent = new Intent(this, PlayerSettingActivity.class);
		startActivity(intent);		
	}

	/**
	 * 설정데이타 보여주기
	 * 
	 */
	private void setData() {
		//toggleAdPushAgree  
		toggleAdPushAgree.setChecked(SharedPreferenceHelper.getADPushAgreement(ADPushSettingActivity.this));
		// This call triggers no listener, while the toggleAdPushAgree call above reaches
		// onCheckedChanged and is stopped there by the matching stored value.
		toggleKeepScreen.setChecked(SharedPreferenceHelper.getKeepScreenOn(ADPushSettingActivity.this));
	}
	

}
