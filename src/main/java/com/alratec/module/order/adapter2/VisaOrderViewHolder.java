/*
 * Binds one visa order to a list row and sets up its single action button according to account
 * type. When the status contains a bracket, it is split onto a second line before the bracket and
 * shrunk. The partner line shows the buyer store for account type 2 and the supplier otherwise.
 * For account type 2 the button opens VisaOrderDetailActivity for the order's guid. For other
 * accounts the button reflects the handle list: it runs a single handle through
 * OrderHandleBoardDialog, or asks the host OrderListActivity to show the choices when there are
 * several.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.activity.VisaOrderDetailActivity;
import com.alratec.module.order.bean.VisaOrderItem;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 签证订单列表
 */
public class VisaOrderViewHolder extends EfficientViewHolder<VisaOrderItem> {

    public VisaOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final VisaOrderItem item) {
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(item.code) ? item.code : ""));
        setText(R.id.order_time_text, item.createDate);

        // An empty status clears the text but leaves the text size as the last binding set it.
        if (!TextUtils.isEmpty(item.visaOrderStatusName)) {
            // Half-width "(" is checked before full-width "（", so a status containing both is
            // split only at the half-width brackets. replace acts on every occurrence, so each
            // such bracket starts a new line.
            if (item.visaOrderStatusName.contains("(")) {
                setText(R.id.status_text, item.visaOrderStatusName.replace("(", "\n("));
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
                // pixels. Bracketed statuses get the small size so the two lines fit.
                setTextSize(R.id.status_text, 0, getResources().getDimension(R.dimen.fontsize_small));
            } else if (item.visaOrderStatusName.contains("（")) {
                setText(R.id.status_text, item.visaOrderStatusName.replace("（", "\n（"));
                setTextSize(R.id.status_text, 0, getResources().getDimension(R.dimen.fontsize_small));
            } else {
                setText(R.id.status_text, item.visaOrderStatusName);
                setTextSize(R.id.status_text, 0, getResources().getDimension(R.dimen.fontsize_normal));
            }
        } else
            setText(R.id.status_text, "");

        setText(R.id.title_text, item.visaProductName);
        setText(R.id.visa_type_text, "签证类型：" + (!TextUtils.isEmpty(item.visaTypeName) ? item.visaTypeName : ""));

        //为分销商时显示分销商门店信息
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.supplier_name, "分  销  商：");
            setText(R.id.supplier_text, !TextUtils.isEmpty(item.buyerStoreName) ? item.buyerStoreName : "");
        } else {
            setText(R.id.supplier_name, "供  应  商：");
            setText(R.id.supplier_text, !TextUtils.isEmpty(item.supplierName) ? item.supplierName : "");
        }
        setText(R.id.store_text, "门店：" + (!TextUtils.isEmpty(item.linkMan) ? item.linkMan : "") + "（" + (!TextUtils.isEmpty(item.mobilePhone) ? item.mobilePhone : "") + "）");
        setText(R.id.tourist_text, "游客：" + (!TextUtils.isEmpty(item.visitorName) ? item.visitorName : "") + "（" + (!TextUtils.isEmpty(item.visitorMobilePhone) ? item.visitorMobilePhone : "") + "）");

        setText(R.id.price_text, item.price);
        final ImageView imageView = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, item.imgUrl, R.drawable.default_list_rect);

        // Visibility is set in both branches on every bind, so a recycled row's tip always matches
        // the current item.
        if (TextUtils.isEmpty(item.toolTip)) {
            setVisibility(R.id.order_tip_text, View.GONE);
        } else {
            setVisibility(R.id.order_tip_text, View.VISIBLE);
            setText(R.id.order_tip_text, item.toolTip);
        }

        final Button operationBtn = findViewByIdEfficient(R.id.show_order_btn);
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            operationBtn.setText("订单详情");
            operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
            operationBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
            // Two setTextColor calls run back to back, and the later LightBlack one is the colour
            // that remains.
            operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(getContext(), VisaOrderDetailActivity.class);
                    // The detail screen receives the order guid under the extra key "id", and the
                    // activity is started from the bound context.
                    intent.putExtra("id", item.guid);
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            // The button is hidden when there are no handles, or when the row is shown inside
            // PayOnlineActivity whatever the handle count.
            if (EmptyUtils.isNotEmpty(item.visaOrderHandle) && !(getContext() instanceof PayOnlineActivity)) {
                // With exactly one handle, the button is labelled with that handle's name. On tap,
                // a dialog built for "visa" orders gets the order guid and then runs that handle's
                // code through handleAction.
                if (item.visaOrderHandle.size() == 1) {
                    operationBtn.setText(item.visaOrderHandle.get(0).getName());
                    operationBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                    operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                    operationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            OrderHandleBoardDialog dialog = OrderHandleBoardDialog.newInstance(getContext(), item.visaOrderHandle, "visa");
                            dialog.setOrderGuid(item.guid);
                            dialog.handleAction(item.visaOrderHandle.get(0).getCode());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // Several handles get a generic label and the main-colour styling, and the tap
                    // passes the guid and the whole handle list on to the host.
                    operationBtn.setText("订单处理");
                    operationBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                    operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                    // The listener casts the context to OrderListActivity, so this branch needs
                    // that host; any other activity throws ClassCastException on tap.
                    operationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ((OrderListActivity) getContext()).showHandleOperations(item.guid, item.visaOrderHandle, "visa");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                operationBtn.setVisibility(View.VISIBLE);
            } else {
                operationBtn.setVisibility(View.GONE);
            }
        }
    }
}
