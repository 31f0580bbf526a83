/*
 * Renders an item's item_name as an HTML fragment inside a fixed page template in a WebView. It
 * intercepts every link the user taps. Links whose lowercased URL contains both "guid" and
 * "producttype" are rewritten into a native detail route for NativeRouter. All other links are
 * handed to the system with ACTION_VIEW. Each bind also adds the WebView to the host
 * SupplierStoreHomeActivity's webViews list, so the host must be that activity.
 */
package com.alratec.module.tour.adapter2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierStoreHomeActivity;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 网页显示
 */
@NBSInstrumented
public class WebViewHolder extends EfficientViewHolder<ItemData> {
    /**
     * Taken from the item layout again on every bind.
     */
    private WebView webView;

    public WebViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ItemData data) {
        webView = findViewByIdEfficient(R.id.webview);

        // Wraps item_name as raw HTML in the page body. Images become block elements that shrink
        // to the view width, paragraphs and lists lose their margins, and the body uses 12px text
        // with 15px side padding.
        String divStyle="<!DOCTYPE html>\n" +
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
                "        p {\n" +
                "            margin:0; padding:0;\n" +
                "        }\n" +
                "        body {\n" +
                "            margin:0;font-size: 12px;padding-left:15px;padding-right:15px;\n" +
                "        }\n" +
                "        ul {\n" +
                "            padding: 0px; margin: 0px;\n" +
                "        }\n" +
                "    </style></head>\n" +
                "<body>"+data.item_name+"</body>\n" +
                "</html>";

        // Scripts and DOM storage in the supplied HTML are enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//设置适应Html5

        // A wide viewport plus overview mode fit the page to the view width, and SINGLE_COLUMN
        // narrows text to match.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);//縮放至屏幕的大小

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
        // The base URL resolves relative links and images in item_name; no history URL is passed.
        webView.loadDataWithBaseURL(AppConstants.webBaseUrl, divStyle, "text/html", "utf-8", null);

        // Both overloads always return true, so the WebView never loads a tapped link itself.
        NBSWebLoadInstrument.setWebViewClient(webView, new NBSWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload acts only from Lollipop upward; below that it returns true without
                // opening anything.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // An empty URL becomes "" so that lowercasing and parsing below never see
                    // null.
                    String rawUrl = !TextUtils.isEmpty(request.getUrl().toString()) ? request.getUrl().toString() : "";
                    String url = rawUrl.toLowerCase();

                    if (url.contains("guid") && url.contains("producttype")) {
                        //替换guid和producttype为id和productType
                        url = url.replace("guid", "id").replace("producttype", "productType");
                        int query = url.indexOf('?');
                        int index1 = url.indexOf("id", query);
                        int index2 = url.indexOf("productType", query);
                        url = "native://tour/?act=detail&" + url.substring(index1 >= index2 ? index2 : index1);
                        NativeRouter.open(url, context);

                        return true;
                    }

                    // Any other link goes to the system as ACTION_VIEW; when no app can handle it,
                    // the exception is printed and the tap is dropped.
                    Uri uri = Uri.parse(rawUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Applies the same routing as the request-based overload to the string form, with
                // no SDK check.
                String rawUrl = !TextUtils.isEmpty(url) ? url : "";
                url = rawUrl.toLowerCase();

                if (url.contains("guid") && url.contains("producttype")) {
                    //替换guid和producttype为id和productType
                    url = url.replace("guid", "id").replace("producttype", "productType");
                    int query = url.indexOf('?');
                    int index1 = url.indexOf("id", query);
                    int index2 = url.indexOf("productType", query);
                    url = "native://tour/?act=detail&" + url.substring(index1 >= index2 ? index2 : index1);
                    NativeRouter.open(url, context);
                } else {
                    Uri uri = Uri.parse(rawUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

        ((SupplierStoreHomeActivity) getContext()).webViews.add(webView);
    }
}
