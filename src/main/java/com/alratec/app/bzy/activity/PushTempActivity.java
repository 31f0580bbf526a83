/*
 * Acts as a short-lived landing screen for push notification taps. It reads an optional "url"
 * extra and adds session parameters to web links. It then opens the target through NativeRouter,
 * sending logged-out users to the login route first and retrying once the login result reports
 * "1". With no url it picks a splash or home screen instead, then calls viewBack. onCreate and
 * onNewIntent both feed handleIntent, so a reused instance handles each new tap. The other
 * lifecycle overrides only report events to the NBS instrumentation around the superclass calls.
 */
package com.alratec.app.bzy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;

import java.util.HashMap;

/**
 * 临时处理点击推送信息后的跳转
 * - 根据用户权限跳转到首页
 * - 跳转到指定的页面
 */

@NBSInstrumented
public class PushTempActivity extends BaseActivity{

    public NBSTraceUnit traceUnit;

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits after handleIntent, so the traced span
        // includes the routing work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 这个方法与Activity的启动模式有关
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            // With no intent there is nothing to route, so the screen just backs out.
            viewBack();
        } else {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // Only links starting with "http" (which includes https) get the session
                // parameters; native routes pass through unchanged.
                if (url.startsWith("http")){
                    // 附加用户相关的参数
                    MyParams param = new MyParams();

                    param.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
                    param.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                    // userType is always "1" here, whatever the session's account type is.
                    param.put("userType", "1");

                    param.put("account_type", UserSession.INSTANCE.getAccountType());

                    if (url.contains("?")) {
                        url += "&" + CommonUtils.buildQueryString(param);
                    } else {
                        url += "?" + CommonUtils.buildQueryString(param);
                    }
                }

                // 详情页面
                if (UserSession.INSTANCE.hasUsersGuid()) {
                    NativeRouter.open(url, getContext());
                } else {
                    // 未登录时先登录，登录成功后再打开
                    final String finalUrl = url;
                    // url was reassigned above, so it is copied into the final finalUrl for the
                    // anonymous callback to capture. The callback may run after viewBack below has
                    // already been called.
                    NativeRouter.open("native://login/?act=index", getContext(), new NativeRouter.RouteCallback() {
                        @Override
                        public void onBack(HashMap<String, Object> result, Context context) {
                            // Joining with "" turns the response into text, so both a String "1"
                            // and an Integer 1 match. A missing response becomes "null" and does
                            // not match.
                            if (result != null && TextUtils.equals("1", "" + result.get("response"))) {
                                NativeRouter.open(finalUrl, getContext());
                            }
                        }
                    });
                }
            } else {
                // 跳转到首页
                // ActivityStack堆栈中只有当前activity，启动闪屏页面
                if (ActivityStack.getInstance().getActivities().size() == 1) {
                    // When this activity is the only one in ActivityStack, the app was started by
                    // the tap itself, so the splash screen handles startup and the login check is
                    // skipped.
                    startActivity(new Intent(getContext(), SplashActivity.class));
                } else if (UserSession.INSTANCE.hasUsersGuid()) {
                    routeToHomeTab();
                } else {
                    // A logged-out user who dismisses or fails login gets no home screen, because
                    // the callback only routes on a "1" response.
                    NativeRouter.open("native://login/?act=index", getContext(), new NativeRouter.RouteCallback() {
                        @Override
                        public void onBack(HashMap<String, Object> result, Context context) {
                            if (result != null && TextUtils.equals("1", "" + result.get("response"))) {
                                routeToHomeTab();
                            }
                        }
                    });
                }
            }

            // 页面退出
            viewBack();
        }
    }

    /**
     * Maps the session account type to a tab activity: type 2 goes to supplier, type 1 to saler,
     * and type 4 or either distributor type to retailer. Any other value, including null, starts
     * nothing.
     */
    private void routeToHomeTab() {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)){
            Intent intent = new Intent(getContext(), SupplierMainTabActivity.class);
            startActivity(intent);
        }
        else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)){
            Intent intent = new Intent(getContext(), SalerMainTabActivity.class);
            startActivity(intent);
        }
        else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)){
            Intent intent = new Intent(getContext(), RetailerMainTabActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart so that its duration is measured.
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
        // The start and stop events are sent to the NBS state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
