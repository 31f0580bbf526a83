// Stand-in for RongCloud IMKit's list item message: a Message with its send progress.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {

    private final Message message;
    private int progress;

    private UIMessage(Message message) {
        this.message = message;
        // Progress is fixed at construction, 0 while sending and else 100, with no setter, whereas
        // IMKit's UIMessage takes progress updates during an upload.
        this.progress = message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public Conversation.ConversationType getConversationType() {
        return message.getConversationType();
    }

    public String getTargetId() {
        return message.getTargetId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    public int getProgress() {
        return progress;
    }
}
