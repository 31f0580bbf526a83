package com.alratec.module.wallet;

import android.content.Context;

import com.alratec.module.framework.router.NativeRouter;

import java.util.HashMap;

/**
 * Handler of native://wallet/ urls. The app names no wallet action and has no wallet screen (its
 * payment pages are the Wallet/*.aspx web pages), so every act is ignored.
 */
public enum WalletRouteHandler implements NativeRouter.RouteHandler {
    /**
     * A single instance, which is the object registered with NativeRouter.
     */
    INSTANCE;

    /**
     * The params, context and callback go unused; the callback is never called.
     */
    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {
    }
}
