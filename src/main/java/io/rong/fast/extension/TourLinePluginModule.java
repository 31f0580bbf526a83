/*
 * Adds a "线路" (route) button to the chat input extension panel. Clicking it opens a route picker
 * through NativeRouter, and the picker's callback hands back the chosen route's fields in a map.
 * Those fields become a TourLineMessage, which is stamped with the current user's cached profile
 * and sent to the conversation the extension is bound to. The picker callback, not
 * onActivityResult, carries the result.
 */
package io.rong.fast.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.message.R;

import io.rong.fast.extension.message.TourLineMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

public class TourLinePluginModule implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        // The icon comes from the message module's own resources, not from the IM kit's.
        return ContextCompat.getDrawable(context, R.drawable.rc_line_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "线路";
    }

    @Override
    public void onClick(Fragment fragment, final RongExtension extension) {
        // The anonymous callback captures extension, so the message goes to the conversation that
        // was open when the button was pressed, even though it is sent later.
        NativeRouter.open("native://user/?act=select_route", fragment.getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                Conversation.ConversationType type = extension.getConversationType();
                // Each map value is cast to String, so every key must be absent, which gives null,
                // or hold a String. obtain also copies lineName into the message's content field.
                TourLineMessage baseMessage = TourLineMessage.obtain((String) map.get("lineGuid"),
                        (String) map.get("lineName"),
                        (String) map.get("retailPrice"),
                        (String) map.get("lineImageSrc"),
                        (String) map.get("isInstallment"),
                        (String) map.get("installmentPrice"),
                        (String) map.get("installmentCount"),
                        (String) map.get("productType")
                        );
                // Attaching the logged-in user's cached profile to the content lets it travel
                // inside the encoded message alongside the line fields.
                baseMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
                Message message = Message.obtain(extension.getTargetId(), type, baseMessage);
                // The line name doubles as the push notification text. All three send callbacks
                // are empty, so attach, success and failure are not acted on here.
                RongIM.getInstance().sendMessage(message, baseMessage.getLineName(), null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
