package com.talnoria.api.net;

import android.util.Base64;

/**
 * Standard Base64 with no line breaks.
 */
public class Base64Coder {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
