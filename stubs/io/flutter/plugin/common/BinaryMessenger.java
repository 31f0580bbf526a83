// Stand-in for Flutter's channel messenger: calls and messages pass as objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sends a message from the host towards the Dart side of the channel. */
    void send(String channel, Object message);

    /** Sets the handler of the calls that arrive on the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }
}
