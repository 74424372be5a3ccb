/*
 * Pairs a tag string with a date string, with static keys for the list and for both fields.
 */
package kr.co.belnovex.android.dataset;

public class TagList {
    public String date = "";
    public String tag = "";

    public static String TAGLIST = "tagList";
    public static String DATE = "date";
    public static String TAG = "tag";
}
