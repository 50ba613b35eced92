/*
 * Stand-in for the tools library's data helpers (outside code that can't be had here).
 */
package com.mob.tools.utils;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

    /** AES-128 (ECB, PKCS5 padding) of the data's UTF-8 bytes with the key's 16 bytes. */
    public static byte[] AES128Encode(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data.getBytes("UTF-8"));
    }

    public static String urlEncode(String s, String enc) throws Exception {
        return URLEncoder.encode(s, enc);
    }
}
