/*
 * Exposes native features to pages in a WebView through methods marked @JavascriptInterface, which
 * page script calls by name. Share, pay, login and image viewing become router URLs opened through
 * NativeRouter, whose callbacks send results back by running JavaScript in the same WebView. Most
 * UI work is posted to the hosting activity's UI thread, and many buttons act only when that
 * activity is an OctopusWebActivity. The bridge also gives the page two key-value stores (disk
 * cache and shared preferences) and a small event system. In that system, page event names map to
 * callback names in the actions map, and broadcasts are handled by a WebEventReceiver built around
 * this bridge.
 */
package com.alratec.module.web.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.lorlefen.PrettyLogger;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.Md5Util;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.DeviceInfo;
import com.alratec.module.framework.util.SharedPrefs;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.web.activity.OctopusWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Interface methods are called on a WebView background thread, not the main thread, so methods
 * that touch views or finish the activity post a Runnable through runOnUiThread.
 */
public class JsBridge {

    /**
     * Page event names are appended to this package-scoped prefix to form broadcast actions, so
     * event "refresh" becomes the package name followed by ".palauevent.refresh".
     */
    public static final String ACTION_PREFIX = AppInfo.INSTANCE.getPackageName() + ".palauevent.";
    /**
     * Extra key under which sendEvent puts the page's callback name in the broadcast intent.
     */
    public static final String CALLBACK = "callback";

    private static final String TAG = "WebBridge";

    private WebView webView;
    private Context context;
    private BaseActivity activity;
    /**
     * Maps each full prefixed action name to the JavaScript callback name last registered for it;
     * registering the same event again replaces the callback.
     */
    private HashMap<String, String> actions;
    /**
     * Serves only as a record of action names already registered with the receiver, so each name
     * is registered once; each real registration uses a fresh IntentFilter.
     */
    private IntentFilter intentFilter;
    private WebEventReceiver receiver;
    private boolean ready = false;
    /**
     * Id of the route callback that stateCallback notifies; it keeps this literal until
     * setStateCallBackId replaces it.
     */
    private String stateCallBackId = "callBackId";

    public HashMap<String, String> getActions() {
        return actions;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebEventReceiver getReceiver() {
        return receiver;
    }

    public JsBridge(WebView webView) {
        this.webView = webView;
        this.context = webView.getContext();
        // The cast requires the WebView's context to be a BaseActivity; any other context throws
        // ClassCastException here, so activity is non-null after construction.
        this.activity = (BaseActivity) context;
        // the key-value storage (valueForKey, setValueForKey) is the disk cache: opened once
        CacheManager.initCache(context);
        // Both collections start empty; the receiver is registered later, one action at a time, by
        // addEventListenerCallback.
        actions = new HashMap<>();
        receiver = new WebEventReceiver(this);
        intentFilter = new IntentFilter();
    }

    @JavascriptInterface
    public void HTML(String html) {
        // Sends the given page markup to the pretty logger at debug level.
        PrettyLogger.debug(html);
    }

    @JavascriptInterface
    public void log(String msg) {
        Log.i(TAG, msg);
    }

    @JavascriptInterface
    public void closeVideo() {

    }

    @JavascriptInterface
    public void playLive(final String     url) {

    }

    @JavascriptInterface
    public void playVideo(String url) {

    }

    @JavascriptInterface
    public void subscribeToLocationUpdates() {

    }

    /**
     * Builds a share route with every part URL-encoded as UTF-8 and reports "1" to the page when
     * the route returns code "200", otherwise "0". A null title, content, url or imgurl makes
     * URLEncoder.encode throw, which is caught below, so the page receives no callback in that
     * case.
     */
    @JavascriptInterface
    public void share(String platform, String title, String content, String url, String imgurl, final String callBackId) {
        try {
            // Only platform has a default; for example a null platform is sent as platform=all.
            if (platform == null) {
                platform = "all";
            }
            String action = "native://share/?act=share&platform=" + URLEncoder.encode(platform, "UTF-8")
                    + "&title=" + URLEncoder.encode(title, "UTF-8")
                    + "&ct=" + URLEncoder.encode(content, "UTF-8")
                    + "&url=" + URLEncoder.encode(url, "UTF-8")
                    + "&img=" + URLEncoder.encode(imgurl, "UTF-8");
            NativeRouter.open(action, context, new NativeRouter.RouteCallback() {
                @Override
                public void onBack(HashMap<String, Object> backData, Context context) {
                    // When the route returns no data, the page callback is not invoked at all.
                    if (backData == null) {
                        return;
                    }
                    String code = (String) backData.get("code");
                    // A missing code or any value other than "200" counts as failure.
                    if (code != null && code.equals("200")) {
                        callJavaScriptFunction(callBackId, "1");
                    } else {
                        callJavaScriptFunction(callBackId, "0");
                    }
                }
            });
        } catch (Exception e) {
            // Encoding errors and null arguments end here and are only logged.
            Log.e(JsBridge.class.getSimpleName(), e.getMessage(), e);
        }
    }


    /**
     * Opens the pay route with sn placed in the no parameter and score in the uid parameter, then
     * passes the route's "response" value to the page unchanged.
     */
    @JavascriptInterface
    public void pay(String platform, String sn, String score, final String callBackId) {
        try {
            if (platform == null) {
                platform = "all";
            }
            String action = "behavior://pay/?act=index&platform=" + URLEncoder.encode(platform, "UTF-8")
                    + "&no=" + URLEncoder.encode(sn, "UTF-8")
                    + "&uid=" + URLEncoder.encode(score, "UTF-8");

            NativeRouter.open(action, context, new NativeRouter.RouteCallback() {
                @Override
                public void onBack(HashMap<String, Object> callbackParams, Context context) {
                    // No data from the route means the page gets no callback.
                    if (callbackParams == null) {
                        return;
                    }
                    // If response is null, callJavaScriptFunction returns without calling the
                    // page.
                    String response = (String) callbackParams.get("response");
                    callJavaScriptFunction(callBackId, response);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * pop and dismiss both finish the hosting activity; they differ only in name.
     */
    @JavascriptInterface
    public void pop() {
        if (activity == null) {
            return;
        }
        // Finishing is posted to the UI thread, and activity is checked again inside the Runnable
        // before it is used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    JsBridge.this.activity.finish();

                }
            }
        });
    }

    /**
     * Same effect as pop: finish is posted to the UI thread.
     */
    @JavascriptInterface
    public void dismiss() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    JsBridge.this.activity.finish();
                }
            }
        });
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    @JavascriptInterface
    public void openUrlInBrowser(final String url) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    try {
                        // A null url or a URL with no handling app throws inside this try and is
                        // only printed, so the page gets no sign of failure.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        JsBridge.this.activity.startActivity(intent);
                    } catch (Exception e) {
                        // The activity stays open and no result is passed back to JavaScript.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * This and the following button methods act only when the host is an OctopusWebActivity; in
     * any other BaseActivity they do nothing.
     */
    @JavascriptInterface
    public void showHomeBack() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The type check runs on the UI thread right before the cast, so the cast
                    // cannot fail.
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).showHomeButton();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showBack() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).showBackButton();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showShare() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).showShareButton();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void showShare(final String shareParams) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).handleShareParams(shareParams);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void hideShare() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).hideShareButton();
                    }
                }
            });
        }
    }

    /**
     * In an OctopusWebActivity showing the header maps to onZoomIn; other activities toggle their
     * title view directly.
     */
    @JavascriptInterface
    public void showHeader() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).onZoomIn();
                    } else if (JsBridge.this.activity != null && JsBridge.this.activity.getTitleView() != null) {
                        // Only runs when the activity is not an OctopusWebActivity and has a title
                        // view.
                        JsBridge.this.activity.getTitleView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Mirror of showHeader: onZoomOut for OctopusWebActivity, otherwise the title view is hidden.
     */
    @JavascriptInterface
    public void hideHeader() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                        ((OctopusWebActivity) JsBridge.this.activity).onZoomOut();
                    } else if (JsBridge.this.activity != null && JsBridge.this.activity.getTitleView() != null) {
                        // GONE rather than INVISIBLE, so the title view also stops taking layout
                        // space.
                        JsBridge.this.activity.getTitleView().setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * A null or empty url is ignored and the current customer-service link stays as it was.
     */
    @JavascriptInterface
    public void showCustomerService(final String url) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                    if (!TextUtils.isEmpty(url)) {
                        ((OctopusWebActivity) JsBridge.this.activity).updateLineUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Reads optional fields from page JSON and passes them to updateCustomerService, using "" for
     * any field that is absent. For example, JSON holding only a contact object with contactName
     * "A" leads to updateCustomerService("", "", "A", "").
     */
    @JavascriptInterface
    public void showCustomerServiceNew(final String json) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // Malformed JSON throws here and is caught below, leaving the
                            // customer-service UI untouched.
                            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
                            String url = "";
                            String airUrl = "";
                            String contactName = "";
                            String contactPhone = "";
                            // has() guards each read, so a missing key keeps its "" default
                            // instead of throwing.
                            if (jsonObject.has("udeskUrl"))
                                url = jsonObject.getString("udeskUrl");
                            if (jsonObject.has("airUdeskUrl"))
                                airUrl = jsonObject.getString("airUdeskUrl");
                            if (jsonObject.has("contact")){
                                // If contact exists but is not a JSON object, getJSONObject throws
                                // and the whole update is skipped.
                                JSONObject object = jsonObject.getJSONObject("contact");
                                // Extra null guard; the contact fields are read only when the
                                // object is present.
                                if (object != null){
                                    if (object.has("contactName"))
                                        contactName = object.getString("contactName");
                                    if (object.has("contactPhone"))
                                        contactPhone = object.getString("contactPhone");
                                }
                            }
                            ((OctopusWebActivity) JsBridge.this.activity).updateCustomerService(url, airUrl, contactName, contactPhone);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCustomerService() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null && JsBridge.this.activity instanceof OctopusWebActivity) {
                    ((OctopusWebActivity) JsBridge.this.activity).hideCustomerServiceButton();
                }
            }
        });
    }

    /**
     * The param value is ignored; the result is set to RESULT_OK before pop posts finish, so the
     * caller sees success.
     */
    @JavascriptInterface
    public void payCallback(String param) {
        if (activity != null) {
            // Called on the bridge thread, before pop's Runnable runs, so the result is in place
            // before the activity finishes.
            activity.setResult(Activity.RESULT_OK);
        }
        pop();
    }

    /**
     * Only the exact string "1" counts as success; any other value, including null, takes the
     * failure branch. Both branches show a toast, tell the route callback registered under
     * stateCallBackId "1" or "0", and finish the activity; only success sets RESULT_OK.
     */
    @JavascriptInterface
    public void stateCallback(String param) {
        // The toast runs on the UI thread, but the route callback below is called directly on the
        // bridge thread.
        if (TextUtils.equals("1", param)) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JsBridge.this.activity != null) {
                            JsBridge.this.activity.showToast("操作成功");
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(stateCallBackId)) {
                // If no callback is registered under this id, the notification step is skipped and
                // only the toast and finish happen.
                NativeRouter.RouteCallback routeCallback = NativeRouter.getCallback(stateCallBackId);
                if (routeCallback != null) {
                    HashMap<String, Object> callbackParams = new HashMap<String, Object>();
                    callbackParams.put("response", "1");
                    // The activity is passed as the context argument of onBack.
                    routeCallback.onBack(callbackParams, activity);
                }
            }
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
            }
            pop();
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (JsBridge.this.activity != null) {
                            JsBridge.this.activity.showToast("操作失败");
                        }
                    }
                });
            }
            // Failure path: the callback gets "0", and the activity result is left unchanged
            // before finishing.
            if (!TextUtils.isEmpty(stateCallBackId)) {
                NativeRouter.RouteCallback routeCallback = NativeRouter.getCallback(stateCallBackId);
                if (routeCallback != null) {
                    HashMap<String, Object> callbackParams = new HashMap<String, Object>();
                    callbackParams.put("response", "0");
                    routeCallback.onBack(callbackParams, activity);
                }
            }
            pop();
        }
    }

    /**
     * Must be set before the page calls stateCallback, or the route callback stored under the
     * previous id is the one looked up.
     */
    public void setStateCallBackId(String stateCallBackId) {
        this.stateCallBackId = stateCallBackId;
    }

    /**
     * Passes any page-supplied URL to the router with the activity as context and no result
     * callback.
     */
    @JavascriptInterface
    public void dispatch(String url) {
        NativeRouter.open(url, activity);
    }

    /**
     * Parses the stored user JSON into a map, adds version and clientType, copies buyStoreGuid
     * into buyerStoreGuid and serializes the map again. For example, {"buyStoreGuid":"g"} becomes
     * a map with both buyStoreGuid and buyerStoreGuid set to "g" plus version and clientType "1";
     * key order follows HashMap.
     */
    @JavascriptInterface
    public String getUserInfo() {
        String userStr = UserSession.INSTANCE.getUserInfo();
        try {
            // If the stored string cannot be parsed into a map, the exception is printed and the
            // original string is returned unchanged.
            HashMap<String, String> userInfo = JsonUtils.fromJson(userStr, HashMap.class);
            userInfo.put("version", AppInfo.INSTANCE.getVersionName());
            userInfo.put("clientType", "1");//1表示android
            if (userInfo.containsKey("buyStoreGuid"))
                userInfo.put("buyerStoreGuid", userInfo.get("buyStoreGuid"));
            userStr = JsonUtils.toJson(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty session string becomes "{}", so the page always receives parseable JSON
        // from this method.
        if (TextUtils.isEmpty(userStr)){
            userStr = "{}";
        }
        return userStr;
    }

    /**
     * Serializes the device info map; a null serialization can come back as null, empty or the
     * text "null", and all three become "{}".
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        String deviceInfo = JsonUtils.toJson(DeviceInfo.getInfo());
        // equalsIgnoreCase also catches "NULL" or "Null" spellings.
        if (deviceInfo == null || deviceInfo.isEmpty() || deviceInfo.equalsIgnoreCase("null")) {
            deviceInfo = "{}";
        }
        return deviceInfo;
    }
    /**
     * Opens the login screen; callback is a JavaScript function name, and the route's response is
     * inserted raw as its argument. For example, callback "onLogin" and response "1" load
     * javascript:onLogin(1); a missing response gives onLogin(null).
     */
    @JavascriptInterface
    public void login(final String callback) {
        NativeRouter.open("native://login/?act=index", activity, new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> callbackParams, Context context) {
                if (callbackParams == null) {
                    return;
                }
                // The response is not quoted, so it reaches the page as a number, identifier or
                // literal.
                String response =(String) callbackParams.get("response");
                if (webView != null) {
                    webView.loadUrl("javascript:" + callback + "(" + response + ")");
                }
            }
        });
    }

    /**
     * The page callback is called with 1 right after the logout route is opened, without waiting
     * for the route to finish.
     */
    @JavascriptInterface
    public void logout(String callback) {
        NativeRouter.open("native://login/?act=logout", activity);
        if (webView != null) {
            // callback is a page function name used as-is in the javascript: URL.
            webView.loadUrl("javascript:" + callback + "(1)");
        }
    }

    /**
     * Signs in again in the background with the stored account and password. On success the user
     * is saved and url is reloaded, with the token appended for app hosts. For example, an app URL
     * ending in "?a=1" gets "&token=" plus the token. A no-network error only shows a toast; any
     * other error opens the login screen and reloads url the same way once it reports "1".
     */
    @JavascriptInterface
    public void reLogin(final String url) {
        // The string passed here is the HTTP request tag, not the log TAG field.
        SignIn("WebBridge", UserSession.INSTANCE.getAccount(), UserSession.INSTANCE.getPassword(),
                new RequestCallback<User>() {
                    @Override
                    public void onSuccess(User obj) {
                        handleLogin(obj);
                    }

                    public void handleLogin(User user) {
                        UserSession.INSTANCE.saveUserInfo(JsonUtils.toJson(user));
                        if (!HttpUtils.isAppUrl(url)) {// the token goes only to the app's own hosts
                            webView.loadUrl(url);
                        } else if (url.contains("?")) {//token直接追加在url末尾，url中的#未做处理
                            webView.loadUrl(url + "&token=" + UserSession.INSTANCE.getToken());
                        } else {
                            webView.loadUrl(url + "?token=" + UserSession.INSTANCE.getToken());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // No-network is detected by comparing the error message text with
                        // ERROR.NO_NET's value.
                        if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                            if (JsBridge.this.activity != null) {
                                JsBridge.this.activity.showToast(error.getMessage());
                            }
                        } else {
                            // The fallback login route has no link to the failed attempt; its own
                            // response decides whether the page reloads.
                            NativeRouter.open("native://login/?act=index", activity, new NativeRouter.RouteCallback() {
                                @Override
                                public void onBack(HashMap<String, Object> callbackParams, Context context) {
                                    if (callbackParams == null) {
                                        return;
                                    }
                                    String response = (String) callbackParams.get("response");
                                    if (webView != null) {
                                        if (TextUtils.equals(response, "1")) {
                                            // Unlike the success path, this path skips the reload
                                            // when url is null or empty.
                                            if (!TextUtils.isEmpty(url)) {
                                                if (!HttpUtils.isAppUrl(url)) {// the token goes only to the app's own hosts
                                                    webView.loadUrl(url);
                                                } else if (url.contains("?")) {//token直接追加在url末尾，url中的#未做处理
                                                    webView.loadUrl(url + "&token=" + UserSession.INSTANCE.getToken());
                                                } else {
                                                    webView.loadUrl(url + "?token=" + UserSession.INSTANCE.getToken());
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Posts account and password to user/SignIn under apiBaseUrl and forwards the outcome:
     * onSuccess receives only the data part of the DataResult, while onFailure and onFinish pass
     * straight through. The TAG parameter hides the class constant and is used as the request tag.
     */
    public void SignIn(String TAG, String account, String password, final RequestCallback<User> callback) {
            MyParams params = new MyParams();
            params.put("account", account);
            try {
                // The password is sent as the URL-encoded MD5 digest, never as plain text.
                params.put("password", URLEncoder.encode(Md5Util.md5(password), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty token is sent, since this request is the one that obtains a new token.
            params.put("token", "");
            HttpUtils.postJsonAsync2(TAG, AppConstants.apiBaseUrl + "user/SignIn", params, new JsonCallback<DataResult<User>>() {

                @Override
                public void onSuccess(DataResult<User> object, Call call, okhttp3.Response response) {
                    // callback.onSuccess can receive null if the response has no data.
                    callback.onSuccess(object.getData());
                }

                @Override
                public void onFailure(RequestError error) {
                    callback.onFailure(error);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
    }

    /**
     * Opens the phone dialer for the given number on the UI thread; a null or empty number is
     * ignored.
     */
    @JavascriptInterface
    public void dial(final String phone) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    // Both the activity and the number are checked inside the Runnable, right
                    // before PhoneUtils.dial runs.
                    if (!TextUtils.isEmpty(phone)) {
                        PhoneUtils.dial(JsBridge.this.activity, phone);
                    }
                }
            }
        });
    }

    /**
     * Stores the page's callback name with the activity so ID-card results can be sent back to it;
     * context and activity are the same object, and other activity types ignore the call.
     */
    @JavascriptInterface
    public void getIdInformationCallback(String callbackName) {
        if (context instanceof OctopusWebActivity){
            ((OctopusWebActivity) context).registerIdCardCallback(callbackName);
        }
    }

    /**
     * Reads from the disk cache opened in the constructor; the cast requires a String to be stored
     * under key, which setValueForKey ensures for values it writes.
     */
    @JavascriptInterface
    public String valueForKey(String key) {
        return (String) CacheManager.getInstance().get(key);
    }

    /**
     * Arguments arrive as (value, key), the reverse of the cache's put(key, value).
     */
    @JavascriptInterface
    public void setValueForKey(String value, String key) {
        CacheManager.getInstance().put(key, value);
    }

    @JavascriptInterface
    public void removeValueForKey(String key) {
        CacheManager.getInstance().remove(key);
    }

    /**
     * Shared-preferences store separate from the disk cache; keys in one are not visible in the
     * other.
     */
    @JavascriptInterface
    public String preferencesForKey(String key) {
        // A missing key returns "" rather than null.
        return (String) SharedPrefs.get(key, "");
    }

    @JavascriptInterface
    public void setPreferencesForKey(String value, String key) {
        SharedPrefs.put(key, value);
    }

    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        SharedPrefs.remove(key);
    }

    /**
     * Maps a page event to a callback name and registers the shared receiver once per full action
     * name. For example, adding "refresh" twice registers once, and the second callback replaces
     * the first in actions.
     */
    @JavascriptInterface
    public void addEventListenerCallback(String event, String callback) {
        String eventName = ACTION_PREFIX + event;
        // intentFilter is checked instead of actions, so an event removed and added again is not
        // registered a second time.
        if (!intentFilter.hasAction(eventName)) {
            intentFilter.addAction(eventName);
            // Each action gets its own registration of the same receiver.
            context.registerReceiver(receiver, new IntentFilter(eventName));
        }
        actions.put(eventName, callback);

    }

    /**
     * Removes only the callback mapping; the receiver stays registered and intentFilter still
     * lists the action, so a later add only restores the mapping.
     */
    @JavascriptInterface
    public void removeEventListener(String event) {
        String eventName = ACTION_PREFIX + event;
        if (actions.containsKey(eventName)) {
            actions.remove(eventName);
        }
    }

    /**
     * Broadcasts the event only if a listener for it was added through this bridge; the callback
     * name travels in the CALLBACK extra.
     */
    @JavascriptInterface
    public void sendEvent(String event) {
        String eventName = ACTION_PREFIX + event;
        // Events with no mapped callback are dropped without any broadcast.
        if (actions.containsKey(eventName)) {
            String callback = actions.get(eventName);
            Intent action = new Intent(eventName);
            action.putExtra(CALLBACK, callback);
            // Any receiver in the app registered for this action gets the intent, carrying this
            // bridge's callback name.
            context.sendBroadcast(action);
        }
    }

    /**
     * Opens the image viewer route with the whole images string URL-encoded as one parameter and
     * index appended as a decimal number; a null images string throws inside the try and is only
     * logged.
     */
    @JavascriptInterface
    public void viewImages(String images, int index) {
        try {
            // index is not checked against the number of images here; the viewer route receives it
            // as-is.
            String url = "behavior://imageViewer/?act=view&url=" + URLEncoder.encode(images, "UTF-8")
                    + "&index=" + index;

            NativeRouter.open(url, context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Loading indicators map to zoom callbacks: showLoading calls onZoomReset and hideLoading
     * calls onZoomEnd, and only when the activity implements OctopusWebView.ZoomCallback.
     */
    @JavascriptInterface
    public void showLoading(){
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    // Activities that do not implement ZoomCallback ignore the call.
                    if (JsBridge.this.activity instanceof OctopusWebView.ZoomCallback) {
                        ((OctopusWebView.ZoomCallback) JsBridge.this.activity).onZoomReset();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void hideLoading(){
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.activity != null) {
                    if (JsBridge.this.activity instanceof OctopusWebView.ZoomCallback) {
                        ((OctopusWebView.ZoomCallback) JsBridge.this.activity).onZoomEnd();
                    }
                }
            }
        });
    }

    /**
     * Stores the page's callback name on the WebView for scale changes, on the UI thread; a
     * WebView that is not an OctopusWebView ignores it.
     */
    @JavascriptInterface
    public void enableZoom(final String callback){
        if (activity == null || webView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JsBridge.this.webView != null) {
                    // The type is checked on the UI thread just before the cast.
                    if (JsBridge.this.webView instanceof OctopusWebView) {
                        ((OctopusWebView) webView).setScaleCallback(callback);
                    }
                }
            }
        });
    }

    /**
     * Runs the save confirmation directly on the calling bridge thread, unlike the button methods
     * that post to the UI thread; non-Octopus hosts ignore it.
     */
    @JavascriptInterface
    public void savePicture(String url){
        if (activity == null || !(activity instanceof OctopusWebActivity)) {
            return;
        }
        ((OctopusWebActivity)activity).confirmSaveImage(url);
    }

    @JavascriptInterface
    public void openWechat(){
        if (activity == null || !(activity instanceof OctopusWebActivity)) {
            return;
        }
        ((OctopusWebActivity)activity).openWeChat();
    }

    /**
     * Calls PalauAPI._handleMessageFromObjC in the page with functionPath wrapped in single
     * quotes; a null path or missing WebView drops the call without any notice.
     */
    public void callJavaScriptFunction(String functionPath) {
        if (functionPath == null || webView == null) {
            return;
        }
        String javaScriptFunctionString = "javascript:PalauAPI._handleMessageFromObjC('" + functionPath + "')";
        webView.loadUrl(javaScriptFunctionString);
    }


    /**
     * Two-argument form used by the share and pay results. For example, ("cb1", "1") loads
     * javascript:PalauAPI._handleMessageFromObjC('cb1','1'); a null path or null data drops the
     * call.
     */
    public void callJavaScriptFunction(String functionPath, String callbackData) {
        if (functionPath == null || callbackData == null || webView == null) {
            return;
        }
        String javaScriptFunctionString = "javascript:PalauAPI._handleMessageFromObjC('" + functionPath + "','" + callbackData + "')";
        webView.loadUrl(javaScriptFunctionString);
    }
}
