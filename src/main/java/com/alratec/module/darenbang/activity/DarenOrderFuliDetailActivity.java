/*
 * Shows the details of one welfare offer passed in through the launching Intent. onCreate inflates
 * the layout and reads the serialized RouteFuliBean stored under "fuliBean". bindViews then copies
 * its fields into the banner image, two rich-text areas, the remaining count, the end date and the
 * toolbar title. The bean is read once and kept in a field, and nothing reloads it. The remaining
 * lifecycle overrides only report events to the tracing agent around the superclass calls.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.util.ImageLoader;
import com.zzhoujay.richtext.RichTextLoader;
import com.zzhoujay.richtext.RichText;

@NBSInstrumented
public class DarenOrderFuliDetailActivity extends BaseActivity {
    private RouteFuliBean fuliBean;
    public NBSTraceUnit _nbs_trace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing here and exitMethod at the end bracket the whole creation, so layout
        // inflation and view binding fall inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_xiadan_fuli_detail_activity);
        // A fixed title is shown first, and bindViews replaces it with the bean's own title when
        // that is non-empty.
        setSecondToolbar("福利详情");
        // bindViews reads fields from this bean without a check, so the Intent must carry it under
        // exactly this key.
        fuliBean = (RouteFuliBean) getIntent().getSerializableExtra("fuliBean");
        bindViews();
        NBSTraceEngine.exitMethod();
    }

    private void bindViews() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Keeps the banner at a 375:100 width-to-height ratio. Multiplying before dividing limits
        // integer truncation; for example, a 1080-pixel wide screen gives 1080 * 100 / 375 = 288.
        layoutParams.height = screenWidth * 100 / 375;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, fuliBean.miniatureFileName,
                R.drawable.default_ad);
        TextView textView = (TextView) findViewByIdEfficient(R.id.title);
        // Empty content clears the text view instead of passing an empty string to the rich-text
        // loader.
        if(!TextUtils.isEmpty(fuliBean.infoContent)) {
            new RichTextLoader()
                    .load(getContext(),
                            AppConstants.webBaseUrl, textView,
                            fuliBean.infoContent, R.drawable.default_list_small);
        }else {
            textView.setText("");
        }
        // A missing remaining count shows as "0" rather than a blank field.
        setText(R.id.remain_value, !TextUtils.isEmpty(fuliBean.restCnt) ? fuliBean.restCnt : "0");
        String date = !TextUtils.isEmpty(fuliBean.endDate) ? fuliBean.endDate : "";
        // Keeps only the first 10 characters, so a 19-character value shows just its leading 10.
        // Values of 10 characters or fewer pass unchanged, and a missing date becomes an empty
        // string.
        if(date.length() > 10) {
           date = date.substring(0, 10);
        }
        setText(R.id.end_time, date);
        TextView explanationTv = (TextView) findViewByIdEfficient(R.id.explanation);
        // Unlike the title, the explanation always goes through the rich-text loader, with an
        // empty string used when receiveContent is empty.
        new RichTextLoader()
                .load(getContext(),
                        AppConstants.webBaseUrl, explanationTv,
                        !TextUtils.isEmpty(fuliBean.receiveContent)? fuliBean.receiveContent : "", R.drawable.default_list_small);
        setSecondToolbar(!TextUtils.isEmpty(fuliBean.title)? fuliBean.title : "福利详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears RichText state for this activity after the superclass teardown.
        RichText.clear(this);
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
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // The restart begin and end hooks wrap the superclass call, so its work falls between
        // them.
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
