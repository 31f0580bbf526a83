// Stand-in for the zxing capture module's preview handler: only its pause flag, as no camera runs here.
package com.google.zxing.client.android;

public final class CaptureActivityHandler {

    /** While true, decoded frames are not handed on. */
    public static boolean stopPreview;

    private CaptureActivityHandler() {
    }
}
