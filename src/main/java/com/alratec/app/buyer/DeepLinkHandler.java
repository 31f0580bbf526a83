/*
 * Routes a deep link to an activity using its parsed query parameters. The value of the act key
 * picks the target, compared ignoring case, and some targets copy further keys (tab, about_us,
 * startDate, endDate) into intent extras. It acts as a single-instance NativeRouter.RouteHandler,
 * and the route callback is never called, so callers get no report of the outcome.
 */
package com.alratec.app.buyer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alratec.app.bzy.activity.GuideActivity;
import com.alratec.app.bzy.activity.ParseDeepLinkActivity;
import com.alratec.app.bzy.activity.RetailerMainTabActivity;
import com.alratec.app.bzy.activity.SalerMainTabActivity;
import com.alratec.app.bzy.activity.SupplierMainTabActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.activity.DestinationHomeActivity;
import com.alratec.module.homepage.activity.InstallmentHomeActivity;
import com.alratec.module.homepage.activity.SupplierGroupPlanActivity;
import com.alratec.module.homepage.activity.YoulunHomeActivity;

import java.util.HashMap;

public enum DeepLinkHandler implements NativeRouter.RouteHandler {
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> paramsMap, Context context, NativeRouter.RouteCallback callback) {

        // A null map, a missing act key or an act value that matches no branch starts nothing and
        // returns silently.
        if (paramsMap != null && paramsMap.containsKey("act")) {
            String actionValue = paramsMap.get("act");
            if (actionValue != null && actionValue.equalsIgnoreCase("index")) {
                String tab = paramsMap.get("tab");
                // For index, the signed-in account type chooses the activity. Only the three
                // retailer-side types get the tab parameter forwarded, and an account type
                // matching none of the five constants opens nothing.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    context.startActivity(new Intent(context, SupplierMainTabActivity.class));
                } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                    context.startActivity(new Intent(context, SalerMainTabActivity.class));
                } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                        || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE)
                        || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                    Intent intent = new Intent(context, RetailerMainTabActivity.class);
                    // When the link carried no tab, the extra is set to null.
                    intent.putExtra("tab", tab);
                    context.startActivity(intent);
                }
            } else if (actionValue != null && actionValue.equalsIgnoreCase("temp")) {
                context.startActivity(new Intent(context, ParseDeepLinkActivity.class));
            } else if (actionValue != null && actionValue.equalsIgnoreCase("guide")) {
                Intent intent = new Intent(context, GuideActivity.class);
                // about_us is passed on even when it is absent. GuideActivity skips entering the
                // main tab after its last page when this extra is non-empty.
                intent.putExtra("about_us", paramsMap.get("about_us"));
                context.startActivity(intent);
            } else if (actionValue != null && actionValue.equalsIgnoreCase("installment")) {
                context.startActivity(new Intent(context, InstallmentHomeActivity.class));
            } else if (actionValue != null && actionValue.equalsIgnoreCase("cruise")) {
                context.startActivity(new Intent(context, YoulunHomeActivity.class));
            } else if (actionValue != null && actionValue.equalsIgnoreCase("destination")) {
                context.startActivity(new Intent(context, DestinationHomeActivity.class));
            } else if (actionValue != null && actionValue.equalsIgnoreCase("switch_octopus")) {
                // switch_octopus always opens the retailer tab activity on the octopus_store tab,
                // whatever the account type.
                Intent intent = new Intent(context, RetailerMainTabActivity.class);
                intent.putExtra("tab", "octopus_store");
                context.startActivity(intent);
            } else if (actionValue != null && actionValue.equalsIgnoreCase("teamPlane")) {
                // Missing or empty dates become empty strings, so SupplierGroupPlanActivity always
                // receives non-null extras. For example, a link with only startDate set yields an
                // empty endDate.
                String startDate = "";
                String endDate = "";
                if (!TextUtils.isEmpty(paramsMap.get("startDate"))) {
                    startDate = paramsMap.get("startDate");
                }
                if (!TextUtils.isEmpty(paramsMap.get("endDate"))) {
                    endDate = paramsMap.get("endDate");
                }
                Intent intent = new Intent(context, SupplierGroupPlanActivity.class);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                context.startActivity(intent);
            }
        }
    }
}
