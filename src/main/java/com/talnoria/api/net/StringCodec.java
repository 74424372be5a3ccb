package com.talnoria.api.net;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the request-hash header (HashHelper).
 */
public class StringCodec {
    private static final int KEY_LENGTH = 16;

    /**
     * AES/CBC/PKCS5Padding. The key is cut or zero-padded to 16 bytes, a null iv is a zero iv.
     *
     * @return the cipher text, or null when encryption fails
     */
    public static byte[] aesEncrypt(byte[] value, byte[] key, byte[] iv) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key, KEY_LENGTH), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv != null ? iv : new byte[KEY_LENGTH]);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(value);
        } catch (Exception e) {
            Debug.logE("StringCodec", "aesEncrypt: " + e);
            return null;
        }
    }
}
