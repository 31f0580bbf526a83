// Stand-in for Flutter's Dart executor: no Dart runs; it keeps the channels' handlers, lets the host
// side deliver calls to them (handleMessageFromDart) and keeps what was sent towards Dart.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    private final Map<String, BinaryMessageHandler> messageHandlers = new HashMap<>();
    private final Map<String, List<Object>> messagesToDart = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        // no Dart runtime: the entry point is not run
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            messageHandlers.remove(channel);
        } else {
            messageHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        List<Object> messages = messagesToDart.get(channel);
        if (messages == null) {
            messages = new ArrayList<>();
            messagesToDart.put(channel, messages);
        }
        messages.add(message);
    }

    /** Delivers a call that the Dart side makes on the channel; a channel with no handler answers notImplemented. */
    public void handleMessageFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        BinaryMessageHandler handler = messageHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMessage(call, reply);
        }
    }

    /** What the host sent towards Dart on the channel, in order. */
    public List<Object> getMessagesToDart(String channel) {
        List<Object> messages = messagesToDart.get(channel);
        return messages == null ? new ArrayList<>() : messages;
    }

    /** The engine is gone: no handler gets calls any more. */
    public void onDetachedFromJNI() {
        messageHandlers.clear();
    }

    public static class DartEntrypoint {

        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            // The bundle path is fixed here. The library's createDefault asks the Flutter loader
            // for the app bundle's path.
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
