// Stand-in for Flutter's event channel: a "listen"/"cancel" call on its messenger reaches the host's
// stream handler, and the sink's events are sent towards Dart on the channel.
package io.flutter.plugin.common;

public final class EventChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(MethodCall call, MethodChannel.Result reply) {
                // Unlike Flutter's EventChannel, a repeated listen does not cancel the running
                // stream first, and a cancel with no stream listening still reaches onCancel.
                if (call.method.equals("listen")) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override
                        public void success(Object event) {
                            messenger.send(name, event);
                        }
                    });
                    reply.success(null);
                } else if (call.method.equals("cancel")) {
                    handler.onCancel(call.arguments);
                    reply.success(null);
                } else {
                    reply.notImplemented();
                }
            }
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
