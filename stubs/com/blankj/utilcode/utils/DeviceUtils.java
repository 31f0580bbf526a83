// Stand-in for blankj utilcode 1.x DeviceUtils: the device's unique id (Settings.Secure.ANDROID_ID).
package com.blankj.utilcode.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
