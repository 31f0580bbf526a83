/*
 * Asks the user to agree to or refuse a sign-up, with an optional remark, and reports the choice
 * to the host activity. guid and type travel through the fragment arguments into fields in
 * onCreate, and onViewCreated looks up the remark field and attaches three buttons. Agree calls
 * onAgree and refuse calls onRefuse, each with guid, trimmed remark and type, and then dismisses.
 * Cancel only dismisses and reports nothing. The host activity must implement
 * OnDesSignUpConfirmListener.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class DesSupplierSignUpConfirmDialog extends BaseDialogFragment {


    private String guid;
    private String type;
    private EditText remarkEdit;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_des_supplier_sign_up_confirm_dialog);

        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            type = getArguments().getString("type");
        }
    }

    /**
     * The arguments Bundle survives fragment recreation, so guid and type are restored. A null
     * value is stored as given and later passed on as null.
     */
    public static DesSupplierSignUpConfirmDialog newInstance(String guid, String type) {
        DesSupplierSignUpConfirmDialog instance = new DesSupplierSignUpConfirmDialog();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("type", type);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remarkEdit = view.findViewById(R.id.remark_edt);
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Disabling both buttons stops a second agree or refuse before dismiss completes.
                view.findViewById(R.id.submit_btn).setEnabled(false);
                view.findViewById(R.id.refuse_btn).setEnabled(false);
                // Casting getActivity fails with an exception when the host does not implement the
                // listener interface.
                OnDesSignUpConfirmListener listener = (OnDesSignUpConfirmListener) getActivity();
                String remark = remarkEdit.getText().toString().trim();
                listener.onAgree(guid, remark, type);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same double disable as the agree button, so once either button is tapped,
                // neither can fire again.
                view.findViewById(R.id.submit_btn).setEnabled(false);
                view.findViewById(R.id.refuse_btn).setEnabled(false);
                DesSupplierSignUpConfirmDialog.OnDesSignUpConfirmListener listener =
                        (OnDesSignUpConfirmListener) getActivity();
                // Trimming removes surrounding whitespace, so a blank remark arrives as an empty
                // string.
                String remark = remarkEdit.getText().toString().trim();
                listener.onRefuse(guid, remark, type);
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


    public interface OnDesSignUpConfirmListener {
        void onAgree(String guid, String remark, String type);

        void onRefuse(String guid, String remark, String type);
    }

}
