package com.alratec.module.login;

import android.content.Context;
import android.content.Intent;

import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.router.NativeRouter.RouteCallback;
import com.alratec.module.framework.router.NativeRouter.RouteHandler;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.activity.BzyLoginActivity;
import com.alratec.module.login.activity.BzyRegisterActivity;

import java.util.HashMap;

/**
 * A single-constant enum, so INSTANCE is the only handler object.
 */
public enum LoginRouter implements RouteHandler {

    INSTANCE;

    @Override
    public void handle(HashMap<String, String> data, Context context, RouteCallback callback) {

        // Null data, a missing "act" key or an unmatched act value does nothing and never invokes
        // the callback here.
        if (data != null && data.containsKey("act")) {
            String act = data.get("act");
            if (act != null && act.equalsIgnoreCase("index")) {
                if (ActivityStack.getInstance().getTopActivity() != null && ActivityStack.getInstance().getTopActivity() instanceof BzyLoginActivity) {
                    ActivityStack.getInstance().finishTopActivities(0);
                }
                Intent loginIntent = new Intent(context, BzyLoginActivity.class);
                loginIntent.putExtra("update_dialog", data.get("update_dialog"));
                // The callback is not passed directly; NativeRouter.registerCallback returns an
                // id, which travels as the "callBackId" extra.
                loginIntent.putExtra("callBackId", NativeRouter.registerCallback(callback));
                context.startActivity(loginIntent);
            } else if (act != null && act.equalsIgnoreCase("register")) {//注册页面
                Intent registerIntent = new Intent(context, BzyRegisterActivity.class);
                // A missing "type" yields null, which is passed through unchanged.
                String type = data.get("type");
                registerIntent.putExtra("type", type);
                context.startActivity(registerIntent);
            } else if (act != null && act.equalsIgnoreCase("logout")) {
                // 清除数据
                UserSession.INSTANCE.clearUserData();
                // 关闭所有页面
                ActivityStack.getInstance().finishAll();
                // 重新开启登录
                NativeRouter.open("native://login/?act=index", context);
            }
        }
    }
}
