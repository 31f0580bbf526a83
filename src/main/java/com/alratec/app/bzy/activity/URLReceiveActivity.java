/*
 * Routes an incoming intent, both at creation and on each later intent, to a destination page. For
 * a VIEW intent whose data carries a non-empty "url" query parameter, it adds the session's user
 * ids when the link is an http link the app treats as its own, then opens it through NativeRouter,
 * going through the login page first when no user guid is stored. A VIEW intent without that
 * parameter starts the splash screen if this is the only tracked activity, or otherwise a main tab
 * screen chosen by account type. Any other action clears the activity stack, opens login, and then
 * opens the main screen for the user's role. Login results come back through NativeRouter
 * callbacks, and UserSession supplies the ids and account type that every branch reads.
 */
package com.alratec.app.bzy.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;

import java.util.HashMap;

/**
 * Handles VIEW intents whose link carries the target page in a "url" query parameter.
 */
@NBSInstrumented
public class URLReceiveActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits only after handleIntent, so the traced
        // span covers the routing work as well as the base setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Only the launching intent is handled here; intents delivered to an instance that already
        // exists arrive through onNewIntent.
        handleIntent(getIntent());

        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed straight in rather than stored with setIntent, so getIntent
        // still returns the first intent afterwards.
        handleIntent(intent);
    }

    /**
     * A null intent only reaches viewBack; otherwise the action decides between link routing and
     * the login-then-main-screen flow.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            viewBack();
        } else {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    // getQueryParameter returns the percent-decoded value, so an encoded target
                    // that has its own query string comes back as one whole string.
                    String url = uri.getQueryParameter("url");
                    // A missing parameter and an empty one both fall to the else branch, which
                    // opens a main screen instead of a page.
                    if (!TextUtils.isEmpty(url)) {
                        // the user's ids go only to the app's own hosts; other pages open without them
                        if (url.startsWith("http") && HttpUtils.isAppUrl(url)) {
                            // Four pairs are appended: store guid, user guid, account type, and a
                            // userType that is always "1", whatever the session holds.
                            MyParams params = new MyParams();
                            params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
                            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                            params.put("userType","1");
                            params.put("account_type", UserSession.INSTANCE.getAccountType());
                            // The separator depends on whether the target already has a query: a
                            // target ending in "p?a=1" gets "&" plus the built string, while a
                            // bare "p" gets "?" plus it.
                            if(url.contains("?")){
                                url += "&" + CommonUtils.buildQueryString(params);
                            }else{
                                url += "?" + CommonUtils.buildQueryString(params);
                            }
                        }
                        // A stored user guid counts as logged in, so the link opens at once;
                        // otherwise login comes first.
                        if (UserSession.INSTANCE.hasUsersGuid()) {
                            NativeRouter.open(url, getContext());
                        } else {
                            // The anonymous callback can capture only an effectively final
                            // variable, and url was reassigned above, so it is copied here.
                            final String targetUrl = url;
                            NativeRouter.open("native://login/?act=index", getContext(), new NativeRouter.RouteCallback() {
                                @Override
                                public void onBack(HashMap<String, Object> data, Context context) {
                                    // A null map becomes "0". Otherwise string concatenation turns
                                    // a missing key into "null", so only a value whose string form
                                    // is "1", such as the string "1" or the Integer 1, counts as a
                                    // successful login.
                                    String response = data == null ? "0" : "" + data.get("response");
                                    if (data != null && TextUtils.equals("1", response)) {
                                        NativeRouter.open(targetUrl, getContext());
                                    }
                                }
                            });
                        }
                    } else {
                        // A stack size of one means this activity is the only one tracked, so the
                        // app is started from the splash screen rather than from a main tab.
                        if (ActivityStack.getInstance().getActivities().size() == 1) {
                            Intent mainAct = new Intent(getContext(), SplashActivity.class);
                            startActivity(mainAct);
                        } else if (UserSession.INSTANCE.hasUsersGuid()) {
                            // Account type picks the screen: TYPE_2 opens the supplier tabs,
                            // TYPE_1 the saler tabs, and TYPE_4 or either distributor type the
                            // retailer tabs. Any other type starts nothing.
                            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                                Intent mainAct = new Intent(getContext(), SupplierMainTabActivity.class);
                                startActivity(mainAct);
                            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                                Intent mainAct = new Intent(getContext(), SalerMainTabActivity.class);
                                startActivity(mainAct);
                            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) ||
                                    TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE) ||
                                    TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                                Intent mainAct = new Intent(getContext(), RetailerMainTabActivity.class);
                                startActivity(mainAct);
                            }
                        } else {
                            // With no stored user guid, login runs first, and the account type is
                            // read inside the callback so the role set by that login is used.
                            NativeRouter.open("native://login/?act=index", getContext(), new NativeRouter.RouteCallback() {
                                @Override
                                public void onBack(HashMap<String, Object> data, Context context) {
                                    String response = data == null ? "0" : "" + data.get("response");
                                    if (data != null && TextUtils.equals("1", response)) {
                                        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                                            Intent mainAct = new Intent(getContext(), SupplierMainTabActivity.class);
                                            startActivity(mainAct);
                                        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                                            Intent mainAct = new Intent(getContext(), SalerMainTabActivity.class);
                                            startActivity(mainAct);
                                        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) ||
                                                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE) ||
                                                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                                            Intent mainAct = new Intent(getContext(), RetailerMainTabActivity.class);
                                            startActivity(mainAct);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                // Runs for every VIEW intent once routing has been started, including when the
                // intent has no data uri.
                viewBack();
            } else {
                // Every tracked activity is finished before login opens, so a non-VIEW launch
                // restarts from the login page.
                ActivityStack.getInstance().finishAll();
                NativeRouter.open("native://login/?act=index", getContext(), new NativeRouter.RouteCallback() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {
                        String response = data == null ? "0" : "" + data.get("response");
                        if (data != null && TextUtils.equals("1", response)) {
                            // Runs only after a login that reports success, under the same "1"
                            // test as the other callbacks.
                            openMainByRole();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the account type at call time and maps it the same way as the VIEW branch; a type
     * outside the five listed opens no screen.
     */
    private void openMainByRole() {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            Intent mainAct = new Intent(getContext(), SupplierMainTabActivity.class);
            startActivity(mainAct);
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            Intent mainAct = new Intent(getContext(), SalerMainTabActivity.class);
            startActivity(mainAct);
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) ||
                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE) ||
                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            Intent mainAct = new Intent(getContext(), RetailerMainTabActivity.class);
            startActivity(mainAct);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the instrumentation before calling super.
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin and end calls wrap super.onRestart so the measured span covers only the base
        // restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the base handling
        // runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());

        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());

        super.onStop();
    }

    @Override
    public boolean supportSlideBack() {
        // Returns false to the BaseActivity hook of this name, so this activity does not take part
        // in slide-back.
        return false;
    }
}
