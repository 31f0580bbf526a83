/*
 * A single shared sender that turns each SendBean into a Rong IM message and schedules it on a
 * Handler tied to the main looper. sendMessage gives every bean its own time slot, 200 ms after
 * the previous one. The slots are held in nextSendTime across all calls, so a second batch queues
 * behind the first. When a slot comes due, send builds an image, line, subject or text message and
 * sends it.
 */
package com.alratec.module.message;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alratec.module.message.activity.MessageSendGroupActivity.SendType;
import com.alratec.module.message.bean.SendBean;

import io.rong.fast.extension.message.TourLineMessage;
import io.rong.fast.extension.message.TourSubjectMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Sends the beans of a group send through Rong IM, queued on the main thread at five messages a
 * second (the pace MessageSendGroupActivity counts on), so it outlives the screen that asked.
 */
public class MessageSender {
    /**
     * Gap in milliseconds between two sends.
     */
    private static final long SEND_INTERVAL = 200;
    private static final MessageSender INSTANCE = new MessageSender();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime at which the slot after the last scheduled send starts. It is shared by every call on
     * the single instance.
     */
    private long nextSendTime;

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void sendMessage(final Conversation.ConversationType type, final String targetId, List<SendBean> sendBeans, final boolean sendOrigin) {
        for (final SendBean bean : sendBeans) {
            // If now is 1000 and the queue is idle, the value becomes 1200 and this bean is posted
            // at 1000. The next bean moves it to 1400 and is posted at 1200. The max lets a batch
            // that arrives after the queue has drained start from now instead of a past time.
            nextSendTime = Math.max(nextSendTime, SystemClock.uptimeMillis()) + SEND_INTERVAL;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    send(type, targetId, bean, sendOrigin);
                }
            }, nextSendTime - SEND_INTERVAL);
        }
    }

    private void send(Conversation.ConversationType type, String targetId, SendBean bean, boolean sendOrigin) {
        MessageContent content;
        String pushContent = null;
        if (bean.type == SendType.IMAGE) {
            // The same uri is passed for both image uris, and sendOrigin is passed as the flag.
            // Returning here skips the user info and push content set below.
            RongIMClient.getInstance().sendImageMessage(type, targetId, ImageMessage.obtain(bean.uri, bean.uri, sendOrigin), null, null, null);
            return;
        } else if (bean.type == SendType.LINE) {
            content = TourLineMessage.obtain(bean.lineGuid, bean.lineName, bean.retailPrice, bean.lineImageSrc,
                    bean.isInstallment, bean.installmentPrice, bean.installmentCount, bean.productType);
            // The line name becomes the push text. Plain text messages leave it null.
            pushContent = bean.lineName;
        } else if (bean.type == SendType.SUBJECT) {
            content = TourSubjectMessage.obtain(bean.subjectGuid, bean.subjectTitle, bean.subjectImageSrc, bean.appUrl, bean.webUrl, bean.isShare);
            pushContent = bean.subjectTitle;
        } else {
            content = TextMessage.obtain(bean.msg);
        }
        // Attaches the cached user info of the current user as the sender of the message.
        content.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, content), pushContent, null, null);
    }
}
