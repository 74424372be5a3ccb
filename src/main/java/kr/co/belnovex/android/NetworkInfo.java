package kr.co.belnovex.android;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network state and time stamps for the SDK's server calls.
 */
public class NetworkInfo {
	private Context context;

	public NetworkInfo(Context context) {
		this.context = context;
	}

	/**
	 * True while the active network is connected.
	 */
	public boolean isConnectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The current time in the given SimpleDateFormat pattern.
	 */
	public String getNowDateString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
