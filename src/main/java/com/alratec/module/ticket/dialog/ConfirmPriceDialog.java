/*
 * A dialog fragment asks the user to confirm a departure and a return price, shown with the
 * currency symbol, and reports cancel or submit to PriceAlertListener. newInstance stores both
 * price strings in the arguments, onCreate reads them back, and onViewCreated formats them into
 * two text views and hides either line whose price is empty. Both buttons disable themselves,
 * dismiss the dialog, then notify the optional listener.
 */
package com.alratec.module.ticket.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;

/**
 * 确认价格窗口
 */
public class ConfirmPriceDialog extends BaseDialogFragment {

    private PriceAlertListener listener; // 自定义回调

    /**
     * Raw price strings from the arguments; they are formatted only when bound to views.
     */
    private String goPrice,backPrice;

    private TextView titleText;
    private TextView messageText;

    private Button cancelBtn;
    private Button submitBtn;

    public ConfirmPriceDialog() {}

    /**
     * Either price may be empty or null; that line is then hidden in onViewCreated.
     */
    public static ConfirmPriceDialog newInstance(String goPrice,String backPrice) {
        ConfirmPriceDialog instance = new ConfirmPriceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("goPrice", goPrice);
        bundle.putString("backPrice", backPrice);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_confirm_price_alert_dialog);
        // The keys match those written by newInstance.
        goPrice = getStringArg("goPrice");
        backPrice = getStringArg("backPrice");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = (TextView) view.findViewById(R.id.title_text);
        messageText = (TextView) view.findViewById(R.id.message_text);

        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);

        TextView goPriceText = (TextView) view.findViewById(R.id.go_price_text);
        TextView backPriceText = (TextView) view.findViewById(R.id.back_price_text);


        // Each line is the currency symbol from resources followed by the price formatted by
        // CommonUtils. The text is set even for an empty price, and the line is hidden just below.
        goPriceText.setText(getResources().getText(R.string.symbol_rmb)+ CommonUtils.formatTwoDecimals(goPrice));
        backPriceText.setText(getResources().getText(R.string.symbol_rmb)+ CommonUtils.formatTwoDecimals(backPrice));

        // For example, a null backPrice hides the return line and leaves only the departure price
        // showing.
        if (EmptyUtils.isEmpty(goPrice)) {
            goPriceText.setVisibility(View.GONE);
        }

        if (EmptyUtils.isEmpty(backPrice)) {
            backPriceText.setVisibility(View.GONE);
        }

        // Order matters here: disable, dismiss, then onCancel with the tapped button, so a second
        // tap can't reach the listener again.
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setEnabled(false); // 防重复点击
                ConfirmPriceDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same order as cancel: disable, dismiss, then onSubmit.
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setEnabled(false); // 防重复点击
                ConfirmPriceDialog.this.dismiss();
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
    public interface PriceAlertListener {
        /**
         * Called after the dialog has been dismissed, with the submit button as v.
         */
        void onSubmit(View v);

        void onCancel(View v);
    }

    /**
     * 设置回调
     *
     */
    public void setListener(PriceAlertListener listener) {
        // Optional; both click handlers check for null.
        this.listener = listener;
    }
}
