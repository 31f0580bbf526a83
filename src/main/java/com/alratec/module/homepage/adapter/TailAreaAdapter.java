/*
 * Builds pager pages of product cards from ItemData items that are cast to TailAreaBean. getView
 * inflates or reuses a card and sizes its image to a 16:9 box as wide as the screen minus 20dp. It
 * fills in the title, up to three departure dates, a seat tag and a sold-out badge, then shows one
 * of two price blocks depending on UserSession.INSTANCE.checkPermission(). While binding, it
 * records each countdown view with its bean, so refreshCountDowns, called from outside, can
 * recompute every recorded timer without rebinding. getItemPosition returns POSITION_NONE, so a
 * data change rebuilds all pages.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonCountDownLayout;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.TailAreaBean;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.price.PriceSpanBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TailAreaAdapter extends BaseLoopAdapter {

    private final AutoScrollViewPager viewPager;
    private Context context;
    private List<ItemData> items;
    private boolean infinite;
    /**
     * Screen width minus 20dp, computed once in the constructor. If 20dp converts to 60 px, a 1080
     * px screen gives 1020.
     */
    public int itemWidth;
    private boolean pendingFlag;
    /**
     * Maps each countdown view to the bean it currently shows, so refreshCountDowns can update
     * timers without rebinding pages.
     */
    private HashMap<CommonCountDownLayout, TailAreaBean> countDownLayouts = new HashMap<>();

    public TailAreaAdapter(Context context, AutoScrollViewPager viewPager, List<ItemData> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        itemWidth = ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 20F);
        infinite = false;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE in infinite mode; getView maps positions back by modulo in either
        // mode.
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    private int toRealPosition(int position) {
        return infinite ? position % items.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        TailAreaViewHolder holder;
        // Folds the pager position into the list, so position 10 with 4 items binds item 2.
        final int realPosition = position % items.size();
        // View lookups and image sizes are done only when a view is inflated; a recycled view
        // keeps them through its tag.
        if (view == null) {
            holder = new TailAreaViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_weidan_item, container, false);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.cornerMaskImage = (ImageView) view.findViewById(R.id.corner_mask_image);

            holder.image.getLayoutParams().width = itemWidth;
            // The 16:9 height uses integer division, so width 1020 gives 9180 / 16 = 573. The mask
            // image gets the same box so that it covers the picture.
            holder.image.getLayoutParams().height = itemWidth * 9 / 16;
            holder.cornerMaskImage.getLayoutParams().width = itemWidth;
            holder.cornerMaskImage.getLayoutParams().height = itemWidth * 9 / 16;

            holder.selloutImage = (ImageView) view.findViewById(R.id.sellout_image);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            holder.centerLayout = (RelativeLayout) view.findViewById(R.id.c_layout);
            holder.weidanTag = (TextView) view.findViewById(R.id.weidan_tag);
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.dateText = (TextView) view.findViewById(R.id.date_text);
            holder.zhuanPriceText = (TextView) view.findViewById(R.id.zhuan_price_text);
            holder.weidanPriceText = (TextView) view.findViewById(R.id.weidan_price_text);
            holder.settlementPriceText = (TextView) view.findViewById(R.id.settlement_price_text);
            holder.countDownLayout = (CommonCountDownLayout) view.findViewById(R.id.countdown_layout);
            holder.fxsPriceLayout = (RelativeLayout) view.findViewById(R.id.fxs_price_layout);

            holder.darenPriceLayout = (LinearLayout) view.findViewById(R.id.daren_price_layout);
            holder.darenTrainPriceText = (TextView) view.findViewById(R.id.daren_train_price_text);
            holder.darenAirPriceText = (TextView) view.findViewById(R.id.daren_air_price_text);
            holder.darenDividerLine = (TextView) view.findViewById(R.id.daren_divider_line);

            holder.countDownText = (TextView) view.findViewById(R.id.countdown_text);

            view.setTag(holder);
        } else {
            holder = (TailAreaViewHolder) view.getTag();
        }

        if (items.size() > realPosition) {
            final TailAreaBean bean = (TailAreaBean) items.get(realPosition);
            // A recycled countdown view replaces its old entry, so each view maps to the bean it
            // last showed. It is recorded even in the permission branch, where the countdown is
            // hidden.
            countDownLayouts.put(holder.countDownLayout, bean);
            holder.titleText.setText(bean.title);
            holder.dateText.setText(formatDepartDates(bean.departdates));
            String tag = "";
            // A seat value of "-1" shows 余位充足, an empty or null value shows 余位0, and any other
            // value is appended as is, so "5" gives 余位5.
            if (!TextUtils.isEmpty(bean.remainSeats)) {
                if (TextUtils.equals("-1", bean.remainSeats)) {
                    tag = "余位" + "充足";
                } else {
                    tag = "余位" + bean.remainSeats;
                }
            } else {
                tag = "余位" + "0";
            }

            // With a departure place the tag reads the place, 出发, a bar, then the seat text.
            if (TextUtils.isEmpty(bean.parture)) {
                holder.weidanTag.setText(tag);
            } else {
                holder.weidanTag.setText(bean.parture + "出发" + " | " + tag);
            }

            // Sold-out is accepted as either "true" or "1"; any other value hides the badge.
            if (TextUtils.equals(bean.isSellout, "true") || TextUtils.equals(bean.isSellout, "1")) {
                holder.selloutImage.setVisibility(View.VISIBLE);
            } else {
                holder.selloutImage.setVisibility(View.GONE);
            }

            // Because views are recycled, this branch first hides the countdown, the profit text
            // and the other price block. It also resets both daren price texts and the divider to
            // GONE before deciding which to show.
            if (UserSession.INSTANCE.checkPermission()) {

                holder.countDownLayout.setVisibility(View.GONE);
                holder.countDownText.setVisibility(View.GONE);
                holder.zhuanPriceText.setVisibility(View.GONE);

                holder.fxsPriceLayout.setVisibility(View.GONE);
                holder.darenPriceLayout.setVisibility(View.VISIBLE);

                holder.darenTrainPriceText.setVisibility(View.GONE);
                holder.darenAirPriceText.setVisibility(View.GONE);
                holder.darenDividerLine.setVisibility(View.GONE);

                // Product type "2" has three cases: valuation traffic entries, fixed train or air
                // ticket prices, or a single price.
                if (TextUtils.equals("2", bean.productType)) {
                    if (bean.isValuationTraffic() && EmptyUtils.isNotEmpty(bean.valuationTraffics)) {
                        // Only the first two entries are shown: the first in the train slot and
                        // the second in the air slot, whatever their traffic type. Each shows the
                        // entry's type name and the bean price plus the adult price, so a price of
                        // 1999 and an adult price of 300 give a sum of 2299 before
                        // removeDecimalPart.
                        for (int i = 0; i < bean.valuationTraffics.size(); i++) {
                            EvaluateTrafficInfoBean evaluateTrafficInfoBean = bean.valuationTraffics.get(i);
                            if (i == 0) {
                                holder.darenTrainPriceText.setVisibility(View.VISIBLE);
                                holder.darenTrainPriceText.setText(PriceSpanBuilder.buildPairedPrice(context, evaluateTrafficInfoBean.trafficTypeName, CommonUtils.removeDecimalPart("" + (bean.getPrice() + evaluateTrafficInfoBean.getAdultPrice()))));
                            } else if (i == 1) {
                                holder.darenAirPriceText.setVisibility(View.VISIBLE);
                                holder.darenAirPriceText.setText(PriceSpanBuilder.buildPairedPrice(context, evaluateTrafficInfoBean.trafficTypeName, CommonUtils.removeDecimalPart("" + (bean.getPrice() + evaluateTrafficInfoBean.getAdultPrice()))));
                            }
                        }
                        // The divider between the two prices appears only when there are at least
                        // two entries.
                        if (bean.valuationTraffics.size() < 2) {
                            holder.darenDividerLine.setVisibility(View.GONE);
                        } else {
                            holder.darenDividerLine.setVisibility(View.VISIBLE);
                        }
                    } else if (bean.getTrainTicketPrice() > 0 || bean.getAirTicketPrice() > 0) {

                        if (bean.getTrainTicketPrice() > 0) {
                            holder.darenTrainPriceText.setText(PriceSpanBuilder.buildPairedPrice(context, "火车往返", CommonUtils.removeDecimalPart("" + (bean.getPrice() + bean.getTrainTicketPrice()))));
                        }

                        if (bean.getAirTicketPrice() > 0) {
                            holder.darenAirPriceText.setText(PriceSpanBuilder.buildPairedPrice(context, "飞机往返", CommonUtils.removeDecimalPart("" + (bean.getPrice() + bean.getAirTicketPrice()))));
                        }

                        if (bean.getTrainTicketPrice() > 0 && bean.getAirTicketPrice() > 0) {
                            holder.darenTrainPriceText.setVisibility(View.VISIBLE);
                            holder.darenAirPriceText.setVisibility(View.VISIBLE);
                        } else if (bean.getTrainTicketPrice() > 0) {
                            holder.darenTrainPriceText.setVisibility(View.VISIBLE);
                            holder.darenAirPriceText.setVisibility(View.GONE);
                        } else if (bean.getAirTicketPrice() > 0) {
                            holder.darenTrainPriceText.setVisibility(View.GONE);
                            holder.darenAirPriceText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Without traffic data a single price goes in the train slot. It is the
                        // discounted price with settlement price and coupon flag when big traffic
                        // is included, otherwise the price without transport.
                        holder.darenTrainPriceText.setVisibility(View.VISIBLE);
                        if (bean.isIncludeBigTraffic()) {
                            holder.darenTrainPriceText.setText(PriceSpanBuilder.buildDiscountedPrice(context, bean.price, bean.settlementPrice, bean.canUseDarenCoupon()));
                        } else {
                            holder.darenTrainPriceText.setText(PriceSpanBuilder.buildPriceExcludingTransport(context, bean.price));
                        }
                    }
                } else {
                    // Any other product type shows the discounted price in the train slot.
                    holder.darenTrainPriceText.setVisibility(View.VISIBLE);
                    holder.darenTrainPriceText.setText(PriceSpanBuilder.buildDiscountedPrice(context, bean.price, bean.settlementPrice, bean.canUseDarenCoupon()));
                }

            } else {

                // calcTime refreshes mytime on the bean before the countdown is set;
                // refreshCountDowns repeats the same pair of steps later.
                bean.calcTime();
                holder.countDownLayout.setCountDown(bean.mytime);

                holder.fxsPriceLayout.setVisibility(View.VISIBLE);
                holder.darenPriceLayout.setVisibility(View.GONE);

                // Each text builder replaces an empty or null price with "0" before
                // removeDecimalPart.
                holder.zhuanPriceText.setText(buildProfitSpan(context, bean.profitPrice));// 尾单赚
                holder.weidanPriceText.setText(buildTailPriceSpan(context, bean.finalSettlementPrice));// 结算 尾单价
                holder.settlementPriceText.setText(buildSettlementPriceSpan(context, bean.preheatActivityPrice));// 价格划线 原结算价

                holder.zhuanPriceText.setVisibility(View.VISIBLE);
                holder.countDownLayout.setVisibility(View.VISIBLE);
                holder.countDownText.setVisibility(View.VISIBLE);
            }

            // A new listener is set on every bind, so it captures the bean now shown. A tap that
            // is not a double click opens the detail route with id, productType and msgGuid as
            // query parameters, then the statistics route with the same msgGuid.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!CommonUtils.isDoubleClick()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", bean.lineGuid);
                        params.put("productType", bean.productType);
                        params.put("msgGuid", bean._msgGuid);
                        String uri = "native://tour/?act=detail&" + CommonUtils.buildQueryString(params);
                        NativeRouter.open(uri, context);

                        String trackingUrl = "native://statistics/?act=addMsgInfoLog&msgGuid=" + bean._msgGuid;
                        NativeRouter.open(trackingUrl, context);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, bean.lineImg, R.drawable.default_ad_high);
        }

        return view;
    }


    /**
     * Walks every recorded view and bean pair, recomputes the bean's time and pushes it to the
     * view. Pairs with a null side are skipped. An exception prints its stack trace and ends the
     * walk, so later pairs are not updated on that call.
     */
    public void refreshCountDowns() {
        if (EmptyUtils.isNotEmpty(countDownLayouts)) {
            try {
                for (Map.Entry<CommonCountDownLayout, TailAreaBean> entry : countDownLayouts.entrySet()) {
                    TailAreaBean tailAreaBean = entry.getValue();
                    CommonCountDownLayout countDownLayout = entry.getKey();
                    if (countDownLayout == null || tailAreaBean == null) {
                        continue;
                    }

                    tailAreaBean.calcTime();
                    countDownLayout.setCountDown(tailAreaBean.mytime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Strikes through the whole text from 结算价 to 起, so a cleaned price of 1299 gives 结算价 ¥1299 起
     * with the line across all of it.
     */
    private SpannableStringBuilder buildSettlementPriceSpan(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String text = "结算价 " + "\u00A5" + price + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Spans are placed by offset. With the prefix 尾单价 plus a space (4 chars) and price 899, the
     * size span covers the digits at 5 to 8, while colour and bold cover the yen sign and digits
     * at 4 to 8, leaving the trailing 起 plain.
     */
    private SpannableStringBuilder buildTailPriceSpan(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String prefix = "尾单价" + " ";
        String text = prefix + "\u00A5" + price + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title);
        builder.setSpan(new AbsoluteSizeSpan(dimen, false), prefix.length() + "\u00A5".length(), prefix.length() + "\u00A5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int color = ContextCompat.getColor(context, R.color.Prominent);
        builder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + "\u00A5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), prefix.length() + "\u00A5".length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Builds two lines, and the first line, including its newline, is struck through. The second
     * line's spans are counted back from the end: tail price 899 in a text of length L gets size
     * on L-5 to L-2 and colour and bold on L-6 to L-2, so the trailing space and 起 stay plain.
     */
    private SpannableStringBuilder buildSettlementWithTailSpan(Context context, String price, String tailPrice) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String text = "结算价 " + "\u00A5" + price + " 起" + "\n";
        tailPrice = CommonUtils.removeDecimalPart(TextUtils.isEmpty(tailPrice) ? "0" : tailPrice);
        String prefix = "尾单结算价" + " ";
        String text2 = prefix + "\u00A5" + tailPrice + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(text + text2);
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title);
        builder.setSpan(new AbsoluteSizeSpan(dimen, false), builder.length() - tailPrice.length() - " 起".length(), builder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int color = ContextCompat.getColor(context, R.color.Prominent);
        builder.setSpan(new ForegroundColorSpan(color), builder.length() - "\u00A5".length() - tailPrice.length() - " 起".length(), builder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - "\u00A5".length() - tailPrice.length() - " 起".length(), builder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Plain text with no spans, such as 赚 ¥120 for a cleaned price of 120.
     */
    private SpannableStringBuilder buildProfitSpan(Context context, String price) {
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String text = "赚" + " " + "\u00A5" + price;
        return new SpannableStringBuilder(text);
    }

    /**
     * Joins at most the first three dates with single spaces, with none after the third or the
     * last. A value longer than 5 characters loses its first 5, so a 10-character value keeps its
     * last 5. Shorter values are appended whole, and a null entry appends the text null. When
     * EmptyUtils reports the array empty, the buffer stays empty.
     */
    private StringBuffer formatDepartDates(String[] departdates) {
        StringBuffer buffer = new StringBuffer();
        if (EmptyUtils.isNotEmpty(departdates)) {
            for (int i = 0; i < departdates.length; i++) {
                if (i >= 3) {
                    break;
                }
                if (i < 3) {
                    if (!TextUtils.isEmpty(departdates[i]) && departdates[i].length() > 5) {
                        buffer.append(departdates[i].substring(5));
                    } else {
                        buffer.append(departdates[i]);
                    }
                    if (i != 2 && i != departdates.length - 1) {
                        buffer.append(" ");
                    }
                }
            }
        }
        return buffer;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every page as gone on
        // notifyDataSetChanged, so all pages are recreated and rebound.
        return POSITION_NONE;
    }

    /**
     * True only when the current login state equals LOGIN_STATE_2.
     */
    private boolean isSpecialUser() {
        return TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    public boolean isInfinite() {
        return infinite;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public TailAreaAdapter setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    /**
     * Holds the view references found once at inflation; it is kept as the view's tag for reuse.
     */
    public class TailAreaViewHolder {
        RelativeLayout contentLayout;
        RelativeLayout centerLayout;
        ImageView image;
        ImageView cornerMaskImage;
        ImageView selloutImage;
        TextView weidanTag;
        TextView titleText;
        TextView dateText;
        TextView zhuanPriceText;
        TextView weidanPriceText;
        TextView settlementPriceText;
        CommonCountDownLayout countDownLayout;
        TextView countDownText;

        RelativeLayout fxsPriceLayout;

        LinearLayout darenPriceLayout;
        TextView darenTrainPriceText;
        TextView darenAirPriceText;
        TextView darenDividerLine;
    }

}
