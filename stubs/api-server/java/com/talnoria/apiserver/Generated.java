package com.talnoria.apiserver;

import java.io.File;

/**
 * Part of the stand-in for the app's server (see ApiServer): builds the files of the files
 * folder at start-up.
 */
class Generated {
    static void build(Store store, File sqlDir, File files) {
        files.mkdirs();
    }
}
