/*
 * Returns absolute paths for the app's internal and external files and cache folders, the external
 * storage root, and an app-named folder on it. The external ones first check that storage is
 * mounted and give an empty string when it is not, or when the platform returns no folder.
 */
package com.alratec.module.framework.util;

import android.os.Environment;

import com.alratec.module.framework.AppContext;

import java.io.File;

/**
 * 存储路径工具类
 */

public class StoragePaths {

    /**
     * 判断ExternalStorage是否可用
     *
     * @return true手机存储卡可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    /**
     * 应用程序的数据文件夹
     * {@code /data/data/packageName/files}
     *
     * @return 文件夹路径
     */
    public static String getFilesDirPath() {
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }


    /**
     * 应用程序的缓存文件夹
     * {@code /data/data/packageName/cache}
     *
     * @return 文件夹路径
     */
    public static String getCacheDirPath() {
        return AppContext.getContext().getCacheDir().getAbsolutePath();
    }


    /**
     * 应用程序的外部存储文件夹
     * {@code /sdcard/android/data/packageName/files}
     *
     * @return 文件夹路径
     */
    public static String getExternalFilesDirPath() {
        // getExternalFilesDir is called twice, once to test for null and once for the path; an
        // empty string means the folder is unavailable.
        return isExternalStorageMounted()
                && AppContext.getContext().getExternalFilesDir("") != null
                ? AppContext.getContext().getExternalFilesDir("").getAbsolutePath()
                : "";
    }


    /**
     * 应用程序的外部缓存文件夹
     * {@code /sdcard/Android/data/packageName/cache}
     *
     * @return 文件夹路径
     */
    public static String getExternalCacheDirPath() {
        return isExternalStorageMounted()
                && AppContext.getContext().getExternalCacheDir() != null
                ? AppContext.getContext().getExternalCacheDir().getAbsolutePath()
                : "";
    }

    /**
     * 得到外部存储根目录路径
     * @return example： /sdcard
     */
    public static String getExternalStorageRoot() {
        return isExternalStorageMounted()
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "";
    }

    /**
     * 获取应用程序数据文件夹
     * @return example：/sdcard/appCode
     */
    public static String getAppDataDirPath() {
        if(isExternalStorageMounted()) {
            // The folder is the storage root plus the app code from AppInfo's config; mkdir makes
            // only that last level, its result is not checked, and the path is returned either
            // way.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ AppInfo.INSTANCE.getAppConfig().getAppCode();
            if(!new File(path).exists()){
                new File(path).mkdir();
            }
            return path;
        } else {
            return "";
        }
    }

}
