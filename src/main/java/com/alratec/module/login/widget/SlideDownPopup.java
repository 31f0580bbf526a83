/*
 * Shows a drop-down list of ItemData rows under an anchor view and reports which row was picked.
 * The constructor inflates the layout, sets the given width with wrapped height, and makes the
 * popup focusable and outside-touchable so a tap outside closes it. A RecyclerView is bound
 * through EfficientRecyclerAdapter to the items list. updateData appends to that same list and
 * refreshes it. A row click dismisses the popup, then notifies the listener, and toggle opens or
 * closes it against an anchor.
 */
package com.alratec.module.login.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.login.R;
import com.alratec.module.login.adapter.SiteItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SlideDownPopup extends PopupWindow {
    private Context context;
    /**
     * Backing list handed to the adapter; rows change only through this list followed by a notify
     * call.
     */
    private List<ItemData> items = new ArrayList<>();
    private final View contentView;
    private final EfficientRecyclerAdapter adapter;
    private OnItemSelectListener itemSelectListener;

    /**
     * The context is cast to BaseActivity to set up the list, so it must be one.
     */
    public SlideDownPopup(final Context context, int width) {
        super();
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.login_slide_down_layout,
                null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A transparent background drawable is set, with colour value 0.
        setBackgroundDrawable(new ColorDrawable(0));
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ((BaseActivity)context).initVerticalRecycleView(recyclerView,R.drawable.login_stroke_lightgray_shape_slide_down);
        adapter = new EfficientRecyclerAdapter<>(R.layout.login_slide_down_popup_item, SiteItemHolder.class, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(EfficientAdapter<ItemData> parent, View view, ItemData item, int position) {
                // The popup is dismissed before the listener runs, so the listener may open other
                // UI without this popup still showing.
                SlideDownPopup.this.dismiss();
                if (itemSelectListener != null){
                    itemSelectListener.onItemSelected(item, position);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 追加数据并刷新列表
     */
    public void updateData(List<? extends ItemData> list){
        // Appends rather than replaces, so passing the same three items twice leaves six rows.
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void toggle(View view){
        if (!isShowing()){
            // The negative 2 dp vertical offset pulls the popup up so it slightly overlaps the
            // anchor's bottom edge.
            int offset = 0 - SizeUtils.dp2px(context, 2);
            showAsDropDown(view, 0, offset);
        } else {
            dismiss();
        }
    }

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * 列表项被点击
     */
    public interface OnItemSelectListener{
        /**
         * The position is the row's index in the adapter's list.
         */
        void onItemSelected(ItemData item, int position);
    }
}
