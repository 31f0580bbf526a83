/*
 * Shows the result of an order submission and sends the user on from there. newInstance packs the
 * result into fragment arguments, and onCreate unpacks them into fields. onViewCreated then picks
 * the texts, the icon and which buttons are visible from the success flag and the error message,
 * and wires the two buttons. Both buttons act on the hosting OrderSubmitActivity or
 * OrderSubmitDestinationActivity by setting a result and calling viewBack. The submit button then
 * also opens an order page through NativeRouter, and on success showLotteryInfo adds the lottery
 * block driven by the order data.
 */
package com.alratec.module.tour.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.AddGroupOrderData;

@NBSInstrumented
public class OrderSubmitResultFragment extends Fragment {
    public NBSTraceUnit traceUnit;
    private boolean success;
    /**
     * Defaults to empty so that, without order data, the detail routes end in "id=" rather than
     * "id=null", which plain string concatenation of a null would give.
     */
    private String orderGuid = "";
    private String wapOrderGuid;
    private String productType;
    private String errorMsg;
    private String errType;
    private AddGroupOrderData orderData;
    /**
     * Only has an effect if called after onCreate. When arguments are present, onCreate overwrites
     * this field from the "success" argument, and onViewCreated reads whatever the field holds at
     * that point.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Every value goes into the arguments Bundle, so onCreate can read it back under the same
     * keys. orderData is stored with putSerializable.
     */
    public static OrderSubmitResultFragment newInstance(boolean success, AddGroupOrderData orderData, String wapOrderGuid, String productType, String errorMsg, String errType) {
        OrderSubmitResultFragment fragment = new OrderSubmitResultFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("success", success);
        arguments.putSerializable("orderData", orderData);
        arguments.putString("wapOrderGuid", wapOrderGuid);
        arguments.putString("productType", productType);
        arguments.putString("errorMsg", errorMsg);
        arguments.putString("errType", errType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts tracing for this fragment. The matching exitMethod call is in onCreateView, so
        // the traced span runs from creation to view inflation.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: success false, orderGuid empty and the
        // rest null. The failure screen then shows its fixed hint, because a null errorMsg counts
        // as empty.
        if (getArguments() != null) {
            success = getArguments().getBoolean("success");
            orderData = (AddGroupOrderData) getArguments().getSerializable("orderData");
            if (orderData != null) {
                orderGuid = orderData.orderGuid;
            }
            wapOrderGuid = getArguments().getString("wapOrderGuid");
            productType = getArguments().getString("productType");
            errorMsg = getArguments().getString("errorMsg");
            errType = getArguments().getString("errType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_submit_result_fragment, null);
        NBSTraceEngine.exitMethod();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
        ImageView image = (ImageView) view.findViewById(R.id.success_image);
        // Success screen. The lottery block is only handled in this branch; on failure its layout
        // keeps the visibility set in the XML.
        if (success) {
            titleText.setText("恭喜，提交订单成功");
            subtitleText.setText("可前往我的订单查看订单状态并处理订单");
            // Within this branch success is true, so the choice rests on wapOrderGuid alone. A
            // null or empty value shows the cancel button for ordering again, and any other value
            // hides it.
            if (TextUtils.isEmpty(wapOrderGuid) || !success) {
                cancelBtn.setText("继续下单");
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            submitBtn.setText("查看订单");
            image.setImageResource(R.drawable.tour_icon_success_common_order_rest);
            showLotteryInfo(view);
        } else {
            titleText.setText("很抱歉，您的订单可能没有下单成功");
            // With no error message, the generic hint is shown together with the title and the
            // submit button. With a message, the message replaces the subtitle and both the title
            // and the submit button are hidden, so the cancel button is the only action left.
            if(TextUtils.isEmpty(errorMsg)){
                subtitleText.setText("请前往订单中心再次确认\n如未成功下单请在网络通畅的环境再试一次");
                titleText.setVisibility(View.VISIBLE);
                submitBtn.setVisibility(View.VISIBLE);
            }else{
                subtitleText.setText(errorMsg);
                submitBtn.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);

            }
            cancelBtn.setText("重新下单");
            submitBtn.setText("订单中心");
            image.setImageResource(R.drawable.tour_icon_fail_common_order_rest);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // On success the host closes with RESULT_OK. On failure the result code is chosen
                // in order: productType "2" gives 11, but only on OrderSubmitDestinationActivity;
                // otherwise errType "1" gives 12 and anything else gives 11, both only on
                // OrderSubmitActivity. A host of the other type gets no call and stays open.
                // Example: productType "1" and errType "1" in OrderSubmitActivity leads to
                // setResult(12) and then viewBack.
                if (success) {
                    if (getContext() instanceof OrderSubmitActivity) {
                        ((OrderSubmitActivity)getContext()).setResult(Activity.RESULT_OK);
                        ((OrderSubmitActivity) getContext()).viewBack();
                    } else if (getContext() instanceof OrderSubmitDestinationActivity) {
                        ((OrderSubmitDestinationActivity)getContext()).setResult(Activity.RESULT_OK);
                        ((OrderSubmitDestinationActivity)getContext()).viewBack();
                    }
                } else {
                    // productType is tested before errType, so an order of product type "2" never
                    // reaches the errType check.
                    if(TextUtils.equals(productType,"2")){
                        if (getContext() instanceof OrderSubmitDestinationActivity) {
                            ((OrderSubmitDestinationActivity)getContext()).setResult(11);
                            ((OrderSubmitDestinationActivity)getContext()).viewBack();
                        }
                    }else if(TextUtils.equals(errType,"1")){
                        if (getContext() instanceof OrderSubmitActivity) {
                            ((OrderSubmitActivity)getContext()).setResult(12);
                            ((OrderSubmitActivity) getContext()).viewBack();
                        }
                    }else{
                        if (getContext() instanceof OrderSubmitActivity) {
                            ((OrderSubmitActivity)getContext()).setResult(11);
                            ((OrderSubmitActivity) getContext()).viewBack();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The host is closed with RESULT_OK first in both outcomes. getContext() is still
                // used after that as the context for the NativeRouter calls.
                if (getContext() instanceof OrderSubmitActivity) {
                    ((OrderSubmitActivity)getContext()).setResult(Activity.RESULT_OK);
                    ((OrderSubmitActivity) getContext()).viewBack();
                } else if (getContext() instanceof OrderSubmitDestinationActivity) {
                    ((OrderSubmitDestinationActivity)getContext()).setResult(Activity.RESULT_OK);
                    ((OrderSubmitDestinationActivity)getContext()).viewBack();
                }
                if (success) {
                    if (UserSession.INSTANCE.isTourist()) {
                        NativeRouter.open("native://order/?act=tourist_detail&id=" + orderGuid, getContext());
                    } else {
                        if(TextUtils.equals(productType,"2")){
                            NativeRouter.open("native://order/?act=desOrder_detail&id=" + orderGuid+"&type=1", getContext());
                        }else {
                            NativeRouter.open("native://order/?act=individual_detail&id=" + orderGuid, getContext());
                        }
                    }
                } else {
                    // On failure this first opens the main screen on its order tab. It then opens
                    // the order list that matches the user type and, for non-tourists, the product
                    // type.
                    NativeRouter.open("native://main/?act=index&tab=order", getContext());
                    if (UserSession.INSTANCE.isTourist()) {
                        NativeRouter.open("native://order/?act=tourist", getContext());
                    } else {
                        if(TextUtils.equals(productType,"2")){
                            NativeRouter.open("native://order/?act=desOrder", getContext());
                        }else {
                            NativeRouter.open("native://order/?act=individual", getContext());
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Does nothing without order data. lotterPlayStatus "1" shows the block with the number of
     * chances and a button that opens lotterUrl. "2" shows the number as a hint to pay first, with
     * no button. Any other value, null included, hides the block. An empty lotterCount is shown as
     * "0".
     */
    private void showLotteryInfo(View view) {
        if (orderData != null) {
            TextView choujiangTipText = (TextView) view.findViewById(R.id.choujiang_tip_text);
            ImageButton choujiangBtn = (ImageButton) view.findViewById(R.id.choujiang_btn);
            if (TextUtils.equals(orderData.lotterPlayStatus, "1")) {
                view.findViewById(R.id.choujiang_layout).setVisibility(View.VISIBLE);
                choujiangTipText.setText("恭喜您获得" + (!TextUtils.isEmpty(orderData.lotterCount) ? orderData.lotterCount : "0") + "次抽奖机会！");
                choujiangBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!CommonUtils.isDoubleClick()) {
                            NativeRouter.open(orderData.lotterUrl, getContext());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                choujiangBtn.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderData.lotterPlayStatus, "2")) {
                view.findViewById(R.id.choujiang_layout).setVisibility(View.VISIBLE);
                choujiangBtn.setVisibility(View.GONE);
                String text = "支付后将获得" + (!TextUtils.isEmpty(orderData.lotterCount) ? orderData.lotterCount : "0") + "次抽奖机会，\n进入";
                // Example: with lotterCount "2" the prefix text is 16 characters long, the "\n"
                // counting as one. The span below therefore covers indices 16 to 19, which are
                // exactly the three characters appended after the prefix.
                SpannableStringBuilder style = new SpannableStringBuilder(text + "我的店查看抽奖活动。");
                // Highlight the shop name that follows the prefix
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7b26")), text.length(), text.length() + "我的店".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                choujiangTipText.setText(style);
            } else {
                view.findViewById(R.id.choujiang_layout).setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onPause() {
        // Reports the fragment session as stopped, together with its current visibility, before
        // the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Reports the session start before the base class starts, which pairs with the stop report
        // in onPause.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }
}
