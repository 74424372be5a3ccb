package com.talnoria.newbizpen.util.helper;

import android.os.Environment;
import android.os.StatFs;

import com.cylazo.mireza4.main.MireZaSettings;

import java.io.File;
import java.util.Locale;

/**
 * File and storage helpers of the download screens.
 */
public class FilesHelper {
    /**
     * The dictionary data folder.
     */
    private static final String DIC_DB_PATH = MireZaSettings.getDBPath();

    /**
     * The unzipped dictionary data holds one folder per dictionary the app searches.
     */
    private static final String[] DIC_DBS = {"db/newace_eng2kor", "db/newace_kor2eng", "db/newace_kor2kor"};

    /**
     * True when the dictionary data has been downloaded and unzipped.
     */
    public static boolean chekDicDBDownload() {
        for (String db : DIC_DBS) {
            if (!new File(DIC_DB_PATH + db).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Size in bytes of a file, or of everything in a folder; 0 when the path does not exist.
     */
    public static long fileMemoryCheck(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static boolean makeDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    public static boolean deleteDir(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * A byte count as text, e.g. "12.3MB".
     */
    public static String formatSize(long size) {
        if (size >= 1024L * 1024L) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        if (size >= 1024L) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        return size + "B";
    }

    /**
     * Free bytes of the internal storage.
     */
    public static long getInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
