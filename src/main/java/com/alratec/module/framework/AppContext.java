package com.alratec.module.framework;

import android.app.Application;
import android.content.Context;

/**
 * The Application base of the app and its module applications: keeps the application for code
 * that has no Context at hand, and tracks the activities (ContextHolder).
 */
public class AppContext extends Application {
    protected static AppContext appContext;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set only here, so getContext returns null until the application's onCreate has
        // run.
        appContext = this;
    }
}
