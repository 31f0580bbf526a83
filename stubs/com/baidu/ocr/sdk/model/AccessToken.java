// Stand-in for the Baidu OCR SDK's access token (a type only here: no token is ever issued).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
