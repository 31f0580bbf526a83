/*
 * Hosts a Flutter screen inside a native activity and bridges it to native code. onCreate builds a
 * fresh FlutterEngine that starts at the "addnewshop" route and stores it in FlutterEngineCache
 * under engineCacheKey. It then registers a method-channel handler on that cached engine and
 * attaches a FlutterFragment that renders from the same engine. The handler answers Dart calls by
 * returning session data as JSON, by saving chosen identifiers and posting an event, by opening
 * another activity, or by closing the screen. onDestroy removes the engine from the cache and
 * destroys it.
 */
package com.alratec.module.selfstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.GetUploadInfoEventModel;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@NBSInstrumented
public class AddNewShopFlutterActivity extends BaseActivity {

    /**
     * Set either from the fragment the FragmentManager restored into the container or from a
     * freshly built one in showFlutterFragment.
     */
    FlutterFragment flutterFragment;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * initFlutterEngine, setupMethodChannel, showFlutterFragment and onDestroy all use this key,
     * so each of them finds the same cached engine.
     */
    private final String engineCacheKey = "supplier_addNewShop_engine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_newshop_flutter_activity);
        // The engine must be cached before the next two calls, because setupMethodChannel reads it
        // back from the cache and withCachedEngine builds a fragment that looks the engine up by
        // this key.
        initFlutterEngine();
        setupMethodChannel();
        showFlutterFragment();
        NBSTraceEngine.exitMethod();
    }

    private void initFlutterEngine() {
        // The initial route is set before the Dart entrypoint runs, because Flutter reads it only
        // when Dart starts.
        FlutterEngine flutterEngine = new FlutterEngine(getContext());

        //设置第一个路由地址
        // 这里的路由地址最好是dart中设置好的, 或者在dart中进行跳转
        flutterEngine.getNavigationChannel().setInitialRoute("addnewshop");

        // Start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );
        // Cache the FlutterEngine to be used by FlutterFragment.
        FlutterEngineCache.getInstance().put(engineCacheKey, flutterEngine);
    }

    private void showFlutterFragment() {
        // After a configuration change the FragmentManager already holds a fragment in the
        // container, and reusing it avoids stacking a second FlutterFragment on top.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored instanceof FlutterFragment) {
            flutterFragment = (FlutterFragment) restored;
            return;
        }
        if (flutterFragment == null) {
            flutterFragment = FlutterFragment.withCachedEngine(engineCacheKey).renderMode(FlutterView.RenderMode.texture).build();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, flutterFragment)
                .commit();
    }

    private void setupMethodChannel() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineCacheKey);

        MethodChannel methodChannel = new MethodChannel(engine.getDartExecutor(), "com.alratec.flutter/native");

        methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Each branch matches the method name Dart sends on the channel, and any other
                // name falls through to notImplemented.
                if (call.method.equals("backPressed")) {
                    onBackPressed();
                } else if (call.method.equals("getInfo")) {
                    MyParams params = new MyParams();
                    // The environment code comes from the API base URL: a URL containing
                    // "zltestapi" gives 1, one containing "zlapi" gives 2, and any other gives 0.
                    if (AppConstants.apiBaseUrl.contains("zltestapi")) {
                        params.put("environment", 1);
                    } else if (AppConstants.apiBaseUrl.contains("zlapi")) {
                        params.put("environment", 2);
                    } else {
                        params.put("environment", 0);
                    }
                    params.put("accountType", UserSession.INSTANCE.getAccountType());
                    params.put("usersGuid", UserSession.INSTANCE.getUsersGuid());
                    params.put("name", UserSession.INSTANCE.getName());
                    params.put("siteGuid", UserSession.INSTANCE.getSiteGuid());
                    params.put("siteName", UserSession.INSTANCE.getSiteName());
                    params.put("siteAreaGuid", UserSession.INSTANCE.getSiteAreaGuid());
                    params.put("siteAreaName", UserSession.INSTANCE.getSiteAreaName());
                    params.put("userPhoto", UserSession.INSTANCE.getAvatar());
                    params.put("phone", UserSession.INSTANCE.getPhoneNumber());
                    params.put("supplierAssort", UserSession.INSTANCE.getPrefValue("supplierAssort"));
                    params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
                    params.put("apiUserAccount", UserSession.INSTANCE.getAccount());
                    params.put("choseChannelBeanShopGuid", "");
                    Gson gson = new GsonBuilder().create();
                    String json;
                    if (!(gson instanceof Gson)) {
                        json = gson.toJson(params);
                    } else {
                        json = NBSGsonInstrumentation.toJson(gson, params);
                    }
                    Log.d(TAG, "---" + json);
                    // The reply is a single JSON string rather than a map, so the Dart side has to
                    // decode it.
                    result.success(json);
                } else if (call.method.equals("gotoRegist")) {
                    // Either argument may be absent. A missing or empty modifyGuid is written as
                    // an empty string, so a value saved by an earlier call does not linger in
                    // preferences.
                    String guid = call.argument("guid");
                    String modifyGuid = call.argument("modifyGuid");
                    SPUtils tempSpUtils = new SPUtils(AppContext.getContext(), "user_info");
                    tempSpUtils.putString("choseChannelBeanShopGuid", guid);
                    if (!TextUtils.isEmpty(modifyGuid)) {
                        tempSpUtils.putString("modifyGuid", modifyGuid);
                    } else {
                        tempSpUtils.putString("modifyGuid", "");
                    }
                    GetUploadInfoEventModel eventModel = new GetUploadInfoEventModel();
                    eventModel.type = 3;
                    // The event is posted on the default EventBus with type 3, and whichever
                    // subscribers handle GetUploadInfoEventModel decide what that type triggers.
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventModel);
                } else if (call.method.equals("gotoModify")) {
                    String modifyGuid = call.argument("modifyGuid");
                    Intent intent = new Intent(getContext(), UpdateSettleBankcardActivity.class);
                    intent.putExtra("modifyGuid", modifyGuid);
                    startActivity(intent);
                } else {
                    result.notImplemented();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The engine is removed from the cache before it is destroyed, so the key never points
            // at a dead engine. If the cache has no entry, get returns null and destroy throws,
            // and the empty catch lets teardown carry on.
            FlutterEngine engine = FlutterEngineCache.getInstance().get(engineCacheKey);
            FlutterEngineCache.getInstance().remove(engineCacheKey);
            engine.destroy();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each of these lifecycle overrides reports its stage to the tracing agent and then defers
        // to the superclass. onRestart brackets its super call with begin and end events.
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
