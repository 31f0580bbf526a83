/*
 * Configures a WebView so pages can call native code and hear about pinch zooms. setupWebView
 * enables JavaScript and storage, appends app details to the user agent and registers a JsBridge;
 * the scale listener then reports the zoom direction through that bridge to a JavaScript function
 * set by setScaleCallback. setupWebView must run first, as bridge stays null until then.
 */
package com.alratec.module.web.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.blankj.utilcode.utils.DeviceUtils;
import com.alratec.module.framework.util.AppInfo;

public class OctopusWebView extends WebView {
    public static final String CACHE_PATH = "/webcache";

    private JsBridge bridge;

    public OctopusWebView(Context context) {
        this(context, null);
    }

    public OctopusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWebView() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);
        // 设置UserAgent
        String defaultUA = s.getUserAgentString();
        // The result is the default UA plus " (exampleapp?clientType=1&version=…&deviceId=…)",
        // with a leading space so it stays a separate token.
        StringBuilder sb = new StringBuilder();
        sb.append(" (")
                .append("exampleapp?")
                .append("clientType=1")
                .append("&version=").append(AppInfo.INSTANCE.getVersionName())
                .append("&deviceId=").append(DeviceUtils.getUniqueID(getContext()))
                .append(")");
        s.setUserAgentString(defaultUA + sb.toString());

        bridge = new JsBridge(this);
        // 第二个参数相当于暴露的接口的别名
        addJavascriptInterface(bridge, "BZY_JSBridge");
    }

    public JsBridge getBridge() {
        return bridge;
    }

    private String scaleCallback;

    public void setScaleCallback(final String callback) {
        scaleCallback = callback;
    }

    private String loadCallback;

    public void setLoadCallback(final String callback) {
        loadCallback = callback;
    }

    /**
     * Starts at -1 so onScaleEnd ignores a gesture that never produced an onScale step; it holds
     * only the latest step's factor, not the gesture total.
     */
    float scaleFactor = -1f;

    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor = detector.getScaleFactor();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // A factor of 1 means no change; e.g. a last step of 1.08 sends "1" (zoom in), and
            // 0.92 sends "0" (zoom out).
            if (scaleFactor == 1 || scaleFactor <= 0) {
                return;
            }
            if (scaleFactor > 1) {
                bridge.callJavaScriptFunction(scaleCallback, "1");
            } else {
                bridge.callJavaScriptFunction(scaleCallback, "0");
            }

        }
    }

    public interface ZoomCallback {
        //放大
        void onZoomIn();

        //缩小
        void onZoomOut();

        // 缩小至第一级
        void onZoomReset();

        // 缩放结束
        void onZoomEnd();
    }
}
