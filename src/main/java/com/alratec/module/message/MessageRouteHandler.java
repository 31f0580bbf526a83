package com.alratec.module.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.message.activity.MessageCenterActivity;
import com.alratec.module.message.activity.SelectSubjectActivity;
import com.alratec.module.message.activity.SupplierMessageCenterActivity;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public enum  MessageRouteHandler implements NativeRouter.RouteHandler {
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> params, Context context, final NativeRouter.RouteCallback activity) {

        if (params == null ) return;
        if (!params.containsKey("act")) return;

        String act = params.get("act");
        if (act != null) {
            if (act.equalsIgnoreCase("index")) {
                // TextUtils.equals accepts nulls, so a user with no account type gets the regular
                // MessageCenterActivity; only ACCOUNT_TYPE_2 gets the supplier screen.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    Intent intent = new Intent(context, SupplierMessageCenterActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MessageCenterActivity.class);
                    context.startActivity(intent);
                }
            } else if (act.equalsIgnoreCase("create_conversation")) {
                String targetId = params.get("id");
                String targetName = params.get("name");
                String targetAvatar = params.get("avatar");

                // Returns silently unless there is a context, a non-empty target id and a live
                // RongContext instance.
                if (context == null || TextUtils.isEmpty(targetId) || RongContext.getInstance() == null) return;

                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetId).appendQueryParameter("title", targetName)
                        .appendQueryParameter("avatar", targetAvatar).build();

                context.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
            else if (act.equalsIgnoreCase("select_subject")) {
                Intent intent = new Intent(context,SelectSubjectActivity.class);
                // A callback object cannot be put into an Intent, so it is registered with
                // NativeRouter and only the returned id travels as callBackId.
                intent.putExtra("callBackId", NativeRouter.registerCallback(activity));
                // isGroup is forwarded as the raw string from params, and is null when absent.
                intent.putExtra("isGroup",params.get("isGroup"));
                context.startActivity(intent);
            }
        }
    }
}
