/*
 * Shows a price breakdown screen. It reads three price strings from the launching intent and
 * formats each to two decimals, then fills in a headline starting price plus an air-ticket line
 * and a train-ticket line. A ticket whose formatted value is "0.00" shows a placeholder in the
 * highlight color instead of an amount. Any other value goes through buildPriceText, which returns
 * a styled "¥…起" span. The close image finishes the activity, and the remaining lifecycle
 * overrides only report events to the NBS monitoring agent around the superclass calls.
 */
package com.alratec.module.tour.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.alratec.module.tour.R;

@NBSInstrumented
public class BigTrafficPriceDetailActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_bigtraffic_price_detail_activity);

        // The zero checks below compare against the formatted strings, so they rely on
        // formatTwoDecimals producing exactly "0.00" for a zero price.
        String airTicketPrice = CommonUtils.formatTwoDecimals(getStringExtra("airTicketPrice"));
        String trainTicketPrice = CommonUtils.formatTwoDecimals(getStringExtra("trainTicketPrice"));
        String price = CommonUtils.formatTwoDecimals(getStringExtra("price"));

        setText(R.id.price_text, PriceSpanBuilder.buildStartingPriceSpan(getContext(), price));
        // A zero air fare counts as unavailable: the row gets the placeholder text, and only its
        // color is set, with no span.
        if (TextUtils.equals("0.00", airTicketPrice)) {
            setText(R.id.airticket_price_text, "暂无");
            setTextColor(R.id.airticket_price_text, ContextCompat.getColor(getContext(), R.color.Prominent));
        } else {
            setText(R.id.airticket_price_text, buildPriceText(getContext(), airTicketPrice));
        }
        // This applies the same zero-means-unavailable rule to the train fare.
        if (TextUtils.equals("0.00", trainTicketPrice)) {
            setText(R.id.train_price_text, "暂无");
            setTextColor(R.id.train_price_text, ContextCompat.getColor(getContext(), R.color.Prominent));
        } else {
            setText(R.id.train_price_text, buildPriceText(getContext(), trainTicketPrice));
        }

        findViewById(R.id.cancel_image).setOnClickListener(v -> onCancelClick(v));
        NBSTraceEngine.exitMethod();
    }

    private void onCancelClick(View v) {
        finish();
    }

    /**
     * 组合起价文本
     */
    private SpannableStringBuilder buildPriceText(Context context, String price) {
        // An empty price falls back to "0" before removeDecimalPart. For example, if "1280.00"
        // becomes "1280", the text is "¥1280起", with the sign at index 0, the digits at 1–4 and
        // "起" at index 5.
        String priceText = "¥" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price)? "0" : price) + "起";
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceText);
        // The size span covers only the digits, from index 1 to 1 plus the digit count (1 to 5 in
        // the example above). The false flag means the dimension is read as pixels, not dip.
        ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false),
                "¥".length(), "¥".length() + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price)? "0" : price).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color span runs from 0 to the end of the digits, so it covers the sign but leaves
        // "起" unstyled. Its end is recomputed from the same expression as the text, so both spans
        // stop exactly where the number ends.
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), 0,
                "¥".length() + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price)? "0" : price).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView(true);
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
