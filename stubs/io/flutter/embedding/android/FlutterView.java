// Stand-in for the Flutter render view: an empty view, as no engine draws into it.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public enum RenderMode {
        surface,
        texture,
        image
    }

    public FlutterView(Context context) {
        super(context);
    }
}
