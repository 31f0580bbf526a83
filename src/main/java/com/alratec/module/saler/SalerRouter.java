/*
 * Resolves native route requests for the sales module: handle reads the act entry from the route
 * parameters, matches it without regard to case, and starts the matching screen from the given
 * context. Only the clientList route forwards further values as intent extras, namely accountType,
 * startDate, endDate and rightButtonText, and a key missing from the map gives a null extra. An
 * unknown or absent act starts nothing, and the route callback is never invoked.
 */
package com.alratec.module.saler;

import android.content.Context;
import android.content.Intent;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.message.activity.MessageSendGroupActivity;
import com.alratec.module.saler.activity.OrderStatisticActivity;
import com.alratec.module.saler.activity.SaleCustomerListActivity;
import com.alratec.module.saler.activity.SaleCustomerManageActivity;

import java.util.HashMap;

public enum SalerRouter implements NativeRouter.RouteHandler {
    /**
     * A single shared handler that keeps no state between calls.
     */
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> parameter, Context from, NativeRouter.RouteCallback callback) {
        // A null map, or one without an act key, is ignored without any feedback.
        if (parameter != null && parameter.containsKey("act")) {
            String act = parameter.get("act");
            if (act != null && act.equalsIgnoreCase("clientManage")) {
                Intent intent = new Intent(from, SaleCustomerManageActivity.class);
                from.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("clientList")) {
                Intent intent = new Intent(from, SaleCustomerListActivity.class);
                intent.putExtra("accountType", parameter.get("accountType"));
                intent.putExtra("startDate", parameter.get("startDate"));
                intent.putExtra("endDate", parameter.get("endDate"));
                intent.putExtra("rightButtonText", parameter.get("rightButtonText"));
                from.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("orderStatistics")) {
                Intent intent = new Intent(from, OrderStatisticActivity.class);
                from.startActivity(intent);
            }  else if (act != null && act.equalsIgnoreCase("customQunfa")) {
                Intent intent = new Intent(from, MessageSendGroupActivity.class);
                from.startActivity(intent);
            }
        }
    }

}
