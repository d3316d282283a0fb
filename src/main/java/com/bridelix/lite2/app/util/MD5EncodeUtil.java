/*
 * Hashes a string with MD5 and renders the digest as lowercase hex, returning null if hashing
 * fails.
 */
package com.bridelix.lite2.app.util;

import java.security.MessageDigest;

/**
 * MD5
 */
public class MD5EncodeUtil {

    /**
     * UTF-8字节的MD5，32位小写十六进制
     */
    public static String getMD5EncodeStr(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, which is printed as
                // 'ff'.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
