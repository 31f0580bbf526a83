package com.alratec.app.bzy.activity;

import android.content.Intent;

import com.alratec.module.framework.AppContext;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 融云消息接收监听: a received message makes the open conversation and message centre refresh their
 * unread counts, through the same broadcasts as the connection status.
 */
public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {
        // The status is read once per message, so both broadcasts carry the same value. Every
        // received message sends both, whatever its conversation.
        int status = RongIM.getInstance().getCurrentConnectionStatus().getValue();
        Intent intent = new Intent("ConversationActivity_UNREAD_COUNT");
        intent.putExtra("status", status);
        AppContext.getContext().sendBroadcast(intent);

        Intent intent2 = new Intent("MessageCenterActivity_UNREAD_COUNT");
        intent2.putExtra("status", status);
        AppContext.getContext().sendBroadcast(intent2);
        // false: the kit goes on with its own handling of the message
        return false;
    }
}
