/*
 * Shows the cancellation and change rules of one route. onCreate reads the route id from the
 * intent, shows a loading view and calls loadRules. On success its callback fills the screen
 * through showRules; on failure it shows an EmptyView whose refresh button repeats the load.
 * showRules puts each rule into the before or after layout by its setOffType, builds each row with
 * createRuleItemView, and toggles the tip views by what was added. The lifecycle overrides only
 * report events to the NBS instrumentation around their calls to the superclass.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.RouteBackRuleBean;
import com.alratec.module.order.bean.RouteBackRulePriceBean;

@NBSInstrumented
public class RouteBackUpdateRuleActivity extends BaseActivity{

    public NBSTraceUnit traceUnit;

    private TourApi ruleService;
    private LinearLayout beforeLayout, afterLayout;
    private EmptyView emptyView;

    /**
     * Route id read from the intent extra in onCreate. An absent extra leaves it empty, and it is
     * sent as is with every rule request.
     */
    private String routeGuid;

    /**
     * Both formats take the row index, the time phrase and the amount. The first states a
     * per-person penalty, the second a share of the total tour cost, and the caller appends the
     * percent sign for it.
     */
    private final String perPersonRuleFormat = "%s.出团%s，扣除%s 元/人 违约金", totalRuleFormat = "%s.出团%s，扣除旅游费用总额%s的违约金";
    /**
     * Running numbers of rows added to each layout. They supply the index at the start of each row
     * and decide whether the matching no-rule tip is shown.
     */
    private int beforeRuleCount = 0, afterRuleCount = 0;


    /**
     * The API object is created once per activity instance, so every load, retries included, goes
     * through the same TourApi.
     */
    public RouteBackUpdateRuleActivity() {
        ruleService = new TourApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_back_update_rule_activity);

        setSecondToolbar("退改规则");

        routeGuid = getStringExtra("routeGuid", "");

        // initViews must run before loadRules, because both callbacks use the emptyView and the
        // two layouts it assigns.
        initViews();

        showLoadingView();
        loadRules();
        NBSTraceEngine.exitMethod();
    }

    private void initViews(){
        // The EmptyView is built once and reused for each failure. Its refresh button shows the
        // loading view again and repeats the same request.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadRules();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        beforeLayout = (LinearLayout) findViewByIdEfficient(R.id.before_layout);
        afterLayout = (LinearLayout) findViewByIdEfficient(R.id.after_layout);
    }

    private void loadRules(){
        ruleService.getUnsubscribeRule(TAG, routeGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast without a check, so the request must deliver a
                // RouteBackRuleBean.
                showRules((RouteBackRuleBean) response);
            }

            public void showRules(RouteBackRuleBean data){
                // The route description row is shown only when cancelRule has text, and is hidden
                // otherwise.
                if (!TextUtils.isEmpty(data.cancelRule)){
                    setVisibility(R.id.route_desc, View.VISIBLE);
                    setText(R.id.route_desc, data.cancelRule);
                }else{
                    setVisibility(R.id.route_desc, View.GONE);
                }

                if (EmptyUtils.isNotEmpty(data.unsubscribeRules)){
                    // the first two children of each layout are kept, only rule items are removed
                    if (beforeLayout.getChildCount() > 2)
                        beforeLayout.removeViews(2, beforeLayout.getChildCount() - 2);
                    if (afterLayout.getChildCount() > 2)
                        afterLayout.removeViews(2, afterLayout.getChildCount() - 2);

                    // Rules with setOffType "1" go to the before layout and "2" to the after
                    // layout; any other value adds no row. For example, types 1, 2, 1 give rows
                    // numbered 1 and 2 before departure and 1 after.
                    for (RouteBackRulePriceBean rule : data.unsubscribeRules){
                        if (TextUtils.equals("1", rule.setOffType)){
                            beforeRuleCount++;
                            beforeLayout.addView(createRuleItemView(rule, beforeRuleCount + ""));
                        }else if (TextUtils.equals("2", rule.setOffType)){
                            afterRuleCount++;
                            afterLayout.addView(createRuleItemView(rule, afterRuleCount + ""));
                        }
                    }

                    // A side whose counter is still zero shows its no-rule tip instead of an empty
                    // list.
                    if (beforeRuleCount == 0)
                        setVisibility(R.id.no_before_rule_tip, View.VISIBLE);
                    else
                        setVisibility(R.id.no_before_rule_tip, View.GONE);

                    if (afterRuleCount == 0)
                        setVisibility(R.id.no_after_rule_tip, View.VISIBLE);
                    else
                        setVisibility(R.id.no_after_rule_tip, View.GONE);
                }else{
                    // With an empty or absent rule list, both side tips are shown.
                    setVisibility(R.id.no_before_rule_tip, View.VISIBLE);
                    setVisibility(R.id.no_after_rule_tip, View.VISIBLE);
                }

                // The whole content is replaced by no_rule_tip only when both the description and
                // the rule list are empty. Otherwise the content shows with the tips chosen above.
                if (TextUtils.isEmpty(data.cancelRule) && EmptyUtils.isEmpty(data.unsubscribeRules)){
                    setVisibility(R.id.no_rule_tip, View.VISIBLE);
                    setVisibility(R.id.content_layout, View.GONE);
                }else{
                    setVisibility(R.id.no_rule_tip, View.GONE);
                    setVisibility(R.id.content_layout, View.VISIBLE);
                }

                // The loading view is dismissed only after all views are set, so the user never
                // sees a half-filled screen.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The failure message from the request becomes the prompt of the reusable empty
                // view.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Builds one rule row: the time offset phrase, then the amount in one of the two formats, with
     * index as the leading number.
     */
    private View createRuleItemView(RouteBackRulePriceBean rulePriceBean, String index){
        View ruleItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_back_rule_item, null);
        String day = "", hour = "", minute = "", amount = "";
        // Each time unit is kept only when it is non-empty and not the literal "0". So day "2",
        // hour "0", minute "30" join into 2天30分钟, with the hour left out.
        if (!TextUtils.isEmpty(rulePriceBean.day) && !TextUtils.equals("0", rulePriceBean.day))
            day = rulePriceBean.day + "天";
        if (!TextUtils.isEmpty(rulePriceBean.hour) && !TextUtils.equals("0", rulePriceBean.hour))
            hour = rulePriceBean.hour + "小时";
        if (!TextUtils.isEmpty(rulePriceBean.minute) && !TextUtils.equals("0", rulePriceBean.minute))
            minute = rulePriceBean.minute + "分钟";
        if (!TextUtils.isEmpty(rulePriceBean.value))
            amount = rulePriceBean.value;

        // setOffType picks the prefix 前 for before departure or 后 for after. defaultAmountType
        // picks the format: "1" per person, "2" percentage of the total. Any other combination
        // leaves the row text as inflated.
        if (TextUtils.equals("1", rulePriceBean.setOffType)){
            if (TextUtils.equals("1", rulePriceBean.defaultAmountType)){
                String itemStr = amount;
                // The per-person amount is cut at the first dot, not rounded, so "50.80" shows as
                // 50.
                if (itemStr.contains("."))
                    itemStr = itemStr.substring(0, itemStr.indexOf("."));
                ((TextView) ruleItem.findViewById(R.id.rule_name)).setText(String.format(perPersonRuleFormat, index, "前" + day + hour + minute, itemStr));
            }else if (TextUtils.equals("2", rulePriceBean.defaultAmountType)){
                ((TextView) ruleItem.findViewById(R.id.rule_name)).setText(String.format(totalRuleFormat, index, "前" + day + hour + minute, CommonUtils.formatDecimalTrimmed(amount) + "%"));
            }
        }else if (TextUtils.equals("2", rulePriceBean.setOffType)){
            // Same amount handling as the before branch; only the time prefix differs.
            if (TextUtils.equals("1", rulePriceBean.defaultAmountType)){
                String itemStr = amount;
                if (itemStr.contains("."))
                    itemStr = itemStr.substring(0, itemStr.indexOf("."));
                ((TextView) ruleItem.findViewById(R.id.rule_name)).setText(String.format(perPersonRuleFormat, index, "后" + day + hour + minute, itemStr));
            }else if (TextUtils.equals("2", rulePriceBean.defaultAmountType)){
                ((TextView) ruleItem.findViewById(R.id.rule_name)).setText(String.format(totalRuleFormat, index, "后" + day + hour + minute, CommonUtils.formatDecimalTrimmed(amount) + "%"));
            }
        }

        return ruleItem;
    }

    /**
     * These overrides add instrumentation events in the order the NBS calls need, either before
     * the superclass call or around it, and change no behaviour of their own.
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
