/*
 * Pages two installment-recommendation cards per ViewPager page from a list of groups, each group
 * feeding one page. getView inflates or reuses a two-card layout and fills each card from the
 * first and second bean of its group. A card whose bean is missing is hidden, and each card opens
 * its line detail through NativeRouter. Price text comes from PriceSpanBuilder on screens wider
 * than 720 px, otherwise from the local buildInstallmentText. Infinite mode reports
 * Integer.MAX_VALUE pages and wraps positions with a modulo over the group count.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.InstallmentRecommandLineBean;
import com.alratec.module.line.price.PriceSpanBuilder;

import java.util.List;

/**
 * Each element of groups is one page; only its first two beans are shown.
 */
public class InstallmentRecommendAdapter extends BaseLoopAdapter {

    private Context context;
    private List<List<InstallmentRecommandLineBean>> groups;
    private final AutoScrollViewPager viewPager;
    private boolean infiniteScroll;
    public int pageIndex;
    /**
     * Half of the screen width minus 28dp, computed once in the constructor. Cards created later
     * keep this width even if the screen size changes.
     */
    private final int itemWidth;
    private final int screenWidth;

    public InstallmentRecommendAdapter(Context context, AutoScrollViewPager viewPager, List<List<InstallmentRecommandLineBean>> groups) {
        this.context = context;
        this.viewPager = viewPager;
        this.groups = groups;
        this.infiniteScroll = false;
        // Example: a 1080 px screen at density 3 gives 28dp = 84 px and (1080 - 84) / 2 = 498 px
        // per card.
        itemWidth = (ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 28)) / 2;
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // In infinite mode the pager sees an effectively endless count, and getView folds
        // positions back into range.
        return infiniteScroll ? Integer.MAX_VALUE : groups.size();
    }

    /**
     * Modulo only in infinite mode; otherwise the position is already a group index.
     */
    private int toRealPosition(int position) {
        return infiniteScroll ? position % groups.size() : position;
    }

    /**
     * Cached on the page view through setTag so a reused view skips the findViewById calls.
     */
    public class InstallmentViewHolder {
        RelativeLayout bodyLayout1, bodyLayout2;
        LinearLayout profitLayout, profitLayout2;
        ImageView image, image2;
        TextView titleText, titleText2, profitText, profitText2, settlePriceText, settlePriceText2, tagText1, tagText2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final InstallmentViewHolder holder;
        // Sizes are applied only when the view is first inflated, because a reused view already
        // has them.
        if (convertView == null) {
            holder = new InstallmentViewHolder();
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.home_installment_recommend_item, container, false);
            holder.bodyLayout1 = (RelativeLayout) convertView.findViewById(R.id.body_layout1);
            holder.profitLayout = (LinearLayout) convertView.findViewById(R.id.profit_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            // Heights keep fixed ratios to the width: with a 498 px width, the image is 498 * 240
            // / 350 = 341 px and the card body is 498 * 435 / 350 = 618 px, after integer
            // truncation.
            holder.image.getLayoutParams().width = itemWidth;
            holder.image.getLayoutParams().height = itemWidth * 240 / 350;
            holder.bodyLayout1.getLayoutParams().height = itemWidth * 435 / 350;
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.profitText = (TextView) convertView.findViewById(R.id.profit_text);
            holder.settlePriceText = (TextView) convertView.findViewById(R.id.settle_price_value);
            holder.tagText1 = (TextView) convertView.findViewById(R.id.tag_text1);
            holder.bodyLayout2 = (RelativeLayout) convertView.findViewById(R.id.body_layout2);
            holder.profitLayout2 = (LinearLayout) convertView.findViewById(R.id.profit_layout2);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.image2.getLayoutParams().width = itemWidth;
            holder.image2.getLayoutParams().height = itemWidth * 240 / 350;
            holder.bodyLayout2.getLayoutParams().height = itemWidth * 435 / 350;
            holder.titleText2 = (TextView) convertView.findViewById(R.id.title_text2);
            holder.profitText2 = (TextView) convertView.findViewById(R.id.profit_text2);
            holder.settlePriceText2 = (TextView) convertView.findViewById(R.id.settle_price_value2);
            holder.tagText2 = (TextView) convertView.findViewById(R.id.tag_text2);
            convertView.setTag(holder);
        } else {
            holder = (InstallmentViewHolder) convertView.getTag();
        }

        // When checkPermission is true, profit is hidden with INVISIBLE, not GONE, so the card
        // layout keeps its space.
        if (UserSession.INSTANCE.checkPermission()) {
            holder.profitLayout.setVisibility(View.INVISIBLE);
            holder.profitLayout2.setVisibility(View.INVISIBLE);
        } else {
            holder.profitLayout.setVisibility(View.VISIBLE);
            holder.profitLayout2.setVisibility(View.VISIBLE);
        }

        // The modulo is applied whether or not infinite mode is on, and it needs groups to be
        // non-empty. For example, position 7 with 3 groups shows group 1.
        int realPosition = position % groups.size();
        if (groups.size() > realPosition) {
            List<InstallmentRecommandLineBean> list = groups.get(realPosition);
            if (list.size() > 0) {
                final InstallmentRecommandLineBean bean = list.get(0);
                holder.titleText.setText(bean.title);
                holder.profitText.setText(!TextUtils.isEmpty(bean.profit) ? bean.profit : "0");
                // The 720 compares raw pixels from getScreenWidth, not dp.
                if (screenWidth > 720) {
                    holder.settlePriceText.setText(PriceSpanBuilder.buildInstallmentPrice(context, bean.installmentPrice, bean.installmentCount));
                } else {
                    holder.settlePriceText.setText(buildInstallmentText(context, bean.installmentPrice, bean.installmentCount));
                }

                ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, bean.imgUrl, R.drawable.default_list);
                holder.bodyLayout1.setVisibility(View.VISIBLE);
                holder.bodyLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isDoubleClick drops a second tap in quick succession, so only one detail
                        // page is opened.
                        if (!CommonUtils.isDoubleClick()) {
                            NativeRouter.open("native://tour/?act=detail&id=" + bean.lineGuid, context);
                        }
                    }
                });
                // Only the first tag item is shown; cards without tags get their background and
                // text cleared so a recycled view shows no earlier tag.
                if (EmptyUtils.isNotEmpty(bean.tagItems)) {
                    String tagColor = bean.tagItems.get(0).tagColor;
                    // Colors arrive with or without a leading "#"; one is added so the length
                    // check and parseColor see the form "#rrggbb".
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;
                    }
                    GradientDrawable bgDrawable = null;
                    try {
                        // Only a seven-character "#rrggbb" is tinted. Replacing "#" inserts an
                        // alpha byte: "#f03d58" becomes "#ccf03d58" for one color and "#08f03d58"
                        // for the other. Other lengths fall back to SpecialRed.
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            bgDrawable = DrawableUtils.createTwoColorDrawable(context, Color.parseColor(tagColor.replace("#", "#cc")), Color.parseColor(tagColor.replace("#", "#08")), SizeUtils.dp2px(context, 5));
                        } else {
                            bgDrawable = DrawableUtils.createTwoColorDrawable(context, ContextCompat.getColor(context, R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(context, 5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.tagText1.setBackground(bgDrawable);
                    holder.tagText1.setText(bean.tagItems.get(0).tagName);
                } else {
                    holder.tagText1.setBackground(null);
                    holder.tagText1.setText("");
                }
            } else {
                holder.bodyLayout1.setVisibility(View.GONE);
            }

            // The second card is filled only when the group has at least two beans; a single-bean
            // group hides body_layout2.
            if (list.size() > 1) {
                final InstallmentRecommandLineBean bean = list.get(1);
                holder.titleText2.setText(bean.title);
                holder.profitText2.setText(!TextUtils.isEmpty(bean.profit) ? bean.profit : "0");
                if (screenWidth > 720) {
                    holder.settlePriceText2.setText(PriceSpanBuilder.buildInstallmentPrice(context, bean.installmentPrice, bean.installmentCount));
                } else {
                    holder.settlePriceText2.setText(buildInstallmentText(context, bean.installmentPrice, bean.installmentCount));
                }

                ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image2, bean.imgUrl, R.drawable.default_list);
                holder.bodyLayout2.setVisibility(View.VISIBLE);
                holder.bodyLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isDoubleClick()) {
                            NativeRouter.open("native://tour/?act=detail&id=" + bean.lineGuid, context);
                        }
                    }
                });
                if (EmptyUtils.isNotEmpty(bean.tagItems)) {
                    String tagColor = bean.tagItems.get(0).tagColor;
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = "#" + tagColor;
                    }
                    GradientDrawable bgDrawable = null;
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            bgDrawable = DrawableUtils.createTwoColorDrawable(context, Color.parseColor(tagColor.replace("#", "#cc")), Color.parseColor(tagColor.replace("#", "#08")), SizeUtils.dp2px(context, 5));
                        } else {
                            bgDrawable = DrawableUtils.createTwoColorDrawable(context, ContextCompat.getColor(context, R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(context, 5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.tagText2.setBackground(bgDrawable);
                    holder.tagText2.setText(bean.tagItems.get(0).tagName);
                } else {
                    holder.tagText2.setBackground(null);
                    holder.tagText2.setText("");
                }
            } else {
                holder.bodyLayout2.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Builds "免息 ¥" + price + "*" + count + "期" + " 起". An empty price becomes "0" and an empty
     * count becomes "", both before removeDecimalPart.
     */
    private SpannableStringBuilder buildInstallmentText(Context context, String installmentPrice, String installmentCount) {
        installmentPrice = TextUtils.isEmpty(installmentPrice) ? "0" : installmentPrice;
        installmentPrice = CommonUtils.removeDecimalPart(installmentPrice);
        installmentCount = TextUtils.isEmpty(installmentCount) ? "" : installmentCount;
        // The "*" and "期" are added after removeDecimalPart, so they are part of
        // installmentCount's length in the span math below.
        installmentCount = "*" + CommonUtils.removeDecimalPart(installmentCount) + "期";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("免息 ").append("¥").append(installmentPrice).append(installmentCount).append(" 起");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder.toString());
        // The "免息 " prefix is 3 chars and "¥" is 1, so the size span starts at 4 and covers only
        // the price. For a price of "199" and a count part of "*12期", it covers [4, 7).
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(com.alratec.module.line.R.dimen.fontSize_Info), false), "免息 ".length() + "¥".length(), "免息 ".length() + "¥".length() + installmentPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Color and bold start at the "¥" (index 3) and run through the count part, leaving the
        // prefix and the trailing " 起" plain. In the same example they cover [3, 11) of the
        // 13-char string.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.alratec.module.line.R.color.Prominent)), "免息 ".length(), "免息 ".length() + "¥".length() + installmentPrice.length() + installmentCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "免息 ".length(), "免息 ".length() + "¥".length() + installmentPrice.length() + installmentCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    public boolean isInfiniteScroll() {
        return infiniteScroll;
    }

    /**
     * Returns this so the call can be chained onto the constructor. It does not notify the pager,
     * so the new count is seen only when the adapter next reports its count.
     */
    public InstallmentRecommendAdapter setInfiniteScroll(boolean infiniteScroll) {
        this.infiniteScroll = infiniteScroll;
        return this;
    }

    /**
     * POSITION_NONE marks every page as changed, so the pager rebuilds its pages after each data
     * change instead of keeping stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
