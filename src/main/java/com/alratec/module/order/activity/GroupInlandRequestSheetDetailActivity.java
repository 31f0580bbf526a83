/*
 * Shows one whole-group demand sheet. It reads "id" and "quotationId" from the launching intent,
 * fetches the detail through OrderApi, fills a fixed set of text views and, when the server
 * returns operation menus, offers them from the toolbar. onCreate creates the retry view before
 * starting the first load, because the failure callback writes into it. A successful load stores
 * the guid, quotation guid and menu list in fields, and the toolbar click handler reads those
 * fields later to open the operations dialog, so it does nothing until a load has succeeded. The
 * lifecycle overrides only report events to the tracing hooks around the superclass calls.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DemandSheetDetailBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;

import java.util.List;

// 整团需求单详情
@NBSInstrumented
public class GroupInlandRequestSheetDetailActivity extends BaseActivity {

    private OrderApi api = new OrderApi();
    private OrderHandleBoardDialog quotationSheet;
    private EmptyView emptyView;
    private String demandGuid;
    private String quotationGuid;
    /**
     * Null until the first successful load replaces it with the server list; the list is filtered
     * unless the hiddenOpration extra is "1".
     */
    public List<HandleBean> operationMenus;
    public NBSTraceUnit traceUnit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_group_inland_request_sheet_detail_activity);
        // The action label starts empty; onDetailLoaded sets it to "操作" only when menu entries
        // remain after filtering.
        CommonToolbar toolbar = setSecondToolbar("需求单详情", "");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int titleType) {
                // Ignores clicks before a load has filled operationMenus, and also when every
                // entry was filtered out.
                if(EmptyUtils.isNotEmpty(operationMenus)){
                    exportQuotation(demandGuid,quotationGuid,operationMenus);
                }
            }
        });
        // Must run before loadDetail, because onFailure calls emptyView.setPrompt and needs the
        // view to exist.
        initEmptyView();
        loadDetail();
        NBSTraceEngine.exitMethod();
    }
    /**
     * Builds a fresh dialog on every call in "quotation" mode; the demand guid goes in as the
     * order guid and the quotation guid as the order code, both taken from the same loaded sheet.
     */
    public void exportQuotation(String orderId, String quotationGuid, List<HandleBean> operationMenus) {
        this.quotationSheet = OrderHandleBoardDialog.newInstance(getContext(), operationMenus, "quotation");
        this.quotationSheet.setOrderGuid(orderId);
        this.quotationSheet.setOrderCode(quotationGuid);
        this.quotationSheet.showForActivity(getActivity());
    }

    // 加载需求单详情
    private void loadDetail() {
        // Also runs on retry, so every attempt shows the loading view until success dismisses it
        // or failure shows the empty view.
        showLoadingView();
        // The extras are read again on each call, so retries use the same id and quotationId the
        // activity was started with.
        final String id = getStringExtra("id");
        String quotationId = getStringExtra("quotationId");
        api.getDemandSheetDetail(TAG, id, quotationId, new RequestCallback<DemandSheetDetailBean>() {
            @Override
            public void onSuccess(DemandSheetDetailBean data) {
                onDetailLoaded(data);
            }

            public void onDetailLoaded(final DemandSheetDetailBean demandBean) {
                demandGuid = demandBean.guid;
                quotationGuid=demandBean.quotationGuid;
                operationMenus=demandBean.operationMenus;
                // Filtering and the "操作" label apply only when the list is non-empty and the
                // hiddenOpration extra is not "1"; otherwise the toolbar gets an empty action
                // label and the list is kept as received.
                if(EmptyUtils.isNotEmpty(operationMenus)&&!TextUtils.equals(getStringExtra("hiddenOpration"),"1")){
                    // 详情页不提供查看与订单详情操作
                    for (int i = 0; i < operationMenus.size(); i++) {
                        if (TextUtils.equals("View", operationMenus.get(i).getCode())
                                ||TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())
                                ) {
                            operationMenus.remove(i);
                            // Stepping back after a removal stops the next entry, which has
                            // shifted into slot i, from being skipped: [View, OrderDetail, X]
                            // removes View at 0, returns to 0, removes OrderDetail, then keeps X
                            // at 0, leaving size 1.
                            i--;
                        }
                    }
                    if (operationMenus.size() > 0) {
                        setSecondToolbar("需求单详情", "操作");
                    }else{
                        setSecondToolbar("需求单详情", "");
                    }
                }else{
                    setSecondToolbar("需求单详情", "");
                }
                TextView codeText, statusText, depNameText, arrNameText
                        , groupText, personCountText, groupDateText, tripDayText, tripThemeText
                        , hotelLevelText, foodPriceText, bigTrafficText, journeyText, sceneryText, travelText
                        , otherRequestText, remarkText;
                // The views are looked up on every successful load, so a retry rebinds the same
                // views with fresh data.
                codeText = (TextView) findViewById(R.id.code_text);
                statusText = (TextView) findViewById(R.id.status_text);
                depNameText = (TextView) findViewById(R.id.dep_name_text);
                arrNameText = (TextView) findViewById(R.id.arr_name_text);
                groupText = (TextView) findViewById(R.id.group_text);
                personCountText = (TextView) findViewById(R.id.person_count_text);
                groupDateText = (TextView) findViewById(R.id.group_date_text);
                tripDayText = (TextView) findViewById(R.id.trip_day_text);
                tripThemeText = (TextView) findViewById(R.id.trip_theme_text);
                hotelLevelText = (TextView) findViewById(R.id.hotel_level_text);
                foodPriceText = (TextView) findViewById(R.id.food_price_text);
                bigTrafficText = (TextView) findViewById(R.id.big_traffic_text);
                journeyText = (TextView) findViewById(R.id.journey_text);
                sceneryText = (TextView) findViewById(R.id.scenery_text);
                travelText = (TextView) findViewById(R.id.travel_text);
                otherRequestText = (TextView) findViewById(R.id.other_request_text);
                remarkText = (TextView) findViewById(R.id.remark_text);

                codeText.setText(demandBean.demandCode);
                statusText.setText(demandBean.statusName);
                depNameText.setText(demandBean.departure);
                arrNameText.setText(demandBean.destination);
                groupText.setText(demandBean.intoGroupAddress);
                // The adult and child parts are joined only when both counts are positive: 2
                // adults and 1 child give "2成人、1儿童", 0 adults and 1 child give "1儿童", and zero of
                // both leaves the text empty.
                String personCount = "";
                if (demandBean.getManCount() > 0) {
                    personCount = demandBean.manCount + "成人";
                }
                if (demandBean.getChildCount() > 0) {
                    if (EmptyUtils.isNotEmpty(personCount)) {
                        personCount += "、";
                    }
                    personCount = personCount + demandBean.childCount + "儿童";
                }
                personCountText.setText(personCount);
                groupDateText.setText(demandBean.departureDate);
                // Days and nights are appended without a separator when present: journeyDays "5"
                // and nightDays "4" give "5天4晚", and a missing part is left out.
                String tripDayText1 = "";
                if (EmptyUtils.isNotEmpty(demandBean.journeyDays)) {
                    tripDayText1 += demandBean.journeyDays + "天";
                }
                if (EmptyUtils.isNotEmpty(demandBean.nightDays)) {
                    tripDayText1 += demandBean.nightDays + "晚";
                }
                tripDayText.setText(tripDayText1);
                tripThemeText.setText(demandBean.travelTheme);
                hotelLevelText.setText(demandBean.hotelRequirmentName);
                foodPriceText.setText(demandBean.cateringRequirment);
                bigTrafficText.setText(demandBean.transportType);
                journeyText.setText(demandBean.strokeRequirement);
                sceneryText.setText(demandBean.scenicSpots);
                travelText.setText(demandBean.referenceStroke);
                otherRequestText.setText(demandBean.otherRequirment);
                remarkText.setText(demandBean.peerRemarks);
                // Runs last so the loading view stays up until every field is bound.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The request's error message becomes the prompt; the retry button calls
                // onRetryClick, which reloads.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * 重试
     *
     * @param v
     */
    private void onRetryClick(View v) {
        loadDetail();
    }

    private void initEmptyView() {
        emptyView = new EmptyView(getContext(), this::onRetryClick);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the tracing hooks and then calls the
        // superclass; onRestart wraps super.onRestart with begin and end events.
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
