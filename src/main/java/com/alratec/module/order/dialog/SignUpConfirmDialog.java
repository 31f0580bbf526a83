/*
 * Confirms or refuses a sign-up with an optional remark and forwards the decision to the host
 * activity, which must implement OnSignUpConfirmListener. guid and type are set in newInstance,
 * stored as fragment arguments and copied into fields in onCreate. Submit calls onSubmit and
 * refuse calls onRefuse2, both with guid, trimmed remark and type, and both then dismiss. Cancel
 * dismisses without a callback.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class SignUpConfirmDialog extends BaseDialogFragment {

    private String guid;
    private String type;
    private EditText remarkEdit;

    /**
     * If no arguments were set, guid and type stay null and are passed to the listener as null.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_sign_up_confirm_dialog);

        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            type = getArguments().getString("type");
        }
    }

    public static SignUpConfirmDialog newInstance(String guid, String type) {
        SignUpConfirmDialog instance = new SignUpConfirmDialog();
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
                // Disabling both buttons together means only one of them
                // can fire.
                view.findViewById(R.id.submit_btn).setEnabled(false);
                view.findViewById(R.id.refuse_btn).setEnabled(false);
                // Looked up at tap time rather than cached, so the current host activity is used.
                // The cast throws when that activity does not implement the interface.
                OnSignUpConfirmListener listener = (OnSignUpConfirmListener) getActivity();
                String remark = remarkEdit.getText().toString().trim();
                listener.onSubmit(guid, remark, type);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view.findViewById(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Mirrors the submit handler, so a refuse followed by a quick submit, or the
                // reverse, reaches the listener only once.
                view.findViewById(R.id.submit_btn).setEnabled(false);
                view.findViewById(R.id.refuse_btn).setEnabled(false);
                OnSignUpConfirmListener listener = (OnSignUpConfirmListener) getActivity();
                String remark = remarkEdit.getText().toString().trim();
                listener.onRefuse2(guid, remark, type);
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


    /**
     * Both callbacks get the same three values; only which one fires tells the host whether the
     * user submitted or refused.
     */
    public interface OnSignUpConfirmListener {
        void onSubmit(String guid, String remark, String type);

        void onRefuse2(String guid, String remark, String type);
    }
}
