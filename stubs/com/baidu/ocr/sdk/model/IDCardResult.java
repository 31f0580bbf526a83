// Stand-in for the Baidu OCR SDK's ID card result.
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private Word idNumber;
    private Word name;
    private Word gender;

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getGender() {
        return gender;
    }
}
