/*
 * Shows the shared route-edit dialog layout titled for a batch setting, with its price field
 * visible. Submit hands the trimmed text to the hosting activity, cast to OnDealSubmittedListener,
 * as an ItemData of type 0, then dismisses. Cancel only dismisses. The cast throws
 * ClassCastException if the host does not implement the interface.
 */
package com.alratec.module.usercenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;

/**
 * Asks for a batch price setting. The hosting activity must implement OnDealSubmittedListener.
 */
public class MultipleDealDialog extends BaseDialogFragment {

    /**
     * The entered text arrives inside an ItemData whose item type is 0.
     */
    public interface OnDealSubmittedListener {
        void onDealSubmitted(ItemData data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.usercenter_route_edit_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_text)).setText("批量设置");
        final EditText priceEdit = (EditText) view.findViewById(R.id.price_edit);
        // The shared layout's price field is made visible, because this dialog needs an amount.
        priceEdit.setVisibility(View.VISIBLE);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling dismisses without calling the host, so the host learns nothing of it.
                dismiss();
            }
        });
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnDealSubmittedListener) getActivity()).onDealSubmitted(new ItemData(0, priceEdit.getText().toString().trim()));
                // Dismissal follows every submit, including one with empty text, which reaches the
                // host as an empty string.
                dismiss();
            }
        });
    }
}
