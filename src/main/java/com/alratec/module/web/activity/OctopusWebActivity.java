package com.alratec.module.web.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlefen.PrettyLogger;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.GlideApp;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.share.WxUtil;
import com.alratec.module.web.R;
import com.alratec.module.web.bean.UploadIDCardBean;
import com.alratec.module.web.tools.DownloadWebViewClient;
import com.alratec.module.web.tools.OctopusChromeClient;
import com.alratec.module.web.tools.OctopusWebView;
import com.alratec.module.web.tools.WebEventReceiver;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ZoomCallback so the web view can show or hide the title bar. Implements
 * PhotoPickerCallback so picked photos reach the chrome client.
 */
public class OctopusWebActivity extends BaseActivity implements OctopusWebView.ZoomCallback, me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerCallback {
    private OctopusWebView webView;
    private OctopusChromeClient chromeClient;
    private TextView titleText;
    private ImageView backButton;
    private Button closeButton;
    private Button customerServiceButton;
    private ProgressBar pb;
    private DownloadWebViewClient webViewClient;
    /**
     * onReceivedError sets this for failures that count, and a newly intercepted URL or the retry
     * button clears it. It is read only when progress reaches 100, where it decides whether the
     * error view replaces the page.
     */
    private boolean loadFailed;
    private WebEventReceiver eventReceiver;
    /**
     * The last failing URL, or the start URL when there was no network at launch; the retry button
     * in errorView reloads exactly this value.
     */
    private String failedUrl;

    private ImageView shareButton;
    /**
     * Set only from page JSON in handleShareParams. "2" sends share() down the mini-program path;
     * any other value, including null, takes the normal share-screen path.
     */
    private String shareType;
    private String shareImmediately;   //默认打开页面即分享
    /**
     * Holds the share_title extra and is only checked for emptiness. When it is empty, page titles
     * from onReceivedTitle overwrite shareDisplayTitle.
     */
    private String shareTitle;
    /**
     * The title actually sent to the share screen: the extra, then page titles when no extra was
     * given, then "tt" from page JSON.
     */
    private String shareDisplayTitle;
    private String shareContent;
    private String shareImageUrl;
    /**
     * When this is empty at share time, share() rebuilds it from pageUrl and stores the result, so
     * later shares reuse that rebuilt value.
     */
    private String shareUrl;
    private String shareSource;
    private String shareGuid;   //分享者guid
    /**
     * Sent as the shareType parameter of the share route. initViews derives it from share_source,
     * and "sType" in page JSON overwrites it.
     */
    private String shareCode = ""; //分享码

    private String lineUrl;
    private String airTicketUrl;
    private String contactName;
    private String contactPhone;

    /**
     * Sent unchanged to the share route unless page JSON supplies "platform".
     */
    private String platform = "all";
    /**
     * Name of a page JavaScript function that share() calls with no arguments just before opening
     * the normal share route.
     */
    private String jsCallback;

    /**
     * "1" means the header title bar is shown. The other value hides it via onZoomOut.
     */
    private String showHeader;
    private String showShare;
    /**
     * Starts as the "url" extra and is replaced by every URL passing through
     * shouldOverrideUrlLoading, so share() builds links from the page last navigated to.
     */
    private String pageUrl;

    private RelativeLayout headerLayout;
    private RelativeLayout titleLayout;
    private EmptyView errorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        headerLayout = (RelativeLayout) findViewByIdEfficient(R.id.header_layout);
        titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);

        // On API 23 and later the header is padded down by the status-bar height. On older
        // versions the padding is reset to zero.
        if (Build.VERSION.SDK_INT >= 23) {
            int height = BarUtils.getStatusBarHeight(getContext());
            headerLayout.setPadding(0, height, 0, 0);
        } else {
            headerLayout.setPadding(0, 0, 0, 0);
        }
        titleText = (TextView) findViewByIdEfficient(R.id.title_text);

        backButton = (ImageView) findViewByIdEfficient(R.id.back_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back through web history first and leaves the screen only when there is
                // none.
                goBackOrExit();
            }
        });

        closeButton = (Button) findViewByIdEfficient(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through viewBack straight away, whatever history the web view has.
                viewBack();
            }
        });

        customerServiceButton = (Button) findViewByIdEfficient(R.id.customer_service_btn);
        customerServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignores rapid repeat taps so the customer-service route is not opened twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                // Sends whatever values updateCustomerService or updateLineUrl last stored; fields
                // never set are still put into the map as null.
                HashMap<String, String> params = new HashMap<>();
                params.put("lineUrl", lineUrl);
                params.put("airTicketUrl", airTicketUrl);
                params.put("contactName", contactName);
                params.put("contactPhone", contactPhone);
                NativeRouter.open("native://tour/?act=customerServiceSelect&" + CommonUtils.buildQueryString(params), getContext());
            }
        });

        shareButton = (ImageView) findViewByIdEfficient(R.id.share_image);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        pb = (ProgressBar) findViewByIdEfficient(R.id.progressbar);
        pageUrl = getIntent().getStringExtra("url");
        // With no url extra the method returns here. webView, both clients, errorView and the
        // share fields stay unset. goBackOrExit and onDestroy check webView for null, which covers
        // this case.
        if (pageUrl == null || pageUrl.isEmpty()) {
            return;
        }

        PrettyLogger.debug("" + pageUrl);
        FrameLayout webContentView = (FrameLayout) findViewById(R.id.webContentView);
        webView = new OctopusWebView(getContext());
        webContentView.addView(webView);
        webView.setupWebView();
        // Wide viewport plus overview mode fit the page to the screen width, and SINGLE_COLUMN
        // asks the WebView to lay text out in one column.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Keeps download handling from DownloadWebViewClient and adds app-link interception,
        // failure tracking and header updates after each page.
        webViewClient = new DownloadWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted navigation becomes the new pageUrl and clears loadFailed, so
                // an error on an earlier page does not carry over to this one.
                pageUrl = url;
                loadFailed = false;
                // URLs containing platformapi/startapp or platformapi/startApp are parsed as
                // intent URIs and launched outside the WebView. Returning true keeps the WebView
                // from loading them itself. The looser checks, which look for the two substrings
                // separately, apply only when SDK_INT is above 23.
                if (EmptyUtils.isNotEmpty(pageUrl) && pageUrl.contains("platformapi/startapp")) {
                    openIntentUrl(pageUrl);
                    return true;
                } else if (Build.VERSION.SDK_INT > 23 && EmptyUtils.isNotEmpty(pageUrl) && pageUrl.contains("platformapi") && pageUrl.contains("startapp")) {
                    openIntentUrl(pageUrl);
                    return true;
                } else if (EmptyUtils.isNotEmpty(pageUrl) && pageUrl.contains("platformapi/startApp")) {
                    openIntentUrl(pageUrl);
                    return true;
                } else if (Build.VERSION.SDK_INT > 23 && EmptyUtils.isNotEmpty(pageUrl) && pageUrl.contains("platformapi") && pageUrl.contains("startaApp")) {
                    openIntentUrl(pageUrl);
                    return true;
                } else {
                    // Every other URL goes to DownloadWebViewClient, which decides between loading
                    // in place and handling it itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                // Skips all work once the activity is gone, so a late callback does not touch
                // views or fields.
                if (getActivity() != null) {
                    super.onReceivedError(webView, errorCode, description,
                            failingUrl);
                    failedUrl = failingUrl;
                    if (TextUtils.isEmpty(failedUrl) || !(failedUrl.toLowerCase().startsWith("xiaobatourapp://")
                            || failedUrl.toLowerCase().startsWith("alipays://") || failedUrl.toLowerCase().startsWith("weixin://")
                            || failedUrl.toLowerCase().endsWith(".png") || failedUrl.toLowerCase().endsWith(".webp")
                            || failedUrl.toLowerCase().endsWith(".jpg") || failedUrl.toLowerCase().endsWith(".gif")
                            || failedUrl.toLowerCase().endsWith(".ico"))) {
                        loadFailed = true;
                    }
                }
            }

            // Empty overrides, so onZoomReset and onZoomEnd, which call these, have no visible
            // effect on this screen.
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() != null && closeButton != null) {
                    super.onPageFinished(view, url);
                    try {
                        // When the page has history the close button appears, and the title gets
                        // 80dp side margins to leave room beside it. Without history, close is
                        // hidden and the margins shrink to 44dp. The margins are set on the
                        // title's existing RelativeLayout.LayoutParams.
                        if (view != null && view.canGoBack()) {
                            ((RelativeLayout.LayoutParams) titleText.getLayoutParams())
                                    .leftMargin = SizeUtils.dp2px(getContext(), 80);
                            ((RelativeLayout.LayoutParams) titleText.getLayoutParams())
                                    .rightMargin = SizeUtils.dp2px(getContext(), 80);
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            ((RelativeLayout.LayoutParams) titleText.getLayoutParams())
                                    .leftMargin = SizeUtils.dp2px(getContext(), 44);
                            ((RelativeLayout.LayoutParams) titleText.getLayoutParams())
                                    .rightMargin = SizeUtils.dp2px(getContext(), 44);
                            closeButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Shows the share button after each page finishes when the show_share extra is
                // "1". This callback never hides it.
                if (isShareShown() && shareButton != null) {
                    shareButton.setVisibility(View.VISIBLE);
                }
            }

        };
        webView.setWebViewClient(webViewClient);
        chromeClient = new OctopusChromeClient(this) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Titles are applied only while the header is shown, that is when show_header is
                // "1".
                if (getActivity() != null && isHeaderShown()) {
                    try {
                        // A title that is really a path, a bare domain, an http(s) URL or starts
                        // with "192." is blanked. Example: "m.example.com/a" matches isDomainUrl
                        // and gives an empty title, while "Order details" is shown.
                        if (!TextUtils.isEmpty(title) && !title.startsWith("/")
                                && !isDomainUrl(title) && !isHttpUrl(title)
                                && !title.startsWith("192.")) {
                            //如果没有带有动态设置Title,则以H5为准
                            if (TextUtils.isEmpty(shareTitle)) {
                                shareDisplayTitle = title;
                            }
                            // Titles of 10 or more characters are drawn 2sp smaller than the
                            // framework title size. The size is set in pixels because getDimension
                            // already returns px and sp2px converts the 2sp to px.
                            if (title.length() >= 10) {
                                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        getResources().getDimension(com.alratec.module.framework.R.dimen.titleview_titlesize)
                                                - SizeUtils.sp2px(getContext(), 2));
                            } else {
                                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        getResources().getDimension(com.alratec.module.framework.R.dimen.titleview_titlesize));
                            }
                            titleText.setText(title);
                        } else {
                            titleText.setText("");
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // At 100, loadFailed decides between the error view and revealing the web view, and
            // the bar is hidden. Below 100 the bar is shown again if it was hidden and set to the
            // new value.
            public void onProgressChanged(WebView view, int newProgress) {
                if (getActivity() != null) {
                    try {
                        if (newProgress == 100) {
                            if (loadFailed) {
                                showErrorView();
                            } else {
                                hideLoadingShowWeb();
                            }
                            pb.setVisibility(View.INVISIBLE);
                        } else {
                            if (View.INVISIBLE == pb.getVisibility()) {
                                pb.setVisibility(View.VISIBLE);
                            }
                            pb.setProgress(newProgress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The superclass is called after the local handling, whether or not the activity
                // still exists.
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        initViews();

        // Offline at start, the page is not requested. failedUrl is primed instead, so the retry
        // button in the prompt view can load it later.
        if (NetworkUtils.isConnected(getContext())) {
            webView.loadUrl(pageUrl);
        } else {
            failedUrl = pageUrl;
            showPromptView(ERROR.NO_NET.value());
        }
    }

    /**
     * Parses the URL with URI_INTENT_SCHEME, adds the BROWSABLE category and clears any component,
     * so the launch is matched by the intent's other fields rather than a named class. A parse
     * failure or a missing target app is printed and swallowed, and the WebView stays on its
     * current page.
     */
    private void openIntentUrl(String url) {
        Intent intent;
        try {
            intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isIpAddress(String value) {
        String IPADDRESS_PATTERN =
                "^" +
                        "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" + "\\." +
                        "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" + "\\." +
                        "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" + "\\." +
                        "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)" +
                        "$";
        return Pattern.matches(IPADDRESS_PATTERN, value);
    }

    private boolean isHttpUrl(String urlString) {
        String regex = "http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
        return Pattern.matches(regex, urlString);
    }

    private boolean isDomainUrl(String urlString) {
        String regex = "([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
        return Pattern.matches(regex, urlString);
    }


    /**
     * Must run after webView exists, because it sets the load callback and may post the automatic
     * share on webView. onCreate calls it only on that path.
     */
    private void initViews() {
        // Retry shows the loading layout and clears loadFailed before reloading failedUrl. When
        // still offline it shows the no-network prompt again instead.
        errorView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(getContext())) {
                    showLoadingView(R.id.loading_layout, R.layout.common_loading);
                    loadFailed = false;
                    if (webView != null && EmptyUtils.isNotEmpty(failedUrl)) {
                        webView.loadUrl(failedUrl);
                    }
                } else {
                    showPromptView(ERROR.NO_NET.value());
                }
            }
        });
        // Passes "1" as the fallback for show_header, which isHeaderShown treats as shown.
        showHeader = getStringExtra("show_header", "1");
        showShare = getStringExtra("show_share");
        shareImmediately = getStringExtra("share_immediately");
        shareTitle = getStringExtra("share_title");
        // share_title fills both fields. shareTitle keeps the given value as a marker, while
        // shareDisplayTitle can later be overwritten by page titles or JSON.
        shareDisplayTitle = getStringExtra("share_title");
        shareContent = getStringExtra("share_ct");
        shareImageUrl = getStringExtra("share_img");
        shareUrl = getStringExtra("share_url");
        shareSource = getStringExtra("share_source");
        shareGuid = getStringExtra("share_guid");

        String callBackId = getStringExtra("callBackId");
        webView.setLoadCallback(callBackId);

        // The share button starts visible only when the page opens in share-immediately mode;
        // onPageFinished and handleShareParams can change it later.
        if (TextUtils.equals("1", shareImmediately)) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // Maps share_source to the share code: "1" or "2" give "1", "3" gives "9", "4" gives "11",
        // and anything else, including a missing extra, gives "10".
        if (TextUtils.equals(shareSource, "1")
                || TextUtils.equals(shareSource, "2")) {
            shareCode = "1";
        } else if (TextUtils.equals(shareSource, "3")) {
            shareCode = "9";
        } else if (TextUtils.equals(shareSource, "4")) {
            shareCode = "11";
        } else {
            shareCode = "10";
        }
        // Scheduled before the first load starts, so the automatic share uses only the extras and
        // any JSON that arrives in the next 250ms.
        scheduleAutoShare();
        // Shows or hides the title layout through the same callbacks the web view uses for
        // zooming.
        if (isHeaderShown()) {
            onZoomIn();
        } else {
            onZoomOut();
        }
    }

    private void scheduleAutoShare() {
        if (TextUtils.equals("1", shareImmediately)) {
            // Posted on webView with a 250ms delay, so share() runs on the main thread after the
            // views are attached. It reads the share fields as they are when it runs.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    share();
                }
            }, 250);
        }
    }

    /**
     * Share type "2" opens the mini-program route with the encoded shareUrl, unless the account
     * rules below show a dialog instead. Every other type opens the native share screen with
     * title, content, image, code, guid, platform and URL.
     */
    private void share() {
        if (TextUtils.equals("2", shareType)) {
            String newUrl = "";
            try {
                if (shareUrl != null) {
                    // A null shareUrl leaves the url parameter empty. The charset name "Utf-8" is
                    // accepted because charset names are case-insensitive.
                    newUrl = URLEncoder.encode(shareUrl, "Utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String miniProgramUrl = "native://share/?act=openMiniP&url=" + newUrl;

            // Account type 4 without the openYOP preference set to "true" gets a dialog instead of
            // a share. Master users get a button routing to the switch action, and other users get
            // only a close button.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                    && !TextUtils.equals(UserSession.INSTANCE.getPrefValue("openYOP"), "true")) {
                String userType = UserSession.INSTANCE.getUserType();
                String masterUserType = UserSession.USER_TYPE_MASTER;
                if (TextUtils.equals(userType, masterUserType)) {
                    new AlertDialog.Builder(getContext()).setMessage("分享功能已升级，请门店主账号开通\"章鱼店\"，即可直接跳转微信小程序进行分享及收客。").setPositiveButton("开通章鱼店", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            NativeRouter.open("native://main/?act=switch_octopus", getContext());
                        }
                    }).setNegativeButton("关闭", null).show();
                } else {
                    new AlertDialog.Builder(getContext()).setMessage("分享功能已升级，请门店主账号开通\"章鱼店\"，即可直接跳转微信小程序进行分享及收客。").setPositiveButton("关闭", null).show();
                }
            } else {
                // The mini-program route opens only when WxUtil reports the client installed;
                // otherwise a toast is shown.
                if (WxUtil.getInstance().isWeixinInstalled(getContext())) {
                    NativeRouter.open(miniProgramUrl, getContext());
                } else {
                    showToast("您没有安装微信客户端");
                }
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("shareType", shareCode);
            params.put("shareGuid", shareGuid);
            params.put("platform", platform);
            params.put("title", shareDisplayTitle);
            params.put("ct", shareContent);
            params.put("img", shareImageUrl);

            if (TextUtils.isEmpty(shareUrl)) {
                HashMap<String, String> newParams = new HashMap<>();
                if (!TextUtils.isEmpty(pageUrl)) {
                    try {
                        Uri uri = Uri.parse(pageUrl);
                        Set<String> queryNames = uri.getQueryParameterNames();
                        for (String key : queryNames) {
                            if (!TextUtils.isEmpty(key)) {
                                if (!TextUtils.equals("token", key)) {
                                    newParams.put(key, uri.getQueryParameter(key));
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                StringBuffer stringBuffer = new StringBuffer();
                String value, key;
                for (Iterator<String> it = newParams.keySet().iterator(); it.hasNext(); ) {
                    key = it.next();
                    stringBuffer.append(key);
                    stringBuffer.append("=");
                    value = newParams.get(key);

                    if (TextUtils.isEmpty(value)) {
                        stringBuffer.append("");
                    } else {
                        stringBuffer.append(value);
                    }
                    stringBuffer.append("&");
                }

                if (stringBuffer.length() > 0) {
                    // Removes the trailing "&" left by the loop above.
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    try {
                        Uri uri = Uri.parse(pageUrl);
                        // Stored into the field, so the rebuilt URL persists for later shares on
                        // this screen.
                        shareUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + stringBuffer.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            params.put("url", shareUrl);
            // The page's callback is started before the share screen opens.
            if (EmptyUtils.isNotEmpty(jsCallback)) {
                webView.loadUrl("javascript:" + jsCallback + "()");
            }
            NativeRouter.open("native://share/?act=share&" + CommonUtils.buildQueryString(params), getContext());
        }
    }

    /**
     * Results go both to the chrome client, which needs them for file or photo picking, and to
     * UMShareAPI for share flows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its own state across the activity being recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * Hides and detaches the web view from its parent before stopping it, disabling JavaScript,
     * clearing it and destroying it. webView is then nulled, so later null checks see it as gone;
     * errors during teardown are printed and ignored.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            try {
                ViewParent parent = webView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }

                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();

                webView.destroy();
                webView = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // UMShareAPI is released only after the base activity's onDestroy has run.
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Web history is walked first, and the screen leaves
        // only when history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrExit() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            viewBack();
        }
    }

    public WebEventReceiver getEventReceiver() {
        // Reads the receiver from webView's bridge on every call; it does not return the
        // eventReceiver field.
        return webView.getBridge().getReceiver();
    }

    public void setEventReceiver(WebEventReceiver eventReceiver) {
        this.eventReceiver = eventReceiver;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public boolean isHeaderShown() {
        return TextUtils.equals("1", showHeader);
    }

    public boolean isShareShown() {
        return TextUtils.equals("1", showShare);
    }


    /**
     * Shows the header title bar; initViews calls this when show_header is "1".
     */
    @Override
    public void onZoomIn() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onZoomOut() {
        // Hides the header title bar; initViews calls this when show_header is anything other than
        // "1".
        titleLayout.setVisibility(View.GONE);
    }


    @Override
    public void onZoomReset() {
        webViewClient.showProgress();
    }

    @Override
    public void onZoomEnd() {
        webViewClient.hideProgress();
    }

    private void showErrorView() {
        // The web view is made invisible rather than gone, and the shared errorView is shown in
        // the loading slot with the request-error prompt.
        webView.setVisibility(View.INVISIBLE);
        errorView.setPrompt(ERROR.REQUEST_ERROR.value());
        showLoadingView(R.id.loading_layout, errorView, true);
    }

    private void showPromptView(String prompt) {
        // Same as showErrorView but with a caller-supplied prompt, used for the no-network case.
        webView.setVisibility(View.INVISIBLE);
        errorView.setPrompt(prompt);
        showLoadingView(R.id.loading_layout, errorView, true);
    }

    private void hideLoadingShowWeb() {
        // Removes any loading or empty view before revealing the page.
        dismissLoadingAndEmptyView();
        webView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPhotosSelected(int result, List<String> photos, int quality) {
        if (chromeClient != null) {
            chromeClient.onPhotoPicked(result, photos, quality);
        }
    }

    /**
     * Swaps the back icon and its listener for home behaviour. If this is the only activity on the
     * stack, it leaves and opens the main index route; otherwise it calls finishToCount(1) on the
     * activity stack.
     */
    public void showHomeButton() {
        if (backButton != null) {
            backButton.setImageResource(R.drawable.web_icon_home);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ActivityStack.getInstance().size() == 1) {
                        OctopusWebActivity.this.viewBack();
                        NativeRouter.open("native://main/?act=index", getContext());
                    } else {
                        ActivityStack.getInstance().finishToCount(1);
                    }
                }
            });
        }
    }

    /**
     * Restores the back icon and the history-first back behaviour that onCreate set up.
     */
    public void showBackButton() {
        if (backButton != null) {
            backButton.setImageResource(R.drawable.icon_back_normal);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackOrExit();
                }
            });
        }
    }

    public void showShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only keys present in the JSON overwrite the share fields; absent keys keep their previous
     * values. Malformed JSON is printed, after which the button-visibility step below still runs
     * on the current shareType.
     */
    public void handleShareParams(String jsonParams) {
        boolean isNUDData = true;
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                if (jsonObject.has("platform")) {
                    platform = jsonObject.getString("platform");
                }

                if (jsonObject.has("tt")) {
                    shareDisplayTitle = jsonObject.getString("tt");// 界面分享的标题
                }

                if (jsonObject.has("ct")) {
                    shareContent = jsonObject.getString("ct");
                }

                if (jsonObject.has("callback")) {
                    jsCallback = jsonObject.getString("callback");
                }

                // share_type is read before "url", so the url branch below uses this JSON's type
                // when the JSON supplies one.
                if (jsonObject.has("share_type")) {
                    shareType = jsonObject.getString("share_type");
                }

                // isNUData defaults to true; a value that is not a boolean is printed and leaves
                // it true.
                if (jsonObject.has("isNUData")) {
                    try {
                        isNUDData = jsonObject.getBoolean("isNUData");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (jsonObject.has("url")) {
                    String url = jsonObject.getString("url");

                    if (TextUtils.equals("2", shareType)) {
                        shareUrl = url;
                    } else {
                        //旧的链接的参数列表
                        HashMap<String, String> oldParams = new HashMap<>();
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                Uri uri = Uri.parse(url);
                                Set<String> queryNames = uri.getQueryParameterNames();
                                for (String key : queryNames) {
                                    if (!TextUtils.isEmpty(key)) {
                                        if (!TextUtils.equals("token", key)) {
                                            oldParams.put(key, uri.getQueryParameter(key));
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(shareUrl)) {
                            try {
                                Uri uri = Uri.parse(shareUrl);
                                Set<String> names = uri.getQueryParameterNames();
                                for (String key : names) {
                                    if (!TextUtils.isEmpty(key) && !oldParams.containsKey(key)) {
                                        if (!TextUtils.equals("token", key)) {
                                            oldParams.put(key, uri.getQueryParameter(key));
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        //是否拼接个人数据
                        if (isNUDData) {
                            oldParams.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
                            oldParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                            oldParams.put("account_type", UserSession.INSTANCE.getAccountType());
                            oldParams.put("isAppShare", "1");
                            oldParams.put("clientType", "1");
                            oldParams.put("version", AppInfo.INSTANCE.getVersionName());
                        }
                        //重新生成带有拼接数据的url链接
                        StringBuffer stringBuffer = new StringBuffer();
                        String value, key;
                        for (Iterator<String> it = oldParams.keySet().iterator(); it.hasNext(); ) {
                            key = it.next();
                            stringBuffer.append(key);
                            stringBuffer.append("=");
                            value = oldParams.get(key);

                            if (TextUtils.isEmpty(value)) {
                                stringBuffer.append("");
                            } else {
                                stringBuffer.append(value);
                            }
                            stringBuffer.append("&");
                        }

                        // The buffer is empty only when isNUData is false and neither URL had
                        // usable parameters; shareUrl then keeps its previous value.
                        if (stringBuffer.length() > 0) {
                            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                            try {
                                Uri uri = Uri.parse(url);
                                shareUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + stringBuffer.toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }

                if (jsonObject.has("img")) {
                    shareImageUrl = jsonObject.getString("img");
                }

                if (jsonObject.has("guid")) {
                    shareGuid = jsonObject.getString("guid");
                }

                // "sType" replaces the share code derived from share_source in initViews.
                if (jsonObject.has("sType")) {
                    shareCode = jsonObject.getString("sType");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //判断UI
        if (shareButton != null) {
            if (TextUtils.equals("2", shareType)
                    && TextUtils.equals(UserSession.INSTANCE.getPrefValue("isOpenZYXY"), "true")) {
                shareButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("1", shareType)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        }
    }

    public void hideShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs chromeClient set, so the screen must have been opened with a url extra. The picker's
     * result is turned into a JSON-shaped string of name, ID number and sex. That string is passed
     * as a single-quoted argument to the named page function; a null bean sends nothing.
     */
    public void registerIdCardCallback(final String callbackName) {
        chromeClient.showPicker(new IdCardUploadCallback() {
            @Override
            public void onIdCardUploaded(UploadIDCardBean bean) {
                if (bean != null) {
                    String resultString = "{\"name\":\"" + bean.name + "\",\"idNumber\":\"" + bean.cardNo + "\",\"sex\":\"" + bean.gender + "\"}";
                    webView.loadUrl("javascript:" + callbackName + "(\'" + resultString + "\')");
                }
            }
        });
    }

    /**
     * Sets only lineUrl and leaves the other customer-service fields as they were. The button
     * shows when lineUrl is non-empty.
     */
    public void updateLineUrl(String lineUrl) {
        this.lineUrl = lineUrl;
        if (EmptyUtils.isNotEmpty(lineUrl)) {
            if (customerServiceButton != null) {
                customerServiceButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (customerServiceButton != null) {
                customerServiceButton.setVisibility(View.GONE);
            }

        }
    }

    public void updateCustomerService(String lineUrl, String airTicketUrl, String contactName, String contactPhone) {
        this.lineUrl = lineUrl;
        this.airTicketUrl = airTicketUrl;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        // The button shows when any of lineUrl, airTicketUrl or contactPhone is non-empty.
        // contactName alone does not show it.
        if (EmptyUtils.isNotEmpty(lineUrl) || EmptyUtils.isNotEmpty(airTicketUrl) || EmptyUtils.isNotEmpty(contactPhone)) {
            if (customerServiceButton != null) {
                customerServiceButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (customerServiceButton != null) {
                customerServiceButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks first, then loads the image through Glide as a bitmap with full disk caching and saves
     * it. A failed load gives no message.
     */
    public void confirmSaveImage(final String imageUrl) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "保存图片到本地?", "确定", "取消");
        dialog.setListener(new ConfirmDialog.CommonDialogListener() {
            @Override
            public void onConfirm(View v) {

                GlideApp.with(OctopusWebActivity.this)
                        .asBitmap()
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                if (EmptyUtils.isNotEmpty(resource)) {
                                    saveBitmap(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                //NO OP
                            }
                        });
            }

            @Override
            public void onCancel(View v) {
                //NO OP
            }
        });
        dialog.show(this);

    }

    private void saveBitmap(Bitmap bfile) {
        if (EmptyUtils.isEmpty(bfile)) {
            return;
        }
        // Names the file "JPEG_" plus a yyyyMMdd_HHmmss timestamp, so two saves within the same
        // second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String fileName = "JPEG_" +
                sdf.format(new Date()) +
                ".jpg";

        File sdCardDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File files = sdCardDir;
        // mkdir creates only the last directory level. A failure is logged but the save is still
        // attempted, and it then reports failure through the toast.
        if (!files.exists()) {
            boolean mkdir = files.mkdir();
            if (!mkdir) {
                Log.e("TAG", "Throwing Errors....");
            }
        }
        File file = new File(files, fileName);
        // The toast reports whatever ImageUtils.save returns for JPEG output at the built path.
        if (ImageUtils.save(bfile, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
            showToast("保存成功");
        } else {
            showToast("保存失败");
        }

    }

    public void openWeChat() {
        if (isWeChatInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("weixin" + "://"));
            startActivity(intent);
        } else {
            showToast("您还未安装微信客户端");
        }
    }

    private boolean isWeChatInstalled() {
        final PackageManager packageManager = getContext()
                .getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_VIEW);
        mainIntent.setData(Uri.parse("weixin" + "://"));

        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(
                mainIntent, PackageManager.GET_SIGNATURES);

        return (null != pkgAppsList && pkgAppsList.size() > 0);
    }

    public void hideCustomerServiceButton() {
        if (customerServiceButton != null) {
            customerServiceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented inline by registerIdCardCallback and given to the chrome client's picker, which
     * reports the recognised card or null.
     */
    public interface IdCardUploadCallback {
        void onIdCardUploaded(UploadIDCardBean bean);
    }

    public NBSTraceUnit _nbs_trace;

}
