// Stand-in for RongCloud IMKit's entry point: hands on to the in-memory RongIMClient stand-in.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        init(context, null);
    }

    /** Once per application; a new application (a new process) starts afresh. */
    public static void init(Context context, String appKey) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (RongContext.getInstance() != null && RongContext.getInstance().getBaseContext() == application) {
            return;
        }
        RongContext.init(application);
        RongIMClient.init(application, appKey);
        RongUserInfoManager.getInstance().init();
        RongExtensionManager.getInstance().init(appKey);
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        RongIMClient.getInstance().registerMessageType(messageContentClass);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are dropped here; IMKit uses them for the offline push
        // notification.
        RongIMClient.getInstance().sendMessage(message, callback);
    }

    /** A recalled message is taken out of the conversation. */
    public void recallMessage(Message message, String pushContent) {
        // IMKit instead replaces the recalled message with a recall notice on both sides; here no
        // notice is created and pushContent is ignored.
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    /** Media goes out at once here, so nothing is still in flight to cancel. */
    public void cancelSendMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** The local clock is the server's: no difference. */
    public long getDeltaTime() {
        // IMKit returns the measured difference between the local and server clocks; here it is
        // fixed at zero.
        return 0;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
