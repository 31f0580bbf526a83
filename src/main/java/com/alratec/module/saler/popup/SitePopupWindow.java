/*
 * Shows a full-width drop-down panel below an anchor view that lists sites in a RecyclerView and
 * reports the position of the tapped row. The constructor builds the list with a vertical
 * LinearLayoutManager, divider lines and an EfficientRecyclerAdapter created over the sites field.
 * It also routes every dismissal to onDismissed. show() toggles the panel; when it opens the
 * panel, it refills sites from the caller's list and notifies the adapter. The reported position
 * indexes the list passed to the most recent show() call.
 */
package com.alratec.module.saler.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.saler.R;
import com.alratec.module.saler.adapter.SiteViewHolder;
import com.alratec.module.saler.bean.SiteBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SitePopupWindow extends PopupWindow {

    /**
     * onSiteSelected receives the position of the tapped row. onDismissed then follows, because
     * the row handler calls dismiss() after the callback.
     */
    public interface SiteListener {
        void onSiteSelected(int position);
        void onDismissed();
    }

    private Context context;
    private View contentView;
    private SiteListener listener;  // 监听器
    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter adapter;
    /**
     * This list is handed to the adapter at construction. show() refills this same object in place
     * instead of assigning a new list, and then notifies that adapter.
     */
    private List<SiteBean> sites = new ArrayList<>();

    public SitePopupWindow(Context context) {
        // With a null context nothing is built; show() checks the same field, so such a window is
        // never shown.
        if (null != context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.saler_site_change_popup_window, null);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(new ColorDrawable(0));

            // 设置 dismiss 监听器
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });

            // The bottom layer is hidden first, and dismiss() is posted to run 1 ms later, after
            // this handler returns. show() sets the layer back to VISIBLE.
            contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //隐藏底部层，稍后关闭弹窗
                    contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                    contentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    },1);
                    NBSActionInstrumentation.onClickEventExit();
                }

            });

            // 初始化 RecyclerView
            recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

            // 设置适配器
            adapter = new EfficientRecyclerAdapter(R.layout.saler_site_change_item, SiteViewHolder.class, sites);
            recyclerView.setAdapter(adapter);

            // 设置站点点击监听器
            adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(EfficientAdapter holder, View v, Object item, int pos) {
                    // The listener is called directly here, so setListener() must be called before
                    // the first row tap. The callback runs before dismiss(), so onSiteSelected
                    // always comes before onDismissed.
                    listener.onSiteSelected(pos); // 回调点击的位置
                    dismiss(); // 关闭弹出窗口
                }
            });

        }
    }

    /***
     * 显示popupWindow
     *
     */
    public void show(View parent,List<SiteBean> lis) {
        if (null != context) {
            // Calling show() while the panel is open closes it instead, and the passed list is
            // then ignored.
            if (!isShowing()) {
                // From API 24 the height is set to the screen height minus the anchor's bottom
                // edge. For example, 1920 px minus 400 px gives a 1520 px panel below the anchor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Rect rect = new Rect();
                    parent.getGlobalVisibleRect(rect);
                    int h =parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                showAsDropDown(parent);
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

                // 更新站点列表数据
                sites.clear();  // 清空之前的数据
                sites.addAll(lis);  // 添加新的数据
                adapter.notifyDataSetChanged();  // 更新适配器
            } else {
                dismiss();
            }
        }
    }

    /***
     * 改变周边背景颜色
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // context must be a BaseActivity or the cast throws. The alpha and FLAG_DIM_BEHIND go to
        // the host activity window, not to the panel.
        WindowManager.LayoutParams attributes = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(attributes);
    }

    public void setListener(SiteListener listener) {
        this.listener = listener;
    }
}
