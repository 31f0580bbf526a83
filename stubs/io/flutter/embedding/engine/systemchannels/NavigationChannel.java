// Stand-in for Flutter's navigation system channel: the route goes out as a call on flutter/navigation.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class NavigationChannel {

    private final BinaryMessenger messenger;

    public NavigationChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void setInitialRoute(String initialRoute) {
        messenger.send("flutter/navigation", new MethodCall("setInitialRoute", initialRoute));
    }
}
