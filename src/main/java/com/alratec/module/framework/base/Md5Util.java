/*
 * Returns the MD5 digest of the upper-cased ASCII bytes of raw as an ASCII-decoded string with
 * U+FFFD replaced by '?', or an empty string on any exception.
 */
package com.alratec.module.framework.base;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String raw) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] oldByte=raw.toUpperCase().getBytes("ASCII");
            md5.update(oldByte);
            byte[] newByte=md5.digest() ;
            return new String(newByte,"ASCII").replace("\uFFFD", "?");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
