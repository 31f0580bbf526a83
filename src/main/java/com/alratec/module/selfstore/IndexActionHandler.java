package com.alratec.module.selfstore;

import android.content.Context;

import com.alratec.module.framework.router.NativeRouter;

import java.util.HashMap;

/**
 * Handler of native://octopusshop/ urls (MyApp's route table). The app names no octopusshop act:
 * the store is the retailer main tab's octopus_store tab, reached through main/?act=switch_octopus,
 * so every act is ignored.
 */
public enum IndexActionHandler implements NativeRouter.RouteHandler {
    INSTANCE;

    /**
     * Does nothing and never calls the callback, so every octopusshop url is dropped.
     */
    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {
    }
}
