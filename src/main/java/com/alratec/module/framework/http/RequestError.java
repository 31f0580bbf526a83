package com.alratec.module.framework.http;

/**
 * Why a request failed: the envelope's code (or the HTTP status, or -200 on the client side), the
 * text to show, and the raw body when there was one.
 */
public class RequestError {
    private int code;
    private String message;
    private String body;

    /**
     * For failures without a response body, such as client-side errors (-200).
     */
    public RequestError(int code, String message) {
        this(code, message, null);
    }

    public RequestError(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }
}
