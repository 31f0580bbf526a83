/*
 * Tracks live activities in creation order by acting as lifecycle callbacks: a created activity is
 * pushed, and a destroyed one is removed. The list is static and shared by all callers. It becomes
 * null once the last activity is destroyed, and push recreates it. The static getters call
 * getInstance first so that the list exists before they read it.
 */
package com.app.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final Object lock = new Object();

    private static ActivityStack instance;

    /**
     * Oldest first, so the last element is the most recently created activity; readers must allow
     * for null.
     */
    private static List<Activity> activities;

    private ActivityStack() {
        activities = new LinkedList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
        // Dropping the emptied list lets push create a fresh one later.
        if (activities.size() == 0) {
            activities = null;
        }
    }

    public static ActivityStack getInstance() {
        // Locking means concurrent first calls still create only one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ActivityStack();
            }
            return instance;
        }
    }

    /**
     * 将目标Activity压入当前的栈中
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<>();
        }
        activities.add(activity);
    }

    /**
     * 获取当前栈顶的Activity
     */
    public static Activity getTopActivity() {
        // Runs the constructor if needed, so the list is created before first use.
        getInstance();
        if (activities == null) {
            return null;
        }
        int size = activities.size();
        // For [A, B, C], size is 3 and index 2 returns C; an empty list returns null.
        return size == 0 ? null : activities.get(size - 1);
    }

    /**
     * 获取上一个{@code Activity}，如过栈为空，返回空
     */
    public static Activity getPreviousActivity() {
        getInstance();
        if (activities == null) {
            return null;
        } else {
            int size = activities.size();
            if (size < 2) {
                return null;
            }
            // For [A, B, C], index 1 returns B, the activity just below the top.
            return activities.get(size - 2);
        }
    }

}
