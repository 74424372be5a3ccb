/*
 * Stand-in for TedPermission (com.gun0912.tedpermission), which no registry serves: the callback
 * of a permission check.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
