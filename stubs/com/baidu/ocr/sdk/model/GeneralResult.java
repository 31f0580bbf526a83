// Stand-in for the Baidu OCR SDK's general text result (a type only here).
package com.baidu.ocr.sdk.model;

public class GeneralResult extends OcrResponseResult {
}
