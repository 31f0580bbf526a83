/*
 * Shows the refund and change rules for the air and train parts of a trip, taken from two
 * ValuationRuleSettingBean intent extras. For each bean that is present, it sets the description
 * text or a default one. It then appends one TextView per before-departure and after-departure
 * rule to the matching layout, or a "暂无" placeholder when a list is empty. A missing bean hides
 * that whole section. The lifecycle overrides only report to a tracing agent around their super
 * calls.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.ValuationRuleBean;
import com.alratec.module.ticket.bean.ValuationRuleSettingBean;

@NBSInstrumented
public class ValuationTrafficBackUpdateRuleActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super and is closed by exitMethod at the end of onCreate, so any
        // early return added here must also call exitMethod.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_valuation_traffic_backupdate_rule_activity);
        // Either extra may be absent; a null value hides the corresponding section below.
        ValuationRuleSettingBean airSettingData = (ValuationRuleSettingBean) getIntent().getSerializableExtra("airUnsubscribeSetting");
        ValuationRuleSettingBean trainSettingData = (ValuationRuleSettingBean) getIntent().getSerializableExtra("trainUnsubscribeSetting");
        findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        LinearLayout air_beforeLinearLayout = (LinearLayout) findViewById(R.id.air_ticket_before_rules);
        LinearLayout air_afterLinearLayout = (LinearLayout) findViewById(R.id.air_ticket_after_rules);
        LinearLayout train_beforeLinearLayout = (LinearLayout) findViewById(R.id.train_ticket_before_rules);
        LinearLayout train_afterLinearLayout = (LinearLayout) findViewById(R.id.train_ticket_after_rules);
        // EmptyUtils treats a null bean as empty, which hides the air section.
        if (EmptyUtils.isNotEmpty(airSettingData)) {
            // A blank description falls back to a fixed default notice.
            if(EmptyUtils.isNotEmpty(airSettingData.description)){
                setText(R.id.air_description_text,airSettingData.description);
            }else{
                setText(R.id.air_description_text,"退改可能产生额外费用，以实际出票航班的退改为准");
            }
            if (EmptyUtils.isNotEmpty(airSettingData.beforeRules)) {
                ValuationRuleBean ruleItem = null;
                TextView ruleText;
                // Numbering uses i+1 over the whole list, including rules of other types that add
                // no line. For example, types "1", "3", "2" produce lines numbered 1 and 3.
                for(int i=0;i<airSettingData.beforeRules.size();i++){
                    ruleItem = airSettingData.beforeRules.get(i);
                    // Type "1" formats the value as an amount per person, and type "2" as a
                    // percentage of the total tour cost. Any other type adds nothing.
                    if(TextUtils.equals(ruleItem.defaultAmountType,"1")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        // An empty formatted value is shown as "0". The duration text comes from
                        // formatDuration, so a rule with zero days and zero hours leaves nothing
                        // between the prefix and the comma.
                        String ruleDesc = (i+1)+".出团前"+formatDuration(ruleItem)+"，扣除"+(TextUtils.isEmpty(value)?"0":value)+"元/人的违约金";
                        ruleText.setText(ruleDesc);
                        air_beforeLinearLayout.addView(ruleText);
                    }else if(TextUtils.equals(ruleItem.defaultAmountType,"2")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团前"+formatDuration(ruleItem)+"，扣除旅游费用总额"+(TextUtils.isEmpty(value)?"0":value)+"%的违约金";
                        ruleText.setText(ruleDesc);
                        air_beforeLinearLayout.addView(ruleText);
                    }
                }
            } else {
                // With an empty rule list the layout still gets one placeholder line, so the
                // heading is never left blank.
                TextView ruleText = new TextView(getContext());
                ruleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                ruleText.setText("暂无");
                air_beforeLinearLayout.addView(ruleText);
            }
            // Follows the same rules as the before-departure list, but uses the after-departure
            // prefix and fills the after layout.
            if (EmptyUtils.isNotEmpty(airSettingData.afterRules)) {
                ValuationRuleBean ruleItem = null;
                TextView ruleText;
                for(int i=0;i<airSettingData.afterRules.size();i++){
                    ruleItem = airSettingData.afterRules.get(i);
                    if(TextUtils.equals(ruleItem.defaultAmountType,"1")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团后"+formatDuration(ruleItem)+"，扣除"+(TextUtils.isEmpty(value)?"0":value)+"元/人的违约金";
                        ruleText.setText(ruleDesc);
                        air_afterLinearLayout.addView(ruleText);
                    }else if(TextUtils.equals(ruleItem.defaultAmountType,"2")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团后"+formatDuration(ruleItem)+"，扣除旅游费用总额"+(TextUtils.isEmpty(value)?"0":value)+"%的违约金";
                        ruleText.setText(ruleDesc);
                        air_afterLinearLayout.addView(ruleText);
                    }
                }
            } else {
                TextView ruleText = new TextView(getContext());
                ruleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                ruleText.setText("暂无");
                air_afterLinearLayout.addView(ruleText);
            }
        } else {
            // Hides the whole air block, including its description and both rule lists.
            setVisibility(R.id.air_rules_layout, View.GONE);
        }

        // Train settings follow the same structure as air: description fallback, before and after
        // lists, and placeholder handling. Only the default notice and target views differ, so
        // changes to one block usually need mirroring in the other.
        if (EmptyUtils.isNotEmpty(trainSettingData)) {
            if(EmptyUtils.isNotEmpty(trainSettingData.description)){
                setText(R.id.train_description_text,trainSettingData.description);
            }else{
                setText(R.id.train_description_text,"退改可能产生额外费用，具体请参照12306退改规则");
            }
            if (EmptyUtils.isNotEmpty(trainSettingData.beforeRules)) {
                ValuationRuleBean ruleItem = null;
                TextView ruleText;
                for(int i=0;i<trainSettingData.beforeRules.size();i++){
                    ruleItem = trainSettingData.beforeRules.get(i);
                    if(TextUtils.equals(ruleItem.defaultAmountType,"1")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团前"+formatDuration(ruleItem)+"，扣除"+(TextUtils.isEmpty(value)?"0":value)+"元/人的违约金";
                        ruleText.setText(ruleDesc);
                        train_beforeLinearLayout.addView(ruleText);
                    }else if(TextUtils.equals(ruleItem.defaultAmountType,"2")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团前"+formatDuration(ruleItem)+"，扣除旅游费用总额"+(TextUtils.isEmpty(value)?"0":value)+"%的违约金";
                        ruleText.setText(ruleDesc);
                        train_beforeLinearLayout.addView(ruleText);
                    }
                }
            } else {
                TextView ruleText = new TextView(getContext());
                ruleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                ruleText.setText("暂无");
                train_beforeLinearLayout.addView(ruleText);
            }
            // Builds train after-departure rules the same way, with the same numbering gaps for
            // unsupported types.
            if (EmptyUtils.isNotEmpty(trainSettingData.afterRules)) {
                ValuationRuleBean ruleItem = null;
                TextView ruleText;
                for(int i=0;i<trainSettingData.afterRules.size();i++){
                    ruleItem = trainSettingData.afterRules.get(i);
                    if(TextUtils.equals(ruleItem.defaultAmountType,"1")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团后"+formatDuration(ruleItem)+"，扣除"+(TextUtils.isEmpty(value)?"0":value)+"元/人的违约金";
                        ruleText.setText(ruleDesc);
                        train_afterLinearLayout.addView(ruleText);
                    }else if(TextUtils.equals(ruleItem.defaultAmountType,"2")){
                        ruleText = new TextView(getContext());
                        ruleText.setTextColor(ContextCompat.getColor(getContext(),R.color.Hint));
                        ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                        String value = CommonUtils.formatDecimalTrimmed(ruleItem.value);
                        String ruleDesc = (i+1)+".出团后"+formatDuration(ruleItem)+"，扣除旅游费用总额"+(TextUtils.isEmpty(value)?"0":value)+"%的违约金";
                        ruleText.setText(ruleDesc);
                        train_afterLinearLayout.addView(ruleText);
                    }
                }
            } else {
                TextView ruleText = new TextView(getContext());
                ruleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                ruleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                ruleText.setText("暂无");
                train_afterLinearLayout.addView(ruleText);
            }
        } else {
            // Hides the train block when the extra is absent.
            setVisibility(R.id.train_rules_layout, View.GONE);
        }

        NBSTraceEngine.exitMethod();
    }

    /**
     * Joins days then hours and omits any part that is not positive. For example, day=1 and
     * hour=12 give "1天12小时", day=0 and hour=6 give "6小时", and both zero give an empty string.
     */
    private String formatDuration(ValuationRuleBean ruleItem){
        String formatStr = "";
        if(ruleItem.getDay()>0){
            formatStr += ruleItem.getDay()+"天";
        }
        if(ruleItem.getHour()>0){
            formatStr += ruleItem.getHour()+"小时";
        }
        return formatStr;
    }

    /**
     * This override and those below report each lifecycle stage to the tracing agent before
     * calling super. onRestart also brackets the super call with begin and end markers.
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
