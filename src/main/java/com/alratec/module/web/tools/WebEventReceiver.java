/*
 * Turns broadcasts into JavaScript calls: an intent whose action is a key in the bridge's actions
 * map runs the function named in its "callback" extra.
 */
package com.alratec.module.web.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

/**
 * 处理事件广播接收者类
 */

public class WebEventReceiver extends BroadcastReceiver {
    private JsBridge bridge;
    private WebView webView;

    public WebEventReceiver(JsBridge bridge) {
        this.bridge = bridge;
        if (this.bridge != null) {
            webView = this.bridge.getWebView();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // webView is read once in the constructor, so a null bridge there leaves it null for good.
        if (bridge == null || bridge.getActions() == null || intent.getAction() == null || webView == null) {
            return;
        }
        if (bridge.getActions().containsKey(intent.getAction())) {
            bridge.callJavaScriptFunction(intent.getStringExtra("callback"));
        }
    }
}
