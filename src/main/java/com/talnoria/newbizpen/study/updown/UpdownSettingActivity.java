/*
 * Lets the user set the up-down study options and saves each change straight through
 * SharedPreferenceHelper. Three toggles pick a reveal delay of 1000, 2000 or 3000 ms, and exactly
 * one of them is checked for those values. The delay toggles are disabled while touch mode is on.
 * btnTouch and btnSound switch touch reveal and automatic speech. setToggleButton redraws the
 * delay toggles from timeInterval and writes it back, so onClick only sets the field and calls it.
 * The same orientation rule and auto-rotate observer as the study screen apply here.
 */
package com.talnoria.newbizpen.study.updown;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

/**
 * 업다운 학습 설정 Activity
 *
 */
public class UpdownSettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	Context _context;
	private ToggleButton toggleButton1, toggleButton2, toggleButton3;
	private ToggleButton btnTouch, btnSound;
	/**
	 * Delay in ms loaded from preferences; only 1000, 2000 and 3000 check a toggle, and any other
	 * stored value leaves all three as they are but is still saved back.
	 */
	private int timeInterval;
	// 화면 회전 설정 감지
	private Uri setting;
	private ContentResolver contentResolver;
	private ContentObserver observer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setOrientationConfiguration();
		
		// 화면 회전 설정 감지
		contentResolver = getContentResolver();
		setting = Settings.System
				.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

		// defining observer itself
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				setOrientationConfiguration();
			}

			@Override
			public boolean deliverSelfNotifications() {
				return true;
			}
		};
		
		setContentView(R.layout.activity_updown_setting);

		_context = this;

		timeInterval = SharedPreferenceHelper.getUpdownTimeSetting(this);

		toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
		toggleButton3 = (ToggleButton) findViewById(R.id.toggleButton3);

		toggleButton1.setOnClickListener(this);
		toggleButton2.setOnClickListener(this);
		toggleButton3.setOnClickListener(this);

		btnTouch = (ToggleButton) findViewById(R.id.btnTouch);
		btnTouch.setOnCheckedChangeListener(this);
		// The listener is attached before setChecked, so restoring a saved true value fires
		// onCheckedChanged, which rewrites that value and disables the delay toggles; a saved
		// false matches the default and fires nothing.
		btnTouch.setChecked(SharedPreferenceHelper.getUpdownTouchSetting(this));

		btnSound = (ToggleButton) findViewById(R.id.btnSound);
		btnSound.setOnCheckedChangeListener(this);
		btnSound.setChecked(SharedPreferenceHelper.getUpdownSoundSetting(this));

		findViewById(R.id.btn_back).setOnClickListener(this);

		// Runs after both restores so the enabled state and the checked delay match the saved
		// settings.
		setToggleButton();
	}
	
	/**
	 * 화면크기 변경 관련하여
	 */
	public void setOrientationConfiguration() {
		// Same device rule as the study screen: pinned to landscape for the inner match, otherwise
		// SENSOR when auto-rotate is 1 and LOCKED when it is not.
		if (Build.MODEL.contains("ST-PAD")) {
			if (Build.MODEL.contains("ST-PAD3")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 무조건 가로
			} else {
				if (Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 1이면 회전 되는것
				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// for Google Analytics
		GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());
		
		// flurry analytics
		FlurryAgent.logEvent(String.format("%s-%s",
				getClass().getSimpleName(), "Entered"), true);
		
		// Registered here and removed in onPause, so rotation changes are followed only while this
		// screen is in the foreground.
		contentResolver.registerContentObserver(setting, false, observer);

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		FlurryAgent.endTimedEvent(String.format("%s-%s",
				getClass().getSimpleName(), "Entered"));
		
		contentResolver.unregisterContentObserver(observer);
	}

	private void setToggleButton() {

		// While touch mode is on the meaning is revealed by tapping rather than after a delay, so
		// the delay choices are disabled.
		if (Boolean.valueOf(SharedPreferenceHelper.getUpdownTouchSetting(this))) {
			toggleButton1.setEnabled(false);
			toggleButton2.setEnabled(false);
			toggleButton3.setEnabled(false);
		} else {
			toggleButton1.setEnabled(true);
			toggleButton2.setEnabled(true);
			toggleButton3.setEnabled(true);
		}

		// Tapping a ToggleButton flips it before onClick runs; this block then sets all three
		// again, e.g. tapping toggleButton2 gives 2000, unchecks 1 and 3 and checks 2, and
		// re-tapping the checked one leaves it checked.
		if (timeInterval == 1000) {
			toggleButton1.setChecked(true);
			toggleButton2.setChecked(false);
			toggleButton3.setChecked(false);
		} else if (timeInterval == 2000) {
			toggleButton1.setChecked(false);
			toggleButton2.setChecked(true);
			toggleButton3.setChecked(false);
		} else if (timeInterval == 3000) {
			toggleButton1.setChecked(false);
			toggleButton2.setChecked(false);
			toggleButton3.setChecked(true);
		}

		// Saved on every call, including the first from onCreate, so the stored value is rewritten
		// even without a change.
		SharedPreferenceHelper.setUpdownTimeSetting(this, timeInterval);
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.toggleButton1:
			timeInterval = 1000;
			setToggleButton();
			break;

		case R.id.toggleButton2:
			timeInterval = 2000;
			setToggleButton();
			break;

		case R.id.toggleButton3:
			timeInterval = 3000;
			setToggleButton();
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btnTouch:
			// Keeps the enabled state of the delay toggles in step with touch mode without
			// re-reading preferences.
			if (isChecked) {
				SharedPreferenceHelper.setUpdownTouchSetting(this, true);
				toggleButton1.setEnabled(false);
				toggleButton2.setEnabled(false);
				toggleButton3.setEnabled(false);
			} else {
				SharedPreferenceHelper.setUpdownTouchSetting(this, false);
				toggleButton1.setEnabled(true);
				toggleButton2.setEnabled(true);
				toggleButton3.setEnabled(true);
			}
			break;
		case R.id.btnSound:
			if (isChecked) {
				// Read by UpdownView before each automatic utterance.
				SharedPreferenceHelper.setUpdownSoundSetting(this, true);
			} else {
				SharedPreferenceHelper.setUpdownSoundSetting(this, false);
			}
			break;

		}
	}
}
