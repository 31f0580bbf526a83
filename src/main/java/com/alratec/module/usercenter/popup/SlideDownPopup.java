/*
 * Shows a drop-down list of generic ItemData rows under an anchor view and reports the tapped item
 * and its position to an optional listener. The constructor inflates the layout, binds a
 * RecyclerView adapter to the items list and installs the click handler; updateItems refills that
 * same list. toggleDropDown shows or hides the window. The dismiss callback is empty, so closing
 * the window notifies no one. The Context must be a BaseActivity, because the constructor casts it
 * to one.
 */
package com.alratec.module.usercenter.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.TravelFeeHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlideDownPopup extends PopupWindow {

    private SlideDownItemListener listener;
    private final EfficientRecyclerAdapter adapter;
    /**
     * Handed to the adapter at construction and only changed in place afterward, never reassigned.
     */
    private List<ItemData> items = new ArrayList<>();
    private final View contentView;
    private Context context;

    public SlideDownPopup(final Context context, int width) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.usercenter_slide_down_layout, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ((BaseActivity) context).initVerticalRecycleView(recyclerView, R.drawable.usercenter_stroke_lightgray_shape_slide_down);

        adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_slide_down_popup_item, TravelFeeHolder.class, items);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(EfficientAdapter parent, View view, ItemData item, int position) {
                // Dismisses before notifying, so the listener runs with the window already closed;
                // position is the adapter position of item.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
            }
        });

        // Empty callback: a dismissal is not reported, and the listener interface has no method
        // for it.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Replaces the current items in place.
     */
    public void updateItems(List<ItemData> items) {
        // A null argument throws at addAll, after the old rows are already cleared.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void toggleDropDown(View v) {
        if (!isShowing()) {
            // Raises the window by 2 dp converted to pixels, so it overlaps the anchor. At density
            // 3 that is 6 px, giving a y offset of -6.
            showAsDropDown(v, 0, -1 * SizeUtils.dp2px(context, 2));
        } else {
            dismiss();
        }
    }

    public void setListener(SlideDownItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only a row tap is reported, with the item and its adapter position.
     */
    public interface SlideDownItemListener {
        void onItemSelected(ItemData item, int position);
    }
}
