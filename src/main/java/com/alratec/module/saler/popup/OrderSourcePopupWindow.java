/*
 * Shows a full-width drop-down panel below an anchor view with three order-source buttons that
 * stand for the indices 0, 1 and 2. The constructor inflates the layout and wires each button to
 * highlight itself, report its index to the OrderSourceListener and close the panel. It also
 * routes every dismissal to onDismissed. show() toggles the panel, sizes it to the space under the
 * anchor and preselects the button whose label matches the passed text. selectedIndex is shared by
 * show() and updateSelection(), and the buttons do nothing until setListener() has been called.
 */
package com.alratec.module.saler.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.saler.R;

public class OrderSourcePopupWindow extends PopupWindow {

    /**
     * onSourceSelected receives 0, 1 or 2 for the tapped button. onDismissed runs on every close,
     * so a button tap always produces onSourceSelected first and then onDismissed.
     */
    public interface OrderSourceListener {
        void onSourceSelected(int source);
        void onDismissed();
    }

    private Context context;
    private View contentView;
    private OrderSourceListener listener;  // 监听器
    private Button allButton, appButton, webButton;
    /**
     * Index of the highlighted button, 0 to 2, or -1 when none is highlighted; updateSelection()
     * keeps it in step with the text colors.
     */
    private int selectedIndex = -1;

    public OrderSourcePopupWindow(Context context) {
        // With a null context nothing is inflated and the fields stay null; show() checks the same
        // field, so such a window is never shown.
        if (null != context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.saler_order_source_popup_window, null);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(new ColorDrawable(0));

            // 初始化按钮
            allButton = (Button) contentView.findViewById(R.id.btn_all);
            appButton = (Button) contentView.findViewById(R.id.btn_app);
            webButton = (Button) contentView.findViewById(R.id.btn_web);

            // 设置按钮点击监听
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener the tap is ignored and the panel stays open. Highlighting
                    // runs first, so selectedIndex already holds the tapped index when the
                    // callback runs, and dismiss() runs last, so onDismissed follows
                    // onSourceSelected.
                    if (listener != null) {
                        updateSelection(0); // 更新选中状态
                        listener.onSourceSelected(0);
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            appButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        updateSelection(1); // 更新选中状态
                        listener.onSourceSelected(1);
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        updateSelection(2); // 更新选中状态
                        listener.onSourceSelected(2);
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // 设置 dismiss 监听器
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismissed();
                    }
                }
            });

            // bottom_layout is hidden first, and dismiss() is posted to run 1 ms later, after this
            // click handler has returned. show() sets the layer back to VISIBLE, which it must do
            // because the layer stays GONE after this.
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
        }
    }

    /***
     * 显示popupWindow
     *
     */
    public void show(View parent,String text) {
        // Calling show() while the panel is open closes it instead, so repeated taps on the same
        // anchor toggle it. text must not be null, because equalsIgnoreCase is called on it.
        if (null != context) {
            if (!isShowing()) {
                // From API 24 the height is set to the screen height minus the anchor's bottom
                // edge in screen coordinates. For example, a 1920 px display with the anchor
                // ending at 400 px gives a 1520 px panel that fills the space below the anchor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Rect rect = new Rect();
                    parent.getGlobalVisibleRect(rect);
                    int h =parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                showAsDropDown(parent);

                contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

                // The text is compared case-insensitively with the three button labels. Any other
                // text, an empty string included, maps to -1 and leaves all buttons unhighlighted.
                if(text.equalsIgnoreCase("全部"))
                {
                    selectedIndex = 0;
                }
                else if(text.equalsIgnoreCase("小八助理"))
                {
                    selectedIndex = 1;
                }
                else if(text.equalsIgnoreCase("B2B网站"))
                {
                    selectedIndex = 2;
                }
                else
                {
                    selectedIndex = -1;
                }
                updateSelection(selectedIndex);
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
        // context must be a BaseActivity or the cast throws. The alpha is written into the host
        // activity window's attributes together with FLAG_DIM_BEHIND, so it affects that window
        // and not the panel itself.
        WindowManager.LayoutParams attributes = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(attributes);
    }

    public void setListener(OrderSourceListener listener) {
        this.listener = listener;
    }

    // 设置选中状态的方法
    private void updateSelection(int index) {
        // Each branch paints the chosen button with R.color.Main and the other two with
        // R.color.Primary, then stores the index. Any index outside 0 to 2 paints all three
        // buttons Primary and stores -1.
        if (index == 0) {
            selectedIndex = 0;
            allButton.setTextColor(ContextCompat.getColor(context, R.color.Main));
            appButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            webButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
        } else if (index == 1) {
            selectedIndex = 1;
            allButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            appButton.setTextColor(ContextCompat.getColor(context, R.color.Main));
            webButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
        } else if (index == 2) {
            selectedIndex = 2;
            allButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            appButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            webButton.setTextColor(ContextCompat.getColor(context, R.color.Main));
        }
        else
        {
            selectedIndex = -1;
            allButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            appButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
            webButton.setTextColor(ContextCompat.getColor(context, R.color.Primary));
        }
    }
}
