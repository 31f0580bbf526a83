/*
 * Click handler that opens a new screen from the given TestActivity, building the Intent from the
 * activity's context with BangzhuHomeFragment as the target class.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class OpenBangzhuListener implements View.OnClickListener {

    final TestActivity activity;

    OpenBangzhuListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the click so the trace engine records it; keep them
        // paired around any new work.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.startActivity(new Intent(activity.getContext(), BangzhuHomeFragment.class));
        NBSEventTraceEngine.onClickEventExit();
    }
}
