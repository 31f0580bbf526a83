/*
 * Displays one insurance item's class and limit text from a serialized InsuranceItemBean, with a
 * single button that closes the dialog. newInstance stores the bean in the arguments, onCreate
 * deserializes it into info, and onViewCreated fills two text views from it.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.InsuranceItemBean;

public class InsuranceInfoDialog extends BaseDialogFragment {

    private InsuranceItemBean info;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_destination_insurance_info_pop_layout);
        if (getArguments() != null) {
            info = (InsuranceItemBean) getArguments().getSerializable("info");
        }
    }

    /**
     * The bean must be Serializable to go into the Bundle. It is read back under the same "info"
     * key in onCreate.
     */
    public static InsuranceInfoDialog newInstance(InsuranceItemBean insuranceItemBean) {
        InsuranceInfoDialog instance = new InsuranceInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable("info", insuranceItemBean);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When info is missing, the two labels keep the layout's text. Otherwise each empty or
        // null field is shown as an empty string.
        if (EmptyUtils.isNotEmpty(info)) {
            ((TextView) view.findViewById(R.id.ins_name)).setText(
                    !TextUtils.isEmpty(info.insuranceClass) ? info.insuranceClass : "");
            ((TextView) view.findViewById(R.id.ins_desc)).setText(
                    !TextUtils.isEmpty(info.insuranceLimit) ? info.insuranceLimit : "");
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
