/*
 * Shows an upload success screen that counts down from 15 and then returns with viewBack; tapping
 * the underlined link returns at once. A Timer thread fires every second and posts to a
 * main-thread Handler, so the countdown field and its TextView are only touched on the UI thread.
 * The explanation text joins six string resources and colors each segment with spans at running
 * offsets. onDestroy cancels the timer and task so no more ticks are scheduled.
 */
package com.alratec.module.selfstore.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.selfstore.R;

import java.util.Timer;
import java.util.TimerTask;

@NBSInstrumented
public class StoreUploadSuccessActivity extends BaseActivity{
    public NBSTraceUnit traceUnit;

    private TextView countdownText; // 倒计时

    /**
     * Changed only inside the runnable posted to handler, on the main thread. Trace: the tick at 0
     * ms shows 15 and stores 14, and the tick at 14000 ms shows 1 and stores 0. The tick at 15000
     * ms then calls viewBack. Every later tick that finds 0 calls viewBack again, until onDestroy
     * cancels the timer.
     */
    private int countdownSeconds = 15;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_success_activity);

        setupViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        countdownText = (TextView) findViewByIdEfficient(R.id.countdown_text);
        TextView go2StoreHomeLinkTv = (TextView) findViewByIdEfficient(R.id.store_home_link_text);
        // setFlags replaces all of the paint's flags, so only underline and anti-aliasing stay
        // set.
        go2StoreHomeLinkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        go2StoreHomeLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StoreUploadSuccessActivity.this.viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Timer runs its tasks on its own background thread, so the task must not touch views
        // directly; it hands each tick to handler instead.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        if (countdownSeconds <= 0) {
                            StoreUploadSuccessActivity.this.viewBack();
                        }
                        else{
                            countdownText.setText(countdownSeconds+"");
                            countdownSeconds--;
                        }
                    }

                });
            }
        };
        // A delay of 0 makes the first tick immediate, so "15" shows at once, and a 1000 ms period
        // follows. schedule uses fixed delay, so late ticks are not bunched up to catch up.
        countdownTimer.schedule(countdownTask, 0, 1000);

        String text1 = getResources().getString(R.string.open_store_success_explanation_text1);
        String text2 = getResources().getString(R.string.open_store_success_explanation_text2);
        String text3 = getResources().getString(R.string.open_store_success_explanation_text3);
        String text4 = getResources().getString(R.string.open_store_success_explanation_text4);
        String text5 = getResources().getString(R.string.open_store_success_explanation_text5);
        String text6 = getResources().getString(R.string.open_store_success_explanation_text6);
        // Segments 1, 3, 4 and 6 get the Hint color and segments 2 and 5 get Tips. Each boundary
        // is a running sum of lengths. For example, if text1 has 4 characters and text2 has 3,
        // Tips covers [4,7) and text3 starts at 7. The last span ends at sb.length(), which equals
        // the sum of all six lengths.
        SpannableStringBuilder sb = new SpannableStringBuilder(text1 + text2 + text3 + text4 + text5 + text6);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), 0, text1.length(), Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Tips)), text1.length(), text1.length() + text2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), text1.length() + text2.length(), text1.length() + text2.length() + text3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), text1.length() + text2.length() + text3.length(), text1.length() + text2.length() + text3.length() + text4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Tips)), text1.length() + text2.length() + text3.length() + text4.length(), text1.length() + text2.length() + text3.length() + text4.length() + text5.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), text1.length() + text2.length() + text3.length() + text4.length() + text5.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        setText(R.id.explanation_text, sb);

    }

    @Override
    public void onDestroy() {
        // After super.onDestroy, the timer is cancelled so it schedules no further ticks. The task
        // is then cancelled, and both fields are nulled so the null checks skip them on a repeated
        // call.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * This override and the ones below only report lifecycle events to the NBS agent and delegate
     * to BaseActivity; onRestart brackets super.onRestart.
     */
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
