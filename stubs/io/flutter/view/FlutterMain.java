// Stand-in for the Flutter engine loader: there is no Dart runtime to load here.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {

    public static void startInitialization(Context applicationContext) {
    }
}
