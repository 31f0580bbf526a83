package com.alratec.module.darenbang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alratec.module.darenbang.activity.DarenFuliExplanationListActivity;
import com.alratec.module.darenbang.activity.ReceiveCouponActivity;
import com.alratec.module.darenbang.activity.UseCouponActivity;
import com.alratec.module.framework.ContextHolder;
import com.alratec.module.framework.router.NativeRouter;

import java.util.HashMap;

/**
 * 达人帮的路由: native://darenbang/?act=useCoupons|receiveCoupons|lineWelfare
 */
public enum DarenRouteHandler implements NativeRouter.RouteHandler {
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {
        if (null == params || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        if (null == context) {
            context = ContextHolder.getCurrentContext();
        }
        if ("useCoupons".equalsIgnoreCase(act)) { // 使用优惠券, answered to the booking with requestCode
            // This screen is started for a result, so the context must be an Activity; any other
            // context makes the cast below throw.
            Intent intent = new Intent(context, UseCouponActivity.class);
            intent.putExtra("coupons", params.get("coupons"));
            // requestCode stays 0 when it is missing or not a number: "7" gives 7, and "x" gives
            // 0.
            int requestCode = 0;
            if (!TextUtils.isEmpty(params.get("requestCode"))) {
                try {
                    requestCode = Integer.parseInt(params.get("requestCode"));
                } catch (NumberFormatException e) {
                    requestCode = 0;
                }
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else if ("receiveCoupons".equalsIgnoreCase(act)) { // 领取优惠券
            Intent intent = new Intent(context, ReceiveCouponActivity.class);
            intent.putExtra("guid", params.get("guid"));
            context.startActivity(intent);
        } else if ("lineWelfare".equalsIgnoreCase(act)) { // 线路福利
            Intent intent = new Intent(context, DarenFuliExplanationListActivity.class);
            intent.putExtra("guid", params.get("guid"));
            intent.putExtra("isLineDetail", params.get("isLineDetail"));
            context.startActivity(intent);
        }
    }
}
