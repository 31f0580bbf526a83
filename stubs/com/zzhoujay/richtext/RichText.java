// Stand-in for zzhoujay RichText: the registry of image loads per tag, cleared when their screen goes.
package com.zzhoujay.richtext;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RichText {

    private static final Map<Object, List<Target<?>>> LOADS = new WeakHashMap<>();
    private static Context appContext;

    private RichText() {
    }

    /** Remembers the application context the image loads run on (Glide keeps the image cache). */
    public static void initCacheDir(Context context) {
        // This only keeps the context. The library's initCacheDir also sets up its own on-disk
        // image cache.
        appContext = context.getApplicationContext();
    }

    static Context appContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        return appContext;
    }

    static synchronized void bind(Object tag, Target<?> target) {
        List<Target<?>> targets = LOADS.get(tag);
        if (targets == null) {
            targets = new ArrayList<>();
            LOADS.put(tag, targets);
        }
        targets.add(target);
    }

    /** Cancels the image loads started for tag (the Context given to the loader). */
    public static void clear(Object tag) {
        List<Target<?>> targets;
        synchronized (RichText.class) {
            targets = LOADS.remove(tag);
        }
        if (targets != null && appContext != null) {
            for (Target<?> target : targets) {
                Glide.with(appContext).clear(target);
            }
        }
    }
}
