/*
 * Shows an order's code, contact name and phone for confirmation and reports the order's guid to
 * the host activity on confirm. The four strings go through the fragment arguments, are copied
 * into fields in onCreate, and are rendered with fixed label prefixes in onViewCreated. Confirm
 * calls onZitiConfirm with guid only and then dismisses. Cancel only dismisses.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class SupplierZitiConfirmDialog extends BaseDialogFragment {


    private String guid;
    private String orderCode;
    private String contactMan;
    private String contactPhone;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_supplier_express_ziti_confirm_dialog_layout);
        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            orderCode = getArguments().getString("orderCode");
            contactMan = getArguments().getString("contactMan");
            contactPhone = getArguments().getString("contactPhone");
        }
    }


    /**
     * Only guid is sent back; orderCode, contactMan and contactPhone are used only for display.
     */
    public static SupplierZitiConfirmDialog newInstance(String guid, String orderCode,
                                                        String contactMan, String contactPhone) {
        SupplierZitiConfirmDialog instance = new SupplierZitiConfirmDialog();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("orderCode", orderCode);
        args.putString("contactMan", contactMan);
        args.putString("contactPhone", contactPhone);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After the base call, each label is set to its fixed prefix plus the raw value. String
        // concatenation renders a null value as the text null.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.order_code_tv)).setText("订单编号：" + orderCode);
        ((TextView) view.findViewById(R.id.order_contact_tv)).setText("联系人：" + contactMan);
        ((TextView) view.findViewById(R.id.phone_tv)).setText("手机号码：" + contactPhone);
        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Disables the confirm button to block a repeated confirm before dismiss takes effect.
                v.setEnabled(false);
                // The host activity must implement OnZitiConfirmListener or this cast throws.
                OnZitiConfirmListener listener = (OnZitiConfirmListener) getActivity();
                listener.onZitiConfirm(guid);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cancel sends no callback, so the host is not told about the dismissal.
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public interface OnZitiConfirmListener {
        void onZitiConfirm(String guid);
    }
}
