/*
 * A full-screen dropdown popup that lists GroupTypeBean rows, with a bottom area that closes it
 * when tapped. setGroupTypes replaces the rows, toggle opens the popup under an anchor view or
 * closes it, and setListener registers the callbacks. Choosing a row reports the bean, marks it as
 * the only selected row, then dismisses. Every dismissal then reaches a set listener's onDismiss.
 * The context must be a BaseActivity, as it is cast.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.GroupTypeViewHolder;
import com.alratec.module.tour.bean.GroupTypeBean;

import java.util.ArrayList;
import java.util.List;

public class SupplierStatusPopup extends PopupWindow {

    public interface SupplierStatusListener {
        void onGroupTypeSelected(GroupTypeBean bean);

        void onDismiss();
    }

    private SupplierStatusListener listener;
    private Context context;
    private final com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    /**
     * setGroupTypes clears and refills this same list object, the one handed to the adapter,
     * rather than assigning a new list.
     */
    private List<GroupTypeBean> groupTypes = new ArrayList<>();
    private final View bottomView;

    public SupplierStatusPopup(final Context context) {
        this.context = context;

        bottomView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tour_supplier_des_status_popup, null);

        setContentView(bottomView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Match-parent height is only the starting size. On API 24 and later, toggle sets it from
        // the anchor position before each show.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x0000000));

        RecyclerView recyclerView = (RecyclerView) bottomView.findViewById(R.id.recyclerview);

        ((BaseActivity) context).initVerticalRecycleView(recyclerView, -1, true);

        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_supplier_des_status_popup_item, GroupTypeViewHolder.class, groupTypes);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, Object object, int position) {
                if (listener != null) {
                    // The listener gets the bean looked up by position in groupTypes, before the
                    // select flags change.
                    listener.onGroupTypeSelected(groupTypes.get(position));
                }
                // selectItem runs before dismiss, so the chosen row is already marked when the
                // popup is next opened.
                selectItem(position);
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        bottomView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The bottom area is hidden first, and dismiss is posted with a 1 ms delay, so it
                // runs after this click handler returns.
                bottomView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                bottomView.postDelayed(new Runnable() {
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
     * Replaces every row, and the select flags come from the given beans. A null list throws at
     * addAll after the old rows are already cleared.
     */
    public void setGroupTypes(List<GroupTypeBean> groupTypes) {
        this.groupTypes.clear();
        this.groupTypes.addAll(groupTypes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets select to true only at position and false everywhere else. A position outside the list
     * leaves every row unselected.
     */
    private void selectItem(int position) {
        for (int i = 0; i < groupTypes.size(); i++) {
            if (i == position) {
                groupTypes.get(i).select = true;
            } else {
                groupTypes.get(i).select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            // From API 24, the height becomes the screen height minus the bottom of the anchor's
            // visible area. For example, a 1920 px screen with the anchor ending at 300 gives
            // 1620.
            if (Build.VERSION.SDK_INT >= 24) {
                Rect rect = new Rect();
                parent.getGlobalVisibleRect(rect);
                int h = parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            showAsDropDown(parent);
            // Made visible on each open because the bottom area's click handler hides it.
            bottomView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    public void setWindowAlpha(float alpha) {
        final WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(SupplierStatusListener listener) {
        this.listener = listener;
    }
}
