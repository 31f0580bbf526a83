/*
 * A full-screen dropdown popup that lists time groups in a RecyclerView and reports choices
 * through OnGroupSelectListener. Choosing an item notifies the listener, marks only that item as
 * selected and closes the popup. Closing in any way triggers onGroupDismissed. toggleDropDown
 * opens or closes the popup under an anchor view. The context must be a BaseActivity, because the
 * constructor and setWindowAlpha cast it.
 */
package com.alratec.module.order.timegroup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.GroupTypeHolder2;
import com.alratec.module.order.bean.GroupTypeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间分组选择菜单
 */

public class TimeGroupPopup extends PopupWindow {

    private Context context;

    /**
     * Field initializers run before this body, so groups is already an empty list when the adapter
     * is built from it.
     */
    public TimeGroupPopup(Context context) {
        this.context = context;
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = factory.inflate(R.layout.order_time_group_popup, null);

        // 设置外部可点击

        setContentView(contentView);
        // Match-parent size plus focus and outside touch make the popup cover the screen and close
        // when the user taps outside it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0x00000000));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ((BaseActivity) context).initVerticalRecycleView(recyclerView, -1, true);

        // The adapter is built from the groups list, and setGroups and selectGroup change that
        // same list object, so notifyDataSetChanged shows their changes.
        adapter = new EfficientRecyclerAdapter<>(R.layout.order_group_popup_item, GroupTypeHolder2.class, groups);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View v, Object obj, int pos) {
                // The selection callback runs before dismiss(), so onGroupSelected always comes
                // before onGroupDismissed.
                if (listener != null) {
                    listener.onGroupSelected(groups.get(pos));
                }

                selectGroup(pos);
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onGroupDismissed();
                }
            }
        });

        contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // bottom_layout is hidden first and the dismiss is posted with a 1 ms delay.
                // toggleDropDown makes bottom_layout visible again on the next show.
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The list is cleared and refilled rather than replaced, which keeps the adapter's reference
     * valid.
     */
    public void setGroups(List<GroupTypeBean> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks only pos as selected and clears every other item. A pos outside the list leaves
     * nothing selected.
     */
    public void selectGroup(int pos) {
        for (int i = 0; i < groups.size(); i++) {
            if (i == pos) {
                groups.get(i).select = true;
            } else {
                groups.get(i).select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private final View contentView;
    private final EfficientRecyclerAdapter adapter;
    private List<GroupTypeBean> groups = new ArrayList<>();

    public void toggleDropDown(View relatedAnchorView) {
        if (!isShowing()) {
            // On Android N and later the height is set to the screen height minus the anchor's
            // visible bottom edge. For example, a 1920-pixel screen with an anchor ending at 300
            // gives a height of 1620, which fills the space below the anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect r = new Rect();
                View v = relatedAnchorView;
                v.getGlobalVisibleRect(r);
                int h = v.getResources().getDisplayMetrics().heightPixels;
                setHeight(h - r.bottom);
            }
            showAsDropDown(relatedAnchorView);
            contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    /**
     * Adds FLAG_DIM_BEHIND and applies the alpha to the host activity's window, not to the popup.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    private OnGroupSelectListener listener;

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(GroupTypeBean groupTypeBean);

        void onGroupDismissed();
    }
}
