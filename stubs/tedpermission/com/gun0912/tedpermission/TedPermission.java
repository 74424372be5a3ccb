/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission), which no registry serves. check()
 * starts TedPermissionActivity, which asks the platform for each permission, requests the missing
 * ones and reports the result to the listener (so the listener is called later, never inside check()).
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String mDeniedMessage;
        private String[] mPermissions = new String[0];

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public void check() {
            TedPermissionActivity.sListener = mListener;
            Intent intent = new Intent(mContext, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, mPermissions)
                    .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, mDeniedMessage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);
        }
    }
}
