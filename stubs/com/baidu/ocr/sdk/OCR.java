// Stand-in for the Baidu OCR SDK: recognition is a cloud service that cannot be reached here, so
// every call answers through onError, on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        answerUnreachable(listener);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        answerUnreachable(listener);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        answerUnreachable(listener);
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        answerUnreachable(listener);
    }

    public void recognizePassport(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        answerUnreachable(listener);
    }

    /**
     * Drops the request and posts a network onError to the main looper, never onResult; the SDK
     * itself sends the image to its cloud service and can return a result.
     */
    private void answerUnreachable(final OnResultListener<?> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(OCRError.NETWORK_REQUEST_ERROR, "识别服务无法连接"));
            }
        });
    }
}
