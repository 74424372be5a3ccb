/*
 * Runs one up-down vocabulary session. onCreate reads the intent extras, points DBPool at the
 * given contents database and loads either every word of the day or a list filtered by user and
 * book ids, then builds a single UpdownView inside the ViewFlipper. Each Know or Don't-know tap in
 * that view calls swipeUp or swipeDown, which records the answer and progress, then either loads
 * the next word into the same view or ends the session. Leaving by finishing the list or by
 * confirming the back dialog stamps the day's last study date before finish. The auto-rotate
 * observer is registered only between onResume and onPause.
 */
package com.talnoria.newbizpen.study.updown;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cylazo.mireza4.main.MireZaSettings;
import com.flurry.android.FlurryAgent;
import com.talnoria.newbizpen.MainActivity;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.DBPool;
import com.talnoria.newbizpen.db.data.Voca;
import com.talnoria.api.net.Debug;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 업다운 학습화면 Activity
 *
 * 		- 단어는 ViewFlipper 안의 UpdownView 한 개에서 교체하며 보여줌.
 *
 */
public class UpdownActivity extends Activity implements UpdownViewListener,
		View.OnClickListener {
	
	/**
	 * Log tag used when printing the database path.
	 */
	private final String TAG = UpdownActivity.class.getSimpleName();
	
	/**
	 * The one card reused for every word; it stays null when the list is empty because addView
	 * then builds nothing, so the lifecycle methods check it first.
	 */
	private UpdownView _currentView;
	private ViewFlipper _viewFlipper;
	// 학습할 단어 목록
	private ArrayList<Voca> _dataVoca;
	
	/**
	 * Day number parsed from the "day" extra; every query, answer write and last-date stamp is
	 * keyed on it.
	 */
	private int _currentDay;

	/**
	 * Position in _dataVoca of the word on screen; it starts at 0 and moves forward by one per
	 * answer, never back.
	 */
	private int _currentIndex;
	
	/**
	 * True when the session was opened with the notification extra; leaving then also starts
	 * MainActivity with CLEAR_TOP.
	 */
	private boolean _isNotification;
	
	private String dbPath;
	/**
	 * Textbook and vocabook ids from the extras are passed with every DBPool write; sbjt_nm goes
	 * to UpdownView, where it decides whether sound is offered.
	 */
	private String tbNo, vcNo, sbjt_nm;
	
	// 화면 회전 설정 감지
	private Uri setting;
	private ContentResolver contentResolver;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so rotation changes
	 * are followed only while this screen is in the foreground.
	 */
	private ContentObserver observer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Applied once at start, because the observer only reacts to later changes of the setting.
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
				// Runs when the auto-rotate switch changes, so the SENSOR or LOCKED choice follows
				// it.
				setOrientationConfiguration();
			}

			@Override
			public boolean deliverSelfNotifications() {
				// Returning true lets changes made by this same process reach onChange as well.
				return true;
			}
		};
		
		setContentView(R.layout.activity_updown);

		_currentIndex = 0;
		_isNotification = false;
		_currentView = null;

		MireZaSettings.initSDK();

		Bundle extras = getIntent().getExtras();
		// The code below needs these extras to be present: day is parsed as an int and STUDY_TYPE
		// is compared with equals.
		_isNotification = extras.getBoolean("INTENT_EXTRA_NOTIFICATION");

		DBPool dbPool = DBPool.getInstance(this);
		dbPath = extras.getString("VOCA_DB_PATH");
		tbNo = extras.getString("TEXTBOOK_NO");
		vcNo = extras.getString("VOCABOOK_NO");
		sbjt_nm = extras.getString("SUBJECT_NAME");
		
		Debug.logE(TAG, "dbPath : " + dbPath);
		
		// Points DBPool at the path from the extras before the word lists are queried.
		dbPool.setContentsDB(dbPath);

		String day = extras.getString("day");
		String studyType = extras.getString("STUDY_TYPE");

		if( extras != null ) {
			// Integer.parseInt turns "7" into 7 and throws NumberFormatException for a missing or
			// non-numeric value.
			_currentDay = Integer.parseInt( day );
		}

		// Only these two study types load a list; the second query also passes the saved user id
		// and the textbook and vocabook ids.
		if( studyType.equals("STUDY_TYPE_ALL") ) {
			_dataVoca = dbPool.getUpdowns( _currentDay);
		} else if( studyType.equals("STUDY_TYPE_UNKNOWN") ) {
			// The user id falls back to an empty string when none is saved; the same lookup is
			// repeated for each write.
			String userId = SharedPreferenceHelper.loadString(this, "user_id", "");
			_dataVoca = dbPool.getNotKnownAndNotYetUpdowns( _currentDay, userId, tbNo, vcNo);
		}

		// Built from the raw extra text, so a day of "07" shows as "DAY 07" while _currentDay
		// holds 7.
		String actionbarTtitle = "DAY " + day; 

		ImageButton back = (ImageButton) findViewById(R.id.btn_back);
		TextView titleTextView = (TextView) findViewById(R.id.text_actionBarTitle);

		// With an empty list the title stays unset and the back button gets no listener, so only
		// the system back key opens the leave dialog.
		if( _dataVoca.size() > 0 ) {
			if(titleTextView != null) {
				titleTextView.setText(actionbarTtitle);
			}
			if(back != null) {
				back.setOnClickListener(this);
			}
		}

		ImageButton settingBtn = (ImageButton) findViewById(R.id.btn_setting);
		if(settingBtn != null) {
			settingBtn.setOnClickListener(this);
		}

		_viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		
		// Builds the first word's card; nothing is added when the list is empty.
		addView();
	}
	
	/**
	 * 화면크기 변경 관련하여
	 */
	public void setOrientationConfiguration() {
		// Only devices whose Build.MODEL passes the outer check are touched. Those passing the
		// inner check are pinned to landscape; the rest follow the system auto-rotate value (1
		// gives SENSOR, any other value LOCKED). All other devices keep whatever orientation was
		// already requested.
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
		
		// 화면회전 관련
		contentResolver.registerContentObserver(setting, false, observer);
		
		// resumeView shows the cover box again, restarts its timer and speech for the current
		// word, for example after returning from UpdownSettingActivity, so changed settings take
		// effect on that word.
		if(_currentView != null) {
			_currentView.resumeView();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		FlurryAgent.endTimedEvent(String.format("%s-%s",
				getClass().getSimpleName(), "Entered"));
		
		// Pairs with the register call in onResume.
		contentResolver.unregisterContentObserver(observer);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(_currentView != null) {
			// Stops speech for the current card when the activity is destroyed.
			_currentView.stopTTs();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves at once: confirming stamps the last date, finishes, and for
		// notification launches reopens MainActivity; the negative button only dismisses.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setMessage(getString(R.string.activity_updown_not_finished_alert_msg))
			.setPositiveButton(getString(R.string.activity_updown_alert_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The last date is stamped even though the word list was not finished.
					updateLastDate();
					UpdownActivity.this.finish();
					if( _isNotification == true ) {
						Intent intent = new Intent( UpdownActivity.this, MainActivity.class );
						intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						startActivity( intent );
					}
				}
			})
			.setNegativeButton(R.string.activity_updown_alert_simple_negative, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		alertDialog.show();

	}
	
	@Override
	public void swipeUp() {
		// The answer is saved for the word on screen before the index moves, so each write targets
		// the word the user just judged.
		setKnownOrNotKnown( DBPool.VocaKnownOrNot.VocaKnown );

		// With 3 words, answering at index 1 moves to 2; answering at index 2 fails 2 + 1 < 3 and
		// ends the session.
		if( _currentIndex + 1 < _dataVoca.size() ) {
			_currentIndex++;
			refreshView();
		}
		else {
			// 마지막 페이지 넘어갈때
			finishUpdown();
		}
	}
	
	@Override
	public void swipeDown() {
		// Same flow as swipeUp, but the word is stored as VocaNotKnown.
		setKnownOrNotKnown( DBPool.VocaKnownOrNot.VocaNotKnown );

		if( _currentIndex + 1 < _dataVoca.size() ) {
			_currentIndex++;
			refreshView();
		}
		else {
			// 마지막 페이지 넘어갈때
			finishUpdown();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_back) {
			onBackPressed();
		}else if(v.getId() == R.id.btn_setting) {
			// The settings screen opens on top without finishing this one, so onResume later
			// refreshes the card with the new values.
			startActivity(new Intent(UpdownActivity.this, UpdownSettingActivity.class));
		}
	}
	
	/**
	 * Creates the single card for the current index and adds its root to the flipper; refreshView
	 * later only swaps data into it, so this runs once, before any answer.
	 */
	private void addView() {
		
		if(_dataVoca.size() > 0 && _dataVoca.size() > _currentIndex ) {
			UpdownView view = new UpdownView();
			_currentView = view;
			
			DBPool.getInstance(this);
			
			view.createView(this, _dataVoca.get(_currentIndex), sbjt_nm);
			view.setListener(this);
			
			_viewFlipper.addView(view.getView());

			TextView indexTextView = (TextView) findViewById(R.id.txtIndex);
			if(indexTextView != null) {
				// The counter is one-based: index 0 of 12 words shows "1/12".
				indexTextView.setText( (_currentIndex + 1) + "/" + _dataVoca.size() );
			}
			
		}
	}

	/**
	 * Reuses _currentView instead of adding a view; the empty tag makes setData skip attaching
	 * click listeners, which were set when the card was created.
	 */
	private void refreshView() {
		if(_dataVoca.size() > 0 && _dataVoca.size() > _currentIndex ) {
		
			DBPool.getInstance(this);

		  _currentView.setData("", _dataVoca.get(_currentIndex));

		  TextView indexTextView = (TextView) findViewById(R.id.txtIndex);
			if(indexTextView != null) {
				indexTextView.setText( (_currentIndex + 1) + "/" + _dataVoca.size() );
			}
		}
	}

	/**
	 * Both branches stamp the last date and finish; a notification launch also brings MainActivity
	 * to the top with CLEAR_TOP.
	 */
	private void finishUpdown() {
		Toast.makeText(this, "학습이 완료 되었습니다.", Toast.LENGTH_SHORT).show();
		if( _isNotification == true ) {
			updateLastDate();
			Intent intent = new Intent( UpdownActivity.this, MainActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intent );
			finish();
		}
		else {
			updateLastDate();
			finish();
		}
	}

	/**
	 * Records that the day was studied, with today's date, for the saved user and the textbook and
	 * vocabook ids.
	 */
	private void updateLastDate() {
		DBPool dbPool = DBPool.getInstance(this);
		String currentDate = currentDate();
		
		dbPool.checkLastDays(SharedPreferenceHelper.loadString(this, "user_id", ""), tbNo, vcNo, _currentDay, currentDate);
	}
	
	private void setKnownOrNotKnown( DBPool.VocaKnownOrNot isKnown ) {
		DBPool dbPool = DBPool.getInstance(this);

		Voca voca = _dataVoca.get(_currentIndex);
		String userId = SharedPreferenceHelper.loadString(this, "user_id", "");
		// Marks the current word, then recalculates progress for the same user and book ids.
		dbPool.checkVocaAsKnown(voca.getID(), isKnown, _currentDay, userId, tbNo, vcNo);
		
		// update progress
		dbPool.updateProgress(userId, tbNo, vcNo);
	}
	
	private String currentDate() {
		long t = System.currentTimeMillis();
		Date date = new Date(t);
		// Formats as yy.MM.dd with the device locale, two digits per field.
		return new SimpleDateFormat("yy.MM.dd", Locale.getDefault()).format(date);
	}
}
