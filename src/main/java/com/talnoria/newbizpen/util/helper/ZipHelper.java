package com.talnoria.newbizpen.util.helper;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    private String _zipFile;
    private String _location;

    /**
     * location is joined to entry names with no separator, so it must end with one. The folder is
     * created here.
     */
    public ZipHelper(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        _dirChecker("");
    }

    public boolean unzip() {
        try  {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                if(ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {
                    // 압축 해제 위치 밖을 가리키는 항목은 건너뛴다
                    File outFile = new File(_location + ze.getName());
                    // The trailing separator stops a sibling such as "out2" from passing a check
                    // against "out".
                    if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                    int c ;
                    for (; (c = zin.read()) != -1; ) {
                        fout.write(c);
                    }

                    zin.closeEntry();
                    fout.close();
                }
            }
            zin.close();
        } catch(Exception e) {
            return false;
        }
        return true;
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
