/*
 * Shows one whole-group order. It reads the "id" extra once, fetches the order detail through
 * OrderApi and, on success, binds every section through bindDetail before revealing the detail
 * layout, which stays hidden until then. A failed request puts the error message into a retry
 * view, whose button shows the loading view and calls loadDetail again with the same order id.
 * bindDetail picks labels and amount fields by the session's account type, and adds a link to the
 * manual supplement list only when the order carries such records. The lifecycle overrides only
 * report events to the tracing hooks.
 */
package com.alratec.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupOrderDetailBean;

// 整团订单详情
@NBSInstrumented
public class GroupOrderDetailActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private OrderApi api = new OrderApi();
    private String orderId;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_group_order_detail_activity);
        setSecondToolbar("整团订单详情");
        // Hidden so that unfilled fields are not visible during loading or after a failure;
        // onDetailLoaded reveals it.
        findViewByIdEfficient(R.id.group_detail_layout).setVisibility(View.GONE);
        // Created before the first loadDetail because onFailure writes its prompt into this view.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // loadDetail does not show the loading view itself, so both this retry path and
                // onCreate call showLoadingView first.
                showLoadingView();
                loadDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Read once; every retry reuses this id.
        orderId = getStringExtra("id");
        showLoadingView();
        loadDetail();
        NBSTraceEngine.exitMethod();
    }

    // 获取订单详情
    private void loadDetail() {
        api.getGroupDemandDetail(TAG, orderId, new RequestCallback<GroupOrderDetailBean>() {
            @Override
            public void onSuccess(GroupOrderDetailBean data) {
                onDetailLoaded(data);
            }

            public void onDetailLoaded(GroupOrderDetailBean data) {
                bindDetail(data);
                // Revealed only after bindDetail has filled every field, so the complete detail
                // appears at once.
                findViewByIdEfficient(R.id.group_detail_layout).setVisibility(View.VISIBLE);
                dismissLoadingView();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            // Left empty: success dismisses the loading view and failure shows the empty view in
            // their own callbacks.
            @Override
            public void onFinish() {
            }

        });
    }

    // 渲染详情数据
    private void bindDetail(final GroupOrderDetailBean bean) {
        // 联系人
        setText(R.id.contact_text, (TextUtils.isEmpty(bean.linkman) ? "" : bean.linkman) + "（" + (TextUtils.isEmpty(bean.linkmanPhone) ? "" : bean.linkmanPhone) + "）");
        setText(R.id.order_no_text, bean.code);
        setText(R.id.order_date_text, bean.createDate);
        setText(R.id.order_status_text, bean.wholeOrderStatusName);
        setText(R.id.order_person_count_text, bean.manCount);
        setText(R.id.settle_status_text, bean.collectionStateName);
        // 订单信息
        setText(R.id.order_name_text, TextUtils.isEmpty(bean.name) ? "" : bean.name);
        // Missing counts leave blank slots in the fixed wording: manCount "10" and child "2" give
        // "（共10人，其中儿童2人）".
        setText(R.id.order_person_count_text2, "（共" + (TextUtils.isEmpty(bean.manCount) ? "" : bean.manCount) + "人，其中儿童" + (TextUtils.isEmpty(bean.child) ? "" : bean.child) + "人）");
        setText(R.id.group_type_text, bean.wholeGroupDemandTypeName);
        setText(R.id.destination_text, bean.supplierWholeTypeName);
        setText(R.id.start_date_text, bean.departureDate);
        setText(R.id.end_date_text, bean.deadlineQuoteDate);
        setText(R.id.tour_day_count_text, bean.day);
        setText(R.id.trip_website_text, bean.strokeUrl);
        setText(R.id.trip_attachment_text, bean.strokeAttachmentSaveName);
        setText(R.id.trip_request_text, bean.strokeRequirement);
        setText(R.id.trip_room_request_text, bean.cateringStayRequirment);
        setText(R.id.trip_other_request_text, bean.otherRequirment);
        // 价格信息
        setText(R.id.group_price_text, TextUtils.isEmpty(bean.groupMoney) ? "" : bean.groupMoney);
        setText(R.id.extra_coupon_text, TextUtils.isEmpty(bean.extraDeals) ? "" : bean.extraDeals);
        setText(R.id.vehicle_price_text, TextUtils.isEmpty(bean.carMoney) ? "" : bean.carMoney);
        setText(R.id.pre_price_text, TextUtils.isEmpty(bean.prepaiyAmount) ? "" : bean.prepaiyAmount);
        // 根据后台返回参数决定代金券前是否加 ￥ 符号
        if (!TextUtils.isEmpty(bean.groupMoneyDeals) && bean.getGroupMoneyDeals() > 0d) {
            setVisibility(R.id.group_coupon_rmb, View.VISIBLE);
            setText(R.id.group_coupon_text, bean.groupMoneyDeals);
        } else {
            setVisibility(R.id.group_coupon_rmb, View.GONE);
            setText(R.id.group_coupon_text, "无");
        }
        setText(R.id.end_price_text, TextUtils.isEmpty(bean.balanceMoney) ? "" : bean.balanceMoney);
        // 按账户类型显示金额
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) { // 地接
            setText(R.id.unpayed_price_title, "应收金额：");
            setText(R.id.unpayed_price_text, TextUtils.isEmpty(bean.amountSupplier) ? "" : bean.amountSupplier);
            setText(R.id.priced_title, "已收金额：");
            setText(R.id.priced_text, TextUtils.isEmpty(bean.supplierIncome) ? "" : bean.supplierIncome);
            setText(R.id.runway_price, TextUtils.isEmpty(bean.runwayCharge) ? "" : bean.runwayCharge);
            findViewById(R.id.runway_layout).setVisibility(View.VISIBLE); // 显示计调费
        } else { // 组团
            setText(R.id.unpayed_price_title, "应付金额：");
            setText(R.id.unpayed_price_text, TextUtils.isEmpty(bean.amountSettlement) ? "" : bean.amountSettlement);
            setText(R.id.priced_title, "已付金额：");
            setText(R.id.priced_text, TextUtils.isEmpty(bean.buyerPayAmount) ? "" : bean.buyerPayAmount);
            findViewById(R.id.runway_layout).setVisibility(View.GONE); // 隐藏计调费
        }
        // The entry appears only when artificialFillOrders is non-empty; its click listener
        // captures bean, so the records passed on are the ones from this load.
        if (EmptyUtils.isNotEmpty(bean.artificialFillOrders)) {
            setVisibility(R.id.artificial_supplement_item, View.VISIBLE);
            findViewByIdEfficient(R.id.artificial_supplement_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // A rapid second tap returns early, but still closes the click instrumentation
                    // so each enter has a matching exit.
                    if (CommonUtils.isDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // The records are passed to ArtificialSupplementListActivity under the "data"
                    // extra.
                    Intent i = new Intent(getContext(), ArtificialSupplementListActivity.class);
                    i.putExtra("data", bean.artificialFillOrders);
                    startActivity(i);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            setVisibility(R.id.artificial_supplement_item, View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the tracing hooks before or around the
        // superclass call; onRestart has both a begin and an end event.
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
