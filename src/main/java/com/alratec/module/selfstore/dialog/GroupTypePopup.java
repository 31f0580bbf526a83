/*
 * Shows a full-screen, transparent popup that lists GroupTypeBean rows and reports the tapped one
 * through GroupTypeListener. The constructor inflates the layout, attaches an adapter to
 * groupTypes and installs the item, dismiss and bottom-area click handlers. setGroupTypes refills
 * that list, and toggleDropDown opens or closes the window under an anchor view. Selection is kept
 * only in each bean's select flag, which selectItem rewrites before redrawing the list.
 */
package com.alratec.module.selfstore.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.adapter2.GroupTypeHolder;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupTypePopup extends PopupWindow {
    /**
     * Given to the adapter once in the constructor and only refilled in place after that, so the
     * list object the adapter holds stays current.
     */
    private List<GroupTypeBean> groupTypes = new ArrayList<>();
    private final View contentView;
    private final EfficientRecyclerAdapter adapter;
    private Context context;
    private GroupTypeListener listener;

    public GroupTypePopup(Context context) {
        super();
        this.context = context;

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.store_my_team_popup, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The context is cast to BaseActivity here and in setWindowAlpha, so any other Context
        // throws ClassCastException.
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ((BaseActivity) context).initVerticalRecycleView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, true);

        adapter = new EfficientRecyclerAdapter<>(R.layout.store_my_team_popup_item,
                GroupTypeHolder.class, groupTypes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupTypeBean> holder, View view, GroupTypeBean bean, int position) {
                if (listener != null) {
                    // The listener runs before selectItem, so the bean's select flag still holds
                    // its previous value when the callback reads it.
                    listener.onGroupTypeSelected(groupTypes.get(position));
                }
                selectItem(position);
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, including after a selection, a tap on the bottom area, a
                // second toggleDropDown or an outside touch.
                if(listener!=null){
                    listener.onPopupDismissed();
                }

            }
        });

        contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom area is hidden at once and dismiss is posted 1 ms later;
                // toggleDropDown makes the area visible again on the next show.
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1);
            }
        });

    }

    public void setGroupTypes(List<GroupTypeBean> list) {
        groupTypes.clear();
        groupTypes.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets select true only at index and false on every other row, so an index outside 0..size-1
     * clears them all. Example: size 3 and index 1 give false, true, false.
     */
    public void selectItem(int index) {
        for (int i = 0; i < groupTypes.size(); i++) {
            if (i == index) {
                groupTypes.get(i).select = true;
            } else {
                groupTypes.get(i).select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the alpha of the host activity's window, not the popup's, and adds FLAG_DIM_BEHIND.
     * The value stays until the caller sets it again.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context)
                .getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha; // 0.0-1.0
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void toggleDropDown(View anchor) {
        if (!isShowing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                // From Android N on, the height is limited to the space below the anchor. A 1920
                // px display with the anchor's visible bottom at 400 px gives 1520 px. Older
                // releases keep MATCH_PARENT.
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            showAsDropDown(anchor);
            contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }


    public void setListener(GroupTypeListener listener) {
        this.listener = listener;
    }

    public interface GroupTypeListener {
        void onGroupTypeSelected(GroupTypeBean groupType);
        void onPopupDismissed();
    }
}
