// Stand-in for blankj utilcode 1.x SDCardUtils: whether external storage is mounted.
package com.blankj.utilcode.utils;

import android.os.Environment;

public class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
