/*
 * Adds a "专题" (topic) button to the chat input extension panel. Clicking it opens a topic picker
 * through NativeRouter. When the picker calls back, its map of topic fields is turned into a
 * TourSubjectMessage, stamped with the current user's cached profile and sent to the extension's
 * current conversation. The result arrives only through the picker callback, so onActivityResult
 * does nothing.
 */
package io.rong.fast.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.message.R;

import io.rong.fast.extension.message.TourSubjectMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

public class TourSubjectPluginModule implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_subject_plugin_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "专题";
    }

    @Override
    public void onClick(Fragment fragment, final RongExtension extension) {
        // The picker route differs from the line plugin's. The callback captures extension so the
        // send targets the conversation open at click time.
        NativeRouter.open("native://message/?act=select_subject", fragment.getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                Conversation.ConversationType type = extension.getConversationType();
                // Six string fields are read from the picker map, and each cast expects a String
                // or a missing key, which gives null. Argument order must match
                // TourSubjectMessage.obtain's parameter order, because all of them are Strings and
                // a swap would still compile.
                TourSubjectMessage baseMessage = TourSubjectMessage.obtain((String) map.get("subjectGuid"),
                        (String) map.get("subjectTitle"),
                        (String) map.get("subjectImageSrc"),
                        (String) map.get("appUrl"),
                        (String) map.get("webUrl"),
                        (String) map.get("isShare")
                );
                // The sender's cached profile is embedded in the message content so it is carried
                // with the message.
                baseMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
                Message message = Message.obtain(extension.getTargetId(), type, baseMessage);
                // The subject title is used as push text. The empty callbacks mean send results
                // are not handled here.
                RongIM.getInstance().sendMessage(message, baseMessage.getSubjectTitle(), null, new IRongCallback.ISendMessageCallback() {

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
