package com.talnoria.apiserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Part of the stand-in for the app's server (see ApiServer): a placeholder lecture video, the
 * smallest MP4 a player can open: a movie header with the duration and one 640x360 video track
 * header, no samples.
 */
class PlaceholderVideo {
    static void write(File mp4, int seconds) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0);              // version 0, flags
        d.writeInt(0);              // creation time
        d.writeInt(0);              // modification time
        d.writeInt(1000);           // timescale: ms
        d.writeInt(seconds * 1000); // duration
        d.writeInt(0x00010000);     // rate 1.0
        d.writeShort(0x0100);       // volume 1.0
        d.write(new byte[10 + 36 + 24]); // reserved, matrix, pre-defined
        d.writeInt(2);              // next track id
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(3);              // version 0, flags: enabled, in movie
        d.write(new byte[8]);       // creation, modification time
        d.writeInt(1);              // track id
        d.writeInt(0);              // reserved
        d.writeInt(seconds * 1000); // duration
        d.write(new byte[8 + 8 + 36]); // reserved, layer, group, volume, reserved, matrix
        d.writeInt(640 << 16);      // width 16.16
        d.writeInt(360 << 16);      // height 16.16
        mp4.getParentFile().mkdirs();
        Files.write(mp4.toPath(), box("moov", box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        d.writeInt(size);
        d.writeBytes(type);
        for (byte[] p : parts) {
            d.write(p);
        }
        return out.toByteArray();
    }
}
