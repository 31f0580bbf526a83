/*
 * Shared base for line list holders that turns lists of LineTagBean into rows of tags, and also
 * formats departure dates and tour-mode badges. The TagLayout binders follow one pattern. Each
 * clears the layout, maps known tag names to short labels and may append an amount. Each then
 * normalises the colour to "#RRGGBB", builds a background from that colour with a fixed 0x20
 * alpha, and passes parallel name, drawable and colour lists to setTagViewsWithDrawables. They
 * differ in which tags they keep, their label wording, the size argument given to the drawable,
 * and the text colour. Each binder sets the layout to GONE when it has nothing to show.
 */
package com.alratec.module.line.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.TagItemView;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.LineTagBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的标签数据展示
 */
public abstract class LineTagBaseHolder<T> extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<T> {

    public LineTagBaseHolder(final View itemView) {
        super(itemView);
    }

    /**
     * 格式化出发日期
     */
    protected StringBuffer formatDepartureDates(String[] departureDates) {
        // Returns an empty buffer for a null or empty array. Only the first four entries are used.
        StringBuffer dates = new StringBuffer();
        if (EmptyUtils.isNotEmpty(departureDates)) {
            for (int i = 0; i < departureDates.length; i++) {
                if (i >= 4) {//4个日期
                    break;
                }
                // Entries longer than five characters lose their first five, so "abcde1234"
                // becomes "1234". Shorter entries are appended unchanged.
                if (!TextUtils.isEmpty(departureDates[i]) && departureDates[i].length() > 5) {
                    dates.append(departureDates[i].substring(5));
                } else {
                    dates.append(departureDates[i]);
                }
                // A space is added after every entry except the last in the whole array. With six
                // dates the fourth output entry therefore ends in a space; with three dates there
                // is no trailing space.
                if (i != departureDates.length - 1) {
                    dates.append(" ");
                }
            }
        }
        return dates;
    }

    /**
     * 绑定金额标签
     */
    protected void bindAmountTags(List<LineTagBean> tagItems, TagLayout tagLayout) {
        // The layout is cleared first so a recycled holder never shows the previous line's tags.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(tagItems)) {
            List<String> tagNames = new ArrayList<>();
            List<String> tagColors = new ArrayList<>();
            List<Drawable> drawables = new ArrayList<>();
            List<LineTagBean> dataContainers = new ArrayList<LineTagBean>();
            for (int i = 0; i < tagItems.size(); i++) {
                LineTagBean tagItem = tagItems.get(i);
                // Tags with isShowAmount keep their order. A "自含大交通" tag without an amount is
                // moved to the front, and all other tags are dropped. For example, [A shown, T
                // traffic, B shown] becomes [T, A, B].
                if (tagItem.isShowAmount()) {
                    dataContainers.add(tagItem);
                } else if (TextUtils.equals(tagItem.tagName, "自含大交通")) {//自含大交通置顶
                    dataContainers.add(0, tagItem);
                }
            }
            if (EmptyUtils.isNotEmpty(dataContainers)) {
                for (int i = 0; i < dataContainers.size(); i++) {
                    LineTagBean tagItem = dataContainers.get(i);
                    String tagName = tagItem.tagName;
                    if (TextUtils.equals(tagItem.tagName, "现抵券")) {
                        tagName = "券";
                    } else if (TextUtils.equals(tagItem.tagName, "立减")) {
                        tagName = "减";
                    } else if (TextUtils.equals(tagItem.tagName, "日结")) {
                        tagName = "结";
                    } else if (!TextUtils.isEmpty(tagItem.tagName) && tagItem.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b ";
                    }
                    // The amount is appended only for tags with isShowAmount, and an empty amount
                    // shows as "0". For example, "现抵券" with amount "50" becomes "券50".
                    String amountTagName = tagItem.isShowAmount()
                            ? tagName + (!TextUtils.isEmpty(tagItem.amount) ? tagItem.amount : "0") : tagName;
                    String tagColor = tagItem.tagColor;
                    // A colour without "#" gets one, so "f03d58" becomes "#f03d58".
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;//补齐"#"开头
                    }
                    // If Color.parseColor throws, for example on "#zzzzzz", the tag is skipped
                    // before anything is added. The name, drawable and colour lists therefore stay
                    // the same length.
                    try {
                        // The traffic tag uses a fixed drawable resource and keeps its plain name
                        // without an amount.
                        if (TextUtils.equals(tagItem.tagName, "自含大交通")) {//自含大交通使用图片标签，不显示金额
                            drawables.add(ContextCompat.getDrawable(getContext(), R.drawable.line_icon_traffic_img));
                        } else {
                            // Only seven-character colours are tinted. "#" becomes "#20", giving
                            // ARGB with alpha 0x20, so "#f03d58" becomes "#20f03d58". Any other
                            // length falls back to that default pink. The same colour is passed
                            // twice, with a 1dp size argument.
                            if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                                drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(tagColor.replace("#", "#20")), Color.parseColor(tagColor.replace("#", "#20")), SizeUtils.dp2px(getContext(), 1)));
                            } else {
                                drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor("#20f03d58"), Color.parseColor("#20f03d58"), SizeUtils.dp2px(getContext(), 1)));
                            }
                            tagName = amountTagName;
                        }
                        // A null or empty name is stored as "" so every index still has an entry.
                        tagNames.add(!TextUtils.isEmpty(tagName) ? tagName : "");
                        tagColors.add(!TextUtils.isEmpty(tagColor) ? tagColor : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // All three lists are passed together, and index i in each describes the same tag.
                // The fixed 11 is the same in every binder.
                tagLayout.setTagViewsWithDrawables(tagNames, drawables, tagColors, 11, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定优惠券标签
     */
    protected void bindCouponTags(List<LineTagBean> tagItems, TagLayout tagLayout) {
        // Unlike bindAmountTags, this shows every tag and uses two-character labels, for example
        // "现抵券" becomes "用券". Drawables get a 2dp size argument.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(tagItems)) {
            List<String> tagNames = new ArrayList<>();
            List<String> tagColors = new ArrayList<>();
            List<Drawable> drawables = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(tagItems)) {
                for (int i = 0; i < tagItems.size(); i++) {
                    LineTagBean tagItem = tagItems.get(i);
                    String tagName = tagItem.tagName;
                    if (TextUtils.equals(tagItem.tagName, "现抵券")) {
                        tagName = "用券";
                    } else if (TextUtils.equals(tagItem.tagName, "立减")) {
                        tagName = "立减";
                    } else if (TextUtils.equals(tagItem.tagName, "日结")) {
                        tagName = "日结";
                    } else if (!TextUtils.isEmpty(tagItem.tagName) && tagItem.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b 立减";
                    }
                    // For example, "立减" with amount "30" becomes "立减30". An empty amount becomes
                    // "立减0".
                    if (tagItem.isShowAmount()) {
                        tagName += !TextUtils.isEmpty(tagItem.amount) ? tagItem.amount : "0";
                    }
                    String tagColor = tagItem.tagColor;
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;//补齐"#"开头
                    }
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(tagColor.replace("#", "#20")), Color.parseColor(tagColor.replace("#", "#20")), SizeUtils.dp2px(getContext(), 2)));
                        } else {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor("#20f03d58"), Color.parseColor("#20f03d58"), SizeUtils.dp2px(getContext(), 2)));
                        }
                        tagNames.add(!TextUtils.isEmpty(tagName) ? tagName : "");
                        tagColors.add(!TextUtils.isEmpty(tagColor) ? tagColor : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tagLayout.setTagViewsWithDrawables(tagNames, drawables, tagColors, 11, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定立减/折扣标签
     */
    protected void bindDiscountTags(List<LineTagBean> tagItems, final TagLayout tagLayout) {
        // Uses the same filtering (none), labels, amount suffix, colours and 2dp size argument as
        // bindCouponTags.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(tagItems)) {
            List<String> tagNames = new ArrayList<>();
            List<String> tagColors = new ArrayList<>();
            List<Drawable> drawables = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(tagItems)) {
                for (int i = 0; i < tagItems.size(); i++) {
                    LineTagBean tagItem = tagItems.get(i);
                    String tagName = tagItem.tagName;
                    if (TextUtils.equals(tagItem.tagName, "现抵券")) {
                        tagName = "用券";
                    } else if (TextUtils.equals(tagItem.tagName, "立减")) {
                        tagName = "立减";
                    } else if (TextUtils.equals(tagItem.tagName, "日结")) {
                        tagName = "日结";
                    } else if (!TextUtils.isEmpty(tagItem.tagName) && tagItem.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b 立减";
                    }
                    if (tagItem.isShowAmount()) {
                        tagName += !TextUtils.isEmpty(tagItem.amount) ? tagItem.amount : "0";
                    }
                    String tagColor = tagItem.tagColor;
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;//补齐"#"开头
                    }
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(tagColor.replace("#", "#20")), Color.parseColor(tagColor.replace("#", "#20")), SizeUtils.dp2px(getContext(), 2)));
                        } else {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor("#20f03d58"), Color.parseColor("#20f03d58"), SizeUtils.dp2px(getContext(), 2)));
                        }
                        tagNames.add(!TextUtils.isEmpty(tagName) ? tagName : "");
                        tagColors.add(!TextUtils.isEmpty(tagColor) ? tagColor : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tagLayout.setTagViewsWithDrawables(tagNames, drawables, tagColors, 11, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定特价
     */
    protected void bindPriceTags(List<LineTagBean> tagItems, TagLayout tagLayout) {
        // Keeps only tags with isShowAmount and always appends "¥" and the amount. For example,
        // "日结" with an empty amount becomes "日结¥0".
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(tagItems)) {
            List<String> tagNames = new ArrayList<>();
            List<String> tagColors = new ArrayList<>();
            List<Drawable> drawables = new ArrayList<>();
            List<LineTagBean> dataContainers = new ArrayList<LineTagBean>();
            for (int i = 0; i < tagItems.size(); i++) {
                LineTagBean tagItem = tagItems.get(i);
                if (tagItem.isShowAmount()) {
                    dataContainers.add(tagItem);
                }
            }
            if (EmptyUtils.isNotEmpty(dataContainers)) {
                for (int i = 0; i < dataContainers.size(); i++) {
                    LineTagBean tagItem = dataContainers.get(i);
                    String tagName = tagItem.tagName;
                    if (TextUtils.equals(tagItem.tagName, "现抵券")) {
                        tagName = "用券";
                    } else if (TextUtils.equals(tagItem.tagName, "立减")) {
                        tagName = "立减";
                    } else if (TextUtils.equals(tagItem.tagName, "日结")) {
                        tagName = "日结";
                    } else if (!TextUtils.isEmpty(tagItem.tagName) && tagItem.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b 立减";
                    }
                    tagName += "¥" + (!TextUtils.isEmpty(tagItem.amount) ? tagItem.amount : "0");
                    String tagColor = tagItem.tagColor;
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;//补齐"#"开头
                    }
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(tagColor.replace("#", "#20")), Color.parseColor(tagColor.replace("#", "#20")), SizeUtils.dp2px(getContext(), 2)));
                        } else {
                            drawables.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor("#20f03d58"), Color.parseColor("#20f03d58"), SizeUtils.dp2px(getContext(), 2)));
                        }
                        tagNames.add(!TextUtils.isEmpty(tagName) ? tagName : "");
                        // Text colour is always white here; the tag's own colour is used only for
                        // the tinted background.
                        tagColors.add("#ffffff");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tagLayout.setTagViewsWithDrawables(tagNames, drawables, tagColors, 11, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定隐藏标签
     */
    protected void bindHiddenTags(final List<LineTagBean> tagItems, TagFlowLayout tagLayout) {
        // Shows every tag's raw tagName through a TagFlowLayout adapter, inflating
        // line_tag_item_hidden for each tag, with no label mapping, amount or colour.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(tagItems)) {
            tagLayout.setAdapter(new TagAdapter<LineTagBean>(tagItems) {
                @Override
                public View getView(FlowLayout parent, int position, LineTagBean tagItem) {
                    View tagView = LayoutInflater.from(getContext()).inflate(R.layout.line_tag_item_hidden, null);
                    ((TextView) tagView.findViewById(R.id.name_text)).setText(tagItems.get(position).tagName);
                    return tagView;
                }
            });
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定定制游标签
     */
    protected void bindTourMode(String tourMode, String tourModeName, TextView tagView) {
        // The badge shows only for tourMode "2", with the given name on a fixed "#00bc71"
        // background. Any other value hides it.
        if (TextUtils.equals("2", tourMode)) {
            tagView.setText(tourModeName);
            tagView.setBackgroundColor(Color.parseColor("#00bc71"));
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定定制游标签
     */
    protected void bindTourModeWithPrice(String productType, String tourMode, String priceRange, TextView tagView) {
        // The text is always set. The badge is visible only when productType is "1", tourMode is
        // "2" and priceRange is non-empty.
        tagView.setText(priceRange);
        if (TextUtils.equals(productType, "1") && TextUtils.equals("2", tourMode) && !TextUtils.isEmpty(priceRange)) {
            tagView.setBackgroundColor(Color.parseColor("#00bc71"));
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }
}
