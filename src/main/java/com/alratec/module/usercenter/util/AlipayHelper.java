/*
 * Holds two static helpers. One asks the PackageManager whether the package named by
 * ALIPAY_PACKAGE is installed. The other starts a VIEW intent for a url, so the system opens the
 * app that handles its scheme.
 */
package com.alratec.module.usercenter.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alratec.module.framework.base.BaseActivity;

/**
 * Opens Alipay scheme urls (alipays://...) in the Alipay app.
 */
public class AlipayHelper {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Whether the Alipay app is installed.
     */
    public static boolean isAlipayExsist(Context context) {
        try {
            // Only whether the lookup succeeds matters; the returned package info is dropped. A
            // NameNotFoundException is the sign that the package is absent.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUrl(BaseActivity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the target app open in its own task rather than on top of this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
