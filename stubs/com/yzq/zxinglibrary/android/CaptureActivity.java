// Stand-in for the yzq zxing scanner screen: the camera is a device that is not here, so it shows an empty screen.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No result is ever set, so the caller only ever gets RESULT_CANCELED, unlike a real scan.
        setContentView(new FrameLayout(this));
    }
}
