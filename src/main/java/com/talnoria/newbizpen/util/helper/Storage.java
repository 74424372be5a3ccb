package com.talnoria.newbizpen.util.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.google.common.base.Strings;
import com.talnoria.api.net.Debug;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Storage {
    private static final String TAG = "Storage";

    /**
     * Returns the folder path under the external storage root. Returns null if storage is not
     * mounted writable or the folder cannot be made. A "/" is inserted, so path needs no leading
     * slash.
     */
    public static String makeExternalFolder(Context context, String path) {
        // external storage를 사용할 수 있는상태인지 확인한다.
        if (!Storage.checkExternalStorageState()) {
            return null;
        }

        // full path
        String exDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;

        // 폴더를 만듭니다.
        if (!Storage.makeDir(exDir)) {
            return null;
        }
        return exDir;
    }

    /**
     * No "/" is added here, so path must begin with one. "/images" gives ".../files/images", while
     * "images" gives ".../filesimages".
     */
    public static String makeInternalFolder(Context context, String path) {
        // full path
        String inDir = context.getFilesDir().getAbsolutePath() + path;
        // 폴더를 만듭니다.
        if (!Storage.makeDir(inDir)) {
            return null;
        }
        return inDir;
    }

    public static boolean copyAssetToStorage(Context context, String assetPath, String destPath) {
        if (Strings.isNullOrEmpty(assetPath)) {
            Debug.logD(TAG, "assetPath = " + assetPath);
            Debug.logD(TAG, "destPath = " + destPath);
            Debug.logE(TAG, "path is empty");
            return false;
        }

        InputStream iS = null;
        OutputStream oS = null;

        int length;
        int iSSize;

        try {
            AssetManager aM = context.getAssets();

            // asset에서 파일을 열어서 InputStream에 넣는다.
            iS = aM.open(assetPath);

            // InputStream의 크기를 위한 int
            iSSize = iS.available();
            // A size below 1 counts as failure, so an empty asset is never copied.
            if (iSSize < 1) {
                Debug.logD(TAG, "InputStream size = " + iSSize);
                iS.close();
                return false;
            }

            // 읽은 데이터를 저장할 버퍼
            byte[] buffer = new byte[4096];

            // 파일로 쓸 준비를 한다.
            oS = new FileOutputStream(new File(destPath));

            // 읽고 쓰기!
            while ((length = iS.read(buffer)) != -1) {
                oS.write(buffer, 0, length);
            }

            // 다했으면 출력스트림부터 닫는다.
            oS.close();

            // 입력스트림 꺼지롱!!!
            iS.close();

        } catch (IOException e) {
            Debug.logD(TAG, "skip copying database files...");
            e.printStackTrace();
            closeQuietly(oS);
            closeQuietly(iS);
            return false;
        }
        Debug.logE(TAG, "copyAssetToStorage is true");
        return true;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * check external storage state
     */
    public static boolean checkExternalStorageState() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY also returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
        } else {
            // something else is wrong. It may be one of many other states, but
            // all we need
            // to know is we can neither read nor write
            Debug.logE(TAG, "ExternalStorageState is disable -- state = " + state);
            return false;
        }
        return true;
    }

    /**
     * 디렉토리를 생성하는데, full path 폴더를 만듭니다.
     * 예를 들어 context.getFilesDir().getAbsolutePath() + "/images/btv/cache/app/" 이런식으로 말이죠!!
     */
    public static boolean makeDir(String path) {
        Debug.logD(TAG, "makeDir() -- path = " + path);
        File file = new File(path);
        boolean bool = true;

        // An existing path counts as success without further checks.
        if (!file.exists()) {
            bool = file.mkdirs();
        }
        Debug.logD(TAG, "mkdir success = " + bool);
        return bool;
    }
}
