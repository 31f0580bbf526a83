// Stand-in for the Baidu OCR SDK's generic recognition result (a type only here).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
}
