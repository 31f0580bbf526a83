// Stand-in for RongCloud IMKit's image send queue: images go out at once, so none is left to cancel.
package io.rong.imkit.manager;

import io.rong.imlib.model.Conversation;

public class SendImageManager {

    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void cancelSendingImage(Conversation.ConversationType conversationType, String targetId, int messageId) {
    }
}
