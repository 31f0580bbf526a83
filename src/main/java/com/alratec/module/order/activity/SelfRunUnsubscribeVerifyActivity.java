/*
 * Shows the unsubscribe review screen for one self-run order. onCreate reads the guid extra and
 * the serialized order from the intent. initViews then copies the order's fields into labels,
 * wires the three buttons to onClick and inflates one row for each entry in priceItems. As the
 * user types, each row's amount field writes the trimmed text back onto its own price bean, and
 * onClick dials the order's contact number for the call button.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SelfRunOrderBean;
import com.alratec.module.order.bean.WeiyuePriceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自营退订审核
 */
@NBSInstrumented
public class SelfRunUnsubscribeVerifyActivity extends BaseActivity implements View.OnClickListener {

    private OrderApi orderService = new OrderApi();
    private LinearLayout weiyueItemsLayout;
    private EditText contentEdit;
    private SelfRunOrderBean order;
    /**
     * Read from the "guid" extra, falling back to "" when the extra is absent.
     */
    private String orderGuid;
    private String contactTel;
    /**
     * Each entry gets one row in weiyueItemsLayout and receives the amount typed into that row.
     */
    private List<WeiyuePriceBean> priceItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_selfrun_unsubscribe_verify_activity);
        setSecondToolbar("退订审核");
        orderGuid = getStringExtra("guid", "");
        // The "data" extra must hold a SelfRunOrderBean; initViews reads its fields directly, so
        // it has to be present before that call.
        order = (SelfRunOrderBean) getIntent().getSerializableExtra("data");
        initViews();
    }

    private void initViews() {
        // Each label falls back to "" when its field is null or empty, because TextUtils.isEmpty
        // treats both the same way.
        setText(R.id.order_code_text, "订单编号：" + (!TextUtils.isEmpty(order.selfRun_code) ? order.selfRun_code : ""));
        setText(R.id.time_text, !TextUtils.isEmpty(order.selfRun_createdate) ? order.selfRun_createdate : "");
        setText(R.id.line_name_text, !TextUtils.isEmpty(order.selfRun_ordername) ? order.selfRun_ordername : "");
        setText(R.id.man_count_text, !TextUtils.isEmpty(order.selfRun_mancount) ? order.selfRun_mancount + "人" : "");
        setText(R.id.finish_date_text, "完成日期：" + (!TextUtils.isEmpty(order.selfRun_finishdate) ? order.selfRun_finishdate : ""));
        setText(R.id.status_text, !TextUtils.isEmpty(order.selfRun_orderStatusName) ? order.selfRun_orderStatusName : "");
        // Contact name and phone are joined with no separator, for example 来源：name followed
        // directly by the digits.
        setText(R.id.origin_text, "来源：" + (!TextUtils.isEmpty(order.selfRun_contactMan) ? order.selfRun_contactMan : "") + (!TextUtils.isEmpty(order.selfRun_contactTel) ? order.selfRun_contactTel : ""));
        setText(R.id.order_amount_text, !TextUtils.isEmpty(order.selfRun_totalMoney) ? order.selfRun_totalMoney : "");
        setText(R.id.contact_man_text, !TextUtils.isEmpty(order.selfRun_contactMan) ? order.selfRun_contactMan : "");
        setText(R.id.contact_phone_text, !TextUtils.isEmpty(order.selfRun_contactTel) ? order.selfRun_contactTel : "");
        // The call button dials the order's contact number, the one shown in contact_phone_text.
        contactTel = order.selfRun_contactTel;
        setText(R.id.total_amount_text, "¥6800.00");
        findViewByIdEfficient(R.id.call_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.refuse_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(this);
        contentEdit = (EditText) findViewByIdEfficient(R.id.content);
        weiyueItemsLayout = (LinearLayout) findViewByIdEfficient(R.id.weiyue_items_layout);
        // The container is cleared before the loop, so running initViews again does not duplicate
        // the price rows.
        weiyueItemsLayout.removeAllViews();
        for (final WeiyuePriceBean priceBean : priceItems) {  //循环添加子项
            View item = createPriceItemView(priceBean);
            weiyueItemsLayout.addView(item);
        }
    }

    private View createPriceItemView(final WeiyuePriceBean priceBean) {
        // Inflated without a parent; addView on weiyueItemsLayout attaches the row afterwards.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.order_selfrun_unsubscribe_weiyue_item_layout, null);
        ((TextView) view.findViewById(R.id.price_name_text)).setText(!TextUtils.isEmpty(priceBean.weiyue_priceName) ? priceBean.weiyue_priceName : "");
        ((TextView) view.findViewById(R.id.count_text)).setText("¥" + (!TextUtils.isEmpty(priceBean.weiyue_priceAmount) ? priceBean.weiyue_priceAmount : "") + "×" + (!TextUtils.isEmpty(priceBean.weiyue_count) ? priceBean.weiyue_count : ""));
        ((TextView) view.findViewById(R.id.price_amount_text)).setText("¥" + (!TextUtils.isEmpty(priceBean.weiyue_totalAmount) ? priceBean.weiyue_totalAmount : ""));
        ((EditText) view.findViewById(R.id.money_edt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saved on every edit, so the bean in priceItems always holds the latest text
                // typed in its row, with surrounding spaces removed.
                priceBean._inputAmount = s.toString().trim();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils.isDoubleClick reports a repeated tap, the click is dropped before any
        // branch runs.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.call_btn) {
            // Dialing happens only when a number is present. Any exception from PhoneUtils.dial is
            // caught and printed, so a failed dial does not end the activity.
            if (!TextUtils.isEmpty(contactTel)) {
                try {
                    PhoneUtils.dial(getContext(), contactTel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.refuse_btn) {

        } else if (v.getId() == R.id.confirm_btn) {

        }
    }

    private void initPlaceholder() {
    }
}
