/*
 * Shows a dialog listing StoreChannelBean entries and reports the chosen row's position through
 * ChannelSelectListener. newInstance places the list in the arguments, and onCreate copies it into
 * channels. onViewCreated binds an adapter and the close and cancel handlers to that copy.
 * showDialog adds the fragment through the activity's support FragmentManager.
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
import com.alratec.module.selfstore.adapter2.StoreChannelHolder;
import com.alratec.module.selfstore.bean.StoreChannelBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;

/**
 * 商城渠道选择的 Dialog
 */
public class StoreChannelDialog extends BaseDialogFragment {

    /**
     * Filled only in onCreate from the arguments. It stays empty when the passed list is null or
     * empty.
     */
    private ArrayList<StoreChannelBean> channels = new ArrayList<>();
    private ChannelSelectListener listener;

    /**
     * 显示当前对话框
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The dialog is skipped while the activity is finishing or after this instance is added.
        // If show throws, the error is logged and the dialog does not appear.
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static StoreChannelDialog newInstance(ArrayList<StoreChannelBean> list) {
        StoreChannelDialog dialog = new StoreChannelDialog();
        Bundle bundle = new Bundle();
        // Keeping the list in the arguments lets a recreated fragment rebuild channels the same
        // way.
        bundle.putSerializable("list", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.store_choose_store_channel_dialog);
        if (getArguments() != null) {
            ArrayList<StoreChannelBean> list = (ArrayList<StoreChannelBean>) getArguments().getSerializable("list");
            if (EmptyUtils.isNotEmpty(list)) {
                channels.clear();
                channels.addAll(list);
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
        // An empty channel list ends the method before the adapter or any click handler exists, so
        // no button in the layout closes the dialog.
        if (EmptyUtils.isEmpty(channels)) {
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
        EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.store_channel_pick_item_layout, StoreChannelHolder.class,
                channels);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<StoreChannelBean>() {
            @Override
            public void onItemClick(EfficientAdapter<StoreChannelBean> itemAdapter, View view, StoreChannelBean storeChannelBean, int i) {
                handleItemClick(itemAdapter, view, storeChannelBean, i);
            }

            public void handleItemClick(EfficientAdapter<StoreChannelBean> holder, View view, StoreChannelBean bean, int position) {
                // Taps that CommonUtils.isDoubleClick flags as repeats are ignored, so one
                // selection calls the listener once.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (bean != null && listener != null) {
                    // The position refers to the order of the list given to newInstance. If bean
                    // or listener is null, nothing happens and the dialog stays up.
                    listener.onChannelSelected(position);
                    // The state-loss-tolerant dismiss still closes the dialog if the host has
                    // already saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });

    }

    public void setListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public interface ChannelSelectListener {
        void onChannelSelected(int position);
    }

}
