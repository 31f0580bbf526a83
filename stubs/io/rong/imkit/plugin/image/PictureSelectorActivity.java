// Stand-in for RongCloud IMKit's picture selector: a device gallery is not there, so it shows an empty screen.
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class PictureSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
