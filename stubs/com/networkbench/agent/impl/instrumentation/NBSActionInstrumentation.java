// Stand-in for the Tingyun agent's click/item/page event hooks: they report nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Empty here; the real agent records these UI events.
 */
public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
