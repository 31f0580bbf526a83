package com.alratec.module.framework;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's entry to Glide in the style of Glide's generated API: with(context) gives the
 * GlideRequests that start a load.
 */
public final class GlideApp {

    /**
     * Static entry only; never instantiated.
     */
    private GlideApp() {
    }

    /**
     * Each call wraps a new GlideRequests around Glide's RequestManager for this context.
     */
    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
