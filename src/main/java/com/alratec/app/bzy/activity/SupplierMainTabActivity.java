/*
 * Shows the supplier's main screen: four tab fragments switched by a RadioGroup, and a Flutter
 * home page run on a FlutterEngine that the activity creates and caches. onCreate builds and
 * caches the engine first, then builds the tabs, registers the Dart method and event channels on
 * that same engine and may show an update dialog. Dart asks for user data or native navigation
 * over a MethodChannel, while native code pushes "refreshHome" events over an EventChannel whose
 * sink is stored once Dart listens. The cached engine lives from onCreate to onDestroy under one
 * fixed id, and every channel and the Flutter fragment look it up by that id.
 */
package com.alratec.app.bzy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.app.buyer.R;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.activity.OrderMenuFragment;
import com.alratec.module.update.ApkDownloader;
import com.alratec.module.update.UpdateDialog;
import com.alratec.module.usercenter.activity.SupplierUserCenterActivity;
import com.umeng.socialize.UMShareAPI;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 供应商主页 tabhost
 */
@NBSInstrumented
public class SupplierMainTabActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private RadioGroup tabGroup;
    /**
     * Fragments in RadioGroup child order: index i belongs to the i-th child in showTab, is tagged
     * "tab"+i, and onClick casts indices 1 and 3 to concrete types, so this order must stay fixed.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Last id handed to the RadioGroup checked-change listener; set before the tab is shown.
     */
    public int checkedTabId;
    public NBSTraceUnit traceUnit;

    private String downloadUrl;
    private SPUtils prefs;

    /**
     * Null until Dart starts listening on the event channel; notifyHomeRefresh does nothing while
     * it is null.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Cache key shared by initFlutterEngine, both channel setups, the FlutterFragment and
     * onDestroy.
     */
    private final String engineId = "supplier_homepage_engine";
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Runs before super.onCreate so the engine is already cached when a FlutterFragment
        // restored during super.onCreate looks it up by engineId.
        initFlutterEngine();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_maintab_activity);
        prefs = new SPUtils(getContext());

        initTabs();

        setupMethodChannels();

        setupEventChannel();

        // The update check runs only on a fresh start, not on recreation, and only while the
        // stored "update_show" flag is true.
        if (savedInstanceState == null && prefs.getBoolean("update_show", false)) {
            checkUpdate();
        }

        NBSTraceEngine.exitMethod();
    }

    private void initFlutterEngine() {
        FlutterEngine flutterEngine = new FlutterEngine(this);
        // Start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getNavigationChannel().setInitialRoute("homepage");
        // The initial route is set before the Dart entrypoint runs, so Dart starts on "homepage".
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment.
        FlutterEngineCache.getInstance().put(engineId, flutterEngine);
    }

    /**
     * Reads the engine from the cache, so it must run after initFlutterEngine.
     */
    private void setupMethodChannels() {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        MethodChannel Channel = new MethodChannel(flutterEngine.getDartExecutor(), "com.alratec.flutter/native");
        Channel.setMethodCallHandler((methodCall, result) -> {
            if (methodCall.method.equals("getUserInfor")) {
                MyParams params = new MyParams();
                // A base URL containing "zltestapi" gives environment 1, one containing "zlapi"
                // gives 2, and any other URL gives 0.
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
                //供应商特有
                params.put("supplierAssort", UserSession.INSTANCE.getPrefValue("supplierAssort"));
                Gson gson = new GsonBuilder().create();
                String rs = !(gson instanceof Gson) ? gson.toJson(params) : NBSGsonInstrumentation.toJson(gson, params);
                Log.d(TAG, "---" + rs);
                // The reply to Dart is a JSON string, not a map, so the Dart side must decode it.
                result.success(rs);
            } else if (methodCall.method.equals("pushPage")) {
                // The "dispatch" string is handed to NativeRouter as a route; calls without that
                // argument do nothing.
                if (methodCall.hasArgument("dispatch")) {
                    String dispatch = (String) methodCall.argument("dispatch");
                    NativeRouter.open(dispatch, getContext());
                    Log.d(TAG, "---" + dispatch);
                }
            } else if (methodCall.method.equals("zqTest")) {

            } else {
                result.notImplemented();
            }
        });


        // Answers the shared_preferences plugin's "getAll" on this engine with an empty map, so
        // Dart sees no stored values; every other method on that channel is reported as not
        // implemented.
        new MethodChannel(flutterEngine.getDartExecutor(), "plugins.flutter.io/shared_preferences").setMethodCallHandler((methodCall, result) -> {
            if (methodCall.method.equals("getAll")) {
                result.success(new HashMap<String, Object>());
            } else {
                result.notImplemented();
            }
        });
    }

    private void setupEventChannel() {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        //创建事件通道 eventChannel 的名字必须和 flutter 端一致！flutter 端会向这个通道发起接收监听
        EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor(), "com.alratec.native/flutter");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                // The latest listener's sink replaces any earlier one; onCancel leaves the field
                // as it is.
                eventSink = sink;
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    /**
     * Sends a JSON string with "event" and "test" both set to "refreshHome"; it is called on every
     * onResume and on every click of tab1.
     */
    private void notifyHomeRefresh() {
        if (eventSink != null) {
            Map map = new HashMap();
            map.put("event", "refreshHome");
            map.put("test", "refreshHome");
            Gson gson = new GsonBuilder().create();
            eventSink.success(!(gson instanceof Gson) ? gson.toJson(map) : NBSGsonInstrumentation.toJson(gson, map));
        }
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }

    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // Texture render mode is used for the Flutter fragment; it shares the cached engine, so it
        // does not start its own Dart code.
        Fragment flutterfragment = FlutterFragment.withCachedEngine(engineId).renderMode(FlutterView.RenderMode.texture).build();
        fragments.add(flutterfragment);
        fragments.add(new OrderMenuFragment());
        fragments.add(new SupplierLineManageFragment());
        fragments.add(new SupplierUserCenterActivity());
        // After recreation the FragmentManager still holds fragments tagged "tab0".."tab3";
        // reusing them keeps showTab from adding a second copy of each tab.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments.set(i, restored);
            }
        }

        findViewByIdEfficient(R.id.tab1).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab3).setOnClickListener(this);
        findViewByIdEfficient(R.id.tab_mine).setOnClickListener(this);

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedTabId = checkedId;

                // tab1 and tab_mine use a non-translucent status bar and every other tab uses a
                // translucent one.
                if (checkedId == R.id.tab1 || checkedId == R.id.tab_mine) {
                    setTranslucentForView(false);
                } else {
                    setTranslucentForView(true);
                }

                try {
                    showTab(checkedId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A click on tab1 after 10 ms checks it, which runs the listener above to show the first
        // fragment, and also reaches onClick, which sends a home refresh.
        tabGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.tab1) != null)
                    findViewById(R.id.tab1).performClick();
            }
        }, 10);
    }

    /**
     * Builds one transaction per RadioGroup child: the matching fragment is added if needed and
     * shown, and any other fragment already added is hidden. For example, when the second child is
     * checked, fragment 1 is added and shown while fragments 0, 2 and 3 are hidden if they were
     * added. The group must not have more children than the list holds.
     */
    private void showTab(int checkId) {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            View checkView = tabGroup.getChildAt(i);
            int id = checkView.getId();

            // A child is matched by its view id, while its fragment is matched by its position,
            // which is why both orders must agree.
            if (id == checkId) {
                //如果被checked则显示对应的fragment
                if (!fragment.isAdded()) {//防止fragment被重复add
                    ft.add(R.id.tabcontent, fragment, "tab" + i);
                }
                ft.show(fragment);
                ft.commit();
            } else {
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                    ft.commit();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Runs on every click, even on a tab that is already checked, so a repeat click still
        // refreshes its content; indices 1 and 3 rely on the order set in initTabs.
        if (view.getId() == R.id.tab1) {
            notifyHomeRefresh();
        } else if (view.getId() == R.id.tab3) {
            ((OrderMenuFragment) fragments.get(1)).tryLoadData();
        } else if (view.getId() == R.id.tab_mine) {
            ((SupplierUserCenterActivity) fragments.get(3)).tryLoadData();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void checkUpdate() {
        // Reads update details cached in preferences and shows the dialog only when the stored
        // versionCode is above the installed one; for example, stored 12 against installed 10
        // shows it, while stored 0 never does. The forced flag is passed as 1 or 0.
        boolean isForcedUpdate = prefs.getBoolean("app_isForcedUpdate", false);
        downloadUrl = prefs.getString("app_downloadUrl");
        String content = prefs.getString("app_intro");
        String versionName = prefs.getString("app_versionName");
        int versionCode = prefs.getInt("app_versionCode", 0);

        if (versionCode > AppInfo.INSTANCE.getVersionCode()) {
            UpdateDialog updateDialog = new UpdateDialog(getContext(), content, isForcedUpdate ? 1 : 0, versionName);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setConfirmListener(new UpdateDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // An empty URL does nothing. A URL ending in ".apk" in any letter case is
                    // downloaded inside the app, and any other URL is opened with ACTION_VIEW,
                    // where a failure is only logged.
                    if (!android.text.TextUtils.isEmpty(downloadUrl)) {
                        if (downloadUrl.toLowerCase().endsWith(".apk")) {
                            downloadApk();
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            updateDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        updateDialog.show();
                    }
                }
            }, 500);

            // Clearing the flag stops the dialog from showing again on later launches until the
            // flag is set true again; it is only cleared when a newer version was found.
            prefs.putBoolean("update_show", false);
        }
    }

    /**
     * EasyPermissions calls this method again once the storage permission is granted under request
     * code 16061. The same code ties together the request, the result forwarding, the settings
     * dialog and onActivityResult.
     */
    @AfterPermissionGranted(16061)
    private void downloadApk() {
        if (EasyPermissions.hasPermissions(getContext(), PermissionConstants.STORAGE)) {
            ApkDownloader apkDownloader = new ApkDownloader(getContext(), "", downloadUrl);
            apkDownloader.show();
        } else {
            EasyPermissions.requestPermissions(this, "需要获取权限", 16061, PermissionConstants.STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for 16061 are passed to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied and runs the annotated downloadApk after a
        // grant.
        if (requestCode == 16061) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Sends the user to the system app settings; on return the result comes back to
        // onActivityResult under 16061.
        new AppSettingsDialog.Builder(this)
                .setTitle("权限申请")
                .setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能")
                .setPositiveButton("去设置")
                .setNegativeButton("取消", null)
                .setRequestCode(16061).build().show();
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a RESULT_OK return from the settings screen, downloadApk checks the permission
        // again and either downloads or asks once more.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16061:
                    downloadApk();
                    break;
            }
        }

        // Every result is also passed to the UMeng share SDK, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Sends a refresh on every resume; before Dart has attached a listener it does nothing.
        notifyHomeRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();

        // Removes and destroys the engine created in onCreate; each new instance of this activity
        // caches a fresh engine under the same id.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineId);
        FlutterEngineCache.getInstance().remove(engineId);
        engine.destroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
