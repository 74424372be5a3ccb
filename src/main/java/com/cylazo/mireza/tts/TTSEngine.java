/*
 * Wraps a prompter-based text-to-speech engine loaded through JNI. The constructor loads the
 * native library, initTTS creates the prompter manager and one prompter, playTTS and stopTTS drive
 * it, and destroyTTS tears both down. initTTS must succeed first; otherwise play and stop return
 * TTS_ERR_INIT and setLanguage returns false. The state shared between calls is as follows.
 * mInitialState gates initialization, mPlayState blocks a new play until the prompter's event
 * callback reports an end, and mLanguageCode caches the last voice so setVoice is skipped when the
 * voice is unchanged.
 */
package com.cylazo.mireza.tts;

import android.util.Log;

import com.cylazo.diospeech.DictionaryFilter;
import com.cylazo.diospeech.tts.PrompterEventAdapter;
import com.cylazo.diospeech.tts.PrompterInterface;
import com.cylazo.diospeech.tts.PrompterManager;
import com.cylazo.diospeech.tts.ResultCode;

public class TTSEngine {	
	private PrompterManager mPrompterManager = null;
	private PrompterInterface mPrompter = null;
	/**
	 * Set to null by destroyTTS, so after a teardown the next language request always calls
	 * setVoice.
	 */
	private String mLanguageCode ="";
	/**
	 * Changed by playTTS and by eventStateChanged, which runs on the prompter's schedule rather
	 * than the caller's.
	 */
	private int mPlayState = PLAY_STATE_IDLE;
	private int mInitialState = INIT_STATE_DESTROYED;
	private String mLuaPath = null;
	/**
	 * Only event 3 sets this to true, and every other event clears it.
	 */
	private boolean mIsPlaying = false;
	
	private static final String HCILAB_TTS = "Default";

	private static final String TTSPATH_LUA = "filter.lua";
	private static final String TAG	=	"TTS";
	
	private static final String TTS_LIB_NAME = "DioSpeechTTS-jni";
	
	private static final int PLAY_STATE_IDLE 	= 1;
	private static final int PLAY_STATE_BUSY 	= 2;
	private static final int PLAY_STATE_INVALID = -1;
	
	private static final int INIT_STATE_DESTROYED = 1;
	private static final int INIT_STATE_INITIALIZED  = 2;
	private static final int INIT_STATE_LIBRARY_NOT_LOAD  = 3;
	
	/**
	 * Only TTS_ERR_NONE is public, so callers can only test for success against it.
	 */
	public static final int TTS_ERR_NONE 			= 0;
	private static final int TTS_ERR_INIT 			= 1;
	private static final int TTS_ERR_CREATE 		= 2;
	private static final int TTS_ERR_DESTROY 		= 3;
	private static final int TTS_ERR_PLAY 			= 4;
	private static final int TTS_ERR_STOP 			= 5;
	private static final int TTS_ERR_SETVOICE 			= 6;
	
	/**
	 * When the library fails to load, the instance is marked LIBRARY_NOT_LOAD for good, and
	 * initTTS and setLanguage then always return false.
	 */
	public TTSEngine(){
		try {
			Log.i(TAG, "JNI:Trying to load "+TTS_LIB_NAME);
			System.loadLibrary(TTS_LIB_NAME);
			
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "JNI:Fail : Could not load " + TTS_LIB_NAME);
			mInitialState = INIT_STATE_LIBRARY_NOT_LOAD;
			return;
		}
		
		Log.i(TAG, "JNI:Success load "+TTS_LIB_NAME);
	}
	
	public boolean initTTS(String libraryPath, String dictionaryFolder) {
		if(mInitialState == INIT_STATE_LIBRARY_NOT_LOAD){
			return false;
		}
		// Repeated calls after a success return true without reinitializing, and they ignore the
		// new paths.
		if(mInitialState == INIT_STATE_INITIALIZED){
			return true;
		}
		
		try{
			mPrompterManager = PrompterManager.getInstance();
			mPrompterManager.initialize(dictionaryFolder);			
		}
		catch(ResultCode e){
			Log.e(TAG, "Fail : InitTTS() initialize");
			e.printStackTrace();
			return false;
		}
		catch(Exception e){
			Log.e(TAG, "Fail : InitTTS() initialize");
			e.printStackTrace();
			return false;
		}
		
		try{
			mPrompter = mPrompterManager.createPrompterInstance(HCILAB_TTS);
			// The voice is set from libraryPath here without updating mLanguageCode, so the first
			// playTTS or setLanguage still calls setVoice.
			mPrompter.setVoice(libraryPath);
			mPrompter.setEventAdapter(mPromptereventadapter);					
			mPlayState = PLAY_STATE_IDLE;
		}
		catch(ResultCode e){
			Log.e(TAG, "Fail : InitTTS() createPrompterInstance");
			// The manager was already initialized, so it is torn down before returning false;
			// mInitialState stays unchanged and a retry is possible.
			releaseInitResources();
			e.printStackTrace();
			return false;
		}
		catch(Exception e){
			Log.e(TAG, "Fail : InitTTS() createPrompterInstance");
			releaseInitResources();
			e.printStackTrace();
			return false;
		}
		mInitialState = INIT_STATE_INITIALIZED;

		// Avoids a doubled slash: "/data/tts/" and "/data/tts" both give "/data/tts/filter.lua".
		if ( dictionaryFolder.lastIndexOf('/') == dictionaryFolder.length()-1 )
			mLuaPath = dictionaryFolder + TTSPATH_LUA;
		else
			mLuaPath = dictionaryFolder + "/" + TTSPATH_LUA;
		
		return true;
	}
	 
	/**
	 * Any ResultCode raised during cleanup is only printed, so a failing cleanup never masks the
	 * original init failure.
	 */
	private void releaseInitResources(){
		try{
			if(null != mPrompter) {
				mPrompterManager.destroyPrompterInstance(mPrompter);
				mPrompter = null;
			}
			PrompterManager.destroyInstance();
			mPrompterManager = null;
		}
		catch(ResultCode e){
			e.printStackTrace();
		}
	}
	 
	public int destroyTTS(){
		// Returns success without doing anything when the engine was never initialized or is
		// already destroyed.
		if( mInitialState != INIT_STATE_INITIALIZED)
			return TTS_ERR_NONE;
	
		if( mPrompter == null )
			return TTS_ERR_NONE;
		try{			
			if(null != mPrompter) {
				mPrompterManager.destroyPrompterInstance(mPrompter);											
				mPrompter = null;							
			}
			if(null != mPrompterManager) {						
				PrompterManager.destroyInstance();				
				mPrompterManager = null;
				// mInitialState is reset only here, so initTTS can run again only after the
				// manager is destroyed.
				mInitialState = INIT_STATE_DESTROYED;
			}	
		}
		catch(ResultCode e){
			e.printStackTrace();
			return TTS_ERR_DESTROY;
		}
		mLanguageCode = null;
		return TTS_ERR_NONE;
	}
	
	public int playTTS(String text, String language){
		if(mPrompter == null){
			Log.e(TAG,"playTTS() prompter is null: mustbe check!!");
			return TTS_ERR_INIT;
		}
		// A request made while busy or invalid is dropped but still reported as success. Only
		// event 2 or 5 in eventStateChanged makes playing possible again.
		if(mPlayState != PLAY_STATE_IDLE){
			Log.e(TAG, "mPlayState : " + mPlayState);
			return TTS_ERR_NONE;
		}
		
		int requestSetParameterResult = requestSetParameter(language);
		
		if( requestSetParameterResult!= TTS_ERR_NONE)
			return requestSetParameterResult;
	
		try{				
			Log.i(TAG, "TTS prompter.playString("+text+")");
			
			// Marked busy before playString starts; event 2 or 5 in eventStateChanged, or a failed
			// playString, returns the state to idle.
			mPlayState = PLAY_STATE_BUSY;
			if(mPrompter!=null) {
				mPrompter.playString(text);
			}
		}
		catch(ResultCode e){
			Log.e(TAG, "Fail : prompter.playString : " + e);
			// playString failed, so no state event will follow; resetting here keeps later plays
			// from being blocked.
			mPlayState = PLAY_STATE_IDLE;

			return TTS_ERR_PLAY;
		}		
		return TTS_ERR_NONE;
	}
	
	public int stopTTS(){
		
		Log.i(TAG, "StopTTS");
		
		if(mPrompter == null){
			Log.e(TAG,"StopTTS() prompter is null: mustbe check!!");
			return TTS_ERR_INIT;
		}
		try{
			if(mPrompter!=null) {
				// abort does not touch mPlayState; the state returns to idle only through the
				// event callback.
				mPrompter.abort();
			}
		}
		catch(ResultCode e){
			Log.e(TAG, "Warning: Fail : StopTTS");
			e.printStackTrace();
			return TTS_ERR_STOP;
		}
		
		return TTS_ERR_NONE;
	}

	public boolean isPlaying(){
		return mIsPlaying;	
	}

	 /**
	  * The prompter calls these methods through setEventAdapter, which is set in initTTS and again
	  * whenever the prompter is rebuilt.
	  */
	 private PrompterEventAdapter mPromptereventadapter = new PrompterEventAdapter() {
			@Override
			public String eventTextEntered(String input) {
				
				// A null input is filtered as an empty string.
				String filterInput = input == null ? "" : input;
				
				String output = null;
				
				Log.i(TAG, "BEFORE : " + input);
				
				// Filters with the Lua file chosen in initTTS and the cached language code, and
				// returns the filtered text in place of the input.
				output = DictionaryFilter.runFilter(mLuaPath, mLanguageCode, "", false, filterInput);
				
				Log.i(TAG, "AFTER : " + input);
				
				return output;
			}

			@Override			
			public void eventStateChanged(int event) {

				// 2: 합성 완료
				if( event == 2 || event == 5 ){
					mPlayState = PLAY_STATE_IDLE;
				}
				else if( event != 3 ){
					mPlayState = PLAY_STATE_INVALID;
				}
				
				// 3: 재생 중
				if( event == 3 ) {
					mIsPlaying = true;
				}
				else{
					mIsPlaying = false;
				}

				switch(event) {
					case 3:
						Log.i(TAG, "eventStateChanged PLAYING");
						break;
					case 5:
						Log.i(TAG, "eventStateChanged STOP");
						break;
				}

				Log.i(TAG, "eventStateChanged " + event);
				Log.i(TAG, "mPlayState" + mPlayState);
			}
		};


	/**
	 * When setVoice fails while the state is invalid, the prompter is destroyed, recreated and
	 * given the voice again. TTS_ERR_SETVOICE is still returned, and mLanguageCode is left
	 * unchanged, so the next request calls setVoice again.
	 */
	private int requestSetParameter(String language){
		if(mLanguageCode != null && mLanguageCode.equals(language)){
			return TTS_ERR_NONE;
		}
		try{
			
			Log.i(TAG, "requestSetParameter(int lan)");
			
			if(mPrompter!=null) {
				Log.i(TAG, "prompter.setVoice(TTSVOICE_LANG[lan]);");
				
				mPrompter.setVoice(language);	
			}
		}    	
		catch(ResultCode e){
			Log.e(TAG, " requestPlayTTS(): prompter.setVoice is fail : "+e);
			e.printStackTrace();
			
			if(mPlayState == PLAY_STATE_INVALID){
				try{
					Log.i(TAG, "mPlayState == PLAY_STATE_INVALID");
					
					mPrompterManager.destroyPrompterInstance(mPrompter);
					mPrompter = mPrompterManager.createPrompterInstance(HCILAB_TTS);
					mPrompter.setEventAdapter(mPromptereventadapter);
					mPrompter.setVoice(language);	
				}
				catch(ResultCode e1){
					Log.e(TAG, "Fail : InitTTS() createPrompterInstance : "+e1);

					e1.printStackTrace();
					return TTS_ERR_CREATE;
				}
				mPlayState = PLAY_STATE_IDLE;
			}
			return TTS_ERR_SETVOICE;
		}
	
		// The voice is cached only after setVoice succeeds, so a failed language is retried on the
		// next call.
		mLanguageCode = language;
		return TTS_ERR_NONE;
	}
	
	/**
	 * Returns false when the library failed to load, when there is no prompter, or when setVoice
	 * fails. The latter includes the rebuild path, which can leave the engine idle again.
	 */
	public boolean setLanguage(String language) {
		
		if(mInitialState == INIT_STATE_LIBRARY_NOT_LOAD){
			return false;
		}
		
		if(mPrompter == null){
			Log.e(TAG,"playTTS() prompter is null: mustbe check!!");
			return false;
		}
		
		int requestSetParameterResult = requestSetParameter(language);
		
		if(requestSetParameterResult!= TTS_ERR_NONE)
			return false;
	
		return true;
	}
}
