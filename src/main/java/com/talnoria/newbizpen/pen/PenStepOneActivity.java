/*
 * First screen of the pen pairing flow. Each time it resumes it asks BluetoothHelper for the
 * Bluetooth state. It then either continues, asks the system to turn Bluetooth on, or shows a
 * toast and closes when Bluetooth or Bluetooth Low Energy is unsupported. If the user cancels the
 * turn-on request, the screen closes. On models whose name contains "ST-PAD" it also sets the
 * screen orientation and re-applies it when the system auto-rotate setting changes, through an
 * observer that is live only between onResume and onPause. The next button opens
 * PenStepTwoActivity.
 */
package com.talnoria.newbizpen.pen;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.BluetoothHelper;
import com.talnoria.newbizpen.util.helper.BluetoothHelper.BTState;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

public class PenStepOneActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PenStepOneActivity";

	/**
	 * Links the turn-on request started in checkBTSupported to the cancel check in
	 * onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private Button nextButton;
	private ImageView backButton;
	private ContentResolver contentResolver;
	private ContentObserver observer;
	private Uri setting;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applied before the layout is inflated, so the first layout already uses the requested
		// orientation.
		setOrientationConfiguration();

		this.contentResolver = getContentResolver();
		this.setting = android.provider.Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);

		// Built once here but registered only in onResume, so rotation-setting changes are
		// followed only while the screen is in the foreground.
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

		setContentView(R.layout.activity_pen_step_one);

		backButton = (ImageView)findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		nextButton = (Button)findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.backButton:
				onBackPressed();
				break;
			case R.id.nextButton:
				goPenStepTwoActivity();
				break;
		}
	}

	/**
	 * A model containing "ST-PAD3" is always landscape. Other "ST-PAD" models follow auto-rotate:
	 * a value of 1 gives SENSOR, and anything else, including the default 0 when the setting is
	 * missing, gives LOCKED. For example, "ST-PAD2" with auto-rotate off gets LOCKED. Other
	 * devices are left alone.
	 */
	public void setOrientationConfiguration() {
		String platform = android.os.Build.MODEL;

		if (platform.contains("ST-PAD")) {
			if (platform.contains("ST-PAD3")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				if (android.provider.Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
					// user want autorotation
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
				}
			}
		}

	}

	@Override
	public void onResume() {

		Debug.logD(TAG, "onResume()");

		super.onResume();

		GAHelper.sendScreenNameGA(this, this.getClass().getSimpleName());

		FlurryAgent.logEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"), true);

		// notifyForDescendants is false, so only this exact settings URI fires the observer. Each
		// registration must be matched by the unregister in onPause.
		contentResolver.registerContentObserver(this.setting, false, observer);

		// Runs on every resume, so coming back from the turn-on dialog with Bluetooth now on
		// re-checks the state. The boolean result is not used here.
		checkBTSupported();

	}

	@Override
	protected void onPause() {
		super.onPause();
		FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered")); // for flurry

		contentResolver.unregisterContentObserver(observer);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Debug.logD(TAG, "onActivityResult()");

		Debug.logD(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);

		// Only a cancelled turn-on request closes the screen. An accepted one falls through, and
		// the next onResume checks again.
		if(requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) { // bluetooth 사용 설정 화면에서 취소 눌렀을때
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Returns true only for BT_ENABLED; every other state returns false after its action. For
	 * BT_DISABLED the screen stays open while the system dialog is shown.
	 */
	private boolean checkBTSupported() {

		BTState state = BluetoothHelper.checkBTState(this);

		if (BTState.BT_ENABLED == state) // 블루투스 연결 되어 있을 때
			return true;

		if (BTState.BT_DISABLED == state) { // 블루투스 꺼져 있을 때 -> 블루투스 설정 화면으로 이동
			Intent bluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(bluetooth, REQUEST_ENABLE_BT);

		} else if (BTState.BT_NOT_SUPPORTED == state) { // 블루투스 지원 하지 않는 경우
			Toast.makeText(this, R.string.bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		} else if (BTState.BT_LE_NOT_SUPPORTED == state) // 블루투스 Low Energy 지원 하지 않는 경우
		{
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}

		return false;
	}

	/**
	 * This screen is not finished, so going back from step two returns here.
	 */
	public void goPenStepTwoActivity(){
		Intent intent = new Intent(this, PenStepTwoActivity.class);
		startActivity(intent);
	}
}
