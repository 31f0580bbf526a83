/*
 * Draws a six-step order progress bar from a TouristStatusBean. On the first bind it gathers each
 * step's number text, title text, layout and connector lines into StepTab objects. Each bind then
 * numbers and titles the steps from orderStatusBar, hides steps the list does not reach, and
 * highlights up to an active step. selectTab recolors every step around one index, and onClick and
 * applyStatus both move the highlight through it; tabs and tabLayouts are filled together once and
 * indexed 0 to 5.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.TouristOrderStatusBar;
import com.alratec.module.order.bean.TouristStatusBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态view
 */

@NBSInstrumented
public class TouristOrderStatusHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {
    /**
     * Step layouts in step order, used only to attach or clear click listeners in applyStatus.
     */
    private List<RelativeLayout> tabLayouts =new ArrayList<>();
    /**
     * Index j holds the views for step j and pairs with orderStatusBar index j.
     */
    private List<StepTab> tabs = new ArrayList<>();

    public TouristOrderStatusHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        TouristStatusBean bean = (TouristStatusBean)itemData;

        // An empty list means the views have not been looked up yet; initTabs fills both lists at
        // once, so the lookup runs once per holder.
        if(tabLayouts.size() == 0)
            initTabs();

        // With an empty status list the loop is skipped and every step keeps its look from the
        // previous bind.
        if(EmptyUtils.isNotEmpty(bean.orderStatusBar)) {
            // Bounded at six because initTabs builds exactly six steps; list entries past index 5
            // are not shown.
            for (int j=0; j<6; j++) {
                if(bean.orderStatusBar.size()>j) {
                    TouristOrderStatusBar status = bean.orderStatusBar.get(j);
                    tabs.get(j).getLayout().setVisibility(View.VISIBLE);
                    tabs.get(j).getTitleText().setVisibility(View.VISIBLE);
                    for (ImageView image:tabs.get(j).getLines()) {
                        image.setVisibility(View.VISIBLE);
                    }
                    // Step numbers are 1-based: index 0 shows 1.
                    tabs.get(j).getNumberText().setText("" + (j + 1));
                    tabs.get(j).getTitleText().setText(status.orderStatusName);
                    // Each selectTab call recolors every step, so when several entries are active
                    // the last one decides the highlight.
                    if(status.active)
                        selectTab(j);
                } else {
                    // Steps within the list are made visible again above, so a recycled holder
                    // does not keep steps hidden by an earlier, shorter list.
                    hideTab(j);
                }
            }
        }
    }

    private void initTabs() {
        // The first step has no lines. Every later step owns two: the second line of the step
        // before it and its own first line, with tab1_line and tab6_line as single end lines.
        // Coloring a step therefore colors the whole connector leading into it.
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab1_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step1_text)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab1_layout)));
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab2_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step2_text)).addLine((ImageView)findViewByIdEfficient(R.id.tab1_line)).addLine((ImageView)findViewByIdEfficient(R.id.tab2_line1)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab2_layout)));
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab3_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step3_text)).addLine((ImageView)findViewByIdEfficient(R.id.tab3_line1)).addLine((ImageView)findViewByIdEfficient(R.id.tab2_line2)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab3_layout)));
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab4_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step4_text)).addLine((ImageView)findViewByIdEfficient(R.id.tab3_line2)).addLine((ImageView)findViewByIdEfficient(R.id.tab4_line1)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab4_layout)));
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab5_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step5_text)).addLine((ImageView)findViewByIdEfficient(R.id.tab4_line2)).addLine((ImageView)findViewByIdEfficient(R.id.tab5_line1)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab5_layout)));
        tabs.add(new StepTab().setNumberText((TextView)findViewByIdEfficient(R.id.tab6_text)).setTitleText((TextView)findViewByIdEfficient(R.id.step6_text)).addLine((ImageView)findViewByIdEfficient(R.id.tab5_line2)).addLine((ImageView)findViewByIdEfficient(R.id.tab6_line)).setLayout((RelativeLayout)findViewByIdEfficient(R.id.tab6_layout)));

        // The same six layouts as in tabs, kept in their own list for listener wiring.
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab1_layout));
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab2_layout));
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab3_layout));
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab4_layout));
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab5_layout));
        tabLayouts.add((RelativeLayout)findViewByIdEfficient(R.id.tab6_layout));
    }

    /**
     * Highlights a step according to loginState, compared with UserSession constants, and sets
     * this holder as click listener on some step layouts. INVALID_CODE highlights through index 1,
     * clears the first layout's listener and sets this one on indices 1 to 5.
     */
    public void applyStatus(String loginState){
        if(TextUtils.equals(UserSession.INVALID_CODE, loginState)) {
            selectTab(1);
            for (int i=0; i<tabLayouts.size(); i++) {
                if(i==0)
                    tabLayouts.get(i).setOnClickListener(null);
                else
                    tabLayouts.get(i).setOnClickListener(this);
            }
        } else {
            // LOGIN_STATE_0 highlights through index 2; the loop starts at 2, so indices 2 to 5
            // get this listener and indices 0 and 1 are left as they were.
            if(TextUtils.equals(UserSession.LOGIN_STATE_0, loginState)) {
                selectTab(2);
                for (int i=2; i<tabLayouts.size(); i++) {
                    if(i==0 || i==1)
                        tabLayouts.get(i).setOnClickListener(null);
                    else
                        tabLayouts.get(i).setOnClickListener(this);
                }
            } else {
                // LOGIN_STATE_1 highlights through index 3; the loop sets null on index 2 and this
                // listener on indices 3 to 5, leaving 0 and 1 untouched.
                if(TextUtils.equals(UserSession.LOGIN_STATE_1, loginState)) {
                    selectTab(3);
                    for (int i=2; i<tabLayouts.size(); i++) {
                        if(i==0 || i==1 || i==2)
                            tabLayouts.get(i).setOnClickListener(null);
                        else
                            tabLayouts.get(i).setOnClickListener(this);
                    }
                } else {
                    // Any other state, null included, keeps the current highlight and makes all
                    // six layouts clickable.
                    for (int i=0; i<tabLayouts.size(); i++) {
                        tabLayouts.get(i).setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * 点击事件由具体逻辑实现
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Maps the tapped layout id to its step index and highlights through it; tab4_layout, for
        // example, calls selectTab(3) and marks steps 1 to 4 as reached. Only colors change, and
        // other ids do nothing.
        int id = v.getId();
        if (id == R.id.tab1_layout) {
            selectTab(0);
        } else if (id == R.id.tab2_layout) {
            selectTab(1);
        } else if (id == R.id.tab3_layout) {
            selectTab(2);
        } else if (id == R.id.tab4_layout) {
            selectTab(3);
        } else if (id == R.id.tab5_layout) {
            selectTab(4);
        } else if (id == R.id.tab6_layout) {
            selectTab(5);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Steps at index num or below get the order_orderload_normal_icon background, Primary title
     * color and Main lines; later steps get order_orderload_active_icon and Disable colors. With
     * num 2, steps 0 to 2 are reached and 3 to 5 disabled; num 5 or more reaches all, a negative
     * num none.
     */
    private void selectTab(int num){
        for (int i=0; i<tabs.size(); i++){
            if(i<=num){
                tabs.get(i).getNumberText().setBackgroundResource(R.drawable.order_orderload_normal_icon);
                tabs.get(i).getTitleText().setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                for (ImageView image:tabs.get(i).getLines()) {
                    image.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
                }
            }else {
                tabs.get(i).getNumberText().setBackgroundResource(R.drawable.order_orderload_active_icon);
                tabs.get(i).getTitleText().setTextColor(ContextCompat.getColor(getContext(), R.color.Disable));
                for (ImageView image:tabs.get(i).getLines()) {
                    image.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Disable));
                }
            }
        }
    }

    /**
     * Indices 0 to 3 become INVISIBLE and keep their space in the layout, while indices 4 and 5
     * become GONE and take no space.
     */
    private void hideTab(int num){
        if(num < 4) {
            tabs.get(num).getLayout().setVisibility(View.INVISIBLE);
            tabs.get(num).getTitleText().setVisibility(View.INVISIBLE);
            for (ImageView image:tabs.get(num).getLines()) {
                image.setVisibility(View.INVISIBLE);
            }
        }
        else {
            tabs.get(num).getLayout().setVisibility(View.GONE);
            tabs.get(num).getTitleText().setVisibility(View.GONE);
            for (ImageView image:tabs.get(num).getLines()) {
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one step; each setter returns this so initTabs can build a step in one
     * chained expression.
     */
    private class StepTab {
        private TextView numberText;
        private TextView titleText;
        private RelativeLayout layout;
        private List<ImageView> lines = new ArrayList<>();

        StepTab setNumberText(TextView numberText) {
            this.numberText = numberText;
            return this;
        }

        StepTab setTitleText(TextView titleText) {
            this.titleText = titleText;
            return this;
        }

        StepTab setLayout(RelativeLayout layout) {
            this.layout = layout;
            return this;
        }

        StepTab addLine(ImageView line) {
            lines.add(line);
            return this;
        }

        public RelativeLayout getLayout() {
            return layout;
        }

        public TextView getNumberText() {
            return numberText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public List<ImageView> getLines() {
            return lines;
        }
    }
}
