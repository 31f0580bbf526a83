/*
 * Shows an explanation screen for a store account. The account passed in the "account" intent
 * extra is displayed, and two notice paragraphs get color and size spans. A website line opens
 * that address in an in-app web page through the native router, and a close icon leaves the
 * screen. onCreate must read the extra before setupViews runs, because setupViews displays the
 * account. The other lifecycle overrides only report events to the NBS agent around the calls to
 * BaseActivity.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class StoreHomeFreezeExplanationActivity extends BaseActivity{
    public NBSTraceUnit traceUnit;

    /**
     * Read once in onCreate with "" as the fallback argument, then shown in account_tv.
     */
    private String account; // 账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that layout inflation and view setup fall inside
        // the trace, and exitMethod closes it at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because every view lookup there searches this
        // content.
        setContentView(R.layout.store_freeze_explanation_activity);

        account = getStringExtra("account", "");

        setupViews();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        setText(R.id.account_tv, account);

        TextView remarkTv = (TextView) findViewByIdEfficient(R.id.main_remark_tv);
        // The notice is split at a leading prefix: Primary color covers the prefix and Main color
        // covers the rest. The prefix literal below must stay an exact leading substring of this
        // text, or the color boundary lands in the wrong place. Here the Main part is the last six
        // characters.
        SpannableStringBuilder builder = new SpannableStringBuilder("为方便游客付款到您的账户，蓝鲸已为您开通了 易宝专户。\n登录账户可以查看每个订单资金流转；收益部分将结余在您的易宝专户，可自行登录网站提现");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Primary));
        // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start takes that span and text
        // inserted at its end does not, so the two color spans never overlap.
        builder.setSpan(foregroundColorSpan, 0, "为方便游客付款到您的账户，蓝鲸已为您开通了 易宝专户。\n登录账户可以查看每个订单资金流转；收益部分将结余在您的易宝专户，可自行".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Main));
        builder.setSpan(foregroundColorSpan, "为方便游客付款到您的账户，蓝鲸已为您开通了 易宝专户。\n登录账户可以查看每个订单资金流转；收益部分将结余在您的易宝专户，可自行".length(), builder.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        remarkTv.setText(builder);

        TextView pswRemarkTv = (TextView) findViewByIdEfficient(R.id.psw_remark_tv);
        // The label prefix is 5 characters, so Primary color and the STitle size cover [0,5).
        // Secondary color and the Info size cover [5, length). The false argument to
        // AbsoluteSizeSpan means the size is in pixels, which matches getDimensionPixelSize.
        builder = new SpannableStringBuilder("登录密码：" + "初始密码在开户时易宝已通过短信发送到您手机上，建议登录后修改密码。");
        foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Primary));
        builder.setSpan(foregroundColorSpan, 0, "登录密码：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_STitle), false);
        builder.setSpan(absoluteSizeSpan, 0, "登录密码：".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Secondary));
        builder.setSpan(foregroundColorSpan, "登录密码：".length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        absoluteSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false);
        builder.setSpan(absoluteSizeSpan, "登录密码：".length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        pswRemarkTv.setText(builder);

        // The URL is whatever text the layout puts in website_tv, read once here. Later changes to
        // that view's text do not change the page that is opened.
        final String websiteUrl = ((TextView) findViewById(R.id.website_tv)).getText().toString();
        findViewByIdEfficient(R.id.website_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A second tap that isDoubleClick reports, or an empty URL, ends the click early.
                // Each return path calls onClickEventExit so that every enter call has a matching
                // exit.
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(websiteUrl)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("act", "html5");
                params.put("url", websiteUrl);
                NativeRouter.open("native://web/?" + CommonUtils.buildQueryString(params),
                        StoreHomeFreezeExplanationActivity.this.getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewByIdEfficient(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The close icon leaves through viewBack, the base class's back navigation, like
                // the other exits in this module.
                StoreHomeFreezeExplanationActivity.this.viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Passes true to setTranslucentForView so the status bar is drawn translucent over this
     * screen's content.
     */
    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
    }

    /**
     * This override and the ones below only notify the NBS agent and then delegate to
     * BaseActivity. The agent call comes first in each, except onRestart, where begin and end
     * calls bracket super.onRestart.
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
