/*
 * Launches a WeChat mini program through the WeChat OpenSDK and checks whether the WeChat app is
 * installed. openMiniProgram stores the context in the singleton, and launchMiniProgram then reads
 * it to create the API object, so the context must be set before launching. Once the request is
 * sent, the RouteCallback receives an empty map without waiting for any result.
 */
package com.alratec.module.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxUtil {
    private NativeRouter.RouteCallback callback;
    private Context context;
    private Observable<Bitmap> bitmapSubject;
    private static WxUtil instance;
    private String pendingTitle;
    private String pendingDesc;

    private WxUtil() {
    }

    public static synchronized WxUtil getInstance() {
        if (null == instance) {
            instance = new WxUtil();
        }
        return instance;
    }

    public void setCallback(NativeRouter.RouteCallback callback) {
        this.callback = callback;
    }

    private void launchMiniProgram(String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        String userName = "";
        // Same user-name choice as ShareUtil.shareMiniProgram: a fixed name for ACCOUNT_TYPE_1 and
        // ACCOUNT_TYPE_2, otherwise the weixin_id preference or the empty string.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))
            userName = "YOUR_MINI_PROGRAM_USERNAME";
        else {
            if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("weixin_id")))
                userName = UserSession.INSTANCE.getPrefValue("weixin_id");
            else
                userName = "";
        }
        req.userName = userName;
        req.path = path;

        // The type is chosen by comparing apiBaseUrl, ignoring case, with the same fixed API value
        // that ShareUtil checks.
        if ("https://api.tripshare.example/".equalsIgnoreCase(AppConstants.apiBaseUrl)) {
            req.miniprogramType = 0; // 正式版
        } else {
            Log.i("WxUtil", "---debug跳转小程序---");
            req.miniprogramType = 1; // 测试版
        }

        api.sendReq(req);
    }

    public void openMiniProgram(Context context, String path) {
        this.context = context;
        launchMiniProgram(path);
        if (callback != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            callback.onBack(params, this.context);
        }
    }

    /**
     * Scans every installed package for the name com.tencent.mm and returns true on the first
     * match; a null list returns false.
     */
    public boolean isWeixinInstalled(Context context) {
        List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
