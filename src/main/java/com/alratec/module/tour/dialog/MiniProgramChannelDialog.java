/*
 * Shows a dialog listing MiniProgramBean entries and reports the index of the tapped row.
 * newInstance stores the list in the arguments Bundle as a Serializable, onCreate copies it into
 * the miniPrograms field, and onViewCreated wires the close, cancel and row taps. A row tap passes
 * its position to OnChannelSelectListener and then dismisses the dialog.
 */
package com.alratec.module.tour.dialog;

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
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.MiniProgramBean;
import com.alratec.module.tour.adapter2.MiniProgramHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.SimpleAdapter;

import java.util.ArrayList;

/**
 * Describe：选择小程序版本
 */

public class MiniProgramChannelDialog extends BaseDialogFragment {
    private OnChannelSelectListener channelListener;
    /**
     * Filled in onCreate from the arguments; the positions reported to the listener index into
     * this list.
     */
    private ArrayList<MiniProgramBean> miniPrograms = new ArrayList<>();

    public void showDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!activity.isFinishing() && !this.isAdded()) {
            try {
                this.show(fm, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public static MiniProgramChannelDialog newInstance(ArrayList<MiniProgramBean> miniPrograms) {
        MiniProgramChannelDialog fragment = new MiniProgramChannelDialog();
        Bundle args = new Bundle();
        // Stored under the key list and read back in onCreate; keeping it in the arguments lets it
        // be restored when the fragment is recreated.
        args.putSerializable("list", miniPrograms);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.miniprogram_choose_miniprogram_channel_dialog);
        if (getArguments() != null) {
            // Unchecked cast; the field is replaced only when the stored list is non-empty,
            // otherwise it keeps its prior contents.
            ArrayList<MiniProgramBean> miniPrograms = (ArrayList<MiniProgramBean>) getArguments()
                    .getSerializable("list");
            if (EmptyUtils.isNotEmpty(miniPrograms)) {
                this.miniPrograms.clear();
                this.miniPrograms.addAll(miniPrograms);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.matchWidth();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        // With no entries, it returns before any click handler is set, so neither the close
        // controls nor any rows respond.
        if (EmptyUtils.isEmpty(miniPrograms)) {
            return;
        }
        // Both bg_image and cancel_button close the dialog.
        ImageView ivClose = (ImageView) findView(R.id.bg_image);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        findView(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupRecyclerView(recyclerView, false);

        SimpleAdapter adapter = new SimpleAdapter<MiniProgramBean>(R.layout.tour_goods_minipromgram_item_layout,
                MiniProgramHolder.class, miniPrograms);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleItemClick(adapter, view, (MiniProgramBean) item, position);
            }

            // Ignored when isDoubleClick reports true or the item is null; with no listener set,
            // the tap does nothing and the dialog stays open.
            public void handleItemClick(EfficientAdapter<MiniProgramBean> adapter, View view, MiniProgramBean item, int position) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }
                if (item == null) {
                    return;
                }
                if (channelListener != null) {
                    channelListener.onChannelSelected(position);
                    dismissAllowingStateLoss();
                }
            }
        });
    }
    public void setListener(OnChannelSelectListener listener) {
        this.channelListener = listener;
    }

    /**
     * position is the tapped row's index in the shown list.
     */
    public interface OnChannelSelectListener {
        void onChannelSelected(int position);
    }
}
