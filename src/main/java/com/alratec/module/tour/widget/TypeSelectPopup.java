/*
 * Offers a two-level type picker in a popup: a left list of tags, each holding a sub-list, and a
 * right list that shows the sub-list of the tag last tapped. Tapping a tag marks it selected,
 * records its code and swaps the contents of the right list. Tapping a right-hand item records its
 * code, reports the tag and item codes through TypeSelectListener and closes the popup. Both
 * adapters are bound once to the tagList and contentList fields, so every data change rewrites
 * those lists in place and then notifies. The selection flags live on the bean objects themselves,
 * and toggle() opens the popup below an anchor view or closes it if it is already showing.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.GroupTypeHolder;
import com.alratec.module.tour.adapter2.ManageTypeHolder;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.alratec.module.tour.bean.SupplierDesManageTypeBean;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectPopup extends PopupWindow {
    private final com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter tagAdapter;
    private final com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter contentAdapter;
    private Context context;
    private List<SupplierDesManageTypeBean> tagList = new ArrayList<>();
    private List<GroupTypeBean> contentList = new ArrayList<>();
    private String selectedTag = "";
    private String selectedCode = "";
    private int selectedIndex = -1;
    private final View contentView;

    public TypeSelectPopup(Context ctx) {
        super();
        // There is no null check here: the context is used at once and later cast to BaseActivity,
        // so it must be one.
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tour_supplier_des_type_popup, null);

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        RecyclerView tagRecyclerView = contentView.findViewById(R.id.tag_recyclerview);
        RecyclerView contentRecyclerView = contentView.findViewById(R.id.content_recyclerview);

        ((BaseActivity) context).initVerticalRecycleView(tagRecyclerView, ContextCompat.getColor(context, R.color.Bg), false);
        ((BaseActivity) context).initVerticalRecycleView(contentRecyclerView, ContextCompat.getColor(context, R.color.white), false);

        tagAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(
                R.layout.tour_supplier_des_type_lefttag_item,
                ManageTypeHolder.class,
                tagList
        );

        contentAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(
                R.layout.tour_supplier_des_type_right_item,
                GroupTypeHolder.class,
                contentList
        );

        tagRecyclerView.setAdapter(tagAdapter);
        contentRecyclerView.setAdapter(contentAdapter);

        tagAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object o, int position) {
                selectTag(position);
            }
        });

        contentAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object o, int position) {
                // selectContent runs first, so selectedCode already holds the tapped item's code
                // when onSelected reads it.
                selectContent(position);
                if (listener != null) {
                    listener.onSelected(selectedTag, selectedCode);
                }
                TypeSelectPopup.this.dismiss();
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TypeSelectPopup.this.dismiss();
                    }
                }, 1);
            }
        });
    }

    /**
     * Replaces the tags in place. The beans are shared with the caller, so the select flags set
     * later are written on the caller's objects. The right list and the selection fields stay as
     * they are until a tag is tapped.
     */
    public void setTags(List<SupplierDesManageTypeBean> tagList) {
        this.tagList.clear();
        this.tagList.addAll(tagList);
        tagAdapter.notifyDataSetChanged();
    }

    private void selectTag(int index) {
        // selectedIndex is -1 until the first tag tap; selectContent uses it to skip the current
        // tag when it clears flags.
        selectedIndex = index;
        // At most one tag, the one at index, ends up with select true; for example, tapping index
        // 1 of three tags clears tags 0 and 2.
        for (int i = 0; i < tagList.size(); i++) {
            if (i == index) {
                tagList.get(i).select = true;
                selectedTag = tagList.get(i).code;
                contentList.clear();
                // The right list receives the same item objects as the tag's sub-list, so their
                // select flags persist across tag switches until selectContent clears them.
                contentList.addAll(tagList.get(i).subDictionary);
                contentAdapter.notifyDataSetChanged();
            } else
                tagList.get(i).select = false;
        }
        tagAdapter.notifyDataSetChanged();
    }

    private void selectContent(int index) {
        for (int i = 0; i < contentList.size(); i++) {
            if (i == index) {
                contentList.get(i).select = true;
                selectedCode = contentList.get(i).getCode();
            } else
                contentList.get(i).select = false;
        }
        contentAdapter.notifyDataSetChanged();

        // Clears the item flags in every other tag with a non-empty sub-list, so at most one item
        // across all tags stays marked; the loop above has already set the current tag's items.
        for (int i = 0; i < tagList.size(); i++) {
            if (i != selectedIndex && EmptyUtils.isNotEmpty(tagList.get(i).subDictionary)) {
                for (int j = 0; j < tagList.get(i).subDictionary.size(); j++) {
                    tagList.get(i).subDictionary.get(j).select = false;
                }
            }
        }

    }

    public void toggle(View parent) {
        if (!isShowing()) {
            // On API 24 and later the height is set to the space from the anchor's visible bottom
            // edge to the bottom of the display. With heightPixels 1920 and a bottom of 400, the
            // popup is 1520 px tall. Below API 24 it keeps MATCH_PARENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleRect = new Rect();
                parent.getGlobalVisibleRect(visibleRect);
                int height = parent.getResources().getDisplayMetrics().heightPixels - visibleRect.bottom;
                setHeight(height);
            }
            showAsDropDown(parent);
            // Shows the bottom area again, since a tap on it hides it before dismissing.
            contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            this.dismiss();
        }
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // This dims the whole window the same way as TripSchedulePopup: the context must be a
        // BaseActivity, and alpha runs from 0 to 1.
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(TypeSelectListener listener) {
        this.listener = listener;
    }

    private TypeSelectListener listener;

    public interface TypeSelectListener {
        void onSelected(String tag, String code);

        void onDismissed();
    }
}
