/*
 * Registers this device with a remote push server and keeps the registration state in the app's
 * default shared preferences. initPush checks four inputs and stores them through GCMConstants. It
 * then reports a duplicate ("504"), calls changeToken, or does a fresh registration through
 * sendAPIkey, depending on the saved TOKEN, APPKEY and IDX values. setPush checks the same inputs
 * and calls setAPIkey only when the requested push flag differs from the saved ENABLE value or
 * none is saved. setAPIkey first registers through sendAPIkey while key_reg is not true. Network
 * results reach the caller's listener after the shared keys are updated.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 
 * 핑거푸시  전단계인 디바이스 등록을 진행합니다.
 * 
 * 디바이스 등록 진행 순서는 아래와 같습니다.
 * 1. 파라메타 유효성 체크
 * 2. 수신 동의 여부 설정
 * 3. 디바이스 등록 상태 체크
 * 4-1. 디바이스 등록을 하지 않았다면 디바이스 등록 진행
 * 4-2. token값이 변경되었을때 token변경 진행
 * 4-3. 이미 같은 token과 AppKey로 등록되어 있으면 중복 등록 오류를 전달.
 *
 */
public class GCMDeviceRegistration {
	/**
	 * Used both for SPUtility file calls and for the GCMConstants setters and getters.
	 */
	private Context context;
	private SPUtility util;
	/**
	 * Holds IDX, TOKEN, APPKEY, ENABLE and key_reg, which every branch below reads or writes.
	 */
	private SharedPreferences preference;
	
	protected GCMDeviceRegistration(Context context) {
		this.context   = context;
		this.util	   = SPUtility.getInstance(context);
		this.preference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Inputs are checked in a fixed order, so when several are blank only the first failing code
	 * is reported: 904 for the app key, then 903, 902 and 901. When state is true, the result is
	 * also mirrored into SPUtility's node file through setNode, and that file is consulted as an
	 * extra source of an earlier registration.
	 */
	protected void initPush(String strAppKey, String strSecretKey, String strProjectId , String strToken, boolean state,NetworkUtility.NetworkDataListener listener) {
		/** Push Application key 가 있는지 확인 */
		if (strAppKey == null || strAppKey.trim().equals("")) {
				if (listener != null) listener.onError("904","AppKey 정보가 없거나 잘못되었습니다.");
			return;
		}
		/** Push Application ScreatKey 가 있는지 확인 */
		if (strSecretKey == null || strSecretKey.trim().equals("")) {
				if (listener != null) listener.onError("903","AppSecretKey 정보가 없거나 잘못되었습니다.");
				return;
		}
		/**구글 프로젝트 아이디가 있는지 확인 */
		if (strProjectId == null || strProjectId.trim().equals("")) {
			if(listener != null)listener.onError("902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.");
			return;
		}
		/**구글 토큰*/
		if (strToken == null || strToken.trim().equals("")) {
			if(listener != null)listener.onError("901", "Push 토근 정보가 없거나 잘못되었습니다.");
			return;
		}
		/**푸시 수신 옵션*/
		util.createDirectory(context);
		GCMConstants.setProjectToken(context, strToken);
		GCMConstants.setProjectID(context, strProjectId);
		GCMConstants.setPushAppId(context, strAppKey);
		GCMConstants.setPushAppSecretKey(context, strSecretKey);
		// Done before branching, so it is written even when registration then fails.
		saveApplicationPreference("GCM_VIB_RECEIVE", "GCM_VIB_YES");

		if(state){
			// Unsaved keys read back as "", and the inputs were already checked as non-blank, so
			// this matches only after an earlier successful save of both values. The duplicate is
			// reported through onError, yet the node file is still refreshed with the saved IDX.
			if(strToken.equals(getApplicationPreference("TOKEN"))&&strAppKey.equals(getApplicationPreference("APPKEY"))){
				if (listener != null) listener.onError("504","이미 등록된 토큰입니다.");
				GCMConstants.showLog("이미 등록된 토큰입니다.");
				util.setNode(context, strAppKey, util.getApplicationPreference("IDX"), strToken);
			}else if(preference.contains("IDX")&&strAppKey.equals(getApplicationPreference("APPKEY"))&&!strToken.equals(getApplicationPreference("TOKEN"))){
				GCMConstants.showLog("change token");
				changeToken(state,listener);
			}else if(util.getPackageName(context).equals(util.getFileValue(context, strAppKey ,"PACKAGE", 2))&&strAppKey.equals(util.getFileValue(context, strAppKey,"APP", 3))){
				GCMConstants.showLog("xml chg");
				changeToken(state,listener);
			}else{
				GCMConstants.showLog("set device");
				sendAPIkey(state,listener);
			}

		}else{
			// Same checks as above without the file lookup, so with state false an app whose
			// preferences were cleared always registers anew.
			if(strToken.equals(getApplicationPreference("TOKEN"))&&strAppKey.equals(getApplicationPreference("APPKEY"))){
				if (listener != null) listener.onError("504","이미 등록된 토큰입니다.");
				GCMConstants.showLog("이미 등록된 토큰입니다.");
			}else if(preference.contains("IDX")&&strAppKey.equals(getApplicationPreference("APPKEY"))&&!strToken.equals(getApplicationPreference("TOKEN"))){
				GCMConstants.showLog("change token");
				changeToken(state,listener);
			}else{
				GCMConstants.showLog("set device");
				sendAPIkey(state,listener);
			}
		}
	}
	
	/**
	 * Unlike initPush, this does not call createDirectory and never touches the node file.
	 */
	protected void setPush(String strAppKey, String strSecretKey, String strProjectId,String strToken, boolean push, NetworkUtility.NetworkDataListener listener) {
		if (strAppKey == null || strAppKey.trim().equals("")) {
			if (listener != null) listener.onError("904", "AppKey 정보가 없거나 잘못되었습니다.");
			return;
		}
	    if (strSecretKey == null || strSecretKey.trim().equals("")) {
			if (listener != null) listener.onError("903","AppSecretKey 정보가 없거나 잘못되었습니다.");
			return;
		}
	    if (strProjectId == null || strProjectId.trim().equals("")) {
			if(listener != null)listener.onError("902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.");
			return;
		}
		if (strToken == null || strToken.trim().equals("")) {
			if(listener != null)listener.onError("901", "Push 토근 정보가 없거나 잘못되었습니다.");
			return;
		}

		GCMConstants.setProjectToken(context, strToken);
		GCMConstants.setProjectID(context, strProjectId);
		GCMConstants.setPushAppId(context, strAppKey);
		GCMConstants.setPushAppSecretKey(context, strSecretKey);
		saveApplicationPreference("GCM_VIB_RECEIVE", "GCM_VIB_YES");
		GCMConstants.showLog(""+push);
		GCMConstants.showLog(""+getApplicationPreference("ENABLE",false));
		GCMConstants.showLog(""+preference.contains("ENABLE"));

		/**
		 * PushHub에 기기가 등록이 안되어있으면 서버 설정 API가 리턴한 값을 저장한다.
		 * PushHub에 기기가 등록되어 있으면
		 * 현재 설정값과 PushHub에 등록된 값을 비교한다.
		 * 두개의 값이 다를경우 서버 설정 API를 호출한다.
		 */
		if ((!preference.contains("ENABLE") || push != getApplicationPreference("ENABLE",false))) {
			// The server setting call is made only when the flag changes. For example, with ENABLE
			// saved as true, push false calls the server, while push true reports "201".
			setAPIkey(push,listener);
		} else {
			if(listener != null) {
				listener.onError("201", "이미 등록되어 있습니다.");
			}
		}
			
	}
	/**
	 * 푸시 허브 서버로부터 받은 Unique ID 값을 안드로이드 디바이스에 저장한다.
	 * 푸시 허브 서버로부터 Unique ID 값을 받는다.
	 */
	private void sendAPIkey(boolean state,final NetworkUtility.NetworkDataListener listener) {
		// The result arrives through the anonymous listener, not as a return value.
		GCMConstants.showLog("projectId ::: " + GCMConstants.getProjectID(context));
		GCMConstants.showLog("token ::: " + GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: " + GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: ****");
		NetworkUtility networkUtility = new NetworkUtility(context);
		networkUtility.setDevice(GCMConstants.getPushAppId(context), GCMConstants.getPushAppSecretKey(context), GCMConstants.getProjectToken(context), new NetworkUtility.NetworkDeviceListener() {

			@Override
			public void onError(String errorCode, String errorMessage) {
				// A false key_reg makes the next setAPIkey call register the device before any
				// push setting is sent.
				saveApplicationPreference("key_reg", false);
				if (listener != null) listener.onError(errorCode, errorMessage);
			}

			@Override
			public void onComplete(String errorCode, String errorMessage,String idx) {
				// Set for every completed response, whatever its code.
				saveApplicationPreference("key_reg", true);
				// "504" is handled as a success here, so the server's idx is still saved.
				if(errorCode.equals("200")||errorCode.equals("201")||errorCode.equals("504")){
					saveApplicationPreference("IDX",idx);
					saveApplicationPreference("TOKEN",GCMConstants.getProjectToken(context));
					saveApplicationPreference("APPKEY",GCMConstants.getPushAppId(context));
					// Dropping ENABLE makes the next setPush always reach the server, because its
					// contains check then fails.
					removeApplicationPreference("ENABLE");
					if(state) util.setNode(context, GCMConstants.getPushAppId(context), idx, GCMConstants.getProjectToken(context));
				}
				if (listener != null) {
					// Device calls produce no list, so null and -1 fill the listener's data, start
					// and total arguments.
					listener.onComplete(errorCode, errorMessage, null, -1, -1);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null)
					listener.onCancel();
			}

		});
	}
	/**
	 * token 값이 변경된 경우 api 호출
	 */
	private void changeToken(boolean state,final NetworkUtility.NetworkDataListener listener) {
		GCMConstants.showLog("token ::: " + GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: " + GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: ****");
		GCMConstants.showLog("idx ::: " + getApplicationPreference("IDX"));

		// Reads back the values initPush just stored through GCMConstants.
		final String strAppKey = GCMConstants.getPushAppId(context);
		final String strSecretKey = GCMConstants.getPushAppSecretKey(context);
		final String strToken = GCMConstants.getProjectToken(context);
		// The saved IDX wins; the file value read with index 4 is only the default when the
		// preference is absent.
		String strIDX = preference.getString("IDX",util.getFileValue(context, strAppKey, "IDX", 4));
		Log.e("strAppKey",strAppKey);
		Log.e("strSecretKey","****");
		Log.e("strIDX",strIDX);
		Log.e("strToken",strToken);
		
		NetworkUtility networkUtility = new NetworkUtility(context);
		networkUtility.chgDeviceToken(strAppKey, strSecretKey,strToken  , strIDX, new NetworkUtility.NetworkDeviceListener() {
			@Override
			public void onError(String errorCode, String errorMessage) {
				if (listener != null)
					listener.onError(errorCode, errorMessage);
			}

			@Override
			public void onComplete(String errorCode, String errorMessage, String idx) {
				// Only 200 and 201 update the saved token. IDX is not rewritten, but the server's
				// idx goes to the node file.
				if(errorCode.equals("200")||errorCode.equals("201")){
					saveApplicationPreference("TOKEN",strToken);
					saveApplicationPreference("APPKEY",strAppKey);
					if(state) util.setNode(context, GCMConstants.getPushAppId(context), idx, GCMConstants.getProjectToken(context));
				}
				if (listener != null) listener.onComplete(errorCode, errorMessage, null, -1, -1);
			}

			@Override
			public void onCancel() {
				if (listener != null)
					listener.onCancel();
			}
		});
	}
	/**
	 * 서버 설정 API와 결과를 받는다.
	 * 리턴된 결과 200은 서버 등록 성공이다.
	 */
	private void setAPIkey(boolean push,final NetworkUtility.NetworkDataListener listener) {
		GCMConstants.showLog("projectId ::: " + GCMConstants.getProjectID(context));
		GCMConstants.showLog("token ::: " + GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: " + GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: ****");
		
		// Without a recorded registration, a true push triggers registration with state false,
		// while a false push sends no request.
		if(!getApplicationPreference("key_reg",false)){
			if(push){
				sendAPIkey(false,listener);
			}
		}else{
			NetworkUtility networkUtility = new NetworkUtility(context);
			networkUtility.setBePushApp(GCMConstants.getPushAppId(context), GCMConstants.getPushAppSecretKey(context), GCMConstants.getProjectToken(context), push ,new NetworkUtility.NetworkDataListener() {

				@Override
				public void onError(String errorCode, String errorMessage) {
					if (listener != null)listener.onError(errorCode, errorMessage);
				}

				@Override
				public void onComplete(String errorCode, String errorMessage, ArrayList<?> datas, Integer startPoint, Integer totalCount) {
					if (errorCode.equals("200")) {
						// ENABLE is saved only on "200", so setPush compares against the last
						// value the server accepted.
						saveApplicationPreference("ENABLE", push);
					}
					if (listener != null) {
						listener.onComplete(errorCode, errorMessage, datas, startPoint, totalCount);
					}
				}
				
				@Override
				public void onCancel() {
				if (listener != null) {
					listener.onCancel();
					}
				}
			});
		}
	}

	/**
	 * 저장할 정보를 담기 위한 메서드
	 */
	protected final void saveApplicationPreference(String key, Object o) {
		if (key == null || key.trim().equals("")) return;
		if (o == null)return;
		if (o instanceof Integer) {
			preference.edit().putInt(key, (Integer) o).commit();
		} else if (o instanceof Boolean) {
			preference.edit().putBoolean(key, (Boolean) o).commit();
		} else  {
			// Values other than Integer and Boolean are cast to String, so callers pass strings
			// here.
			preference.edit().putString(key, (String) o).commit();
		}
	}
	/**
	 * 값을 불러오기 위한 메서드
	 */
	protected final String getApplicationPreference(String key) {
		// A missing key returns "", which the equality checks in initPush treat as nothing saved.
		return preference.getString(key, "");
	}
	
	
	protected final long getApplicationPreference(String key, long defaultValue) {
		return preference.getLong(key, defaultValue);
	}

	
	protected final boolean getApplicationPreference(String key, boolean defaultValue) {
		return preference.getBoolean(key, defaultValue);
	}

	
	protected final int getApplicationPreference(String key, int defaultValue) {
		return preference.getInt(key, defaultValue);
	}
	
	/**
	 **설정값을 초기화할 때.
	 * */
	protected final void removeApplicationPreference(String key) {
		// Used to drop ENABLE after a new registration. The log line confirms whether the key is
		// still present.
		preference.edit().remove(key).commit();
		GCMConstants.showLog("saving pref "+preference.contains(key));
	}
}
