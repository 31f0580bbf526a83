/*
 * Shows an HTML fragment, passed in the "content" extra, in a WebView that fills the screen. The
 * fragment is wrapped in a page with a fixed mobile viewport and styles that scale images to the
 * screen width and set 12px text for booking-notice lists. The cancel button finishes the activity
 * with result code 1, and onDestroy detaches and destroys the WebView.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;

public class SpecialRemindActivity extends BaseActivity {
    private WebView webView;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_special_remind_activity);

        webView = (WebView) findViewById(R.id.webview);
        cancelButton = (Button) findViewById(R.id.cancel_btn);

        // JavaScript, the app cache and DOM storage are enabled for the loaded content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The wide viewport, overview mode and single-column layout together fit the content to
        // the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press leaves Android's default RESULT_CANCELED (0), so the caller can
                // tell it apart from this explicit result of 1.
                setResult(1);
                finish();
            }
        });

        String content = getStringExtra("content");
        // content is inserted into the body as-is. A missing extra yields the literal text "null"
        // through string concatenation.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n" +
                "    <style type=\"text/css\">\n" +
                "        img {\n" +
                "            display: block;\n" +
                "            max-width: 100% !important;\n" +
                "            height: auto !important;\n" +
                "        }\n" +
                "        body {\n" +
                "            font-size: 12px;\n" +
                "        }\n" +
                "        ul {\n" +
                "            padding: 0px; margin: 0px;\n" +
                "        }\n" +
                "        .bookingNotice{ \n" +
                "            font-size:12px; font-weight:bold;\n" +
                "        } \n" +
                "        .bookingNoticeWrapper li{ \n" +
                "            font-size:12px; padding-left:10px; padding: 1px 5px;list-style:none;\n" +
                "        }\n" +
                "    </style></head>\n" +
                "<body>" + content + "</body>\n" +
                "</html>";

        // Relative links and images in the content resolve against AppConstants.webBaseUrl.
        webView.loadDataWithBaseURL(AppConstants.webBaseUrl, html, "text/html", "utf-8", null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and removed from its parent before it is stopped, cleared and
        // destroyed. Any exception is printed and ignored so that teardown cannot break onDestroy.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            try {
                ViewParent parent = webView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    (((ViewGroup) parent)).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
