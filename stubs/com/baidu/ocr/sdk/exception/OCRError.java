// Stand-in for the Baidu OCR SDK's error: an error code and message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public static final int NETWORK_REQUEST_ERROR = 283504;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
