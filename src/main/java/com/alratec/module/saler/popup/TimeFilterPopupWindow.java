/*
 * Shows a full-width drop-down date filter below an anchor view with four preset buttons (indices
 * 0 to 3), start and end buttons for a custom range, and a confirm button. Each preset computes
 * its start and end as yyyy-MM-dd strings from the current time, highlights itself, passes the
 * dates and its title to the TimeFilterListener and closes the panel. The start and end buttons
 * leave the actual picking to the listener, and confirm checks their text before handing both
 * buttons back as the custom range. show() toggles the panel, restores the preset highlight from
 * the passed title, and either clears the range buttons or fills them. selectedIndex and the
 * preset text colors are shared by show(), updateSelection() and the click handlers.
 */
package com.alratec.module.saler.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.saler.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeFilterPopupWindow extends PopupWindow {

    /**
     * Presets deliver date strings and a title. The range callbacks deliver the start and end
     * Button objects themselves, so the listener reads or writes their text. onDismissed runs
     * after every close, including the close that follows each preset or confirmation.
     */
    public interface TimeFilterListener {
        void onPresetSelected(String start, String end, String title); // 触发预设时间筛选
        void onRangeConfirmed(Button startButton, Button endButton); // 触发自定义时间范围
        void onDismissed();
        void onStartPicked(Button startButton, Button endButton);
        void onEndPicked(Button startButton, Button endButton);
    }

    private Context context;
    private View contentView;
    private TimeFilterListener listener;  // 监听器
    private Button todayButton, yesterdayButton, sevenDaysButton, thirtyDaysButton;
    private Button startTimeButton, endTimeButton;
    /**
     * -1 means no preset is highlighted; 0 to 3 match the order of the four preset buttons.
     */
    private int selectedIndex = -1;

    /**
     * Renders a zero-padded year, month and day joined by dashes, for example month 3 as "03". No
     * locale is given, so the default locale applies. Every preset handler shares this one
     * instance.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  // 用于日期格式化

    public TimeFilterPopupWindow(Context context) {
        if (null != context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.saler_time_filter_popup_window, null);

            setContentView(contentView);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            setBackgroundDrawable(new ColorDrawable(0));

            // 初始化按钮
            todayButton = (Button) contentView.findViewById(R.id.today);
            yesterdayButton = (Button) contentView.findViewById(R.id.yesterday);
            sevenDaysButton = (Button) contentView.findViewById(R.id.seven_days);
            thirtyDaysButton = (Button) contentView.findViewById(R.id.thirty_days);
            startTimeButton = (Button) contentView.findViewById(R.id.start_time);
            endTimeButton = (Button) contentView.findViewById(R.id.end_time);

            Button confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);

            // 设置按钮点击监听
            todayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With no listener the tap is ignored and the panel stays open. The calendar
                    // uses the device's default time zone, so "today" is the local date. Start and
                    // end are the same string, giving a one-day range.
                    if (listener != null) {
                        updateSelection(0); // 更新选中状态
                        Calendar todayCalendar = Calendar.getInstance(Locale.CHINA);
                        String startDate = dateFormat.format(todayCalendar.getTime());
                        String endDate = dateFormat.format(todayCalendar.getTime());
                        listener.onPresetSelected(startDate, endDate, "今天");
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            yesterdayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        updateSelection(1); // 更新选中状态
                        Calendar yesterdayCalendar = Calendar.getInstance(Locale.CHINA);
                        // Subtracting one day rolls back across month and year boundaries, for
                        // example from day 1 of a month to the last day of the previous month.
                        // Start and end again name that single date.
                        yesterdayCalendar.add(Calendar.DATE, -1);  // 设置为昨天
                        String startDate = dateFormat.format(yesterdayCalendar.getTime());
                        String endDate = dateFormat.format(yesterdayCalendar.getTime());
                        listener.onPresetSelected(startDate, endDate, "昨天");
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            sevenDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        updateSelection(2); // 更新选中状态
                        Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
                        String endDate = dateFormat.format(endCalendar.getTime());

                        Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
                        // The start is seven days before today and the end is today. Counting both
                        // ends, the range covers eight calendar dates, for example day 10 back to
                        // day 3.
                        startCalendar.add(Calendar.DATE, -7);  // 设置为7天前
                        String startDate = dateFormat.format(startCalendar.getTime());

                        listener.onPresetSelected(startDate, endDate, "7日内");
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            thirtyDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        updateSelection(3); // 更新选中状态
                        // 开始时间：本月初
                        Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
                        // Adding zero months keeps the current month. Setting DATE to 1 then moves
                        // the calendar to the first day of that month, so this preset covers the
                        // current calendar month.
                        startCalendar.add(Calendar.MONTH, 0);
                        startCalendar.set(Calendar.DATE, 1);   // 设置为本月的第一天
                        String startDate = dateFormat.format(startCalendar.getTime());

                        // 结束时间：本月末
                        Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
                        endCalendar.add(Calendar.MONTH, 0);
                        // getActualMaximum returns the length of the current month, 28 to 31 (for
                        // example 29 in a leap-year February), so the end string names the month's
                        // last day.
                        endCalendar.set(Calendar.DATE, endCalendar.getActualMaximum(Calendar.DATE));  // 设置为本月的最后一天
                        String endDate = dateFormat.format(endCalendar.getTime());

                        listener.onPresetSelected(startDate, endDate, "本月");
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // 确认按钮点击监听
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null) {
                        // Confirm reads whatever text the start and end buttons show at that
                        // moment, trimmed. That text was set either by the listener's picker or by
                        // show().
                        String startDate = startTimeButton.getText().toString().trim();
                        String endDate = endTimeButton.getText().toString().trim();

                        // Each early return calls onClickEventExit itself, because the exit call
                        // at the end of the handler would be skipped. The toast requires context
                        // to be a BaseActivity.
                        if (TextUtils.isEmpty(startDate)) {
                            ((BaseActivity)context).showToast("请选择开始时间");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (TextUtils.isEmpty(endDate)) {
                            ((BaseActivity)context).showToast("请选择结束时间");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // 取消所有按钮选中状态
                        updateSelection(-1);
                        selectedIndex = -1;

                        listener.onRangeConfirmed(startTimeButton, endTimeButton); // 触发自定义时间筛选
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // 设置 dismiss 监听器
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // This fires after every close path: a preset, confirm, a touch outside, the
                    // bottom layer, or a second call to show().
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

            startTimeButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null){
                        // After the listener handles the pick, all four presets are painted
                        // #333333, but selectedIndex keeps its value; only confirm, a preset tap
                        // or the next show() changes it.
                        listener.onStartPicked(startTimeButton,endTimeButton);
                        todayButton.setTextColor(Color.parseColor("#333333"));  // 黑色
                        yesterdayButton.setTextColor(Color.parseColor("#333333"));
                        sevenDaysButton.setTextColor(Color.parseColor("#333333"));
                        thirtyDaysButton.setTextColor(Color.parseColor("#333333"));

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            endTimeButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (listener != null){
                        // Same as the start button: the listener receives both buttons, and then
                        // every preset loses its highlight color.
                        listener.onEndPicked(startTimeButton,endTimeButton);
                        todayButton.setTextColor(Color.parseColor("#333333"));  // 黑色
                        yesterdayButton.setTextColor(Color.parseColor("#333333"));
                        sevenDaysButton.setTextColor(Color.parseColor("#333333"));
                        thirtyDaysButton.setTextColor(Color.parseColor("#333333"));

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /***
     * 显示popupWindow
     *
     */
    public void show(View parent,String text,String start,String end) {
        // Calling show() while the panel is open closes it instead. text must not be null, because
        // equalsIgnoreCase is called on it.
        if (null != context) {
            if (!isShowing()) {
                // From API 24 the height is set to the screen height minus the anchor's bottom
                // edge. For example, 1920 px minus 400 px gives a 1520 px panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    Rect rect = new Rect();
                    parent.getGlobalVisibleRect(rect);
                    int h =parent.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                showAsDropDown(parent);

                contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);

                // These are the same titles the preset handlers pass to onPresetSelected, so
                // passing a received title back restores that preset's highlight. Any other title
                // maps to -1.
                if(text.equalsIgnoreCase("今天"))
                {
                    selectedIndex = 0;
                }
                else if(text.equalsIgnoreCase("昨天"))
                {
                    selectedIndex = 1;
                }
                else if(text.equalsIgnoreCase("7日内"))
                {
                    selectedIndex = 2;
                }
                else if(text.equalsIgnoreCase("本月"))
                {
                    selectedIndex = 3;
                }
                else
                {
                    selectedIndex = -1;
                }
                updateSelection(selectedIndex);

                // For example, the title "7日内" gives index 2 and blanks both range buttons, so
                // confirm rejects them until new dates are picked. With index -1, start and end
                // are shown as passed, so an earlier custom range can reappear.
                if(selectedIndex > -1)
                {
                    startTimeButton.setText("");   // 清空开始时间
                    endTimeButton.setText("");
                }
                else
                {
                    startTimeButton.setText(start);
                    endTimeButton.setText(end);
                }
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

    public void setListener(TimeFilterListener listener) {
        this.listener = listener;
    }

    // 设置选中状态的方法
    private void updateSelection(int index) {
        // The chosen preset gets #ff7700 and the other three #333333, and the index is stored. Any
        // index outside 0 to 3, such as the -1 used by confirm, paints all four #333333 and stores
        // -1.
        if (index == 0) {
            selectedIndex = 0;
            todayButton.setTextColor(Color.parseColor("#ff7700"));
            yesterdayButton.setTextColor(Color.parseColor("#333333"));
            sevenDaysButton.setTextColor(Color.parseColor("#333333"));
            thirtyDaysButton.setTextColor(Color.parseColor("#333333"));
        } else if (index == 1) {
            selectedIndex = 1;
            todayButton.setTextColor(Color.parseColor("#333333"));
            yesterdayButton.setTextColor(Color.parseColor("#ff7700"));
            sevenDaysButton.setTextColor(Color.parseColor("#333333"));
            thirtyDaysButton.setTextColor(Color.parseColor("#333333"));
        } else if (index == 2) {
            selectedIndex = 2;
            todayButton.setTextColor(Color.parseColor("#333333"));
            yesterdayButton.setTextColor(Color.parseColor("#333333"));
            sevenDaysButton.setTextColor(Color.parseColor("#ff7700"));
            thirtyDaysButton.setTextColor(Color.parseColor("#333333"));
        } else if (index == 3) {
            selectedIndex = 3;
            todayButton.setTextColor(Color.parseColor("#333333"));
            yesterdayButton.setTextColor(Color.parseColor("#333333"));
            sevenDaysButton.setTextColor(Color.parseColor("#333333"));
            thirtyDaysButton.setTextColor(Color.parseColor("#ff7700"));
        } else {
            selectedIndex = -1;
            todayButton.setTextColor(Color.parseColor("#333333"));
            yesterdayButton.setTextColor(Color.parseColor("#333333"));
            sevenDaysButton.setTextColor(Color.parseColor("#333333"));
            thirtyDaysButton.setTextColor(Color.parseColor("#333333"));
        }
    }
}
