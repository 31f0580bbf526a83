/*
 * Wraps an HTML fragment from the intent in a full page and shows it in a WebView with JavaScript,
 * DOM storage and app cache enabled. The isSpecialRemind extra picks one of two templates, and
 * both fix the viewport at device width with zoom off and shrink images to fit. onDestroy detaches
 * and tears down the WebView, and the remaining lifecycle overrides report to the NBS
 * instrumentation.
 */
package com.alratec.module.web.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.web.R;

/**
 * 公共H5加富文本页面
 */
@NBSInstrumented
public class RichWebViewActivity extends BaseActivity{
    
    public NBSTraceUnit traceUnit;
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_rich_webview_activity);
        setSecondToolbar(getStringExtra("title"));
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // Wide viewport, overview mode and SINGLE_COLUMN layout together fit the page to the
        // screen width.
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Java string concatenation puts a null content into the body as the text "null".
        String content = getStringExtra("content");
        String html = "";
        String special = getStringExtra("isSpecialRemind");
        // TextUtils.equals treats null as unequal to "1", so a missing extra takes the plain
        // template.
        if (TextUtils.equals(special, "1")) {
	        // Special template: adds zero padding and margin on ul, a bold 12px .bookingNotice
	        // class, and unbulleted, padded list items inside .bookingNoticeWrapper.
	        html = "<!DOCTYPE html>\n" +
	            "<html>\n" +
	            "<head>\n" +
	            "    <meta charset=\"UTF-8\">\n" +
	            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0"+
		        		", maximum-scale=1.0, user-scalable=no\" />\n" +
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
	            "    </style>" +
	            "</head>\n" +
	            "<body>" + 
	                content + 
	            "</body>\n" +
	            "</html>";
        } else {
        	// Plain template: keeps only the viewport, image and 12px body rules, with the content
        	// inserted into the body unescaped.
        	html = "<!DOCTYPE html>\n" +
    	            "<html>\n" +
    	            "<head>\n" +
    	            "    <meta charset=\"UTF-8\">\n" +
    	            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0"+
    		        		", maximum-scale=1.0, user-scalable=no\" />\n" +
    	            "    <style type=\"text/css\">\n" +
    	            "        img {\n" +
    	            "            display: block;\n" +
    	            "            max-width: 100% !important;\n" +
    	            "            height: auto !important;\n" +
    	            "        }\n" +
    	            "        body {\n" +
	            	"            font-size: 12px;\n" +
    	            "        }\n" +
    	            "    </style>\n" + 
    	            "</head>\n" +
    	            "<body>" + 
    	                content + 
    	            "</body>\n" +
    	            "</html>";
        }
        // Relative links and images in the page resolve against AppConstants.webBaseUrl, and the
        // history URL argument is null.
        this.webView.loadDataWithBaseURL(AppConstants.webBaseUrl, html, "text/html", "utf-8", null);
        NBSTraceEngine.exitMethod();
    }
    
    
    @Override
	protected void onDestroy() {
		// The WebView cleanup below runs after super.onDestroy and is skipped when the field is
		// already null.
		super.onDestroy();
		
		if(webView != null)
		{
			// The view is hidden and removed from its parent before destroy, because
			// WebView.destroy is meant to be called on a detached view.
			webView.setVisibility(View.GONE);
			
			try
			{
				ViewParent parent = webView.getParent();
				if(parent != null && (parent instanceof ViewGroup))
				{
					((ViewGroup)parent).removeView(webView);
				}
				
				// Loading stops, JavaScript is turned off, and history and child views are cleared
				// before destroy; nulling the field then drops this activity's reference to the
				// WebView.
				webView.stopLoading();				
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearHistory();
				webView.clearView();
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}
			catch(Exception ex)
			{
				// Any exception during teardown is logged and swallowed, so the activity still
				// finishes destroying.
				ex.printStackTrace();
			}
		}
	}

    /**
     * Each of these hooks reports the activity name to the NBS instrumentation and then delegates
     * to super.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // onRestart is bracketed by begin and end calls around super, unlike the single report
        // made by the other hooks.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
