// Stand-in for RongCloud's vendor push registration: no vendor push service is there, so nothing registers.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String miAppId, String miAppKey) {
    }
}
