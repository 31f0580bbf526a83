/*
 * A dropdown popup that lists ItemData rows in a RecyclerView, at a width the caller gives. Rows
 * come from addItems, and toggle opens or closes the popup under an anchor view. A row click
 * reports the item and position to the listener, then dismisses. Every dismissal then reaches a
 * set listener's onDismiss. The context must be a BaseActivity, since both the constructor and
 * setWindowAlpha cast it.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.DepartureItem;

import java.util.ArrayList;
import java.util.List;

public class DeparturePopup extends PopupWindow {

    public interface DepartureSelectListener {
        void onItemSelected(ItemData item, int position);

        void onDismiss();
    }

    private DepartureSelectListener listener;

    private Context context;

    private final RecyclerView recyclerView;
    /**
     * This list is passed to the adapter at construction. addItems appends to it and then notifies
     * the adapter.
     */
    private List<ItemData> items = new ArrayList<>();
    private final com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    public DeparturePopup(final Context context, int width) {
        this.context = context;
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setContentView(recyclerView);
        setWidth(width);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // With a background drawable set, here fully transparent, the focusable and
        // outside-touchable settings above let taps outside the popup and the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x0000000));

        ((BaseActivity) context).initVerticalRecycleView(recyclerView,
                R.drawable.tour_stroke_lightgray_shape_slide_down);

        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_departure_popup_item,
                DepartureItem.class, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, Object object,
                    int position) {
                handleItemClick(viewHolder, view, (ItemData) object, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter vh, View view, ItemData item, int position) {
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
                // Dismissing after the callback means the listener sees onItemSelected before
                // onDismiss.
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
    }

    /**
     * Appends rather than replaces, so calling it twice shows both lists. The whole list is then
     * redrawn.
     */
    public void addItems(List<ItemData> items) {
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            // Opens directly below the anchor, moved up by one pixel.
            showAsDropDown(parent, 0, -1);
        } else {
            dismiss();
        }
    }

    /**
     * Adds FLAG_DIM_BEHIND to the host activity window and sets that window's alpha. For example,
     * 0.5f makes the activity half transparent and 1f makes it opaque again.
     */
    public void setWindowAlpha(float alpha) {
        final WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);

    }

    public void setSelectListener(DepartureSelectListener listener) {
        this.listener = listener;
    }

}
