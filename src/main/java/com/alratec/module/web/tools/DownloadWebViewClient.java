/*
 * Customizes how a WebView loads pages, blocking some requests, handing some links to other apps,
 * and downloading file links to a local folder before opening them. The legacy and API 21 request
 * hooks both return an empty response for blocked URLs. shouldOverrideUrlLoading sends tel, mail,
 * sms, mms and .apk links to an external ACTION_VIEW handler and offers every other URL to
 * handleDownload first. handleDownload builds a stable file name and either opens an existing file
 * or calls downloadFile, which checks storage permission and runs a tagged request. The request
 * shows a shared progress dialog, then runs a media scan and opens the file.
 */
package com.alratec.module.web.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SDCardUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.FileOpenUtils;
import com.alratec.module.framework.cache.CacheManager;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;
import pub.devrel.easypermissions.EasyPermissions;

@NBSInstrumented
public class DownloadWebViewClient extends NBSWebViewClient {
    /**
     * Holds the parent activity when the given activity is embedded in one, otherwise the activity
     * itself; intents, toasts, dialogs and broadcasts all use it.
     */
    private BaseActivity activity;

    public DownloadWebViewClient(Activity activity) {
        // The cast throws ClassCastException unless the chosen activity is a BaseActivity.
        this.activity = (BaseActivity) (activity.getParent() == null ? activity : activity.getParent());
    }

    /**
     * 拦截favicon等不需要加载的资源
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only the URL path is checked here, so the full-URL equality in isBlockedUrl never
        // matches on this route; only the favicon suffix can.
        if (request != null && android.os.Build.VERSION.SDK_INT >= 21) {
            Uri url = request.getUrl();
            if (url != null && isBlockedUrl(url.getPath())) {
                // A response with null MIME type, encoding and data stream is returned instead of
                // fetching the resource.
                return new WebResourceResponse(null, null,
                        null);
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * 拦截资源
     */
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (isBlockedUrl(url)) {
            return new WebResourceResponse(null, null,
                    null);
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Null or empty input gives false; otherwise the URL matches if it ends with /favicon.ico or
     * equals the literal exactly.
     */
    private boolean isBlockedUrl(String url) {
        return EmptyUtils.isNotEmpty(url) && (url.endsWith("/favicon.ico")
                || TextUtils.equals(url, "http://blocked.example/ww"));

    }

    /**
     * 加载资源监听
     *
     * @param view view
     * @param url  url
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * 是否在webview内加载页面
     *
     * @param view view
     * @param url  url
     * @return true 由应用自行处理，false 交给WebView加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty URL is reported as handled, so the WebView stays on the current page.
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        // These schemes and .apk URLs are never loaded in the WebView; all other URLs get a
        // download check first.
        if (!(url.startsWith("tel:")
                || url.startsWith("mailto:")
                || url.startsWith("sms:")
                || url.startsWith("smsto:")
                || url.startsWith("mms:")
                || url.startsWith("mmsto:")
                || url.endsWith(".apk")
        )) {
            if (handleDownload(url)) {
                return true;
            }
            boolean result = super.shouldOverrideUrlLoading(view, url);
            return result;
        }

        // With no app able to handle the link, startActivity throws and the exception is only
        // logged; true is still returned so the WebView never tries to load the scheme itself.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns true for any URL that isFileUrl accepts, even without an SD card, when nothing is
     * downloaded; false lets the caller fall back to normal loading.
     */
    public boolean handleDownload(String url) {
        if (!TextUtils.isEmpty(url) && FileOpenUtils.isFileUrl(activity, url)) {
            if (SDCardUtils.isSDCardEnable()) {
                // 有sd卡
                String name = "";
                String suffix = "" ;
                if (url.contains("/")) {
                    String path = url.split("[?#]", 2)[0];
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    String[] arr = new String[]{};
                    // Requiring an index above 0 skips names that start with a dot; name and
                    // suffix then stay empty, which gives "_<versionCode>.".
                    if (fileName.lastIndexOf(".") > 0) {
                        arr = fileName.split("\\.");
                        if (EmptyUtils.isNotEmpty(arr) && arr.length > 1) {
                            name = fileName.substring(0, fileName.lastIndexOf("."));
                            suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                        }
                    }
                    name += "_" + AppInfo.INSTANCE.getVersionCode() + "." + suffix;
                } else {
                    // Here the suffix keeps its leading dot, and the timestamp makes each name
                    // unique, so the cached file is never reused.
                    if (url.lastIndexOf(".") > 0) {
                        suffix = url.substring(url.lastIndexOf("."));
                    }
                    name = System.currentTimeMillis() + "_" + AppInfo.INSTANCE.getVersionCode() + suffix;
                }
                // Prefixing the hex hash of the full URL maps the same URL to the same file on
                // later clicks. Because the version code is part of the name, a new app version
                // downloads the file again.
                name = Integer.toHexString(url.hashCode()) + "_" + name;
                String dirPath = CacheManager.getCachePath(activity, Environment.DIRECTORY_DOWNLOADS);
               String filePath = dirPath + "/" + name;
                File f = new File(filePath);
                // Only the file's existence is checked before it is opened instead of downloaded.
                if (!f.exists()){
                    downloadFile(url, dirPath, name);
                } else {
                    try {
                        FileOpenUtils.openFile(activity, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Created lazily on the first download and reused by every later download from this client.
     */
    private KProgressHUD progressDialog ;

    public void downloadFile(String url, String dir, String name) {
        com.lzy.okgo.callback.FileCallback callback = new com.lzy.okgo.callback.FileCallback(dir, name) {

            @Override
            public void onBefore(com.lzy.okgo.request.BaseRequest progress) {
                // No dialog is shown once the activity is gone or finishing.
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                if (progressDialog == null){
                    progressDialog = KProgressHUD.create(activity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("下载中...")
                            .setCancellable(true)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f)
                            .setCancellable(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancels every request carrying the same tag that
                                    // downloadFile passes to HttpUtils.
                                    com.lzy.okgo.OkGo.getInstance().cancelTag((Object) "MyWebViewClient_Download");
                                }
                            });
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // The top activity is used because the user may have moved to another screen while
                // the download ran.
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                if (null == topActivity || !(topActivity instanceof BaseActivity)
                        || topActivity.isFinishing())
                    return;
                // notifyMediaScanner ignores null or missing files, so it runs before the null
                // check.
                notifyMediaScanner(file);
                if (file != null) {
                    FileOpenUtils.openFile((BaseActivity) topActivity, file.getAbsolutePath());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onAfter(@Nullable File file, @Nullable Exception e) {
                if (null == activity || activity.isFinishing())
                    return;
                // Dismisses the shared dialog, which stays available to be shown again later.
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        };
        // Without storage permission no request is made; the user only sees a toast pointing to
        // the app's permission settings.
        if (activity != null && EasyPermissions.hasPermissions(activity, PermissionConstants.STORAGE)){
            HttpUtils.getWithCallback("MyWebViewClient_Download", url, callback);
        } else {
            if (activity != null){
                activity.showToast("去设置-应用-"+ AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用"+ AppInfo.INSTANCE.getAppName() +"功能");
            }
        }
    }

    /**
     * 更新媒体库，这样才找得到你所下载的文件夹。
     *
     * @param file 文件对象
     */
    public void notifyMediaScanner(File file) {
        // A null or missing file triggers no broadcast.
        if (null == file || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showProgress();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        hideProgress();
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        hideProgress();
    }

    @Override
    @RequiresApi(api = 23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Passes the newer error callback to the legacy overload so both paths reach hideProgress.
        onReceivedError(view, error.getErrorCode(),
                error.getDescription().toString(),
                request.getUrl().toString());
    }

    /**
     * showProgress and hideProgress are called on page start and on finish or error, and
     * subclasses can override them.
     */
    public void showProgress() {

    }

    public void hideProgress() {

    }
}
