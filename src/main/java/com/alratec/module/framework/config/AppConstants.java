package com.alratec.module.framework.config;

/**
 * The app's settings. The base urls are mutable: SelectEnvironmentActivty switches them, and a
 * run or test points them at its own server. Defaults are the release environment.
 */
public class AppConstants {
    /** JSON API: POST apiBaseUrl + path */
    public static String apiBaseUrl = "https://api.app.example/";
    /** H5 pages shown in the app, and the prefix of relative image urls */
    public static String webBaseUrl = "http://app.example/";
    /** H5 pages that are shared or opened from notices, payments and orders */
    public static String shareBaseUrl = "http://app.example/";
    /** the WeChat mini-program code images */
    public static String zyBaseUrl = "https://guide.example/";

    /** page size of list requests; MyApp raises it to "20" on tablets */
    public static String versionName = "10";
    /** page size of the user-centre list requests */
    public static String pageSize = "10";
    /** the envelope's code of a successful answer */
    public static int versionCode = 1;
}
