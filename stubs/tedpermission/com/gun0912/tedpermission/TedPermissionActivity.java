/*
 * Stand-in for TedPermission's request screen (com.gun0912.tedpermission), which no registry
 * serves: a window-less activity that reports at once when all permissions are granted, else
 * requests the missing ones, shows the denied message when some are refused, and reports to the
 * listener given to check().
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * On a first create only, it checks each permission from check() and reports a grant at once if
 * none are missing, otherwise requests the missing ones. A permission with no grant result counts
 * as denied. A non-empty denied message is shown in a dialog before the denied list is reported.
 * finishWith takes the static listener handed over by check() and nulls it, so it reports at most
 * once.
 */
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    private static final int REQUEST_CODE = 10;

    static PermissionListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                finishWith(null);
            } else {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            finishWith(null);
            return;
        }
        String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            finishWith(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWith(denied);
                    }
                })
                .show();
    }

    private void finishWith(ArrayList<String> denied) {
        PermissionListener listener = sListener;
        sListener = null;
        finish();
        overridePendingTransition(0, 0);
        if (listener == null) {
            return;
        }
        if (denied == null) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
