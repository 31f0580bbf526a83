/*
 * Binds an order-progress bar of up to six numbered steps. On first bind, initTabs collects each
 * step's number text, label, layout and connector lines into tabs and tabLayouts. updateView then
 * labels, shows or hides each slot from the bean's status list and colours the active step.
 * highlightSteps colours every tab up to a given index as reached and the rest as disabled; bind,
 * clicks and applyStepFilter all reuse it. applyStepFilter depends on the lists having been filled
 * by a first bind.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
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
import com.alratec.module.order.bean.OrderStatusBar;
import com.alratec.module.order.bean.OrderStatusBean;
import com.alratec.module.order.bean.Tab;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class OrderStatusHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * Filled on the first bind. Its emptiness also serves as the not-yet-initialized flag, and
     * applyStepFilter iterates it to attach click listeners.
     */
    private List<RelativeLayout> tabLayouts = new ArrayList();
    /**
     * Six Tab entries whose list index equals the step position; highlightSteps, hideSteps and
     * onClick all address tabs by this index.
     */
    private List<Tab> tabs = new ArrayList();

    public OrderStatusHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // A ClassCastException follows if any other ItemData type is bound here.
        OrderStatusBean bean = (OrderStatusBean) itemData;

        // Views are looked up once per holder. Later binds reuse the same Tab objects because the
        // row layout is the same.
        if (tabLayouts.size() == 0) {
            initTabs();
        }

        /**
         * 2.获取item中的数据，显示在视图（布局文件）中
         */
        if (EmptyUtils.isNotEmpty(bean.orderStatusBar)) {
            // At most six slots are processed; status entries past the sixth are ignored. A null
            // or empty status list skips the loop, so every slot keeps its state from the previous
            // bind.
            for (int i = 0; i < 6; i++) {

                if (bean.orderStatusBar.size() > i) {
                    OrderStatusBar orderStatusBar = bean.orderStatusBar.get(i);

                    // Each shown slot is numbered from 1, so list index i shows i + 1.
                    tabs.get(i).getTabTextView().setText("" + (i + 1));
                    tabs.get(i).getStepTextView().setText(orderStatusBar.statusName);
                    tabs.get(i).getTabLayout().setVisibility(View.VISIBLE);
                    tabs.get(i).getStepTextView().setVisibility(View.VISIBLE);
                    for (ImageView iv : tabs.get(i).getLines()) {
                        iv.setVisibility(View.VISIBLE);
                    }

                    // Each active entry repaints all tabs, so with several active entries the last
                    // one wins. With none active, the colours from the previous highlight stay.
                    if (orderStatusBar.isActive) {
                        highlightSteps(i);
                    }
                } else {
                    // Slots past the end of the data are hidden; a later bind with more entries
                    // shows them again.
                    hideSteps(i);
                }
            }

        }
    }

    /**
     * The order of the adds defines each tab's index, which onClick and highlightSteps depend on.
     */
    private void initTabs() {
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab1_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step1_text))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab1_layout))
        );

        // Every tab from the second one on carries two line images. Their colour and visibility
        // follow that tab in highlightSteps, updateView and hideSteps.
        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab2_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step2_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab1_line))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab2_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab2_layout))
        );

        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab3_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step3_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab3_line1))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab2_line2))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab3_layout))
        );

        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab4_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step4_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab3_line2))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab4_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab4_layout))
        );

        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab5_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step5_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab4_line2))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab5_line1))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab5_layout))
        );

        tabs.add(new Tab()
                .setTabTextView((TextView) findViewByIdEfficient(R.id.tab6_text))
                .setStepTextView((TextView) findViewByIdEfficient(R.id.step6_text))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab5_line2))
                .addLines((ImageView) findViewByIdEfficient(R.id.tab6_line))
                .setStepLayout((RelativeLayout) findViewByIdEfficient(R.id.tab6_layout))
        );

        // The same six step layouts are stored again in index order, for the click wiring in
        // applyStepFilter.
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab1_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab2_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab3_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab4_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab5_layout));
        tabLayouts.add((RelativeLayout) findViewByIdEfficient(R.id.tab6_layout));
    }

    /**
     * Maps a login state to a highlighted step and to which step layouts accept clicks. Before the
     * first bind, both lists are empty, so the highlight and the loops do nothing.
     */
    public void applyStepFilter(String loginState) {
        UserSession userSession = UserSession.INSTANCE;
        if (TextUtils.equals(UserSession.INVALID_CODE, loginState)) {
            // Tabs 0 and 1 are shown as reached. Tab 0 loses its click listener and every other
            // tab gets this holder.
            highlightSteps(1);

            for (int i = 0; i < tabLayouts.size(); i++) {
                if (i == 0) {
                    tabLayouts.get(i).setOnClickListener(null);
                } else {
                    tabLayouts.get(i).setOnClickListener(this);
                }
            }
        } else if (TextUtils.equals(userSession.LOGIN_STATE_0, loginState)) {
            // Tabs 0 to 2 are shown as reached. The loop starts at index 2, so indexes 2 onward
            // get this holder while indexes 0 and 1 keep whatever listener they already had.
            highlightSteps(2);

            for (int i = 2; i < tabLayouts.size(); i++) {
                if (i == 0 || i == 1) {
                    tabLayouts.get(i).setOnClickListener(null);
                } else {
                    tabLayouts.get(i).setOnClickListener(this);
                }
            }
        } else if (TextUtils.equals(userSession.LOGIN_STATE_1, loginState)) {
            // Tabs 0 to 3 are shown as reached. Index 2 has its listener cleared, indexes 3 onward
            // get this holder, and indexes 0 and 1 are not touched.
            highlightSteps(3);

            for (int i = 2; i < tabLayouts.size(); i++) {
                if (i == 0 || i == 1 || i == 2) {
                    tabLayouts.get(i).setOnClickListener(null);
                } else {
                    tabLayouts.get(i).setOnClickListener(this);
                }
            }
        } else {
            // Any other state makes every tab clickable and leaves the current highlight
            // unchanged.
            for (int i = 0; i < tabLayouts.size(); i++) {
                tabLayouts.get(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Translates the clicked layout's id back into its tab index and highlights up to it;
        // clicks from other views change nothing.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
        if (i == R.id.tab1_layout) {
            highlightSteps(0);
        } else if (i == R.id.tab2_layout) {
            highlightSteps(1);
        } else if (i == R.id.tab3_layout) {
            highlightSteps(2);
        } else if (i == R.id.tab4_layout) {
            highlightSteps(3);
        } else if (i == R.id.tab5_layout) {
            highlightSteps(4);
        } else if (i == R.id.tab6_layout) {
            highlightSteps(5);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Tabs at or below size get the normal icon, the Primary text colour and Main lines; later
     * tabs get the active icon and Disable colours. For example, size 2 colours tabs 0 to 2 as
     * reached and 3 to 5 as disabled. A negative size disables all tabs, and any size of 5 or more
     * marks all tabs as reached.
     */
    private void highlightSteps(int size) {
        for (int i = 0; i < tabs.size(); i++) {
            if (i <= size) {
                tabs.get(i).getTabTextView().setBackgroundResource(R.drawable.order_orderload_normal_icon);
                tabs.get(i).getStepTextView().setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Primary));
                for (ImageView iv : tabs.get(i).getLines()) {
                    iv.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Main));
                }
            } else {
                tabs.get(i).getTabTextView().setBackgroundResource(R.drawable.order_orderload_active_icon);
                tabs.get(i).getStepTextView().setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Disable));
                for (ImageView iv : tabs.get(i).getLines()) {
                    iv.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.Disable));
                }
            }
        }
    }

    /**
     * Slots 0 to 3 become INVISIBLE and keep their space, so the bar keeps its spacing. Slots 4
     * and 5 become GONE and give their space up. An index outside the six tabs throws.
     */
    private void hideSteps(int i) {
        if (i < 4) {
            tabs.get(i).getTabLayout().setVisibility(View.INVISIBLE);
            tabs.get(i).getStepTextView().setVisibility(View.INVISIBLE);
            for (ImageView iv : tabs.get(i).getLines()) {
                iv.setVisibility(View.INVISIBLE);
            }
        } else {
            tabs.get(i).getTabLayout().setVisibility(View.GONE);
            tabs.get(i).getStepTextView().setVisibility(View.GONE);
            for (ImageView iv : tabs.get(i).getLines()) {
                iv.setVisibility(View.GONE);
            }
        }
    }
}
