/*
 * Shows a dialog listing MiniProgramShopBean entries and reports the tapped row's position through
 * ShopSelectListener. newInstance puts the list into the fragment arguments, onCreate copies it
 * into shops, and onViewCreated builds the adapter and click handlers over that copy. showDialog
 * attaches the fragment to the activity's support FragmentManager.
 */
package com.alratec.module.selfstore.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.adapter2.MiniProgramShopHolder;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;

public class MiniProgramShopDialog extends BaseDialogFragment {

    /**
     * Filled only from the arguments in onCreate, and left empty when the argument list is null or
     * empty.
     */
    private ArrayList<MiniProgramShopBean> shops = new ArrayList<>();
    private ShopSelectListener listener;

    /**
     * 显示当前对话框
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Nothing is shown while the activity is finishing or this instance is already added, so
        // repeated calls don't attach it twice. An exception from show is only logged.
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MiniProgramShopDialog newInstance(ArrayList<MiniProgramShopBean> list) {
        MiniProgramShopDialog dialog = new MiniProgramShopDialog();
        Bundle bundle = new Bundle();
        // The list goes through the argument Bundle, so it is there again when the fragment is
        // recreated.
        bundle.putSerializable("list", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.store_choose_store_channel_dialog);
        if (getArguments() != null) {
            ArrayList<MiniProgramShopBean> list = (ArrayList<MiniProgramShopBean>) getArguments().getSerializable("list");
            if (EmptyUtils.isNotEmpty(list)) {
                shops.clear();
                shops.addAll(list);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {//自动调用
        // With no shops the method returns before any click handler or adapter is set, so the list
        // stays blank and no button in the layout closes the dialog.
        if (EmptyUtils.isEmpty(shops)) {
            return;
        }
        ((ImageView) findView(R.id.bg_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        findView(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setupRecyclerView(recyclerView, false);
        EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.store_channel_pick_item_layout, MiniProgramShopHolder.class,
                shops);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MiniProgramShopBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MiniProgramShopBean> itemAdapter, View view, MiniProgramShopBean shopBean, int position) {
                handleItemClick(itemAdapter, view, shopBean, position);
            }

            public void handleItemClick(EfficientAdapter<MiniProgramShopBean> holder, View view, MiniProgramShopBean bean, int position) {
                // A tap that CommonUtils.isDoubleClick reports as a repeat is dropped, so the
                // listener is not called twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (bean != null && listener != null) {
                    // Only the index is passed, so the receiver must look it up in a list with the
                    // same order as the one given to newInstance. With no listener set, the tap
                    // does nothing and the dialog stays open.
                    listener.onShopSelected(position);
                    // dismissAllowingStateLoss closes the dialog even if the host has already
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });

    }

    public void setListener(ShopSelectListener listener) {
        this.listener = listener;
    }

    public interface ShopSelectListener {
        void onShopSelected(int position);
    }

}
