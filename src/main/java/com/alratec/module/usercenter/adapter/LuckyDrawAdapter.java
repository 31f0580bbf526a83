/*
 * Feeds lucky-draw cards to a BaseLoopAdapter-based widget using the classic getView pattern with
 * a tag-cached holder. The constructor stores the list and computes itemWidth. getView then binds
 * one LuckyDrawBean per position: the card's date range, its title, its participated and remaining
 * counts, and a button that opens the bean's draw URL. The looping flag would report
 * Integer.MAX_VALUE items and wrap positions by the list size, but the constructor sets it to
 * false, so getCount returns the list size.
 */
package com.alratec.module.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.LuckyDrawBean;

import java.util.List;

public class LuckyDrawAdapter extends BaseLoopAdapter {

    /**
     * Held by reference; getCount and getView read its size on each call.
     */
    private List<LuckyDrawBean> draws;
    /**
     * When true, getCount reports an effectively endless count and positions are reduced modulo
     * the list size.
     */
    private boolean looping;
    /**
     * Screen width minus 20dp in pixels. For example, on a 1080 px wide screen where 20dp converts
     * to 60 px, itemWidth is 1020.
     */
    public int itemWidth;

    public LuckyDrawAdapter(Context context, List<LuckyDrawBean> data) {
        draws = data;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int marginWidth = SizeUtils.dp2px(context, 20);
        itemWidth = screenWidth - marginWidth;

        looping = false;
    }

    /**
     * With looping false, this is simply the number of draws.
     */
    @Override public int getCount() {
        if (looping) {
            return Integer.MAX_VALUE;
        }
        return draws.size();
    }

    //不可见的实际的位置
    private int wrapPosition(int unBoundedPosition) {
        return looping ? unBoundedPosition % draws.size() : unBoundedPosition;
    }

    @Override public View getView(final int position, View convertView, final ViewGroup parent) {
        LuckyDrawViewHolder holder = null;
        // A new view is inflated only when no recycled view is offered. Its child views are then
        // looked up once and kept in the tag, so later binds reuse them without more findViewById
        // calls.
        if (convertView == null) {
            holder = new LuckyDrawViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_lucky_draw_item,
                    parent, false);

            holder.lotteryButton = (Button) convertView.findViewById(R.id.choujiang_btn);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.subtitle_text);
            convertView.setTag(holder);
        } else {
            holder = (LuckyDrawViewHolder) convertView.getTag();
        }
        int count = draws.size();
        // Reduces the position by the list size. With looping false, positions stay below the
        // size, so this leaves them unchanged: for example, position 2 of 5 stays 2.
        int wrapPosition = position % count;
        if (count > wrapPosition) {
            final LuckyDrawBean bean = draws.get(wrapPosition);

            // The listener is set again on every bind because recycled views would otherwise keep
            // a listener holding a previous bean.
            holder.lotteryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // A rapid second tap is ignored. Otherwise the draw URL opens through
                    // NativeRouter, and the enter and exit calls bracket the work for NBS click
                    // tracking.
                    if(!CommonUtils.isDoubleClick())
                    NativeRouter.open(bean.darwUrl, parent.getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Each date is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and reformatted as
            // "yyyy年MM月dd". Any exception leaves the value null instead of breaking the bind.
            String start = null;
            try {
                start = DateUtils2.formatDate(
                        DateUtils2.parseDate(bean.startDate,
                                "yyyy-MM-dd HH:mm:ss"), ("yyyy年MM月dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            String end = null;
            try {
                end = DateUtils2.formatDate(
                        DateUtils2.parseDate(bean.endDate,
                                "yyyy-MM-dd HH:mm:ss"), ("yyyy年MM月dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The date row shows only when both ends parsed; if either fails, the whole row is
            // hidden rather than half-filled.
            if (EmptyUtils.isNotEmpty(start) && EmptyUtils.isNotEmpty(end)) {
                holder.dateText.setText(String.format("%s - %s", start, end));
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
            holder.titleText.setText(bean.name);

            int drawLotteryCount = bean.getDrawLotteryCount();
            int lotteryCount = bean.getLotteryCount();

            // Shows the times participated and the times remaining, in that order.
            holder.subtitleText.setText("已参与次数 " + drawLotteryCount + "，剩余次数 " + lotteryCount);
            // With no remaining draws (zero or below) the button is hidden, and it is shown again
            // otherwise because the view may be recycled from a card that had it hidden.
            if (lotteryCount <= 0) {
                holder.lotteryButton.setVisibility(View.GONE);
            } else {
                holder.lotteryButton.setVisibility(View.VISIBLE);
            }
        }

        return convertView;

    }


    /**
     * Caches the four child views of one card; it is stored as the convert view's tag.
     */
    public class LuckyDrawViewHolder {
        Button lotteryButton;
        TextView dateText;
        TextView titleText;
        TextView subtitleText;
    }
}
