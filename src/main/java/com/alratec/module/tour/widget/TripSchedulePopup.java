/*
 * Displays a full-screen popup that lists journeys in a vertical RecyclerView, shifted right by a
 * margin derived from the screen width. The constructor builds the adapter over the journeys list
 * once. show() then refills that same list in place and notifies the adapter, so the field must
 * keep pointing at this instance. Tapping a row reports its position through JourneySelectListener
 * and closes the popup, while tapping the bottom area only closes it. Either way of closing also
 * reaches onDismissed through the dismiss listener, and calling show() while the popup is visible
 * dismisses it instead.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.JourneyHolder;
import com.alratec.module.tour.bean.JourneysBean;

import java.util.ArrayList;
import java.util.List;

public class TripSchedulePopup extends PopupWindow {
    private Context context;
    private JourneySelectListener listener;
    private View contentView;
    private int margin;
    private RecyclerView recyclerView;
    private List<JourneysBean> journeys = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    public TripSchedulePopup(Context ctx) {
        super();
        // With a null context nothing is inflated; show() tests context and returns at once.
        if (ctx == null) return;

        context = ctx;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.tour_trip_schedual_popup, null);
        // Integer arithmetic gives 7/75 of the screen width, rounded down: a 1080 px wide screen
        // yields 7560 / 75 = 100 px.
        margin = ScreenUtils.getScreenWidth(ctx) * 7 / 75;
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

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null)
                    listener.onDismissed();
            }
        });

        // The margin is written into the existing layout params of trip_layout, which must be
        // MarginLayoutParams for the cast to succeed.
        View layout = contentView.findViewById(R.id.trip_layout);
        ((ViewGroup.MarginLayoutParams) layout.getLayoutParams()).leftMargin = margin;

        contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom area is hidden before the delayed dismiss; show() makes it visible
                // again the next time the popup opens.
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1);
            }
        });

        this.recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(
                R.layout.tour_trip_schedual_popup_item,
                JourneyHolder.class,
                journeys
        );

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object o, int position) {
                // The position indexes the journeys list as last passed to show(); the dismiss()
                // that follows also fires onDismissed.
                listener.onItemSelected(position);
                dismiss();
            }
        });
    }

    public void show(View parent, List<JourneysBean> data) {
        if (context == null) return;
        if (!isShowing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            // Restores the bottom area that an earlier tap on it hid.
            contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            journeys.clear();
            journeys.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            this.dismiss();
        }
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // The context must be a BaseActivity. The alpha, from 0 (transparent) to 1 (opaque),
        // applies to that activity's whole window, with dim-behind enabled.
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(JourneySelectListener listener) {
        this.listener = listener;
    }

    public interface JourneySelectListener {
        void onItemSelected(int position);

        void onDismissed();
    }
}
