package com.talnoria.api.net;

public class HashHelper {


    /**
     * @param uid      로그인 ID
     * @param time     현재 시간     System.currentTimeMillis()/1000L;
     * @param AuthToke 저장해놓은 Auth Token 값
     * @brief HASH 만들기
     */
    public static String generateHash(String uid, long time, String AuthToke) {
        // Plain text is time, a bar, then uid: time 100 and uid "abc" give "100|abc".
        String hashprepare = time + "|" + uid;
        return encrypt(hashprepare, AuthToke);
    }

    /**
     * @brief HASH 암호화
     */
    private static String encrypt(String value, String key) {
        byte[] enc_val = StringCodec.aesEncrypt(value.getBytes(), key.getBytes(), null);

        if (enc_val != null) {
            byte[] base64Encode = Base64Coder.encode(enc_val);
            return new String(base64Encode);
        }
        // A null from aesEncrypt yields an empty hash rather than null.
        return "";
    }
}
