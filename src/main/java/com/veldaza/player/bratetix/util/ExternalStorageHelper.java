/*
 * Finds a storage directory for the app, either on primary storage or on a removable card, and
 * creates it. The public method first collects the parents of the app's external files
 * directories: the first entry is primary and the second is taken as removable. If that gives
 * nothing, it falls back to an older lookup. For removable storage the fallback calls
 * StorageManager by reflection to find the second mounted volume and appends
 * Android/data/<package>. For internal storage it uses the parent of the app's private files
 * directory. Failures are printed and leave the result null.
 */
package com.veldaza.player.bratetix.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ExternalStorageHelper {

    public static String getExternalStoragePath(Context context, boolean removableStoragePath) {
        String strStoragePath = null;

        try {
            File[] externalCacheDirs = ContextCompat.getExternalFilesDirs(context, null);

            ArrayList<String> arrStoragePath = new ArrayList<String>();
            for (int i=0; i<externalCacheDirs.length; ++i) {
                File file = externalCacheDirs[i];
                // Entries can be null for volumes that are not available; skipping them shifts
                // later paths down one position in the list.
                if (file == null || file.getParentFile() == null) {
                    continue;
                }

                // Taking the parent drops the trailing files directory, leaving the package's own
                // data directory on that volume.
                strStoragePath = file.getParentFile().getPath();
                arrStoragePath.add(strStoragePath);
                Debug.log("[Utils] getExternalFilesDirs() index:"+i + " => " + strStoragePath);
            }

            if (removableStoragePath) {
                // With fewer than two usable entries the removable result is null, and the
                // fallback below runs.
                strStoragePath = (arrStoragePath.size() >= 2) ? arrStoragePath.get(1) : null;
            } else {
                strStoragePath = (arrStoragePath.size() >= 1) ? arrStoragePath.get(0) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            strStoragePath = null;
        }

        // Fall back to the older lookup when no path was found
        if (strStoragePath == null || strStoragePath.length() == 0) {
            strStoragePath = getExternalStoragePathInOldMethod(context, removableStoragePath);
        }

        if (strStoragePath != null) {
            try {
                // mkdirs creates the directory and any missing parents; its boolean result is not
                // checked, so the path is returned either way.
                File file = new File(strStoragePath); if (file != null) { file.mkdirs(); }
            } catch (Exception e) { e.printStackTrace(); }
        }

        Log.v("[TEST]", (removableStoragePath ? "[external]" : "[internal]")+" storagePath => "+strStoragePath);


        return strStoragePath;
    }

    // NOTE: 기존의 스토리지 경로를 얻는 방식
    private static String getExternalStoragePathInOldMethod(Context context, boolean removableStoragePath) {
        String strStoragePath = null;

        try {
            if (removableStoragePath) {
                // Returns the root of the second mounted volume, or null; a null here leaves the
                // final result null.
                strStoragePath = getExternalStoragePath(context);

                if (strStoragePath != null) {
                    if (!strStoragePath.endsWith("/")) {
                        strStoragePath += "/";
                    }

                    // A root r becomes r/Android/data/<package>, the same shape the primary lookup
                    // produces.
                    strStoragePath += "Android/data/"+context.getPackageName();
                }
            } else {
                // The internal fallback is the parent of getFilesDir, which is the app's private
                // data directory rather than external storage.
                File file = context.getFilesDir(); if (file != null && file.getParentFile() != null) { strStoragePath = file.getParentFile().getPath(); }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strStoragePath;
    }

    /**
     * 지원하는 디바이스는 아래 방식을 통해 스토리지 경로를 가져올 수 있다.한편, 아닌 디바이스에서는 Catch 블럭을 타게 되어서 예외 처리만 해주면 될것 같다.
     * So this implementation will work on all devices but the devices that does not have additional SD card will return null.
     */
    private static String getExternalStoragePath(Context context) {

        try {

            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm == null) return null;

            // getVolumePaths and getVolumeState are looked up by name at run time because they are
            // hidden StorageManager methods; if they are absent, a NoSuchMethodException is thrown
            // and the result is null.
            String[] volumePaths = (String[])sm.getClass().getMethod("getVolumePaths").invoke(sm);
            if(volumePaths == null) return null;

            // second cannot be emulated / removable device
            Method method = sm.getClass().getMethod("getVolumeState", String.class);

            int count = 0;
            for(String path : volumePaths) {

                String state = (String)method.invoke(sm, path);
                // Only mounted volumes are counted; the first is taken to be built-in storage, so
                // with a single mounted volume the loop ends and null is returned.
                if(Environment.MEDIA_MOUNTED.equals(state)) {

                    count++;
                    if(2 == count) return path;
                }
            }

            return null;
        } catch(NoSuchMethodException e) {

            e.printStackTrace();
        } catch(IllegalAccessException e) {

            e.printStackTrace();
        } catch(InvocationTargetException e) {

            Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch(Exception e) {

            e.printStackTrace();
        }

        return null;
    }
}
