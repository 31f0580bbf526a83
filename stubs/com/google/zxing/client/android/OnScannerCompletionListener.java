// Stand-in for the zxing capture module's scan result callback.
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
