package com.alratec.module.framework.http;

/**
 * What an Api method reports to a screen: the parsed data, or why it failed, then the end of the
 * request.
 */
public abstract class RequestCallback<T> {

    /**
     * Called on success; on failure onFailure is called instead, and onFinish follows either.
     */
    public abstract void onSuccess(T data);

    public void onFailure(RequestError error) {
    }

    public void onFinish() {
    }
}
