/*
 * Asks the user to confirm the action named in the prompt for one order and reports the order's
 * guid to the host activity. onCreate reads guid and orderCode from the arguments. onViewCreated
 * builds the prompt with the order code colored differently from the surrounding text. Confirm
 * calls onRefund and dismisses; cancel only dismisses.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class TuituanConfirmDialog extends BaseDialogFragment {


    private String guid;
    private String orderCode;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_supplier_tuituan_dialog_layout);
        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            orderCode = getArguments().getString("orderCode");
        }
    }


    public static TuituanConfirmDialog newInstance(String guid, String orderCode) {
        TuituanConfirmDialog instance = new TuituanConfirmDialog();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("orderCode", orderCode);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty order code becomes an empty string, so the span offsets below stay
        // within the text.
        String code = "";
        if (!TextUtils.isEmpty(orderCode)) {
            code = orderCode;
        }
        // The prompt is a fixed prefix, the code and a fixed suffix. The prefix is 8 characters,
        // so with the code "A123" the spans cover 0–8 in the primary color, 8–12 in the tips color
        // and 12 to the end in the primary color again. With an empty code the middle span is
        // empty.
        SpannableStringBuilder spanned =
                new SpannableStringBuilder("您确定将此编号为" + code + "的订单退订？");
        // Offsets are computed from the literal prefix, so it must match the literal passed to the
        // builder exactly, or the colors land on the wrong characters.
        spanned.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Primary)), 0,
                "您确定将此编号为".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanned.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Tips)),
                "您确定将此编号为".length(), "您确定将此编号为".length() + code.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanned.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Primary)),
                "您确定将此编号为".length() + code.length(), spanned.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.tip_tv)).setText(spanned);
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Disabling before the callback blocks a second confirm while dismiss is pending.
                v.setEnabled(false);
                // The host activity must implement OnTuituanConfirmListener; otherwise the cast
                // throws.
                OnTuituanConfirmListener listener = (OnTuituanConfirmListener) getActivity();
                listener.onRefund(guid);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public interface OnTuituanConfirmListener {
        void onRefund(String guid);
    }
}
