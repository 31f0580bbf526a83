/*
 * Reports the device's brand, model and Android release from android.os.Build, either one value at
 * a time or together in a map.
 */
package com.alratec.module.framework.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's brand, model and Android version, as sent with sign-in and to the web pages.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static Map<String, String> getInfo() {
        // A new map is built on each call, keyed deviceBrand, deviceModel and osVersion, so a
        // caller may change it without affecting others.
        Map<String, String> info = new HashMap<>();
        info.put("deviceBrand", instance.getDeviceBrand());
        info.put("deviceModel", instance.getDeviceModel());
        info.put("osVersion", instance.getOsVersion());
        return info;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
