/*
 * Lets the user enter a new price and an optional remark for the item identified by guid, showing
 * the original price for reference. guid and originPrice come in through the fragment arguments,
 * and onViewCreated looks up the views and sets the reference label. Submit checks that a price
 * was entered, then calls onPriceConfirm on the host activity and dismisses. Cancel only
 * dismisses.
 */
package com.alratec.module.order.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.widget.CommonPriceEditView;
import com.alratec.module.order.R;

public class TouristPriceModifyDialog extends BaseDialogFragment {

    private String guid;
    private String originPrice;
    private EditText remarkEdit;
    private CommonPriceEditView priceEdit;
    private TextView originPriceText;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.order_tourist_price_modify_dialog);

        if (getArguments() != null) {
            guid = getArguments().getString("guid");
            originPrice = getArguments().getString("originPrice");
        }
    }

    /**
     * originPrice is used only as display text; it is never compared with or parsed against the
     * entered price.
     */
    public static TouristPriceModifyDialog newInstance(String guid, String originPrice) {
        TouristPriceModifyDialog instance = new TouristPriceModifyDialog();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("originPrice", originPrice);
        instance.setArguments(args);
        return instance;
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        remarkEdit = view.findViewById(R.id.remark_edt);
        priceEdit = view.findViewById(R.id.price_edt);
        originPriceText = view.findViewById(R.id.origin_price);
        // An empty or null original price is shown as 0.
        originPriceText.setText("原始价格：¥" + (!TextUtils.isEmpty(originPrice) ? originPrice : "0"));

        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The cast happens before validation, so a host that does not implement
                // OnPriceModifyListener fails even on an empty submit.
                OnPriceModifyListener listener = (OnPriceModifyListener) getActivity();
                String remark = remarkEdit.getText().toString().trim();
                String price = priceEdit.getText().toString().trim();
                // Only emptiness after trimming is checked, so a price made only of spaces counts
                // as empty.
                if (TextUtils.isEmpty(price)) {
                    showToastMessage("请填写价格");
                    // The exit call before the early return keeps the enter and exit
                    // instrumentation calls paired. The button stays enabled so the user can fill
                    // in a price and retry.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Disables the button so a second tap before dismiss cannot submit twice.
                v.setEnabled(false);
                // The argument order is guid, price, remark, which differs from the guid, remark,
                // type order used by the other dialogs' callbacks.
                listener.onPriceConfirm(guid, price, remark);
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


    public interface OnPriceModifyListener {
        void onPriceConfirm(String guid, String price, String remark);
    }
}
