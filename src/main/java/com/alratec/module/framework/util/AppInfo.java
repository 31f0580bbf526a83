/*
 * Reads the app's label, package name and version through the Context from
 * AppContext.getContext(), asking the package manager again on each call. AppInfo holds no state
 * of its own, and a new AppConfig is built on each request.
 */
package com.alratec.module.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alratec.module.framework.AppContext;

/**
 * The installed app's name, package and version, read from the package manager.
 */
public class AppInfo {
    public static final AppInfo INSTANCE = new AppInfo();

    public String getAppName() {
        Context context = AppContext.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public AppConfig getAppConfig() {
        return new AppConfig(getPackageName());
    }

    /**
     * Looks up the app's own package; NameNotFoundException gives null, which the getters turn
     * into version code 0 and an empty version name.
     */
    private PackageInfo getPackageInfo() {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's code: the last part of its package name (the name of its data folder). */
    public static class AppConfig {
        private final String appCode;

        AppConfig(String packageName) {
            // Keeps the text after the last dot, so "com.example.shop" gives "shop"; with no dot,
            // lastIndexOf returns -1 and the whole name is kept.
            appCode = packageName.substring(packageName.lastIndexOf('.') + 1);
        }

        public String getAppCode() {
            return appCode;
        }
    }
}
