package com.alratec.module.framework.bean;

import java.io.Serializable;

/**
 * The envelope every API answers with: {code, status, message}. Success is code ==
 * AppConstants.versionCode; code or status 6 means the token is no longer valid.
 */
public class BaseResult implements Serializable {
    /**
     * These fields are only filled from the response; an absent code or status reads as 0.
     */
    private int code;
    private int status;
    private String message;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
