/*
 * Measures a sound's length in milliseconds by loading it into a throwaway MediaPlayer, preparing
 * it and reading its duration. The source can be a raw resource id, a path string, a File, an
 * AssetFileDescriptor or a Uri, chosen by the argument's exact class. Any failure is logged and
 * returns 0.
 */
package com.talnoria.newbizpen.util.helper.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.talnoria.newbizpen.util.helper.Logger;

import java.io.File;

public class SoundUtility {

    /**
     * The class test uses ==, so subclasses are not matched. A null object or an unmatched type
     * leaves the player without a source; the resulting exception is caught and 0 is returned.
     */
    public static long getDurationOfSound(Context context, Object object) {
        long time = 0;
        MediaPlayer mp = new MediaPlayer();

        try {
            Class<?> cls = object.getClass();

            if (cls == Integer.class) {
                AssetFileDescriptor fd = context.getResources().openRawResourceFd((Integer) object);
                try {
                    mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    // The descriptor opened from the resource is closed even if setDataSource
                    // throws.
                    fd.close();
                }
            } else if (cls == String.class) {
                mp.setDataSource((String) object);
            } else if (cls == File.class) {
                mp.setDataSource(((File) object).getAbsolutePath());
            } else if (cls == AssetFileDescriptor.class) {
                // A descriptor supplied by the caller is left open here.
                AssetFileDescriptor fd = (AssetFileDescriptor) object;
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else if (cls == Uri.class) {
                mp.setDataSource(context, (Uri) object);
            }

            mp.prepare();
            time = mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.toString());
        } finally {
            // Release runs on both the success and failure paths, so the player's resources are
            // freed either way.
            mp.release();
        }

        return time;
    }
}
