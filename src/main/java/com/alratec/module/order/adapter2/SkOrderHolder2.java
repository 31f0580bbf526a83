/*
 * Binds a SkOrderBean into an order list row: header image, order code, dates, title, traveller
 * counts, status texts, prices, contact line, an action button and a payment countdown. Several
 * parts branch on the session's account type: type 2 accounts see runway fee, receivables and
 * buyer, while others see settlement price, profit and the tourist contact. The action button
 * calls back into the hosting activity, casting the context to SkOrderListActivity and
 * OrderListActivity, storing the clicked order as currentOrder and opening its operations.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.activity.SkOrderListActivity;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TouristCountBean;
import com.zzhoujay.richtext.RichTextLoader;

public class SkOrderHolder2 extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SkOrderBean> {
    public SkOrderHolder2(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, final SkOrderBean skOrderBean) {
        // The sign image is hidden first and shown again only when headImg holds a URL, so a
        // reused row never keeps a previous order's image.
        ImageView headImgView = findViewByIdEfficient(R.id.octopus_group_sign_iv);
        headImgView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(skOrderBean.headImg)) {
            setVisibility(R.id.octopus_group_sign_iv, View.GONE);
        } else {
            headImgView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrl(getContext(), headImgView, skOrderBean.headImg);
        }

        // An empty order code or departure date becomes "", so the label prefix shows on its own
        // instead of being followed by the text "null".
        String orderCodeText = !TextUtils.isEmpty(skOrderBean.orderCode) ? skOrderBean.orderCode : "";
        setText(R.id.order_id_text, "订单号：" + orderCodeText);
        setText(R.id.order_time_text, skOrderBean.createDate);
        setText(R.id.title_text, skOrderBean.name);
        String departureDateText = !TextUtils.isEmpty(skOrderBean.departureDate) ? skOrderBean.departureDate : "";
        setText(R.id.time_text, "出发日期：" + departureDateText);

        // The line layout opens the tour detail page through NativeRouter with the lineGuid,
        // except for type 2 accounts, cross-site areas or orders without a lineGuid; in those
        // cases the listener is cleared to null so a reused row keeps no link to another order's
        // line.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                || UserSession.INSTANCE.isCrossSiteArea() || TextUtils.isEmpty(skOrderBean.lineGuid)) {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    NativeRouter.open("native://tour/?act=detail&id=" + skOrderBean.lineGuid, getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Counts are summed per traveller type, with type "1" going to adults, "2" to children and
        // "3" to seniors, as the labels below show; entries with an empty count add nothing, and
        // several entries of the same type add up.
        int adultCount = 0, childCount = 0, oldCount = 0;
        if (EmptyUtils.isNotEmpty(skOrderBean.tourists_Items)) {
            for (TouristCountBean touristCountBean : skOrderBean.tourists_Items) {
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("1", touristCountBean.touristsType)) {
                    adultCount += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("2", touristCountBean.touristsType)) {
                    childCount += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("3", touristCountBean.touristsType)) {
                    oldCount += Integer.parseInt(touristCountBean.count);
                }
            }
            // Each group that is present appends its label followed by the "、" separator; for
            // example 2 adults, 1 child and 1 senior give "成人 2 人、儿童 1 人、" then "\n老人 1 人、", and
            // the final one-character separator is cut off below.
            String personCountText = "";
            if (adultCount > 0) {
                personCountText += "成人 " + adultCount + " 人、";
            }
            if (childCount > 0) {
                personCountText += "儿童 " + childCount + " 人、";
            }
            // The senior entry starts a new line only when adults and children are both present;
            // with just adults and seniors it stays on the same line.
            if (oldCount > 0 && (0 < adultCount && 0 < childCount)) {
                personCountText += "\n老人 " + oldCount + " 人、";
            } else {
                if (oldCount > 0) {
                    personCountText += "老人 " + oldCount + " 人、";
                }
            }
            // If the list is non-empty but every count is zero or empty, the text stays empty and
            // the label shows with no number, unlike the "0人" shown for an empty list.
            if (personCountText.length() > 0) {
                personCountText = personCountText.substring(0, personCountText.length() - 1);
            }
            setText(R.id.person_count_text, "人　　数：" + personCountText);
        } else {
            setText(R.id.person_count_text, "人　　数：0人");
        }

        String payStatusText = skOrderBean.orderStatusName;
        setText(R.id.pay_status_text, payStatusText);
        String subOrderStatusText = skOrderBean.subOrderStatusName;
        setText(R.id.sub_order_status_text, subOrderStatusText);

        // A non-empty monitorTimeMsg is passed to RichTextLoader together with the web base URL
        // and a default drawable; any exception is only printed, so the rest of the row still
        // binds.
        if (!TextUtils.isEmpty(skOrderBean.monitorTimeMsg)) {
            setVisibility(R.id.pay_tip_text, View.VISIBLE);
            TextView textView = (TextView) findViewByIdEfficient(R.id.pay_tip_text);
            RichTextLoader richText = new RichTextLoader();
            try {
                richText.load(getContext(), AppConstants.webBaseUrl, textView, skOrderBean.monitorTimeMsg, R.drawable.default_ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setVisibility(R.id.pay_tip_text, View.GONE);
        }
        String totalPriceText, totalPriceAmountText, rakeoffAmountText;
        // Type 2 accounts label the price line with the runway fee and receivables, show
        // amountSettlement as the second amount and show the buyer as distributor; the button
        // caption set in either branch is replaced further down whenever operation menus exist.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            totalPriceText = "跑道费：¥";
            totalPriceAmountText = !TextUtils.isEmpty(skOrderBean.runwayFeeReceivable)
                    ? skOrderBean.runwayFeeReceivable : "";
            setText(R.id.settle_price_text, totalPriceText + totalPriceAmountText + "    应收款项：");
            rakeoffAmountText = skOrderBean.amountSettlement;
            setText(R.id.profit_text, rakeoffAmountText);

            setText(R.id.contact_label, "分销商：");
            setText(R.id.contact_text, skOrderBean.buyerName);
            setText(R.id.show_order_btn, "订单处理");
        } else {
            totalPriceText = "结算价：¥";
            totalPriceAmountText = !TextUtils.isEmpty(skOrderBean.amountSettlement) ? skOrderBean.amountSettlement : "";
            setText(R.id.settle_price_text, totalPriceText + totalPriceAmountText + "    总利润：");
            // When isSkZhangyuStore() holds, the profit shown is the tourist order rebate amount;
            // otherwise it is rakeOff.
            if (skOrderBean.isSkZhangyuStore()) {
                setText(R.id.profit_text, skOrderBean.touristOrderRebateAmount);
            } else {
                setText(R.id.profit_text, skOrderBean.rakeOff);
            }

            setText(R.id.contact_label, "游客联系人：");
            String name = !TextUtils.isEmpty(skOrderBean.linkMan) ? skOrderBean.linkMan : "";
            String mobile = !TextUtils.isEmpty(skOrderBean.linkPhone) ? skOrderBean.linkPhone : "";
            // The contact line reads as the name followed by the phone in full-width brackets;
            // either part may be empty, which leaves just "（）" when both are missing.
            setText(R.id.contact_text, name + "（" + mobile + "）");
            setText(R.id.show_order_btn, "查看订单");
        }

        // The font shrinks for long contact text: a 3-character name with an 11-digit phone gives
        // 3 + 1 + 11 + 1 = 16 characters and keeps the normal size, while one more character
        // switches it to the small size.
        TextView contactTextView = findViewByIdEfficient(R.id.contact_text);
        int length = contactTextView.getText().toString().length();
        if (length > 16) {
            contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
        } else {
            contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
        }
        ImageView imageView = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), imageView, skOrderBean.lineImgURL);

        Button showOrderBtn = findViewByIdEfficient(R.id.show_order_btn);
        // The button appears only when operation menus exist and the host is not
        // PayOnlineActivity.
        if (EmptyUtils.isNotEmpty(skOrderBean.operationMenus) &&
                !(getContext() instanceof PayOnlineActivity)) {
            // With exactly one menu, the button takes that menu's name and grey styling, and a
            // click stores the order as currentOrder before asking the activity to show its
            // operations.
            if (skOrderBean.operationMenus.size() == 1) {
                showOrderBtn.setText(skOrderBean.operationMenus.get(0).getName());
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ((SkOrderListActivity) getContext()).currentOrder = skOrderBean;
                        ((OrderListActivity) getContext()).showSkOperations(skOrderBean);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // With several menus, the button reads "订单处理" in the Main colour, and a click
                // passes the guid, order code, menu list and the "sk" tag to
                // showHandleOperationsWithCode, then stores currentOrder.
                showOrderBtn.setText("订单处理");
                showOrderBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                showOrderBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                showOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ((OrderListActivity) getContext()).showHandleOperationsWithCode(skOrderBean.guid, skOrderBean.orderCode,
                                skOrderBean.operationMenus, "sk");
                        ((SkOrderListActivity) getContext()).currentOrder = skOrderBean;
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            showOrderBtn.setVisibility(View.VISIBLE);
        } else {
            showOrderBtn.setVisibility(View.GONE);
        }

        // The countdown layout is shown only when countDownTimeShow has text, and that text is
        // displayed exactly as given.
        if (!TextUtils.isEmpty(skOrderBean.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown_layout, View.VISIBLE);
            setText(R.id.order_pay_countdown, skOrderBean.countDownTimeShow);
        } else {
            setVisibility(R.id.order_pay_countdown_layout, View.GONE);
        }
    }
}
