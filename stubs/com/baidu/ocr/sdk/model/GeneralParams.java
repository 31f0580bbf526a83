// Stand-in for the Baidu OCR SDK's general text request parameters.
package com.baidu.ocr.sdk.model;

public class GeneralParams extends OcrRequestParams {

    private boolean detectDirection;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
