/*
 * Holds the push-service configuration: fixed preference keys and values, the server endpoint
 * URLs, and accessors that read and write the project and app credentials. Each setter and getter
 * pair goes through SPUtility.getInstance(context) with the same private key, so a value saved by
 * a setter is what the matching getter reads back. The endpoint URLs are built once from a base
 * domain when the class is initialized.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.util.Log;

public class GCMConstants {

	/** attribute **/
	public final static int REQUESTPERMISSIONCODE = 10001;
	/**
	 * Preference keys for the four credential values; each key is used by exactly one setter and
	 * one getter below.
	 */
	private static final String PROJECT_ID = "belnovex_project_id";
	private static final String PROJECT_TOKEN = "belnovex_project_token";
	private static final String APP_KEY = "belnovex_app_key";
	private static final String APP_SECRET = "belnovex_app_secret";
	private static String TAG = "Belnovex Log TAB";
	protected static final String GCM_TAG = "GCMService";
	/**
	 * Preference key and value strings for the push-receive and vibration settings, shared with
	 * other classes of the package through protected access.
	 */
	protected final static String pushKey = "GCM_PUSH_RECEIVE";
	protected final static String pushKey_init = "GCM_PUSH_RECEIVE_INIT";
	protected final static String pushYes = "GCM_YES";
	protected final static String pushNo = "GCM_NO";
	protected final static String pushYes_init = "GCM_YES_INIT";
	protected final static String vibKey = "GCM_VIB_RECEIVE";
	protected final static String vibYes = "GCM_VIB_YES";
	protected final static String vibNo = "GCM_VIB_NO";
	private static boolean isLogView;

	/** web service: the system property belnovex.server (e.g. http://127.0.0.1:8090) replaces the domain **/
	protected static String WEB_Domain = System.getProperty("belnovex.server", "https://www.belnovex.com");
	/**
	 * Every endpoint below is WEB_URL plus a JSP name, and WEB_URL is WEB_Domain plus /rest/v2/.
	 * The strings are joined at class initialization, so setting the property or reassigning
	 * WEB_Domain afterwards leaves these URLs unchanged.
	 */
	protected static String WEB_URL = WEB_Domain + "/rest/v2/";
	protected static String WEB_SETDEVICE_URL = WEB_URL + "setDevice.jsp";
	protected static String WEB_GETPUSHLIST_URL = WEB_URL + "getPushList.jsp";
	protected static String WEB_GETPUSHCONTENT_URL = WEB_URL + "getPushContent.jsp";
	protected static String WEB_CHECKPUSH_URL = WEB_URL + "checkPush.jsp";
	protected static String WEB_OPENAPP_URL = WEB_URL + "openApp.jsp";
	protected static String WEB_CLOSEAPP_URL = WEB_URL + "closeApp.jsp";
	protected static String WEB_SETBEPUSH_URL = WEB_URL + "setBePush.jsp";
	protected static String WEB_GETDEVICEINFO_URL = WEB_URL + "getDeviceInfo.jsp";
	protected static String WEB_ATTACHEDIMAGE_URL = WEB_URL + "getPushImg.jsp";  
	protected static String WEB_SETTAG_URL = WEB_URL + "setTag.jsp";
	protected static String WEB_REMOVETAG_URL = WEB_URL + "removeTag.jsp";
	protected static String WEB_GETTAGLIST_URL = WEB_URL + "getTagList.jsp";
	protected static String WEB_SETIDENTITY_URL = WEB_URL + "setIdentity.jsp";
	protected static String WEB_GETPUSHLISTPAGE_URL = WEB_URL + "getPushListPage.jsp";
	protected static String WEB_REMOVEIDENTITY_URL = WEB_URL + "removeIdentity.jsp";
	protected static String WEB_GETAPPINFO_URL = WEB_URL + "getAppInfo.jsp";
	protected static String WEB_GETAPPREPORT_URL = WEB_URL + "getAppReport.jsp";
	protected static String WEB_CHGDEVICETOKEN_URL = WEB_URL + "chgDeviceToken.jsp";

	/**
	 * Stores the project ID under PROJECT_ID; getProjectID returns whatever SPUtility holds for
	 * that key.
	 */
	public static void setProjectID(Context context, String proKey) { 
		SPUtility.getInstance(context).saveApplicationPreference(PROJECT_ID, proKey);
	}

	public static String getProjectID(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(PROJECT_ID);
	}

	public static void setProjectToken(Context context, String proTen) {
		SPUtility.getInstance(context).saveApplicationPreference(PROJECT_TOKEN, proTen);
	}

	public static String getProjectToken(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(PROJECT_TOKEN);
	}

	public static void setPushAppId(Context context, String appId) {
		SPUtility.getInstance(context).saveApplicationPreference(APP_KEY, appId);
	}

	public static String getPushAppId(Context context) { 
		return SPUtility.getInstance(context).getApplicationPreference(APP_KEY);
	}

	public static void setPushAppSecretKey(Context context, String appsec) { 
		SPUtility.getInstance(context).saveApplicationPreference(APP_SECRET, appsec);
	}

	public static String getPushAppSecretKey(Context context) { 
		return SPUtility.getInstance(context).getApplicationPreference(APP_SECRET);
	}

	/**
	 * Writes msg at error level only while isLogView is true; the flag starts false, so messages
	 * are dropped until it is set.
	 */
	public static void showLog(String msg) {
		if(isLogView)
			Log.e(TAG, msg);
	}
}
