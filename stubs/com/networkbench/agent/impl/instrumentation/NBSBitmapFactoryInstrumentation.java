// Stand-in for the Tingyun agent's BitmapFactory wrapper: decodes through BitmapFactory.
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * Decodes directly, without the real agent's tracing of each decode.
 */
public class NBSBitmapFactoryInstrumentation {

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options options) {
        return BitmapFactory.decodeStream(is, outPadding, options);
    }
}
