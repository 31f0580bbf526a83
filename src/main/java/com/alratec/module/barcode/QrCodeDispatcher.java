package com.alratec.module.barcode;

import android.content.Context;
import android.content.Intent;

import com.alratec.module.barcode.activity.ScannerPermissionActivity;
import com.alratec.module.framework.router.NativeRouter;

import java.util.HashMap;

/**
 * Handler of native://qrcode/ urls: "index" opens the scanner (after the camera permission);
 * type=barCode scans a bar code and hands the result back to the caller's callback.
 */
public enum QrCodeDispatcher implements NativeRouter.RouteHandler {

    INSTANCE;

    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {
        // Null params, or any act other than index, do nothing, and then no callback is
        // registered.
        if (params != null && "index".equals(params.get("act"))) {
            Intent intent = new Intent(context, ScannerPermissionActivity.class);
            // The type is passed on as given, null when absent.
            intent.putExtra("type", params.get("type"));
            // The callback is kept under an id that the scanner screen receives, so its result can
            // reach the caller.
            intent.putExtra("callBackId", NativeRouter.registerCallback(callback));
            context.startActivity(intent);
        }
    }
}
