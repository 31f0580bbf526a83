package com.alratec.module.framework.http;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The callback HttpUtils drives for one request: T is the type the body is parsed into (usually
 * DataResult of a bean). A failed request reaches onFailure once, whichever of HttpUtils' two
 * failure hooks reports it; onFinish ends every request that is not being re-logged and retried.
 */
public abstract class JsonCallback<T> {
    /**
     * Resolved once at construction from the subclass's generic superclass, so T must be fixed by
     * the subclass itself.
     */
    private final TypeResolver<T> typeHolder = new TypeResolver<>(getClass());
    /**
     * onBefore resets this, so a reused callback still reports one failure per request.
     */
    private boolean failed;

    public TypeResolver<T> getTypeHolder() {
        return typeHolder;
    }

    /**
     * Returns the same object as getTypeHolder().
     */
    public TypeResolver<T> getParser() {
        return typeHolder;
    }

    /** a request starts (request is null when it is not sent for want of a network) */
    public void onBefore(BaseRequest request) {
        failed = false;
    }

    public abstract void onSuccess(T data, Call call, Response response);

    /** the transport or parsing failed; the RequestError follows through onRequestError */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onRequestError(RequestError error) {
        deliverFailure(error);
    }

    public void onRequestFailure(RequestError error) {
        deliverFailure(error);
    }

    public void onFailure(RequestError error) {
    }

    public void onFinish() {
    }

    /**
     * Only the first failure of a request reaches onFailure; later reports from the other hook are
     * dropped.
     */
    private void deliverFailure(RequestError error) {
        if (!failed) {
            failed = true;
            onFailure(error);
        }
    }
}
