/*
 * Shows a title and a rich-text string taken from the intent, rendered into one TextView by
 * RichTextLoader against the app's web base URL. onCreate is wrapped in an NBS trace, and the
 * other lifecycle overrides except onDestroy report the activity name to the NBS instrumentation
 * before delegating to super. onDestroy hands this activity to RichText.clear after the framework
 * teardown.
 */
package com.alratec.module.web.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.web.R;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichTextLoader;
import com.zzhoujay.richtext.RichText;

/**
 * 富文本
 */
@NBSInstrumented
public class RichContentActivity extends BaseActivity {
    
    public NBSTraceUnit traceUnit;
    private TextView richTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so layout inflation and content loading both fall
        // inside the trace that exitMethod closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_richcontent_activity);
        setSecondToolbar(getStringExtra("title"));
        this.richTextView = (TextView) this.findViewById(R.id.rich_text);
        String content = getStringExtra("content");
        // Null or empty content leaves the TextView blank and skips the loader entirely.
        if (!TextUtils.isEmpty(content)) {
        	RichTextLoader rt = new RichTextLoader();
            try {
            	// The web base URL, the TextView, the raw content and the default_ad drawable are
            	// all handed to the loader in one call.
            	rt.load(this.getContext(), AppConstants.webBaseUrl, this.richTextView, content, R.drawable.default_ad);
            } catch (Exception e) {
                e.printStackTrace();
                // A loading failure is caught so the screen still opens, and the raw content is
                // sent to MobclickAgent as the error text.
                MobclickAgent.reportError(this.getContext(), content + "");
            }
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and then RichText releases what it holds keyed to this
        // activity.
        super.onDestroy();
        //清除回调链
        RichText.clear((Object) this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // Only onRestart brackets super with begin and end calls; the other hooks report once,
        // before super.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
