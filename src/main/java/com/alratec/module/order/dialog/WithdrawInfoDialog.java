/*
 * Shows a breakdown of amounts from a serialized WithdrawPriceBean, plus a cause text, with a
 * close button. onCreate deserializes the bean from the arguments, and onViewCreated runs the same
 * check for each of six amount fields. A row whose value is empty or formats to "0.00" is hidden,
 * and any other value is shown with the currency symbol in front. The cause row is hidden only
 * when its text is empty. When no bean is present, every row keeps its visibility from the layout.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.WithdrawPriceBean;

public class WithdrawInfoDialog extends BaseDialogFragment {

    private WithdrawPriceBean info;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_destination_order_detail_withdraw_info_pop_layout);
        if (getArguments() != null) {
            info = (WithdrawPriceBean) getArguments().getSerializable("info");
        }
    }

    /**
     * The bean is stored as Serializable under "info" and cast back to WithdrawPriceBean in
     * onCreate.
     */
    public static WithdrawInfoDialog newInstance(WithdrawPriceBean insuranceItemBean) {
        WithdrawInfoDialog instance = new WithdrawInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("info", insuranceItemBean);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (EmptyUtils.isNotEmpty(info)) {
            // The emptiness check comes first, so short-circuiting keeps formatTwoDecimals from
            // being called on an empty or null value.
            if (TextUtils.isEmpty(info.lineRule)
                    || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(info.lineRule))) {
                view.findViewById(R.id.line_back_price_layout).setVisibility(View.GONE);
            } else {
                // Visibility is set in both branches, so the result does not depend on the row's
                // initial state in the layout.
                view.findViewById(R.id.line_back_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line_back_price))
                        .setText(getResources().getString(R.string.symbol_rmb) + info.lineRule);
            }

            // The displayed text is the raw field value, not the formatted string used for the
            // zero test, so the shown number keeps the bean's own formatting.
            if (TextUtils.isEmpty(info.lossFeeRoute)
                    || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(info.lossFeeRoute))) {
                view.findViewById(R.id.line_wy_price_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.line_wy_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.line_wy_price)).setText(
                        getResources().getString(R.string.symbol_rmb) + info.lossFeeRoute);
            }

            // Same hide-or-show rule, applied to the pickSiteNameGoRule row.
            if (TextUtils.isEmpty(info.pickSiteNameGoRule)
                    || TextUtils.equals("0.00",CommonUtils.formatTwoDecimals(info.pickSiteNameGoRule))) {
                view.findViewById(R.id.go_back_price_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.go_back_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.go_back_price))
                        .setText(getResources().getString(R.string.symbol_rmb) + info.pickSiteNameGoRule);
            }


            // Each amount row pairs a layout id with one bean field, so adding a row means
            // repeating this block with its own ids.
            if (TextUtils.isEmpty(info.lossFeePickSiteNameGo)
                    || TextUtils.equals("0.00",CommonUtils.formatTwoDecimals( info.lossFeePickSiteNameGo))) {
                view.findViewById(R.id.go_wy_price_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.go_wy_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.go_wy_price))
                        .setText(getResources().getString(R.string.symbol_rmb) + info.lossFeePickSiteNameGo);
            }

            // Same rule for the pickSiteNameBackRule row.
            if (TextUtils.isEmpty(info.pickSiteNameBackRule)
                    || TextUtils.equals("0.00",CommonUtils.formatTwoDecimals(info.pickSiteNameBackRule))) {
                view.findViewById(R.id.return_back_price_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.return_back_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.return_back_price))
                        .setText(getResources().getString(R.string.symbol_rmb) + info.pickSiteNameBackRule);
            }

            // Same rule for lossFeePickSiteNameBack. The six blocks are independent, so any mix of
            // rows can be visible.
            if (TextUtils.isEmpty(info.lossFeePickSiteNameBack)
                    || TextUtils.equals("0.00",CommonUtils.formatTwoDecimals(info.lossFeePickSiteNameBack))) {
                view.findViewById(R.id.return_wy_price_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.return_wy_price_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.return_wy_price)).setText(
                        getResources().getString(R.string.symbol_rmb) + info.lossFeePickSiteNameBack);
            }

            // The cause text is not an amount, so only emptiness decides whether its row shows,
            // and it is displayed without the currency symbol.
            if (TextUtils.isEmpty(info.__refundTicketCauseName)) {
                view.findViewById(R.id.refund_ticket_layout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.refund_ticket_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.refund_ticket_cause_text)).setText(
                        info.__refundTicketCauseName);
            }
        }
        // The close button is wired outside the null check, so it works even when no bean was
        // passed.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
