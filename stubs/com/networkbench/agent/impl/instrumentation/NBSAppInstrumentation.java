// Stand-in for the Tingyun agent's application and activity lifecycle hooks: they report nothing.
package com.networkbench.agent.impl.instrumentation;

import android.content.Context;

/**
 * All hooks are empty here; the real agent records these lifecycle steps.
 */
public class NBSAppInstrumentation {

    public static void applicationCreateBeginIns() {
    }

    public static void applicationCreateEndIns() {
    }

    public static void attachBaseContextBeginIns(Context base) {
    }

    public static void attachBaseContextEndIns() {
    }

    public static void activityRestartBeginIns(String activityName) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void onPostCreateEvent(String activityName) {
    }

    public static void onPostResumeEvent(String activityName) {
    }
}
