/*
 * Carries one push message as string fields that start as empty strings rather than null. Static
 * constants give string keys for the message as a whole and for each field.
 */
package kr.co.belnovex.android.dataset;

public class PushContent {
    public String msgTag = "";
    public String date = "";
    public String title = "";
    public String content = "";
    public String type = "";
    public String opened = "";
    public String imgUrl = "";
    public String link = "";
    public String mode = "";
    public String lngt_message = "";

    /**
     * PUSHCONTENT is the only key with no matching field. Every other constant holds its field's
     * exact name, for example LNGT holds "lngt_message".
     */
    public static String PUSHCONTENT = "pushContent";
    public static String MSGTAG = "msgTag";
    public static String DATE = "date";
    public static String TITLE = "title";
    public static String CONTENT = "content";
    public static String TYPE = "type";
    public static String OPENED = "opened";
    public static String IMGURL = "imgUrl";
    public static String LINK = "link";
    public static String MODE = "mode";
    public static String LNGT = "lngt_message";
}
