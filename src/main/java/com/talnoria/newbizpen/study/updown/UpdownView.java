/*
 * Drives one word card. createView inflates the layout, and setData writes a Voca's word and
 * meaning, shrinks their font when they wrap too far, and resets the box covering the meaning. In
 * touch mode the user taps that box away; otherwise a Handler hides it after the saved delay. When
 * FilesHelper.chekDicDBDownload passes, the sound setting is on and the subject is "영어", the word
 * is spoken one second later. Know and Don't-know taps call stopTTs and then the listener's
 * swipeUp or swipeDown, which the activity uses to load the next word into this same card.
 */
package com.talnoria.newbizpen.study.updown;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.talnoria.newbizpen.R;
import com.talnoria.newbizpen.db.data.Voca;
import com.talnoria.newbizpen.util.helper.FilesHelper;
import com.talnoria.newbizpen.util.helper.SharedPreferenceHelper;
import com.talnoria.newbizpen.util.helper.ga.GAHelper;
import com.talnoria.newbizpen.util.helper.sound.MultipleSoundPlayer;

public class UpdownView implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Root of the inflated layout; every lookup goes through it, so createView must run before
	 * setData, resumeView or any click.
	 */
	private View _view;
	private UpdownViewListener _listener;
	private Voca _updown;
	private float _downX, _downY, _upX, _upY;
	private Context _context;
	
	private Activity _activity;
	
	private AssetFileDescriptor _soundCN;
	private AssetFileDescriptor _soundMeaning;
	private MultipleSoundPlayer<AssetFileDescriptor> _player;
	
	/**
	 * Hold the Handlers from the latest playTTs and setTouchBox calls; each call replaces the
	 * field with a new Handler.
	 */
	private Handler _handeler, _showMeanhandeler;
	/**
	 * Set once in createView from the subject name; it gates both the sound button listener and
	 * automatic speech.
	 */
	private boolean _isEnglish;
	
	public UpdownView() {
		_view = null;
		_listener = null;
		_updown = null;
		_downX = 0.0f;
		_downY = 0.0f;
		_upX = 0.0f;
		_upY = 0.0f;
		_context = null;
		_soundCN = null;
		_soundMeaning = null;
		_player = null;
	}

	public View getView() {
		return _view;
	}

	/**
	 * The context must be an Activity, since it is cast to one for the analytics events sent on
	 * Know and Don't-know taps.
	 */
	public void createView(Context context, Voca updown, String subject_nm) {
		_updown = updown;

		_view = View.inflate(context, R.layout.view_updown, null);

		_view.setOnTouchListener(this);

		_context = context;
		
		_activity = (Activity)_context;

		_isEnglish = subject_nm.equals("영어");
		// The "first" tag makes setData attach the click listeners; the later calls from the
		// activity pass "" and skip that step.
		setData("first", _updown);
		
		boolean isDownload = FilesHelper.chekDicDBDownload();
		
		// The sound icon is shown enabled only when the dictionary DB is downloaded and the
		// subject is "영어"; only then does setData attach its click and speak the words.
		boolean isEnlgish = subject_nm.equals("영어");
		
		ImageView btnSound = (ImageView)_view.findViewById(R.id.btnSound);
		// The icon is chosen once here and is not changed by later setData calls.
		btnSound.setImageResource((isDownload && isEnlgish) ? R.drawable.comm_btn_sound : R.drawable.comm_btn_sound_dis);

	}

	/**
	 * Both texts start INVISIBLE at their largest size and are resized in a Runnable posted to the
	 * view, which runs after layout has given them a width, so the shrink steps are never visible.
	 */
	public void setData(String gab, Voca updown) {
		_updown = updown;
		
		// 데이터 교체
		TextView word = (TextView) _view.findViewById(R.id.txtWord);
		TextView meaning = (TextView) _view.findViewById(R.id.txtMeaning);
		
		Button btnTouch = (Button) _view.findViewById(R.id.btnTouch);
		ImageView btnSound = (ImageView) _view.findViewById(R.id.btnSound);
		ImageView btnKnow = (ImageView) _view.findViewById(R.id.btnKnow);
		ImageView btnDontknow = (ImageView) _view.findViewById(R.id.btnDontknow);
		
		if(word != null) {
			word.setVisibility(View.INVISIBLE);
			word.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
			word.setText(_updown.getWord());
			
			// 가로사이즈 줄 변경이 일어날경우 폰트 사이즈 동적 조정
			
			word.post( new Runnable() {
			 
				public void run() {
					// Sizes step 40, 30, 28, 26 sp and stop at the first that fits in two lines;
					// e.g. a word wrapping to 3 lines at 40 is retried at 30, and if
					// measuredLineCount still gives 3, at 28. 26 sp is kept even if it still
					// wraps.
					if(word.getLineCount()>2){
						word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
						if(measuredLineCount(word)>2){
							word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
							if(measuredLineCount(word)>2){
								word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
							}
						}
					}
					
					word.setVisibility(View.VISIBLE);
				}
			});
		}
		if(meaning != null) {
			meaning.setVisibility(View.INVISIBLE);
			meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			meaning.setText(_updown.getMeaning());
			
			word.post( new Runnable() {
				 
				public void run() {
					// Same stepping for the meaning with a three-line limit: 20, 18, 16, then 14
					// sp.
					if(meaning.getLineCount()>3){
						meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						if(measuredLineCount(meaning)>3){
							meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
							if(measuredLineCount(meaning)>3){
								meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							}
						}
					}
					
					meaning.setVisibility(View.VISIBLE);
				}
			});
		}
		
		// 여기값들 최초에만 
		if(gab == "first"){
			// The sound listener needs both the chekDicDBDownload check and the subject flag; the
			// other three buttons always get one.
			boolean isDownload = FilesHelper.chekDicDBDownload();
			if(btnSound != null && isDownload && _isEnglish) {
				btnSound.setOnClickListener(this);
			}
			if(btnTouch != null) {
				btnTouch.setOnClickListener(this);
			}
			if(btnKnow != null) {
				btnKnow.setOnClickListener(this);
			}
			if(btnDontknow != null) {
				btnDontknow.setOnClickListener(this);
			}
			
		}
		
		// Runs for every new word, so the cover box comes back and its timer restarts each time.
		setTouchBox();
		
		if(FilesHelper.chekDicDBDownload()){
			playTTs();
		}
	}
	
	public void resumeView() {
		
		setTouchBox();
		if(FilesHelper.chekDicDBDownload()){
			playTTs();
		}
		
	}
	
	/**
	 * Forces a measure at the view's current width with unlimited height, so getLineCount reflects
	 * a text size just set without waiting for the next layout pass.
	 */
	private static int measuredLineCount(TextView tv) {
		tv.measure(View.MeasureSpec.makeMeasureSpec(tv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return tv.getLineCount();
	}
	
	/**
	 * Both modes first show the box: touch mode with the prompt text, timed mode blank on a white
	 * background; in timed mode a new Handler then hides it after the saved delay, e.g. 2000 ms.
	 */
	private void setTouchBox() {
		
		Button btnTouch = (Button) _view.findViewById(R.id.btnTouch);
		TextView meaning = (TextView) _view.findViewById(R.id.txtMeaning);
		
		// 값 변경
		// 터치 박스가 표시 될때
		if( btnTouch != null ) {
			if (SharedPreferenceHelper.getUpdownTouchSetting(_context) == true) {
				if( btnTouch != null ) {
					btnTouch.setVisibility(View.VISIBLE);
					btnTouch.setText("터치하여 어휘 뜻 보기");
				}
			} else {
				btnTouch.setVisibility(View.VISIBLE);
				btnTouch.setText("");
				btnTouch.setBackgroundColor(_context.getResources().getColor(R.color.global_white));
			}
		}
		
		// 터치 설정이 꺼져 있으면 설정된 시간 후 뜻을 가린 박스를 숨김
		if (SharedPreferenceHelper.getUpdownTouchSetting(_context) == false) {
			_showMeanhandeler = new Handler();
			_showMeanhandeler.postDelayed(new Runnable(){

				@Override
				public void run() {
					if( btnTouch != null ) {
						btnTouch.setVisibility(View.INVISIBLE);
					}
				}
			}, SharedPreferenceHelper.getUpdownTimeSetting(_context) );
		}
		
	}
	
	private void playTTs(){
		// Automatic speech is skipped when the sound setting is off or the subject flag is false.
		if (SharedPreferenceHelper.getUpdownSoundSetting(_context) == false) return;
		if (!_isEnglish) return;
		// 소리 나는 부분
		
		_handeler = new Handler();
		
		// Speech starts one second after the word is shown; stopTTS before playTTS cuts off any
		// earlier utterance.
		_handeler.postDelayed( new Runnable() {
			
			@Override
			public void run() {
				// 음성 재생
				MireZaSDK.stopTTS();
				MireZaSDK.playTTS(_updown.getWord(), "en-US");

			}
		}, 1000);
		
	}
	
	/**
	 * Called before each answer callback and from the activity's onDestroy.
	 */
	public void stopTTs() {
		if(FilesHelper.chekDicDBDownload()){
			MireZaSDK.stopTTS();
			if(_handeler != null) {
				_handeler.removeMessages(0);
			}
		}
		
		if(_showMeanhandeler != null) {
			_showMeanhandeler.removeMessages(0);
		}
		
	}
	
	public void setListener(UpdownViewListener listener) {
		_listener = listener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true so touches reaching the card root end here; child buttons get the events
		// first and still receive their clicks.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTouch) {
			
			// 터치 설정일 때 뜻을 가린 박스 숨김
			if( SharedPreferenceHelper.getUpdownTouchSetting(_context) == true ) {
				Button btnTouch = (Button) _view.findViewById(R.id.btnTouch);

				if( btnTouch != null ) {
					btnTouch.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		else if( v.getId() == R.id.btnSound ) {
			// 음성 재생
			MireZaSDK.stopTTS();
			MireZaSDK.playTTS(_updown.getWord(), "en-US");
		}
		
		else if( v.getId() == R.id.btnKnow ) {
			//GA
			GAHelper.sendEventGA(_activity,"word_book", "study", "know");
			
			
			stopTTs();
			// stopTTs runs first, so speech for this word stops before the listener loads the next
			// one into this card.
			_listener.swipeUp();
		}
		
		else if( v.getId() == R.id.btnDontknow ) {
			//GA
			GAHelper.sendEventGA(_activity,"word_book", "study", "dontknow");
			
			stopTTs();
			_listener.swipeDown();
		}
	}
}
