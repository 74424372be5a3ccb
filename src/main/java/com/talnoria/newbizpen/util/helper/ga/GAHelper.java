/*
 * Sends Google Analytics screen views and events through the default Tracker, which it gets from
 * the activity's application cast to NewBizPenApplication. The string constants are the values
 * that callers pass as the category, action and label of the sendEventGA overloads. Each method
 * returns without sending anything when the activity is null or any string it uses is null or
 * empty, so a missing argument drops the hit silently. The event overloads differ only in whether
 * they also attach a label, or a label plus a numeric value.
 */
package com.talnoria.newbizpen.util.helper.ga;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Strings;
import com.talnoria.newbizpen.NewBizPenApplication;

public class GAHelper {

    /**
     * Values for the category argument of sendEventGA.
     */
    public static final String CATEGORY_GNB = "gnb";
    public static final String CATEGORY_CONNECT = "connect";
    public static final String CATEGORY_BOOK_MAIN = "book_main";
    public static final String CATEGORY_DICTIONARY = "dictionary";
    public static final String CATEGORY_WORD_BOOK = "word_book";
    public static final String CATEGORY_WRONG_NOTE = "wrong_note";
    public static final String CATEGORY_MAIN = "Main";

    /**
     * Values for the action argument. Some share text with category constants, such as dictionary
     * and word_book, but they are sent in the action field instead.
     */
    public static final String EVENT_DICTIONARY = "dictionary";
    public static final String EVENT_INFO_PEN = "info_pen";
    public static final String EVENT_BOOK = "book";
    public static final String EVENT_CHOOSE_DIC = "choose_dic";
    public static final String EVENT_SEARCHED_WORD = "searched_word";
    public static final String EVENT_TRY_KEYBOARD = "try_keyboard";
    public static final String EVENT_SEARCHING = "searching";
    public static final String EVENT_SIDE_NAVIGATION = "side_navigation";
    public static final String EVENT_SUCCESS_SEARCHPEN = "success_searchpen";
    public static final String EVENT_BTN_SEARCHING = "btn_searching";
    public static final String EVENT_BTN_BOOKCONNECT = "btn_bookconnect";
    public static final String EVENT_STUDY = "study";
    public static final String EVENT_TEST_EACH = "test_each";
    public static final String EVENT_TEST_ALL = "test_all";
    public static final String EVENT_FILTER = "filter";
    public static final String EVENT_SORTING = "sorting";
    public static final String EVENT_UI_CONNECT = "ui_connect";
    public static final String EVENT_ALERT = "alert";
    public static final String EVENT_WORD_BOOK = "word_book";
    public static final String EVENT_WRONG_NOTE = "wrong_note";

    /**
     * Values for the label argument. Only the label-taking overloads use them.
     */
    public static final String LABEL_ENG = "eng";
    public static final String LABEL_KOR = "kor";
    public static final String LABEL_COUNT = "count";
    public static final String LABEL_RECENT = "recent";
    public static final String LABEL_BTN_ANSWER = "btn_answer";
    public static final String LABEL_BTN_MARK = "btn_mark";
    public static final String LABEL_BTN_RESTART = "btn_restart";
    public static final String LABEL_BTN_NEXT = "btn_next";
    public static final String LABEL_DONTKNOW = "dontknow";
    public static final String LABEL_KNOW = "know";
    public static final String LABEL_PRIVATE = "private";
    public static final String LABEL_CS = "cs";
    public static final String LABEL_SETTING = "setting";
    public static final String LABEL_LOGOUT = "logout";
    public static final String LABEL_MANUAL = "manual";
    public static final String LABEL_CHANGE_DIC = "change_dic";
    public static final String LABEL_INFO_PEN = "info_pen";
    public static final String LABEL_NOTI = "noti";
    public static final String LABEL_PARING_RESET= "paring_reset";
    public static final String LABEL_LIST = "list";
    public static final String LABEL_ADD = "add";
    public static final String LABEL_DELETE = "delete";

    /**
     * Sets the screen name on the tracker before sending the screen view. The name stays set on
     * that tracker, so later hits sent through it carry the same name until another call changes
     * it.
     */
    public static void sendScreenNameGA(Activity activity, String screenName) {
        if (Strings.isNullOrEmpty(screenName)) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The cast requires the activity's Application to be a NewBizPenApplication. The tracker
        // is fetched through it on every call.
        Tracker t = ((NewBizPenApplication) activity.getApplication()).getDefaultTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends an event with category and action only. If either string is null or empty, or the
     * activity is null, nothing is sent.
     */
    public static void sendEventGA(Activity ga_active_activity, String category, String action) {

        if (Strings.isNullOrEmpty(category)) {
            return;
        }

        if (Strings.isNullOrEmpty(action)) {
            return;
        }

        if (ga_active_activity == null) {
            return;
        }

        Tracker t = ((NewBizPenApplication) ga_active_activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());

    }

    /**
     * Adds a label to the event. An empty or null label drops the whole event instead of sending
     * it unlabelled, so callers that may have no label should use the two-string overload.
     */
    public static void sendEventGA(Activity ga_active_activity, String category, String action, String label) {

        if (Strings.isNullOrEmpty(category)) {
            return;
        }

        if (Strings.isNullOrEmpty(action)) {
            return;
        }

        if (Strings.isNullOrEmpty(label)) {
            return;
        }

        if (ga_active_activity == null) {
            return;
        }

        Tracker t = ((NewBizPenApplication) ga_active_activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

    }

    /**
     * Attaches a numeric value as well as the label. The value itself is not checked, so 0 or a
     * negative number is sent as given. For example, sendEventGA(a, CATEGORY_WORD_BOOK,
     * EVENT_FILTER, LABEL_COUNT, 3) sends word_book / filter / count with value 3.
     */
    public static void sendEventGA(Activity ga_active_activity, String category, String action, String label, long value) {

        if (Strings.isNullOrEmpty(category)) {
            return;
        }

        if (Strings.isNullOrEmpty(action)) {
            return;
        }

        if (Strings.isNullOrEmpty(label)) {
            return;
        }

        if (ga_active_activity == null) {
            return;
        }

        Tracker t = ((NewBizPenApplication) ga_active_activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());

    }
}
