package com.talnoria.newbizpen.util.helper;

import java.io.File;
import java.io.IOException;

/**
 * Unzips an archive into a folder; the work is ZipHelper's.
 */
public class CompressionUtil {

    public void unzip(File zipFile, File destDir) throws IOException {
        if (!new ZipHelper(zipFile.getPath(), destDir.getPath() + File.separator).unzip()) {
            throw new IOException("unzip failed: " + zipFile);
        }
    }
}
