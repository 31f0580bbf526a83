/*
 * Dialog that shows title-and-price entries in a grid and closes from its close button. The list
 * travels through newInstance as a serializable argument, is read back in onCreate and bound to
 * the grid in onViewCreated, so the binding depends on onCreate having run first. No other state
 * is kept.
 */
package com.alratec.module.visa.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.widget.MyGridView;
import com.alratec.module.visa.R;
import com.alratec.module.visa.adapter.VisaPriceInstanceAdapter;
import com.alratec.module.visa.bean.VisaPriceInstanceBean;

import java.util.ArrayList;

public class VisaPriceInstanceDialog extends BaseDialogFragment {

    private GridView gridView;

    /**
     * Null when the dialog was created without arguments.
     */
    private ArrayList<VisaPriceInstanceBean> priceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here in onCreate, ahead of onViewCreated, where its views are
        // looked up.
        inflate2(R.layout.visa_price_instance_layout);

        if (getArguments() != null) {
            // The cast assumes the "list" key holds the ArrayList of VisaPriceInstanceBean that
            // newInstance stored.
            priceList = (ArrayList<VisaPriceInstanceBean>) getArguments().getSerializable("list");
        }
    }

    /**
     * Passing the list as a serializable argument means it survives when Android recreates the
     * dialog.
     */
    public static VisaPriceInstanceDialog newInstance(ArrayList<VisaPriceInstanceBean> list) {
        VisaPriceInstanceDialog fragment = new VisaPriceInstanceDialog();
        Bundle args = new Bundle();
        args.putSerializable("list", list);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the gridview element in the layout to be a MyGridView.
        gridView = (MyGridView) view.findViewById(R.id.gridview);
        // A null or empty list leaves the grid without an adapter, so it shows nothing instead of
        // failing.
        if (EmptyUtils.isNotEmpty(priceList)) {
            final VisaPriceInstanceAdapter adapter = new VisaPriceInstanceAdapter(getContext(), priceList);
            gridView.setAdapter(adapter);
        }

        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Closes this dialog only; nothing is returned to the caller.
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

}
