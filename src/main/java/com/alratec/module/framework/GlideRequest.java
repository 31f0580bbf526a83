/*
 * Wraps a Glide RequestBuilder. Options collect in a separate RequestOptions, while the model and
 * the listener go straight to the builder. Nothing loads until into or submit, which apply the
 * collected options and then start the load. So the option calls may come in any order before
 * those calls.
 */
package com.alratec.module.framework;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * One load in the making: the model, the request options the app sets, and where the result goes.
 */
public class GlideRequest<T> {
    private RequestBuilder<T> builder;
    /**
     * Applied to the builder only inside into or submit, so an option set after one of those calls
     * doesn't affect that load.
     */
    private final RequestOptions options = new RequestOptions();

    GlideRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public GlideRequest<T> load(Object model) {
        // The builder is replaced by the value the call returns, so the chain keeps whatever
        // builder Glide hands back; listener does the same.
        builder = builder.load(model);
        return this;
    }

    public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy);
        return this;
    }

    public GlideRequest<T> signature(Key signature) {
        options.signature(signature);
        return this;
    }

    public GlideRequest<T> placeholder(@DrawableRes int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public GlideRequest<T> error(@DrawableRes int resourceId) {
        options.error(resourceId);
        return this;
    }

    public GlideRequest<T> override(int width, int height) {
        options.override(width, height);
        return this;
    }

    public GlideRequest<T> dontAnimate() {
        options.dontAnimate();
        return this;
    }

    public GlideRequest<T> centerCrop() {
        options.centerCrop();
        return this;
    }

    public GlideRequest<T> listener(RequestListener<T> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public void into(ImageView view) {
        builder.apply(options).into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        // Returns the same target it is given, so a caller can keep it, for example to clear the
        // load later.
        return builder.apply(options).into(target);
    }

    public FutureTarget<T> submit() {
        // Starts the load without a view; the caller gets a FutureTarget whose get blocks until
        // the result is ready.
        return builder.apply(options).submit();
    }
}
