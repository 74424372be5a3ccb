/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which no registry serves.
 * Only the members that kr.co.belnovex.android calls. There is no Google service behind it:
 * register hands out a registration id on the device itself and then tells the app's
 * GCMIntentService, as the real service does with its REGISTRATION intent; GCMDelivery hands a
 * push to the app the way the real service does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    static final String EXTRA_FROM = "from";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_SENDERS = "senders";

    private GCMRegistrar() {
    }

    /** GCM needs Froyo (API 8) or newer. */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
                    + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * The manifest must declare the app's C2D_MESSAGE permission and a receiver for the GCM
     * REGISTRATION and RECEIVE intents of this package.
     */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        for (String action : new String[]{INTENT_REGISTRATION, INTENT_RECEIVE}) {
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            if (pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    /**
     * Gives this app a registration id for the senders (the same id again while the senders do not
     * change) and sends the app the REGISTRATION intent that carries it.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        SharedPreferences prefs = prefs(context);
        String senders = TextUtils.join(",", senderIds);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        if (regId.isEmpty() || !senders.equals(prefs.getString(PROPERTY_SENDERS, ""))) {
            regId = "stub-gcm-" + UUID.randomUUID();
            prefs.edit().putString(PROPERTY_REG_ID, regId).putString(PROPERTY_SENDERS, senders).commit();
        }
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        send(context, intent);
    }

    /** The id that register handed out, "" when there is none. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static String getSenders(Context context) {
        return prefs(context).getString(PROPERTY_SENDERS, "");
    }

    /** GCM's intents reach the app as broadcasts of its own package and category. */
    static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
