/*
 * Sends app-open and app-close statistics through NetworkUtility and ties the two together with a
 * timestamp kept in preferences under "gcm_stats_date". setAppStart sends the current time as
 * yyyyMMddHHmmss and stores it only after the server reports completion. setAppStop sends that
 * stored stamp with the close call and clears it on completion. A stop therefore needs an earlier
 * successful start, and the caller's listener is passed completion and errors but never cancel.
 */
package kr.co.belnovex.android;

import android.content.Context;

import java.util.ArrayList;

public class Statistics {
	private Context context = null;
	private NetworkInfo networkInfo = null;
	private GCMDeviceRegistration gcmReg = null;
	
	/**
	 * Both helpers are created once and reused by every start and stop call.
	 */
	protected Statistics(Context context) {
		this.context = context;
		networkInfo = new NetworkInfo(context);
		gcmReg = new GCMDeviceRegistration(context);
	}
	
	protected void setAppStart(String appKey, String useridx, String deviceToken, final NetworkUtility.NetworkDataListener networkListener) {
		final String nowDate = networkInfo.getNowDateString("yyyyMMddHHmmss");
		
		NetworkUtility nu = new NetworkUtility(context);
		nu.setOpenApp(appKey, useridx, deviceToken, "A", nowDate, new NetworkUtility.NetworkDataListener() {
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(String resultCode, String message, ArrayList<?> data, Integer count, Integer total) {
				// Stored only on success, so a failed start leaves any earlier stamp in place.
				gcmReg.saveApplicationPreference("gcm_stats_date", nowDate);
				if(networkListener != null)
					networkListener.onComplete(resultCode, message, data, count, total);
			}
			@Override
			public void onError(String errorCode, String message) {
				if(networkListener != null)
					networkListener.onError(errorCode, message);
			}
		});
	}
	
	protected void setAppStop(String appKey, String useridx, String deviceToken, final NetworkUtility.NetworkDataListener networkListener) {
		String nowDate = gcmReg.getApplicationPreference("gcm_stats_date");
		// Fails locally with code 900, without any network call, when no start stamp is stored.
		// The message says the close statistic cannot be set because the start statistic was never
		// set.
		if(nowDate == null || nowDate.trim().equals("")) {
			if(networkListener != null)
				networkListener.onError("900", "시작 통계가 설정되지 않아 종료 통계를 설정할 수 없습니다.");
			return;
		}
		
		NetworkUtility nu = new NetworkUtility(context);
		nu.setCloseApp(appKey, useridx, deviceToken, "A", nowDate, new NetworkUtility.NetworkDataListener() {
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(String resultCode, String message, ArrayList<?> data, Integer count, Integer total) {
				// Cleared to "", so a second stop without a new start fails with code 900.
				gcmReg.saveApplicationPreference("gcm_stats_date", "");
				if(networkListener != null)
					networkListener.onComplete(resultCode, message, data, count, total);
			}
			@Override
			public void onError(String errorCode, String message) {
				if(networkListener != null)
					networkListener.onError(errorCode, message);
			}
		});
	}
}
