// Stand-in for the zxing capture module's scanner screen: the camera is a device that is not here, so
// it shows its layout with no preview; a decoded frame (handleDecode) reaches the listener as a real
// one would.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public class CaptureActivity extends AppCompatActivity {

    private OnScannerCompletionListener scannerCompletionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.scannerCompletionListener = listener;
    }

    /** Restarts the preview after the delay: with no camera there is no preview to restart. */
    public void startPreviewAfterDelay(long delayMS) {
    }

    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        if (CaptureActivityHandler.stopPreview || scannerCompletionListener == null) {
            return;
        }
        scannerCompletionListener.OnScannerCompletion(rawResult, ResultParser.parseResult(rawResult), barcode);
    }
}
