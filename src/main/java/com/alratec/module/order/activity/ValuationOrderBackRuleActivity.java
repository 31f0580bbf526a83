/*
 * Shows refund and change rules passed in through the intent extra "rules", one inflated card per
 * ValuationBackRuleBean. onCreate copies the extra into backRules, and refreshRuleList then builds
 * the cards through createRuleView, which calls createRulePriceView once per rule item. Each card
 * has a type title, an optional description, and two groups of numbered penalty lines split by
 * setOffType: "1" means before departure (前) and "2" means after (后). When no rules arrive, the
 * content area is hidden and a no-rule tip is shown instead.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.RouteBackRulePriceBean;
import com.alratec.module.order.bean.ValuationBackRuleBean;

import java.util.ArrayList;

/**
 * 订单退改规则展示页
 */
@NBSInstrumented
public class ValuationOrderBackRuleActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * 退改规则
     */
    private ArrayList<ValuationBackRuleBean> backRules = new ArrayList<>();

    /**
     * 收取每位游客X元违约金
     */
    private final String perPersonPenaltyFormat = "%s.出团%s，扣除%s 元/人 违约金";

    /**
     * 按出团前（后）X天X小时X分钟退订，扣除总金额的X%的违约金
     */
    private final String totalAmountPenaltyFormat = "%s.出团%s，扣除旅游费用总额%s的违约金";


    /**
     * The NBS trace starts before super.onCreate and exits after the list is built. A null or
     * empty "rules" extra leaves backRules empty, so refreshRuleList shows the no-rule tip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_valuate_back_rule_activity);
        setSecondToolbar("退改规则");

        // The unchecked cast expects the sender to have put an ArrayList of ValuationBackRuleBean
        // under "rules"; any other serializable type throws ClassCastException here.
        ArrayList<ValuationBackRuleBean> deserializeBackRules = (ArrayList<ValuationBackRuleBean>) getIntent().getSerializableExtra("rules");
        if (EmptyUtils.isNotEmpty(deserializeBackRules)) {
            // Clearing first makes backRules hold exactly the intent's rules and nothing from its
            // initial contents.
            backRules.clear();
            backRules.addAll(deserializeBackRules);
        }

        refreshRuleList();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Only the list size decides the branch, so a list whose entries are all null, or have neither
     * desc nor rules, still shows the content layout, with no cards and the tip hidden.
     */
    private void refreshRuleList() {
        if (EmptyUtils.isNotEmpty(backRules)) {
            LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
            // Old cards are removed first so that calling this again does not append duplicates.
            contentLayout.removeAllViews();
            for (ValuationBackRuleBean backRuleBean : backRules) {
                if (backRuleBean == null) {
                    continue;
                }

                // A card is built only when the entry has a description or at least one rule item.
                if (!TextUtils.isEmpty(backRuleBean.desc) || EmptyUtils.isNotEmpty(backRuleBean.rules)) {
                    View ruleItemView = createRuleView(backRuleBean);
                    contentLayout.addView(ruleItemView);
                }
            }

            setVisibility(R.id.content_layout, View.VISIBLE);
            setVisibility(R.id.no_rule_tip, View.GONE);
        } else {

            setVisibility(R.id.content_layout, View.GONE);
            setVisibility(R.id.no_rule_tip, View.VISIBLE);
        }
    }

    private View createRuleView(ValuationBackRuleBean backRuleBean) {
        View ruleLayout = LayoutInflater.from(getContext()).inflate(R.layout.order_valuate_back_rule_item, null);

        // Type codes "1", "2" and "3" select the title, and any other code leaves the title empty.
        String typeName = "";
        if (TextUtils.equals("1", backRuleBean.type)) {
            typeName = "地接产品退订";
        } else if (TextUtils.equals("2", backRuleBean.type)) {
            typeName = "机票退改规则";
        } else if (TextUtils.equals("3", backRuleBean.type)) {
            typeName = "火车票退改规则";
        }

        ((TextView) ruleLayout.findViewById(R.id.type_name_text)).setText(typeName);
        if (!TextUtils.isEmpty(backRuleBean.desc)) {
            ((TextView) ruleLayout.findViewById(R.id.rule_desc_text)).setText(backRuleBean.desc);
        } else {
            ruleLayout.findViewById(R.id.rule_desc_text).setVisibility(View.GONE);
        }

        LinearLayout beforeRuleGroup = (LinearLayout) ruleLayout.findViewById(R.id.before_layout);
        LinearLayout afterRuleGroup = (LinearLayout) ruleLayout.findViewById(R.id.after_layout);
        TextView beforeNoRuleText = (TextView) ruleLayout.findViewById(R.id.before_rule_tip_text);
        TextView afterNoRuleText = (TextView) ruleLayout.findViewById(R.id.after_rule_tip_text);
        // Each group keeps its first two children from the item layout; any children past index 1
        // are removed before rule lines are inserted.
        if (EmptyUtils.isNotEmpty(backRuleBean.rules)) {

            if (beforeRuleGroup.getChildCount() > 2) {
                beforeRuleGroup.removeViews(2, beforeRuleGroup.getChildCount() - 2);
            }
            if (afterRuleGroup.getChildCount() > 2) {
                afterRuleGroup.removeViews(2, afterRuleGroup.getChildCount() - 2);
            }

            int beforeRuleCount = 0;
            int afterRuleCount = 0;
            for (int i = 0; i < backRuleBean.rules.size(); i++) {
                RouteBackRulePriceBean backRuleItem = backRuleBean.rules.get(i);
                // The counter is incremented before insertion, so the first line gets number "1"
                // at child index 2. Example: setOffType values 1, 2, 1 give before-lines "1" and
                // "2" at indexes 2 and 3, and after-line "1" at index 2. Items with any other
                // setOffType are skipped and do not affect the numbering.
                if (TextUtils.equals("1", backRuleItem.setOffType)) {
                    beforeRuleCount++;

                    View ruleItem = createRulePriceView(backRuleItem, beforeRuleCount + "");
                    // the first two children are fixed, rules go after them
                    beforeRuleGroup.addView(ruleItem, beforeRuleCount + 1);

                } else if (TextUtils.equals("2", backRuleItem.setOffType)) {

                    afterRuleCount++;
                    View ruleItem = createRulePriceView(backRuleItem, afterRuleCount + "");
                    // the first two children are fixed, rules go after them
                    afterRuleGroup.addView(ruleItem, afterRuleCount + 1);
                }
            }

            // Inside each group, the tip appears only when that side received no lines.
            if (beforeRuleCount == 0) {
                beforeNoRuleText.setVisibility(View.VISIBLE);
            } else {
                beforeNoRuleText.setVisibility(View.GONE);
            }

            if (afterRuleCount == 0) {
                afterNoRuleText.setVisibility(View.VISIBLE);
            } else {
                afterNoRuleText.setVisibility(View.GONE);
            }

        } else {

            // With no rule items at all, both groups are hidden, leaving only the title and
            // description.
            beforeRuleGroup.setVisibility(View.GONE);
            afterRuleGroup.setVisibility(View.GONE);
        }

        return ruleLayout;
    }

    /**
     * Builds one line from a format string with number, direction and amount, e.g. index "1", day
     * "3", hour "0", minute "30", value "50.8" and defaultAmountType "1" give "1.出团前3天30分钟，扣除50
     * 元/人 违约金".
     */
    private View createRulePriceView(RouteBackRulePriceBean backRuleItem, String index) {

        View ruleItem = LayoutInflater.from(getContext())
                .inflate(R.layout.order_back_rule_item, null);
        String day = "";
        String hour = "";
        String minute = "";
        // A time part is dropped when it is empty or exactly "0"; other spellings of zero such as
        // "00" are kept.
        if (!TextUtils.isEmpty(backRuleItem.day) && !TextUtils
                .equals("0", backRuleItem.day)) {
            day += (backRuleItem.day + "天");
        }
        if (!TextUtils.isEmpty(backRuleItem.hour) && !TextUtils
                .equals("0", backRuleItem.hour)) {
            hour += (backRuleItem.hour + "小时");
        }
        if (!TextUtils.isEmpty(backRuleItem.minute) && !TextUtils
                .equals("0", backRuleItem.minute)) {
            minute += (backRuleItem.minute + "分钟");
        }

        // The value defaults to an empty string, so the format never receives null.
        String value = "";
        if (!TextUtils.isEmpty(backRuleItem.value)) {
            value = backRuleItem.value;
        }

        // Any combination of setOffType and defaultAmountType not matched below leaves rule_name
        // with its inflated text.
        if (TextUtils.equals("1", backRuleItem.setOffType)) {
            // Type "1" is an amount per person: everything from the first dot on is cut, so
            // "120.50" becomes "120", with no rounding.
            if (TextUtils.equals("1", backRuleItem.defaultAmountType)) {
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                ((TextView) ruleItem.findViewById(R.id.rule_name))
                        .setText(String.format(perPersonPenaltyFormat, index,
                                "前" + day + hour + minute, value));
            } else if (TextUtils.equals("2", backRuleItem.defaultAmountType)) {
                // Type "2" is a share of the total: the value goes through
                // CommonUtils.formatDecimalTrimmed and gets "%" appended.
                value = CommonUtils.formatDecimalTrimmed(value) + "%";
                ((TextView) ruleItem.findViewById(R.id.rule_name))
                        .setText(String.format(totalAmountPenaltyFormat, index,
                                "前" + day + hour + minute, value));
            }
        } else if (TextUtils.equals("2", backRuleItem.setOffType)) {
            // Same as the before-departure branch above, but the time is prefixed with 后.
            if (TextUtils.equals("1", backRuleItem.defaultAmountType)) {
                if (value.contains(".")) {
                    value = value.substring(0, value.indexOf("."));
                }
                ((TextView) ruleItem.findViewById(R.id.rule_name))
                        .setText(String.format(perPersonPenaltyFormat, index,
                                "后" + day + hour + minute, value));
            } else if (TextUtils.equals("2", backRuleItem.defaultAmountType)) {
                value = CommonUtils.formatDecimalTrimmed(value) + "%";
                ((TextView) ruleItem.findViewById(R.id.rule_name))
                        .setText(String.format(totalAmountPenaltyFormat, index,
                                "后" + day + hour + minute, value));
            }
        }

        return ruleItem;
    }

    /**
     * This and the following lifecycle overrides only report events to the NBS instrumentation
     * around the super call; onRestart marks both the start and the end.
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
