/*
 * Loads one order by the "id" extra and fills the detail layout from the answer. Every request,
 * including a retry, first shows the loading view. A failure shows an EmptyView with the server's
 * message, and its refresh button runs the same request again. On success, the text fields are
 * filled with blanks for missing values, the contact block is shown or hidden, and two sections
 * get taps that open the quotation and the demand sheet when their guids are present.
 */
package com.alratec.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupInlandOrderDetailBeanFxs;

/**
 * 订单详情 of a domestic custom group order as the distributor sees it
 * (customOrder/getCustomOrderDetailFxs): the order, its trip, contact and the amounts it pays.
 */
public class GroupInlandOrderDetailFxsActivity extends BaseActivity {

    private final OrderApi orderApi = new OrderApi();
    private String orderId;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_group_inland_detail_activity);
        setSecondToolbar("订单详情");
        // Falls back to "" when the extra is missing, and the request is still sent with it.
        orderId = getStringExtra("id", "");
        // One EmptyView is reused for every failure, and its refresh calls loadOrderDetail again.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        showLoadingView();
        orderApi.getCustomOrderDetailFxs(TAG, orderId, new RequestCallback<GroupInlandOrderDetailBeanFxs>() {
            @Override
            public void onSuccess(final GroupInlandOrderDetailBeanFxs detail) {
                // The order layout becomes visible only after a successful answer.
                setVisibility(R.id.order_layout, View.VISIBLE);
                setText(R.id.code_text, text(detail.code));
                setText(R.id.order_time_text, text(detail.createDate));
                setText(R.id.order_name_text, text(detail.name));
                setText(R.id.order_status_text, text(detail.customOrderStatusName));
                setText(R.id.dep_time_text, text(detail.departureDate));
                // A value of "5" shows as "5天", and an empty value stays blank.
                setText(R.id.travel_days_text, TextUtils.isEmpty(detail.journeyDays) ? "" : detail.journeyDays + "天");
                setText(R.id.ctdd_text, text(detail.intoGroupAddress));
                setText(R.id.destination_name_text, text(detail.destination));
                String personNum = "";
                // The counts are tested through getAdultCount and getChildCount but printed from
                // manCount and childCount. With 2 adults and 1 child the text is "成人2人 儿童1人 ", and
                // with neither it is empty.
                if (detail.getAdultCount() > 0) {
                    personNum = "成人" + detail.manCount + "人 ";
                }
                if (detail.getChildCount() > 0) {
                    personNum = personNum + "儿童" + detail.childCount + "人 ";
                }
                setText(R.id.person_num_text, personNum);
                setText(R.id.link_man_text, text(detail.contactor));
                setText(R.id.link_phone_text, text(detail.contactPhone));
                // The contact block is hidden only when both the contact name and the phone are
                // empty.
                setVisibility(R.id.contact_outer_layout, TextUtils.isEmpty(detail.contactor) && TextUtils.isEmpty(detail.contactPhone) ? View.GONE : View.VISIBLE);
                // An empty amount is shown as ¥0.
                setText(R.id.total_price_amount_text, "¥" + (TextUtils.isEmpty(detail.amountBuyer) ? "0" : detail.amountBuyer));
                // setOnClickListener replaces the earlier listener on each successful load, so the
                // taps use the order that was loaded last.
                findViewByIdEfficient(R.id.quotation_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a quotationGuid, the tap does nothing.
                        if (!TextUtils.isEmpty(detail.quotationGuid)) {
                            Intent intent = new Intent(getContext(), QuotationActivity.class);
                            intent.putExtra("id", detail.quotationGuid);
                            startActivity(intent);
                        }
                    }
                });
                findViewByIdEfficient(R.id.group_request_sheet_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both guids are required because the route carries both, for example
                        // id=<sheet guid>&quotationId=<quotation guid>.
                        if (!TextUtils.isEmpty(detail.customDemandSheetGuid) && !TextUtils.isEmpty(detail.quotationGuid)) {
                            NativeRouter.open("native://order/?act=groupDemand_detail&id=" + detail.customDemandSheetGuid
                                    + "&quotationId=" + detail.quotationGuid, getContext());
                        }
                    }
                });
                // The loading view is removed only after all fields and listeners are set.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The prompt is the failure's own message.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private static String text(String value) {
        // Turns null or empty into "", so the text setters never receive null.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
