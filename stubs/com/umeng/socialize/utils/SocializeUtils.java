// Stand-in for Umeng share's text helpers.
package com.umeng.socialize.utils;

public class SocializeUtils {

    /** Length as the platforms count it: a wide (e.g. Chinese) character is 1, two narrow characters are 1. */
    public static int countContentLength(String content) {
        if (content == null) {
            return 0;
        }
        String text = content.trim();
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }
}
