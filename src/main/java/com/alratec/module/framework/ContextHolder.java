package com.alratec.module.framework;

import android.app.Activity;
import android.content.Context;

import com.app.activities.ActivityStack;

/**
 * The Context to start a screen from when a caller has none: the top activity, else the
 * application.
 */
public class ContextHolder {

    public static Context getCurrentContext() {
        Activity top = ActivityStack.getTopActivity();
        // With no activity on top this gives the application, which is null before
        // AppContext.onCreate.
        return top != null ? top : AppContext.getContext();
    }
}
