/*
 * Carries one entry of a push list as string fields that start empty. Static constants give the
 * list key and a key for each field, plus a code key.
 */
package kr.co.belnovex.android.dataset;

public class PushList {
    public String msgTag = "";
    public String date = "";
    public String title = "";
    public String content = "";
    public String type = "";
    public String opened = "";
    public String link = "";
    public String mode = "";
    public String imgCheck = "";
    public String imgUrl = "";

    public static String PUSHLIST = "pushList";
    public static String MSGTAG = "msgTag";
    public static String DATE = "date";
    public static String TITLE = "title";
    public static String CONTENT = "content";
    public static String TYPE = "type";
    public static String OPENED = "opened";
    public static String LINK = "link";
    public static String MODE = "mode";
    /**
     * CODE holds "code_yn" and has no matching field. IMGCHECK holds "image_yn", while its field
     * is named imgCheck.
     */
    public static String CODE = "code_yn";
    public static String IMGCHECK = "image_yn";
    public static String IMGURL = "imgUrl";
}
