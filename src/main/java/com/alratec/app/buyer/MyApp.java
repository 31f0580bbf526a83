/*
 * Application class that sets up SDKs, push handling and app-wide routing at startup. The
 * constructor registers share-platform keys before anything else runs. onCreate runs the full SDK
 * setup in initSdks only when the current process is the app's main process. Every process then
 * resets the environment-selection flags, registers Umeng push and starts Flutter. A push click
 * marks the pushed notice as read on the server and opens PushTempActivity with the payload. The
 * static loginLogSent flag is read and written by PageTrackingCallbacks, so the login log is sent
 * once per foreground session.
 */
package com.alratec.app.buyer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.activities.ActivityStack;
import com.app.activities.SlideBackConfig;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.lorlefen.LogLevel;
import com.lorlefen.PrettyLogger;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.app.bzy.activity.PushTempActivity;
import com.alratec.app.bzy.activity.ReceiveMessageListener;
import com.alratec.module.barcode.QrCodeDispatcher;
import com.alratec.module.darenbang.DarenRouteHandler;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.router.NativeRouter.RouteHandler;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.ProcessUtils;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.login.LoginRouter;
import com.alratec.module.message.MessageRouteHandler;
import com.alratec.module.order.OrderUrlRouter;
import com.alratec.module.saler.SalerRouter;
import com.alratec.module.selfstore.IndexActionHandler;
import com.alratec.module.share.ShareDispatcher;
import com.alratec.module.statistics.LogActionHandler;
import com.alratec.module.tour.TourRouteHandler;
import com.alratec.module.usercenter.UserCenterRouter;
import com.alratec.module.visa.VisaRouteHandler;
import com.alratec.module.wallet.WalletRouteHandler;
import com.alratec.module.web.UrlActionHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import io.flutter.view.FlutterMain;
import io.rong.fast.extension.MyExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import java.util.HashMap;

@NBSInstrumented
public class MyApp extends AppContext {
    private HomepageApi homepageModule = new HomepageApi();

    /**
     * Shared across all activities of the process. PageTrackingCallbacks sets it on the first
     * tracked resume and clears it once the app is no longer in the foreground.
     */
    private static boolean loginLogSent = false;

    public static boolean getLoginLogSent() {
        return loginLogSent;
    }

    public static void setLoginLogSent(boolean sent) {
        loginLogSent = sent;
    }


    public MyApp() {
        // Runs in the constructor, before onCreate, so the share SDK already has its platform keys
        // when any share starts.
        Config.isJumptoAppStore = true;
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        // The begin and end instrumentation calls bracket all of onCreate; the end call must stay
        // as the final statement.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();

        // The process name for this pid is compared with the package name, so only the main
        // process runs initSdks. A null name, or the name of any secondary process, skips it.
        String curProcess = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        if (curProcess != null && curProcess.equals(com.alratec.module.framework.util.AppInfo.INSTANCE.getPackageName())) {
            initSdks();
        }

        final SPUtils spUtils = new SPUtils(this);
        // Both environment-selection flags are forced back to false at every process start.
        spUtils.putBoolean("SelectEnvironment_booking_h5", false);
        spUtils.putBoolean("SelectEnvironment_booking_app", false);

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration is asynchronous. On success the device token is stored under "umengToken";
        // on failure nothing is written, so any earlier token stays.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(final String deviceToken) {
                PrettyLogger.debug(deviceToken, new Object[0]);
                spUtils.putString("umengToken", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                if (!TextUtils.isEmpty(msg.custom)) {
                    Uri uri = Uri.parse(msg.custom);

                    if (msg.custom.startsWith("native://order")) {
                        String pushNewsGuid = uri.getQueryParameter("pushNewsGuid");
                        //标注已读
                        markPushNewsRead(pushNewsGuid);
                    } else if (msg.custom.startsWith("http")) {
                        String pushMsgGuid = uri.getQueryParameter("pushMsgGuid");
                        //标注已读
                        markPushMsgRead(pushMsgGuid);
                    }


                    // The activity is started from the application context rather than from an
                    // activity, which is why FLAG_ACTIVITY_NEW_TASK is required.
                    Intent mIntent = new Intent(AppContext.getContext(), PushTempActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("url", msg.custom);

                    startActivity(mIntent);

                }
            }
        });

        // The performance agent is started only when the configured app name equals this exact
        // string, and only in the main process.
        if (TextUtils.equals(com.alratec.module.framework.util.AppInfo.INSTANCE.getAppName(), "小八助理")) {
            NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY").withOnlyMainProcEnabled(true).start(this.getApplicationContext());
        }
        // 启动 Flutter 引擎
        FlutterMain.startInitialization(this);
        NBSAppInstrumentation.applicationCreateEndIns();

    }

    /**
     * The body runs in the main process or in the io.rong.push process. Vendor push registration
     * is done only in the main process, while IM initialisation, the extension module and the
     * listeners are set up in both.
     */
    private void registerRongPush() {
        if (getApplicationInfo().packageName.equals(ProcessUtils.getProcessName(getApplicationContext())) ||
                "io.rong.push".equals(ProcessUtils.getProcessName(getApplicationContext()))) {
            if (getApplicationInfo().packageName.equals(ProcessUtils.getProcessName(getApplicationContext()))) {
                // Each vendor registration is guarded separately, so a failure is printed and IM
                // initialisation below still runs.
                if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {//HUAWEI
                    try {
                        RongPushClient.registerHWPush(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {//XIAOMI
                    try {
                        RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            RongIM.init(this);
            RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());

            RongIM.setOnReceiveMessageListener(new ReceiveMessageListener());

            // Each connection-status change is broadcast twice, under two separate actions, with
            // the status's int value in the "status" extra. Receivers listening for either action
            // get the same value.
            RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {//连接状态监听器
                @Override
                public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
                    //返回当前连接状态。
                    Intent intent = new Intent("ConversationActivity_UNREAD_COUNT");
                    intent.putExtra("status", status.getValue());
                    sendBroadcast(intent);

                    Intent intent2 = new Intent("MessageCenterActivity_UNREAD_COUNT");
                    intent2.putExtra("status", status.getValue());
                    sendBroadcast(intent2);
                }
            });
        }
    }

    private void initSdks() {

        // On tablets AppConstants.versionName is overwritten with a fixed value; appContext must
        // be non-null for the tablet check to run.
        if (appContext != null && ScreenUtils.isPad(appContext)) {
            AppConstants.versionName = "20";
        }

        // ARouter is initialised before the native route table below is registered.
        ARouter.init(this);

        initOcr();
        // 全局状态栏封装库调用
        registerActivityLifecycleCallbacks(new ActivityStyleCallbacks());
        // 全局页面统计
        registerActivityLifecycleCallbacks(new PageTrackingCallbacks());
        // 侧滑导航栏封装库调用
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());

        // Slide-back navigation is turned on only from API 23, the same level the status-bar
        // styling uses.
        if (Build.VERSION.SDK_INT >= 23) {
            SlideBackConfig.supportSlideBack = true;
        } else {
            SlideBackConfig.supportSlideBack = false;
        }

        // Log level NONE silences PrettyLogger, including the device-token debug call in the push
        // callback.
        PrettyLogger.initWithTag("PRETTYLOGGER")
                .setLogLevel(LogLevel.NONE);

        AppInfo.INSTANCE.getAppConfig();

        // umeng
        UMConfigure.setLogEnabled(AppConfig.LOG_ENABLED);
        // Encryption and uncaught-exception capture are set before UMConfigure.init, so the SDK
        // starts with them already in place.
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");

        UMShareAPI.get(this);

        // 普通路由表注册
        HashMap<String, RouteHandler> routeTable = new HashMap<>();
        routeTable.put("tour", TourRouteHandler.INSTANCE);
        routeTable.put("order", OrderUrlRouter.INSTANCE);
        routeTable.put("visa", VisaRouteHandler.INSTANCE);
        routeTable.put("share", ShareDispatcher.INSTANCE);
        routeTable.put("login", LoginRouter.INSTANCE);
        routeTable.put("wallet", WalletRouteHandler.INSTANCE);
        routeTable.put("main", DeepLinkHandler.INSTANCE);
        routeTable.put("homepage", DeepLinkHandler.INSTANCE);
        routeTable.put("web", UrlActionHandler.INSTANCE);
        routeTable.put("user", UserCenterRouter.INSTANCE);
        routeTable.put("message", MessageRouteHandler.INSTANCE);
        routeTable.put("statistics", LogActionHandler.INSTANCE);
        routeTable.put("darenbang", DarenRouteHandler.INSTANCE);
        routeTable.put("qrcode", QrCodeDispatcher.INSTANCE);
        routeTable.put("sale", SalerRouter.INSTANCE);
        routeTable.put("octopusshop", IndexActionHandler.INSTANCE);
        NativeRouter.registerRoutes(routeTable);

        com.zzhoujay.richtext.RichText.initCacheDir(this);


        // Rong IM setup runs last, after routing and analytics are in place.
        registerRongPush();
    }


    /**
     * The OCR access token is requested asynchronously, and both the result and the error are
     * ignored, so a failure goes unnoticed here.
     */
    private void initOcr() {
        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<com.baidu.ocr.sdk.model.AccessToken>() {
            @Override
            public void onResult(com.baidu.ocr.sdk.model.AccessToken result) {

            }

            @Override
            public void onError(OCRError error) {

            }
        }, this);
    }

    /**
     * Fire-and-forget call: all callbacks are empty. The guid is null when the push URL has no
     * pushNewsGuid query parameter.
     */
    private void markPushNewsRead(String pushNewsGuid) {
        homepageModule.readSystemNotice("MyApp", pushNewsGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailure(RequestError requestError) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same pattern as markPushNewsRead, but for platform notices, using pushMsgGuid taken from
     * http payloads.
     */
    private void markPushMsgRead(String pushMsgGuid) {
        homepageModule.readPlatformNotice("MyApp", pushMsgGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFailure(RequestError requestError) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base-context attach in instrumentation begin and end calls, matching the pair
        // in onCreate.
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
