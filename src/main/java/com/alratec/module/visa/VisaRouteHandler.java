/*
 * Dispatches native route requests for the visa module to its screens, based on the "act"
 * parameter. "index" opens the product list and forwards the keyword and supplierGuid parameters.
 * "detail" opens the detail screen with the "id" parameter. Any other action, or a missing one,
 * does nothing and never touches the route callback.
 */
package com.alratec.module.visa;

import android.content.Context;
import android.content.Intent;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.visa.activity.VisaDetailActivity;
import com.alratec.module.visa.activity.VisaListActivity;

import java.util.HashMap;

public enum VisaRouteHandler implements NativeRouter.RouteHandler {

    /**
     * The single enum constant makes the handler a process-wide singleton that the router can hold
     * by reference.
     */
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {

        if (params != null && params.containsKey("act")) {
            String actionName = params.get("act");

            // Action names match case-insensitively, so "Index" and "INDEX" both open the list.
            if (actionName != null && actionName.equalsIgnoreCase("index")) {

                Intent intent = new Intent(context, VisaListActivity.class);

                String keyword = params.get("keyword");
                // A parameter absent from the route is put as a null extra; the list screen then
                // reads it back as null.
                intent.putExtra("keyword", keyword);

                String supplierGuid = params.get("supplierGuid");
                intent.putExtra("supplierGuid", supplierGuid);

                context.startActivity(intent);
            } else if (actionName != null && actionName.equalsIgnoreCase("detail")) {

                Intent intent = new Intent(context, VisaDetailActivity.class);

                String id = params.get("id");
                // The detail screen reads this same "id" extra as the visa guid it loads.
                intent.putExtra("id", id);

                context.startActivity(intent);
            }
        }

    }
}
