/*
 * onCreate reads the order parameters from the "group" shared preferences and the summary and
 * price figures from the intent, then shows them with a total. next_btn calls submitOrder, which
 * hides the form, shows the wait fragment and sends one of two order requests. The answer replaces
 * the wait fragment in result_layout. If the wait fragment's timeout calls loadGroupOrder first,
 * the request is cancelled and an unconfirmed result is shown instead. orderGuid, set on success,
 * decides what the back key does.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.AddGroupOrderData;
import com.alratec.module.tour.bean.AddGroupOrderParams;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;

import java.util.ArrayList;

/**
 * 提交订单（跟团游）：确认订单信息后下单，等待结果并显示下单结果
 */
public class OrderSubmitActivity extends GroupBookingActivity {
    /**
     * Stays null when the preference is empty; next_btn then does nothing.
     */
    private AddGroupOrderParams orderParams;
    /**
     * Set only once an order is submitted; onKeyDown reads it to block leaving while waiting.
     */
    private OrderSubmitWaitFragment waitFragment;
    /**
     * Set only by a successful answer; once non-empty it allows leaving and reports RESULT_OK.
     */
    private String orderGuid;
    private String productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_submit_activity);
        setSecondToolbar("提交订单");
        productType = getStringExtra("productType");
        groupInfo = (GroupInfoBean) getIntent().getSerializableExtra("groupInfo");
        // 填写订单页在打开本页前把下单参数存在 "params" 中
        String json = new SPUtils(getContext(), "group").getString("params", "");
        if (!TextUtils.isEmpty(json)) {
            orderParams = new Gson().fromJson(json, AddGroupOrderParams.class);
        }
        setText(R.id.line_name_text, getStringExtra("lineName"));
        setText(R.id.departure_date_text, getStringExtra("departureDate"));
        if (orderParams != null) {
            setText(R.id.contact_text, orderParams.linkMan + "  " + orderParams.linkPhone);
            // An empty or missing tourist list shows "0人".
            setText(R.id.tourist_count_text, (EmptyUtils.isNotEmpty(orderParams.groupOrderTouristList) ? orderParams.groupOrderTouristList.size() : 0) + "人");
        }
        if (groupInfo != null) {
            // 与填写订单页 refreshTotalPrice 一致：零售价 + 接送费 (+ 机票、火车票) - 优惠金额，或结算价 + 接送费（扣返利）；都加补房差
            double[] pick = getIntent().getDoubleArrayExtra("pickPrices");
            double total = sumSingleRoomDiff((ArrayList<GroupOrderTouristBean>) getIntent().getSerializableExtra("tourists"));
            // The first branch runs when the user has the permission or paymentProductType is "1";
            // otherwise settlement pricing is used.
            if (UserSession.INSTANCE.checkPermission() || TextUtils.equals(groupInfo.paymentProductType, "1")) {
                total += calculateRetailTotal(groupInfo) + pick[0] + pick[1] - getIntent().getDoubleExtra("daren_coupon_price", 0);
                // Only productType "2" adds the air and train totals.
                if (TextUtils.equals("2", productType)) {
                    total += getIntent().getDoubleExtra("totalAirPrice", 0) + getIntent().getDoubleExtra("totalTrainPrice", 0);
                }
            } else {
                total += calculateSettlementTotal(groupInfo) + pick[0] + pick[1] - pick[2] - pick[3];
            }
            setPriceText((TextView) findViewById(R.id.total_settlement_price), total, "0", "1", 1.0);
        }
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submission needs loaded orderParams and a tap that is not a fast repeat.
        if (v.getId() == R.id.next_btn && orderParams != null && !CommonUtils.isDoubleClick()) {
            submitOrder();
        }
    }

    private void submitOrder() {
        // 隐藏表单，显示等待页，等待页超时后调用 loadGroupOrder
        setVisibility(R.id.price_layout, View.GONE);
        setVisibility(R.id.bottom_layout, View.GONE);
        waitFragment = OrderSubmitWaitFragment.newInstance(productType);
        // commitAllowingStateLoss lets the swap go ahead even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.result_layout, waitFragment).commitAllowingStateLoss();
        RequestCallback<AddGroupOrderData> callback = new RequestCallback<AddGroupOrderData>() {
            @Override
            public void onSuccess(AddGroupOrderData data) {
                orderGuid = data.orderGuid;
                showSubmitResult(true, "", data);
            }

            @Override
            public void onFailure(RequestError error) {
                showSubmitResult(false, error.getMessage(), null);
            }

            // Nothing is done here: the wait fragment stays until a result or the timeout replaces
            // it.
            @Override
            public void onFinish() {
            }
        };
        AddGroupOrderParams p = orderParams;
        // addGroupOrder is used only when there is no wapOrderGuid and the user lacks the
        // permission. Otherwise addWapGroupOrder is called, with "1" when productType is "2" and
        // "0" otherwise.
        if (TextUtils.isEmpty(p.wapOrderGuid) && !UserSession.INSTANCE.checkPermission()) {
            tourApi.addGroupOrder(TAG, UserSession.INSTANCE.getStoreGuid(), p.adjustmentList, p.buyerRemark, p.favorableMoney, p.groupGuid,
                    p.groupOrderTouristList, p.isOrderTicket, p.lineGuid, p.manCount, p.linkMan, p.linkPhone, p.peerRemark, p.pickType,
                    p.seatCount, p.seats, p.settlement, p.touristRemark, p.wapOrderGuid, productType, callback);
        } else {
            tourApi.addWapGroupOrder(TAG, p.adjustmentList, p.remark, UserSession.INSTANCE.getStoreGuid(), p.favorableMoney, p.groupGuid,
                    p.groupOrderTouristList, p.isOrderTicket, p.lineGuid, p.manCount, p.linkMan, p.linkPhone, p.linkMan, p.linkPhone,
                    p.peerRemark, p.pickType, p.seatCount, p.seats, p.settlement, p.touristRemark, UserSession.INSTANCE.getUsersGuid(),
                    p.wapOrderGuid, p.coupons, TextUtils.equals("2", productType) ? "1" : "0", getStringExtra("versionGuid"), false,
                    null, null, 0, 0, callback);
        }
    }

    private void showSubmitResult(boolean success, String message, AddGroupOrderData data) {
        String wapOrderGuid = orderParams != null ? orderParams.wapOrderGuid : null;
        OrderSubmitResultFragment resultFragment = OrderSubmitResultFragment.newInstance(success, data, wapOrderGuid, productType, message, "");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.result_layout, resultFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 等待超时：不再等待下单结果，显示未确认成功的结果页
     */
    public void loadGroupOrder() {
        // Cancels the pending requests made under this screen's TAG, then shows a failed result
        // with an empty message.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) TAG);
        showSubmitResult(false, "", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 等待下单结果时不能返回
        if (waitFragment != null && !waitFragment.isCountdownOver() && TextUtils.isEmpty(orderGuid)) {
            return true;
        }
        // Leaving after a successful order reports RESULT_OK to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(orderGuid)) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
