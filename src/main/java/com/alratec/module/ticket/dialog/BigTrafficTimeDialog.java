/*
 * A dialog fragment shows a departure and a return time notice, each with a title, tip and time,
 * plus cancel and submit buttons that close it and report to TimeAlertListener. newInstance stores
 * the six strings in the arguments bundle, onCreate reads them back into fields, and onViewCreated
 * binds them to views and hides any section whose title is empty. The listener is set separately
 * through setListener and is optional.
 */
package com.alratec.module.ticket.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.ticket.R;

/**
 * 去程/回程时间提示弹框
 */
public class BigTrafficTimeDialog extends BaseDialogFragment {

    // 自定义回调
    private TimeAlertListener listener;

    /**
     * Filled from the arguments in onCreate and read in onViewCreated, which the fragment
     * lifecycle runs later.
     */
    private String goTitle, goTip, goTime, backTitle,backTip, backTime;

    private TextView titleText;
    private TextView messageText;

    private Button cancelBtn;
    private Button submitBtn;

    public BigTrafficTimeDialog() {}

    /**
     * The bundle keys here must match the ones read in onCreate; null strings are stored as given.
     */
    public static BigTrafficTimeDialog newInstance(String goTitle, String goTip, String goTime, String backTitle,String backTip, String backTime) {
        BigTrafficTimeDialog instance = new BigTrafficTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("goTitle", goTitle);
        bundle.putString("goTip", goTip);
        bundle.putString("goTime", goTime);
        bundle.putString("backTitle", backTitle);
        bundle.putString("backTip", backTip);
        bundle.putString("backTime", backTime);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_big_traffic_time_alert_dialog);

        // The keys match those written by newInstance.
        goTitle = getStringArg("goTitle");
        goTip = getStringArg("goTip");
        goTime = getStringArg("goTime");
        backTitle = getStringArg("backTitle");
        backTip = getStringArg("backTip");
        backTime = getStringArg("backTime");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = (TextView) view.findViewById(R.id.title_text);
        messageText = (TextView) view.findViewById(R.id.message_text);

        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);

        TextView goTitleText = (TextView) view.findViewById(R.id.go_title_text);
        TextView goTipText = (TextView) view.findViewById(R.id.go_tip_text);
        TextView goTimeText = (TextView) view.findViewById(R.id.go_time_text);
        LinearLayout goTipLayout = (LinearLayout) view.findViewById(R.id.go_tip_layout);

        TextView backTitleText = (TextView) view.findViewById(R.id.back_title_text);
        TextView backTipText = (TextView) view.findViewById(R.id.back_tip_text);
        TextView backTimeText = (TextView) view.findViewById(R.id.back_time_text);
        LinearLayout backTipLayout = (LinearLayout) view.findViewById(R.id.back_tip_layout);


        // Text is set before the visibility checks, so hidden sections still hold their text.
        goTitleText.setText(goTitle);
        goTipText.setText(goTip);
        goTimeText.setText(goTime);
        backTitleText.setText(backTitle);
        backTipText.setText(backTip);
        backTimeText.setText(backTime);

        // Hiding depends only on the title: with an empty goTitle, the go title and its tip layout
        // are hidden even when goTip and goTime are set.
        if (EmptyUtils.isEmpty(goTitle)) {
            goTitleText.setVisibility(View.GONE);
            goTipLayout.setVisibility(View.GONE);
        }

        if (EmptyUtils.isEmpty(backTitle)) {
            backTitleText.setVisibility(View.GONE);
            backTipLayout.setVisibility(View.GONE);
        }

        // The button is disabled before anything else, and the dialog is dismissed before the
        // listener runs, so the callback sees a dialog that is already closing and receives the
        // tapped button as v.
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setEnabled(false); // 防重复点击
                BigTrafficTimeDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same order as cancel: disable, dismiss, then notify onSubmit.
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setEnabled(false); // 防重复点击
                BigTrafficTimeDialog.this.dismiss();
                if (listener != null) {
                    listener.onSubmit(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 确认弹窗回调
     *
     */
    public interface TimeAlertListener {
        /**
         * Called after the dialog has been dismissed, with the submit button as v.
         */
        void onSubmit(View v);

        /**
         * Called after the dialog has been dismissed, with the cancel button as v.
         */
        void onCancel(View v);
    }

    /**
     * 设置回调
     *
     */
    public void setListener(TimeAlertListener listener) {
        // Optional; each click handler checks for null before calling.
        this.listener = listener;
    }
}
