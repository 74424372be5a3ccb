/*
 * Edits player preferences and shows them: the 3G/LTE popup, the hardware codec, background play,
 * the default playing rate and the quality. It also shows a device identifier and the size of the
 * player's streaming cache, which the user can delete. onCreate binds views and listeners, then
 * initData reads each stored value once and fills the views. Later changes are saved immediately
 * from onCheckedChanged and onClick through SharedPreferenceHelper. Cache figures come from the
 * Player singleton's storage and are refreshed after deleteCache. An auto-rotate ContentObserver,
 * registered in onResume and removed in onPause, reapplies setOrientationConfiguration.
 */
package com.talnoria.newbizpen.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.bratetix.sdk.media.util.Utils;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;
import com.veldaza.player.bratetix.Player;

/**
 * Activity for change setting video for player
 */
public class PlayerSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ToggleButton mToggle3g;
	private ToggleButton mToggleHadware;
	private ToggleButton mToggleBackPlay;
	private ImageView mRateMinusImageView;
	private ImageView mRatePlusImageView;
	private TextView mRateTextView;
	private TextView mCacheTextView;
	private TextView mDeviceTextView;
	private ImageView mCacheDeleteImageView;
	private TextView mNormalTextView;
	private TextView mHighTextView;
	private TextView mHdTextView;

	/**
	 * Assigned only by deleteCache; updateCacheInfo reads the storage through its own local
	 * variable.
	 */
	private Player mPlayer;
	private ContentResolver contentResolver;
	private ContentObserver observer ;
    private Uri setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOrientationConfiguration();
        contentResolver = getContentResolver();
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

		setContentView(R.layout.activity_player_setting);
		findViewById(R.id.backButton).setOnClickListener(this);
		
		mToggle3g = (ToggleButton) findViewById(R.id.toggle3g);
		mToggle3g.setOnCheckedChangeListener(this);
		mToggleHadware = (ToggleButton)findViewById(R.id.toggleHadware);
		mToggleHadware.setOnCheckedChangeListener(this);
		mToggleBackPlay = (ToggleButton)findViewById(R.id.toggleBackPlay);
		mToggleBackPlay.setOnCheckedChangeListener(this);
		mRatePlusImageView = (ImageView)findViewById(R.id.ratePlusImageView);
		mRatePlusImageView.setOnClickListener(this);
		mRateMinusImageView = (ImageView)findViewById(R.id.rateMinusImageView);
		mRateMinusImageView.setOnClickListener(this);
		mRateTextView = (TextView)findViewById(R.id.rateTextView);
		mCacheTextView = (TextView)findViewById(R.id.cacheTextView);
		mDeviceTextView = (TextView)findViewById(R.id.deviceTextView);
		mCacheDeleteImageView = (ImageView) findViewById(R.id.cacheDeleteImageView);
		mCacheDeleteImageView.setOnClickListener(this);
		mNormalTextView = (TextView) findViewById(R.id.normalTextView);
		mNormalTextView.setOnClickListener(this);
		mHighTextView = (TextView) findViewById(R.id.highTextView);
		mHighTextView.setOnClickListener(this);
		mHdTextView = (TextView) findViewById(R.id.hdTextView);
		mHdTextView.setOnClickListener(this);

		// Listeners are attached before this call. A setChecked in initData that changes a
		// toggle's state therefore fires onCheckedChanged, which writes the loaded value straight
		// back under the same key.
		initData();

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
	}
	
	/**
	 * Values are read only here, from onCreate, and onResume does not reload them. Defaults for
	 * absent keys: popup true, hardware codec true, background play false, and rate 1, which
	 * String.valueOf shows as "1.0".
	 */
	private void initData(){
		boolean bShow3g = SharedPreferenceHelper.loadBoolean(this, "PREF_SETTING_3G_LTE_POPUP_NOTI", true);
		mToggle3g.setChecked(bShow3g);
		
		boolean bHardware = SharedPreferenceHelper.loadBoolean(this, "is_hwcodec", true); 
		mToggleHadware.setChecked(bHardware);
		
		boolean bBackgroundPlay = SharedPreferenceHelper.loadBoolean(this, "PREF_SETTING_USE_BACKGROUND_PLAY", false);
		mToggleBackPlay.setChecked(bBackgroundPlay);
		
		float defaultRate = SharedPreferenceHelper.loadFloat(this, "PREF_SETTING_DEFAULT_PLAYING_RATE", 1);
		mRateTextView.setText(String.valueOf(defaultRate));
		
		String deviceSerial = this.getDeviceSerial();
		mDeviceTextView.setText(deviceSerial);

		this.setQuality();

		this.updateCacheInfo();
	}
	
	/**
	 * Resets all three labels to plain white before highlighting the one matching the stored
	 * value. "low" marks normalTextView, "medium" marks highTextView and "high" marks hdTextView.
	 * An absent key counts as "low", and any other stored string leaves no label highlighted.
	 */
	private void setQuality(){
		String strQuality = SharedPreferenceHelper.loadString(this, "PREF_SETTING_PLAYER_QUALITY", "low");
		
		mNormalTextView.setTypeface(Typeface.DEFAULT);
		mNormalTextView.setBackgroundResource(R.color.global_white);
		mHighTextView.setTypeface(Typeface.DEFAULT);
		mHighTextView.setBackgroundResource(R.color.global_white);
		mHdTextView.setTypeface(Typeface.DEFAULT);
		mHdTextView.setBackgroundResource(R.color.global_white);
		
		if(strQuality.equals("low")){
			mNormalTextView.setTypeface(Typeface.DEFAULT_BOLD);
			mNormalTextView.setBackgroundResource(R.drawable.comm_btn_on);

		} else if(strQuality.equals("medium")){
			mHighTextView.setTypeface(Typeface.DEFAULT_BOLD);
			mHighTextView.setBackgroundResource(R.drawable.comm_btn_on);

		} else if(strQuality.equals("high")){
			mHdTextView.setTypeface(Typeface.DEFAULT_BOLD);
			mHdTextView.setBackgroundResource(R.drawable.comm_btn_on);

		}
	}
	
	/**
	 * Falls back to an empty string when Utils.createUUIDSHA1 throws, so the device field is then
	 * blank.
	 */
	private String getDeviceSerial() {
		String deviceUDID = "";
		try {
			deviceUDID = Utils.createUUIDSHA1(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceUDID;
	}
	
	/**
	 * Enables the delete icon only when the used size is above zero. The size is shown in
	 * 1024-based units with one decimal: 1572864 bytes passes the 1048576 threshold and shows
	 * "1.5M", and 512 bytes shows "512.0B". If anything throws, the text becomes an empty string
	 * and the icon keeps its previous enabled state.
	 */
	private void updateCacheInfo(){
		String strSpace = "";
		
		try {
			Player mPlayer = Player.getInstance();
			long nUsedSpace = mPlayer.getBratetixStorage().getUsedSize(0);
			
			if(nUsedSpace>0){
				mCacheDeleteImageView.setEnabled(true);
			} else {
				mCacheDeleteImageView.setEnabled(false);
			}		
			
			if(nUsedSpace >= 1073741824L){
				// String.format uses the default locale, so the decimal separator may be a comma.
				strSpace = String.format("%.1f", (double)nUsedSpace/1073741824) + "G";
			} else if(nUsedSpace >= 1048576L  ){
				strSpace = String.format("%.1f", (double)nUsedSpace/1048576) + "M";
			} else if(nUsedSpace >= 1024L ){
				strSpace = String.format("%.1f", (double)nUsedSpace/1024) + "K";
			}else{
				strSpace = String.format("%.1f", (double)nUsedSpace) + "B";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mCacheTextView.setText(strSpace);
	}
	
	/**
	 * cache 삭제하기
	 * 
	 */
	private void showCacheAlert() {
		// OK is wired to the negative button and runs deleteCache, while Cancel sits in the
		// positive slot and only closes the dialog. setCancelable(false) means one of the two must
		// be chosen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				PlayerSettingActivity.this);
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.delete_title));
		dialog.setMessage(getString(R.string.delete_message_streaming_cache))
				.setNegativeButton(getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteCache();
							}
						})
				.setPositiveButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
		AlertDialog alert = dialog.create();
		alert.show();
		
		
	}
	
	/**
	 * Clears the cache only when Player.getInstance() returns non-null, then refreshes the size
	 * text and delete icon. Any exception is printed, and the display stays as it was.
	 */
	private void deleteCache(){
		try {
			this.mPlayer = Player.getInstance();
			if( this.mPlayer != null ){
				this.mPlayer.getBratetixStorage().clearCache();

				this.updateCacheInfo();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		    case R.id.backButton:
		    	onBackPressed();
		    	break;
		    case R.id.rateMinusImageView:
			    // The displayed text is the working value. It is scaled to tenths and rounded, so
			    // float error cannot make the steps drift, lowered by one tenth and clamped at
			    // 0.5, then both shown and saved. For example, "1.0" gives 10, then 9, then 0.9,
			    // while "0.5" gives 4, which is clamped to 5 and stays 0.5.
			    float fRateM = Float.valueOf(mRateTextView.getText().toString());

			    fRateM = (float)Math.round(fRateM * 10) - 1;
			    
			    if(fRateM < 5){
			    	fRateM = 5;
			    }

			    fRateM = fRateM/10;

			    mRateTextView.setText(String.valueOf(fRateM));
			    
			    SharedPreferenceHelper.saveFloat(this, "PREF_SETTING_DEFAULT_PLAYING_RATE", fRateM);
		    	break;
		    case R.id.ratePlusImageView:
			    // The same stepping runs upward with a ceiling of 2.0: "1.5" gives 15, then 16,
			    // then 1.6, while "2.0" gives 21, which is clamped to 20 and stays 2.0.
			    float fRateP = Float.valueOf(mRateTextView.getText().toString());

			    fRateP = (float)Math.round(fRateP * 10) + 1;
			    
			    if(fRateP > 20){
			    	fRateP = 20;
			    }

			    fRateP = fRateP/10;

			    mRateTextView.setText(String.valueOf(fRateP));
			    
			    SharedPreferenceHelper.saveFloat(this, "PREF_SETTING_DEFAULT_PLAYING_RATE", fRateP);
		    	break;
		    case R.id.cacheDeleteImageView:
		    	showCacheAlert();
		    	break;
		    // Each quality label saves its value before setQuality repaints all three, so the
		    // highlight follows what was just stored.
		    case R.id.normalTextView:		    	
		    	SharedPreferenceHelper.saveString(this, "PREF_SETTING_PLAYER_QUALITY", "low");
		    	this.setQuality();
		    	break;
		    case R.id.highTextView:
		    	SharedPreferenceHelper.saveString(this, "PREF_SETTING_PLAYER_QUALITY", "medium");
		    	this.setQuality();
		    	break;
		    case R.id.hdTextView:
		    	SharedPreferenceHelper.saveString(this, "PREF_SETTING_PLAYER_QUALITY", "high");
		    	this.setQuality();
		    	break;
		}
	}

    /**
     * Only models whose Build.MODEL contains "ST-PAD" are affected. "ST-PAD3" is held in
     * landscape. Other matching models follow the auto-rotate setting, read with default 0 when
     * unset: they use the sensor when it is 1 and lock orientation otherwise.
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
		// Only starts orientation tracking, which lasts until onPause; preferences are not
		// reloaded here.
		contentResolver.registerContentObserver(setting, false, observer);
	}
	
	@Override 
    protected void onPause() {
		super.onPause();
		// Uses the same name as onResume, "PlayerSettingActivity-Entered", so the timed event
		// started there is closed.
		FlurryAgent.endTimedEvent(String.format("%s-%s", this.getClass().getSimpleName(), "Entered"));
		contentResolver.unregisterContentObserver(observer);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Placed right after super.finish() so this pair replaces the default exit transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.toggle3g:
				SharedPreferenceHelper.saveBoolean(this, "PREF_SETTING_3G_LTE_POPUP_NOTI", isChecked);
				break;
			case R.id.toggleHadware:
				SharedPreferenceHelper.saveBoolean(this, "is_hwcodec", isChecked);
				break;
			case R.id.toggleBackPlay:
				SharedPreferenceHelper.saveBoolean(this, "PREF_SETTING_USE_BACKGROUND_PLAY", isChecked);
				break;
		}
	}


}
