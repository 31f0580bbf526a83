/*
 * Shows the Flutter module's shop settings screen inside this activity. onCreate builds a fresh
 * engine that starts at the settings route and stores it in FlutterEngineCache under one key. It
 * then hooks a method channel to that engine and shows it through a FlutterFragment that looks the
 * engine up by the same key. onDestroy takes the engine back out of the cache and destroys it, so
 * each activity instance pairs with one engine.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.selfstore.R;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hosts the Flutter shop settings screen (route "setshop") on a cached engine, as
 * AddNewShopFlutterActivity hosts the add-shop one; the screen's "backPressed" call closes it.
 */
public class SetShopFlutterActivity extends BaseActivity {

    /**
     * The put in onCreate, the fragment lookup and the removal in onDestroy must all use this same
     * key.
     */
    private final String engineCacheKey = "supplier_setShop_engine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_newshop_flutter_activity);
        FlutterEngine flutterEngine = new FlutterEngine(getContext());
        // The route is set before the Dart entrypoint runs because the Dart side reads its initial
        // route at startup; setting it later would leave the default route showing.
        flutterEngine.getNavigationChannel().setInitialRoute("setshop");
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put(engineCacheKey, flutterEngine);
        // Only backPressed is handled. Any other method is answered as not implemented so that the
        // Dart caller gets a reply.
        new MethodChannel(flutterEngine.getDartExecutor(), "com.alratec.flutter/native").setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                if (call.method.equals("backPressed")) {
                    onBackPressed();
                } else {
                    result.notImplemented();
                }
            }
        });
        FlutterFragment flutterFragment = FlutterFragment.withCachedEngine(engineCacheKey).renderMode(FlutterView.RenderMode.texture).build();
        // After a recreation the fragment manager restores the fragment it saved, so adding this
        // one as well would put two Flutter views in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, flutterFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine is fetched before its key is removed, because afterwards the cache can no
        // longer return it. Destroying it releases the engine that onCreate created.
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineCacheKey);
        FlutterEngineCache.getInstance().remove(engineCacheKey);
        if (engine != null) {
            engine.destroy();
        }
    }
}
