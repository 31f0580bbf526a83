/*
 * Shows a confirmation dialog that collects an optional remark and reports it to the host
 * activity, together with the guid and type the dialog was created with. newInstance packs guid
 * and type into the fragment arguments, onCreate reads them back, and onViewCreated wires the
 * submit and cancel buttons. Submit passes the trimmed remark through OnBackConfirmListener, which
 * the host activity must implement, and then dismisses. Cancel only dismisses.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;

public class BackConfirmDialog extends BaseDialogFragment {

    private String guid;
    private String type;
    private EditText remarkEdit;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_back_confirm_dialog);

        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            type = getArguments().getString("type");
        }
    }

    /**
     * Use this factory rather than the constructor: values in the arguments Bundle are restored
     * when the fragment is recreated, while plain fields are not.
     */
    public static BackConfirmDialog newInstance(String guid, String type) {
        BackConfirmDialog instance = new BackConfirmDialog();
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
                // Disables the button so a second tap before dismiss cannot submit twice.
                v.setEnabled(false);

                // The cast throws if the host activity does not implement OnBackConfirmListener.
                OnBackConfirmListener listener = (OnBackConfirmListener) getActivity();
                // An untouched remark field yields an empty string, not null, so the listener
                // always receives a non-null remark.
                String remark = remarkEdit.getText().toString().trim();
                listener.onSubmit(guid, remark, type);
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


    public interface OnBackConfirmListener {
        void onSubmit(String guid, String remark, String type);
    }
}
