package com.alratec.module.framework.bean;

/**
 * The envelope with its payload: {code, status, message, data}.
 */
public class DataResult<T> extends BaseResult {
    /**
     * This is null when the response carries no data.
     */
    private T data;

    public T getData() {
        return data;
    }
}
