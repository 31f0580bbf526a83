// Stand-in for the Tingyun agent's click event tracing hooks: they report nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
