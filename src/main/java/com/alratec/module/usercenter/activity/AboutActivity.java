/*
 * Shows the about screen: it sets the layout and toolbar title, fills in the version line, and
 * builds the description by formatting the app name and a string resource into a fixed sentence.
 * It also wires a button that opens a guide page through NativeRouter. Each lifecycle override
 * reports to the networkbench agent and then delegates to the superclass. The body of onCreate
 * sits between startTracing and exitMethod, so the whole screen setup is traced.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.usercenter.R;

@NBSInstrumented
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that base-class setup is also counted. It stays
        // open until exitMethod at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usercenter_about_activity);
        setSecondToolbar("关于我们");

        setText(R.id.version_text, "版本 v" + AppInfo.INSTANCE.getVersionName());
        // The format has two %s slots: the first takes the app name and the second takes the
        // usercenter_bzy string. The leading full-width space indents the paragraph.
        String contentFormat = "　%s是%s分销商平台的移动端版本，分销商用户通过应用进行旅游产品查找分享下单；消息通知；订单处理；一键分享店铺；客户管理等操作。";
        setText(R.id.content_text, String.format(contentFormat, AppInfo.INSTANCE.getAppName(),
                getResources().getString(R.string.usercenter_bzy)));
        findViewById(R.id.version_intro_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the router call, so the click is measured
                // around the navigation.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NativeRouter.open("native://main/?act=guide&about_us=aboutUs", getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin call comes before super.onRestart and the end call comes after it, so the
        // restart is timed around the base-class work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    public NBSTraceUnit _nbs_trace;
}
