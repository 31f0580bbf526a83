/*
 * Message list adapter for the Rong conversation screen; it only passes the context through to
 * MessageListAdapter.
 */
package io.rong.fast.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 融云的消息ListView适配器的扩展
 */

public class ConversationAdapterEx extends MessageListAdapter {

    public ConversationAdapterEx(Context context) {
        super(context);
    }
}
