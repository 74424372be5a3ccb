/*
 * Part of the GCM stand-in (com.google.android.gcm): what Google's push service does on the device
 * when a push for this app arrives. A run hands it the data a push server sent to a registration
 * id; it goes to the app as the RECEIVE intent with those extras, as the real service sends it.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class GCMDelivery {

    private GCMDelivery() {
    }

    /**
     * Delivers the push when it is addressed to this app's current registration id; a push to
     * any other id is dropped, as GCM drops pushes to ids that are no longer registered.
     */
    public static boolean deliver(Context context, String registrationId, Map<String, String> data) {
        String current = GCMRegistrar.getRegistrationId(context);
        if (current.isEmpty() || !current.equals(registrationId)) {
            return false;
        }
        Intent intent = new Intent(GCMRegistrar.INTENT_RECEIVE);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra(GCMRegistrar.EXTRA_FROM, GCMRegistrar.getSenders(context));
        GCMRegistrar.send(context, intent);
        return true;
    }
}
