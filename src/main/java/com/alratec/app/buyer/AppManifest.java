/*
 * Keeps the app's custom receive-permission name as one string constant.
 */
package com.alratec.app.buyer;

public final class AppManifest {

    public static final class Permission {
        public static final String mipushReceive = "com.alratec.app.bzy.permission.MIPUSH_RECEIVE";
    }

}
