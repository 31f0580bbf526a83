/*
 * Wraps a Glide RequestManager so that each load it starts comes back as a GlideRequest rather
 * than Glide's own builder. clear passes straight through to the RequestManager.
 */
package com.alratec.module.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestManager;

/**
 * Starts a load on a Glide RequestManager (see GlideApp).
 */
public class GlideRequests {
    private final RequestManager requestManager;

    /**
     * The constructor is package-private, so only code in this package can create an instance.
     */
    GlideRequests(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(requestManager.asBitmap());
    }

    public GlideRequest<Drawable> load(Object model) {
        return new GlideRequest<>(requestManager.load(model));
    }

    /** Cancels the load into view, so it no longer replaces what the view shows. */
    public void clear(View view) {
        requestManager.clear(view);
    }
}
