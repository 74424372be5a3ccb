/*
 * Holds a device's app key, device type, activity and identity as strings that start empty. Each
 * field has a static string constant, and APPKEY holds "appid" rather than the field's own name.
 */
package kr.co.belnovex.android.dataset;

public class DeviceInfo {

    public String appkey = "";
    public String device_type = "";
    public String activity = "";
    public String identity = "";

    public static String APPKEY = "appid";
    public static String DEVICE_TYPE = "device_type";
    public static String ACTIVITY = "activity";
    public static String IDENTITY = "identity";

    public static String DEVICEINFO_LIST = "info";

}
