/*
 * Shows a tourist-information screen whose toolbar has a "保存" action and a centre title drawn as
 * styled text, "游客信息 2/3". onCreate inflates the layout, builds the toolbar, then colours the step
 * counter in two parts and bolds the whole title. The remaining lifecycle overrides only report
 * each event to the NBS instrumentation agent around the call to super.
 */
package com.alratec.module.tour.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.tour.R;

/**
 * 游客信息
 */

@NBSInstrumented
public class GroupOrderTouristListActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opened here is closed by NBSTraceEngine.exitMethod() at the end of onCreate, so
        // any early return added in between must also call exitMethod.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_group_order_tourist_list_activity);
        CommonToolbar toolbar = setSecondToolbar("", "保存");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int position) {
            }
        });

        TextView center = toolbar.getTextCenter();
        // Span bounds come from prefix lengths: "游客信息 " has length 5, "游客信息 2/" has length 7, and
        // the whole text has length 8.
        SpannableStringBuilder builder = new SpannableStringBuilder("游客信息 2/3");
        // Colours the range [5, 7), the characters "2/", as the current-step colour.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#85d1a9")), ("游客信息 ").length(), ("游客信息 2/").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colours the range [7, 8), the final "3", in the lighter grey.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#cdd5dd")), ("游客信息 2/").length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Bold covers the whole title, from 0 to 8, on top of the two colour spans.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        center.setText(builder);

        NBSTraceEngine.exitMethod();
    }
/**
 * Each of these one-line overrides reports the lifecycle event to the NBS agent and otherwise
 * keeps the base behaviour.
 */
@Override protected void onPostCreate(Bundle savedInstanceState) {NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());super.onPostCreate(savedInstanceState);}
@Override protected void onPostResume() {NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());super.onPostResume();}
@Override protected void onRestart() { NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName()); super.onRestart();NBSAppInstrumentation.activityRestartEndIns();}
@Override protected void onResume() { NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());super.onResume();}
@Override protected void onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());super.onStart();}
@Override protected void onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());super.onStop();}
}
