// Stand-in for RongCloud IMLib's client, with no server: connecting succeeds for any token (the token
// stands for the user id), messages are kept in memory, and receiveMessage is the host's way to make
// a message arrive. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final List<Message> messages = new ArrayList<>();
    private final List<Runnable> messageObservers = new ArrayList<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private int lastMessageId;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener onReceiveMessageListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** A new application starts with nothing kept from an earlier one: no messages, user or listeners. */
    public static void init(Context context, String appKey) {
        // Context and appKey are ignored here, and init only wipes this singleton's in-memory
        // state, whereas in IMLib the app key chooses the application whose server the client
        // talks to.
        INSTANCE.messages.clear();
        INSTANCE.messageObservers.clear();
        INSTANCE.messageTypes.clear();
        INSTANCE.lastMessageId = 0;
        INSTANCE.currentUserId = null;
        INSTANCE.connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        INSTANCE.connectionStatusListener = null;
        INSTANCE.onReceiveMessageListener = null;
    }

    public void connect(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            setConnectionStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        // Any non-empty token connects at once and becomes the user id, unlike IMLib, which sends
        // the token to its server; that server rejects it or returns the real user id to
        // onSuccess.
        currentUserId = token;
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** Registers a content class under the object name of its @MessageTag. */
    public void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        MessageTag tag = messageContentClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(messageContentClass.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), messageContentClass);
    }

    public void logout() {
        currentUserId = null;
        setConnectionStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    private void setConnectionStatus(final ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        post(new Runnable() {
            @Override
            public void run() {
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(status);
                }
            }
        });
    }

    /** Keeps the message as sent by the current user: onAttached, then onSuccess, or onError when not connected. */
    public void sendMessage(final Message message, final IRongCallback.ISendMessageCallback callback) {
        // attach marks the message SENT or FAILED before onAttached runs, so no SENDING state is
        // ever seen, whereas IMLib stores the message as sending and updates it later.
        final boolean connected = attach(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onAttached(message);
                if (connected) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
    }

    /**
     * pushContent and pushData are ignored, though IMLib uses them for the offline push; no upload
     * takes place, so progress jumps straight to 100.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
                                 String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        final boolean connected = attach(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                callback.onAttached(message);
                if (connected) {
                    callback.onProgress(message, 100);
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
                }
            }
        });
    }

    private boolean attach(Message message) {
        boolean connected = connectionStatus == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        messages.add(message);
        notifyMessageObservers();
        return connected;
    }

    /** The host side: a message from senderUserId arrives in the conversation, unread. */
    public Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        final Message message = Message.obtain(targetId, type, content);
        message.setMessageId(++lastMessageId);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENT);
        messages.add(message);
        notifyMessageObservers();
        post(new Runnable() {
            @Override
            public void run() {
                if (onReceiveMessageListener != null) {
                    // left is always 0 here because each message arrives on its own, whereas in
                    // IMLib it counts the messages still to come in the same batch.
                    onReceiveMessageListener.onReceived(message, 0);
                }
            }
        });
        return message;
    }

    /** The kept messages of one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                result.add(message);
            }
        }
        return result;
    }

    /** All kept messages, oldest first. */
    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Message message : getMessages(type, targetId)) {
            message.getReceivedStatus().setRead();
        }
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        int count = 0;
        for (Message message : messages) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && !message.getReceivedStatus().isRead()) {
                count++;
            }
        }
        final int unread = count;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(unread);
            }
        });
    }

    public void deleteMessages(int[] messageIds, final ResultCallback<Boolean> callback) {
        boolean deleted = false;
        for (int id : messageIds) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                if (it.next().getMessageId() == id) {
                    it.remove();
                    deleted = true;
                }
            }
        }
        notifyMessageObservers();
        final boolean result = deleted;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** Runs the observer each time the kept messages change. */
    public void addMessageObserver(Runnable observer) {
        messageObservers.add(observer);
    }

    public void removeMessageObserver(Runnable observer) {
        messageObservers.remove(observer);
    }

    private void notifyMessageObservers() {
        for (final Runnable observer : new ArrayList<>(messageObservers)) {
            post(observer);
        }
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum ErrorCode {
        UNKNOWN(-1),
        RC_NET_CHANNEL_INVALID(30001),
        RC_NET_UNAVAILABLE(30002);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4),
            SERVER_INVALID(5);

            private final int code;

            ConnectionStatus(int code) {
                this.code = code;
            }

            public int getValue() {
                return code;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
