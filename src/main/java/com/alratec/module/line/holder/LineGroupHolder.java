/*
 * Binds a group row whose lines are laid out as cards in a TagFlowLayout, two per row on phones
 * and three on tablets. The card width is computed once in the constructor from the screen width.
 * Each card gets an image sized to that width, optional departure dates, earning and starting
 * prices, and amount tags. Tapping a card opens the line detail page through NativeRouter with the
 * line's guid and product type. ItemData that is not a LineGroupBean leaves the view as it was.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineGroupBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：分组线路
 */
public class LineGroupHolder extends LineTagBaseHolder<ItemData> {
    /**
     * Card width in pixels: the screen width minus side spacing, divided by the column count. For
     * example, on a 1080 px phone at density 3, 26 dp is 78 px, which gives (1080 - 78) / 2 = 501.
     */
    private int itemWidth;
    /**
     * A 5 dp bottom margin used only under the group flagged as the end.
     */
    private int itemMargin;

    public LineGroupHolder(View itemView) {
        super(itemView);
        // Tablets reserve 32 dp and split the width into three columns; phones reserve 26 dp and
        // split it into two.
        if (ScreenUtils.isPad(getContext())) {
            itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 32)) /
                    3;
        } else {
            itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 26)) /
                    2;
        }
        itemMargin = SizeUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        if (data instanceof LineGroupBean) {
            final LineGroupBean group = ((LineGroupBean) data);
            final TagFlowLayout tagFlowLayout = findViewByIdEfficient(R.id.tag_layout);
            // The margin is set both ways on every bind because a reused holder may last have
            // shown the end group. The cast requires the flow layout's parent to be a
            // RelativeLayout.
            if (group.isend) {
                ((RelativeLayout.LayoutParams) tagFlowLayout.getLayoutParams()).bottomMargin = itemMargin;
            } else {
                ((RelativeLayout.LayoutParams) tagFlowLayout.getLayoutParams()).bottomMargin = 0;
            }
            // The adapter and click listener are only set when the group has lines. An empty group
            // gets an empty adapter and no click listener.
            if (group != null && group.lineGroup != null && group.lineGroup.size() > 0) {
                // A new adapter is built on every bind, and getView inflates a fresh card for each
                // line in the group.
                tagFlowLayout.setAdapter(new TagAdapter<LineBean>(group.lineGroup) {
                    @Override
                    public View getView(FlowLayout parent, int position, LineBean bean) {
                        final View convertView = LayoutInflater.from(getContext()).inflate(R.layout
                                .line_group_item, null);
                        final ImageView image = (ImageView) convertView.findViewById(R.id.image);
                        ((CardView) convertView.findViewById(R.id.body_layout)).getLayoutParams
                                ().width = itemWidth;
                        image.getLayoutParams().width = itemWidth;
                        // The image keeps a 35:24 width-to-height ratio with integer division. A
                        // 501 px card gives 501 * 24 = 12024, and 12024 / 35 = 343 px.
                        image.getLayoutParams().height = itemWidth * 24 / 35;
                        final TextView titleText = ((TextView) convertView.findViewById(R.id
                                .title_text));
                        final LinearLayout dateLayout = (LinearLayout) convertView.findViewById(R.id.date_layout);
                        // When a line has no departure dates, the whole date row is hidden.
                        if (EmptyUtils.isNotEmpty(bean.departureDates)) {
                            ((TextView) convertView.findViewById(R.id.date_text)).setText
                                    (formatDepartureDates(bean.departureDates));
                            dateLayout.setVisibility(View.VISIBLE);
                        } else {
                            dateLayout.setVisibility(View.GONE);
                        }
                        final TextView profitText = ((TextView) convertView.findViewById(R.id
                                .profit_text));
                        final TextView settlePriceText = ((TextView) convertView.findViewById(R
                                .id.settle_price_value));
                        final TagLayout tagLayout = (TagLayout) convertView.findViewById(R.id.tag_layout);
                        if (bean != null) {
                            titleText.setText(bean.name);
                            ImageLoader.getInstance().displayUrl(getContext(), image, bean.imgSrc);
                            profitText.setText(PriceSpanBuilder.buildEarningPrice(getContext(), bean.profitPrice));
                            settlePriceText.setText(PriceSpanBuilder.buildStartingPrice(getContext(), bean.retailPrice));
                            // This becomes true if any of the line's tags is flagged to show an
                            // amount.
                            boolean hasAmountTag = false;
                            if (EmptyUtils.isNotEmpty(bean.tagItems)) {
                                for (int i = 0; i < bean.tagItems.size(); i++) {
                                    if (bean.tagItems.get(i).isShowAmount()) {
                                        hasAmountTag = true;
                                    }
                                }
                            }
                            // If there is no amount tag, the bean's tag list is replaced by a
                            // single white amount tag, so any other tags are dropped from the bean
                            // itself. Later binds of the same bean then find that tag and skip
                            // this step.
                            if (!hasAmountTag) {
                                bean.tagItems = new ArrayList<>();
                                LineTagBean tagBean = new LineTagBean();
                                tagBean.isShowAmount = "true";
                                tagBean.tagColor = "#ffffff";
                                bean.tagItems.add(tagBean);
                            }
                            bindAmountTags(bean.tagItems, tagLayout);
                        }
                        return convertView;
                    }
                });

                tagFlowLayout.setOnTagClickListener(new TagFlowLayout
                        .OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int
                            position,
                                     FlowLayout parent) {
                        // Taps that isDoubleClick reports as repeats are dropped, so one tap opens
                        // one detail page.
                        if (!CommonUtils.isDoubleClick()) {
                            HashMap<String, String> params = new HashMap<>();
                            // The detail route gets visitType 2 plus the tapped line's guid and
                            // product type as query parameters.
                            params.put("visitType", "2");
                            params.put("id", group.lineGroup.get
                                    (position).getLineGuid());
                            params.put("productType", group.lineGroup.get
                                    (position).productType);
                            NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(params), getContext());
                        }
                        return false;
                    }
                });
            } else {
                // An empty adapter clears the cards left from the previous group when the holder
                // is reused. With no items there is nothing to build, so getView returns null.
                tagFlowLayout.setAdapter(new TagAdapter<LineBean>(new ArrayList<LineBean>()) {
                    @Override
                    public View getView(FlowLayout parent, int position, LineBean bean) {
                        return null;
                    }
                });
                // This clears the listener from the previous bind, whose closure still refers to
                // the previous group's lines.
                tagFlowLayout.setOnTagClickListener(null);
            }
        }
    }
}
