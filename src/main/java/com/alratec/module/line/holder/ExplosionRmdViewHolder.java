/*
 * Binds a recommended-line list item to its row: remaining seats, a cover image sized from the
 * screen width, up to three departure dates and the title, then one of several price areas.
 * updateView picks the price area from productType and the session permission check. For
 * productType "2" it inflates one of six price sub-views through the create helpers into the
 * cleared price container. For any other type it switches between a coupon or plain price layout
 * with a tag and a settle layout showing market price and profit. The row size is computed once
 * per holder and reused on every bind.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.TagItemView;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.ExplosionRmdBean;
import com.alratec.module.line.price.PriceSpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExplosionRmdViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    /**
     * Image width in pixels: screen width minus 30dp, fixed at construction. For a 1080px screen
     * at density 3 it is 1080 - 90 = 990, giving a 990x495 image and a title capped at 742px.
     */
    private final int imageWidth;

    public ExplosionRmdViewHolder(View itemView) {
        super(itemView);
        imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // Items of any other type leave the row's views as they were after the previous bind.
        if (item instanceof ExplosionRmdBean) {
            ExplosionRmdBean data = (ExplosionRmdBean) item;

            TextView titleTv = (TextView) findViewByIdEfficient(R.id.title_text);
            // An empty remainSeats shows 0, the value "-1" shows the plentiful-seats text, and any
            // other value is shown as given.
            String remainSeatsContent = !TextUtils.isEmpty(data.remainSeats) ? TextUtils.equals("-1", data.remainSeats) ? "余位: " + "充足" : "余位: " + data.remainSeats : "余位: " + "0";
            setText(R.id.title_text, remainSeatsContent);
            // The cast truncates, so 0.75 x 990 = 742.5 becomes a 742px maximum title width.
            double leftTagWidth = 0.75 * imageWidth;
            titleTv.setMaxWidth((int) leftTagWidth);

            ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);
            // The layout params are changed in place on each bind; the 2:1 ratio holds because
            // imageWidth is final.
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = imageWidth * 1 / 2;
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, data.miniatureFileName, R.drawable.default_ad_high);

            StringBuffer sb = new StringBuffer();
            // Only the first three dates are shown. An entry longer than 5 characters keeps what
            // follows its fifth character, so a 10-character entry shows its last 5; shorter or
            // empty entries are appended unchanged. The space check compares against the full
            // array length, so with more than three dates the text ends in a space.
            if (EmptyUtils.isNotEmpty(data.departdates)) {
                for (int i = 0; i < data.departdates.length && i < 3; i++) {
                    if (!TextUtils.isEmpty(data.departdates[i]) && data.departdates[i].length() > 5)
                        sb.append(data.departdates[i].substring(5));
                    else
                        sb.append(data.departdates[i]);
                    if (i != data.departdates.length - 1)
                        sb.append(" ");
                }
            }
            String departDatesContent = sb.toString();
            setText(R.id.departdates_text, "团期: " + (TextUtils.isEmpty(departDatesContent) ? "" : departDatesContent));
            setText(R.id.line_title_text, data.lineTitle);

            // productType "2" uses the inflated price views; every other value uses the static
            // daren and settle layouts.
            if (TextUtils.equals("2", data.productType)) {
                setVisibility(R.id.daren_layout, View.GONE);
                setVisibility(R.id.settle_layout, View.GONE);
                setVisibility(R.id.feiyu_price_layout, View.VISIBLE);
                LinearLayout feiyuPriceLayout = (LinearLayout) findViewByIdEfficient(R.id.feiyu_price_layout);
                // The container is cleared first because the holder is recycled; without this,
                // each bind would add another price view below the old ones.
                feiyuPriceLayout.removeAllViews();
                // Permitted users get the daren layouts and others get the common layouts with
                // profit; both sides choose in the same order.
                if (UserSession.INSTANCE.checkPermission()) {
                    // Valuation traffic takes precedence over recommended tickets. An empty
                    // valuation list falls back to the no-traffic view with the include flag
                    // forced to false.
                    if (data.getIsValuationTraffic()) {
                        if (EmptyUtils.isNotEmpty(data.valuationTraffics))
                            feiyuPriceLayout.addView(createDarenTrafficPriceView(data));
                        else
                            feiyuPriceLayout.addView(createDarenNoTrafficPriceView(data, false));
                    } else if (data.getIsRecommendBigTraffic() && (data.getAirTicketPrice() > 0 || data.getTrainTicketPrice() > 0)) {
                        // This branch needs at least one positive ticket price, so the ticket
                        // helpers only ever have to hide a zero-priced row.
                        feiyuPriceLayout.addView(createDarenTicketPriceView(data));
                    } else {
                        feiyuPriceLayout.addView(createDarenNoTrafficPriceView(data, data.getIsIncludeBigTraffic()));
                    }
                } else {
                    if (data.getIsValuationTraffic()) {
                        if (EmptyUtils.isNotEmpty(data.valuationTraffics))
                            feiyuPriceLayout.addView(createTrafficPriceView(data));
                        else
                            feiyuPriceLayout.addView(createNoTrafficPriceView(data, false));
                    } else if (data.getIsRecommendBigTraffic() && (data.getAirTicketPrice() > 0 || data.getTrainTicketPrice() > 0)) {
                        feiyuPriceLayout.addView(createTicketPriceView(data));
                    } else {
                        feiyuPriceLayout.addView(createNoTrafficPriceView(data, data.getIsIncludeBigTraffic()));
                    }
                }
            } else {
                setVisibility(R.id.feiyu_price_layout, View.GONE);
                TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
                // The tags are cleared on every bind so that the coupon tag is not repeated after
                // recycling.
                tagLayout.removeAllViews();
                if (UserSession.INSTANCE.checkPermission()) {
                    // canUseDarenCoupon is compared as the string "true"; any other value,
                    // including null, takes the plain-price branch.
                    if (TextUtils.equals(data.canUseDarenCoupon, "true")) {
                        setText(R.id.menshi_price_label, "优惠价 ");
                        setText(R.id.menshi_price_text, !TextUtils.isEmpty(data.settlementPrice) ? data.settlementPrice : "0");

                        List<String> tagContents = new ArrayList<>();
                        List<String> tagColors = new ArrayList<>();
                        List<Drawable> tagBgDrawables = new ArrayList<>();

                        String content = "用券" + (!TextUtils.isEmpty(data.useTicketMoney) ? data.useTicketMoney : "0");
                        String color = "#448ce5";
                        try {
                            // Gradient ends use the base color with different alpha prefixes
                            String startColorHex = color.replace("#", "#cc");
                            // Replacing '#' inserts an alpha byte, turning #448ce5 into #cc448ce5
                            // and #08448ce5, so both ends share the hue and differ only in
                            // opacity.
                            String endColorHex = color.replace("#", "#08");
                            tagBgDrawables.add(DrawableUtils.createTwoColorDrawable(getContext(),
                                    Color.parseColor(startColorHex),
                                    Color.parseColor(endColorHex),
                                    SizeUtils.dp2px(getContext(), 5)));
                            tagContents.add(TextUtils.isEmpty(content) ? "" : content);
                            tagColors.add(TextUtils.isEmpty(color) ? "" : color);
                        } catch (Exception e) {
                            // Parsing happens before any add, so a failure leaves all three lists
                            // empty; the tag layout is still set from them and shown.
                            e.printStackTrace();
                        }

                        // The three lists are index-aligned, giving the text, background and color
                        // of the same tag.
                        tagLayout.setTagViewsWithDrawables(tagContents, tagBgDrawables, tagColors, 9, TagItemView.class);
                        tagLayout.setVisibility(View.VISIBLE);
                    } else {
                        setText(R.id.menshi_price_label, "价格 ");
                        setText(R.id.menshi_price_text, !TextUtils.isEmpty(data.price) ? data.price : "0");
                        tagLayout.setVisibility(View.GONE);
                    }
                    findViewByIdEfficient(R.id.daren_layout).setVisibility(View.VISIBLE);
                    findViewByIdEfficient(R.id.settle_layout).setVisibility(View.GONE);
                } else {
                    // Users without permission see the market price built with product type "1"
                    // and a profit figure passed through removeDecimalPart; a missing profitPrice
                    // shows 0.
                    setText(R.id.settle_price_text, PriceSpanBuilder.buildMarketPrice(getContext(), "1", data.price, data.getIsIncludeBigTraffic()));
                    String profit = !TextUtils.isEmpty(data.profitPrice) ? data.profitPrice : "0";
                    setText(R.id.profit_text, "赚 ¥" + CommonUtils.removeDecimalPart(profit));
                    findViewByIdEfficient(R.id.daren_layout).setVisibility(View.GONE);
                    findViewByIdEfficient(R.id.settle_layout).setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private boolean isTargetUser() {
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    /**
     * Common layout for valuation traffic. The first list entry fills the train row and the second
     * fills the air row, by position rather than by traffic type, and entries past the second are
     * ignored. Each row sums the base price and the adult traffic price before formatting, e.g.
     * 1000 + 300 = 1300, then passes the text through removeDecimalPart. The dj value shows the
     * base price alone.
     */
    private View createTrafficPriceView(ExplosionRmdBean item) {
        // Inflated with no parent, so the layout_ attributes on the XML root are ignored.
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_common_price_des_contains_traffic, null);
        // Both rows start hidden, and the loop reveals only the rows that have data.
        priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.GONE);
        priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.GONE);

        for (int i = 0; i < item.valuationTraffics.size(); i++) {
            EvaluateTrafficInfoBean valuationTraffics = item.valuationTraffics.get(i);
            if (i == 0) {
                ((TextView) priceDesView.findViewById(R.id.train_price_label)).setText(valuationTraffics.trafficTypeName);
                String priceResult = String.format("%s", item.getPrice() + valuationTraffics.getAdultPrice());
                ((TextView) priceDesView.findViewById(R.id.train_price_value)).setText(CommonUtils.removeDecimalPart(priceResult));
                priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.VISIBLE);
            } else if (i == 1) {
                ((TextView) priceDesView.findViewById(R.id.air_price_label)).setText(valuationTraffics.trafficTypeName);
                String priceResult = String.format("%s", item.getPrice() + valuationTraffics.getAdultPrice());
                ((TextView) priceDesView.findViewById(R.id.air_price_value)).setText(CommonUtils.removeDecimalPart(priceResult));
                priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.VISIBLE);
            }
        }

        String profit = !TextUtils.isEmpty(item.profitPrice) ? item.profitPrice : "0";
        ((TextView) priceDesView.findViewById(R.id.profit_text)).setText("赚 ¥" + CommonUtils.removeDecimalPart(profit));
        ((TextView) priceDesView.findViewById(R.id.dj_price_value)).setText(item.getPrice() + "");
        return priceDesView;
    }

    /**
     * Daren variant of the traffic view, using the round-price fields. The divider hides when
     * there are fewer than two entries, because only one row is then visible.
     */
    private View createDarenTrafficPriceView(ExplosionRmdBean item) {
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_daren_price_des_contains_traffic, null);
        priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.GONE);
        priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.GONE);

        if (EmptyUtils.isNotEmpty(item.valuationTraffics)) {
            for (int i = 0; i < item.valuationTraffics.size(); i++) {
                EvaluateTrafficInfoBean valuationTraffics = item.valuationTraffics.get(i);
                if (i == 0) {
                    ((TextView) priceDesView.findViewById(R.id.train_price_label)).setText(valuationTraffics.trafficTypeName);
                    String priceResult = String.format("%s", item.getPrice() + valuationTraffics.getAdultPrice());
                    ((TextView) priceDesView.findViewById(R.id.train_round_price)).setText(CommonUtils.removeDecimalPart(priceResult));
                    priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    ((TextView) priceDesView.findViewById(R.id.air_price_label)).setText(valuationTraffics.trafficTypeName);
                    String priceResult = String.format("%s", item.getPrice() + valuationTraffics.getAdultPrice());
                    ((TextView) priceDesView.findViewById(R.id.air_round_price)).setText(CommonUtils.removeDecimalPart(priceResult));
                    priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.VISIBLE);
                }
            }
            if (item.valuationTraffics.size() < 2)
                priceDesView.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        return priceDesView;
    }

    /**
     * Here the rows start visible and are hidden only for a zero ticket price. Each row shows its
     * ticket price plus the base price, e.g. train 200 + base 1000 = 1200.
     */
    private View createTicketPriceView(ExplosionRmdBean item) {
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_common_price_des_contains_traffic, null);
        String profit = !TextUtils.isEmpty(item.profitPrice) ? item.profitPrice : "0";
        ((TextView) priceDesView.findViewById(R.id.profit_text)).setText("赚 ¥" + CommonUtils.removeDecimalPart(profit));
        ((TextView) priceDesView.findViewById(R.id.dj_price_value)).setText(item.getPrice() + "");
        ((TextView) priceDesView.findViewById(R.id.train_price_value)).setText((item.getTrainTicketPrice() + item.getPrice()) + "");
        ((TextView) priceDesView.findViewById(R.id.air_price_value)).setText((item.getAirTicketPrice() + item.getPrice()) + "");
        if (item.getTrainTicketPrice() == 0)
            priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.GONE);
        if (item.getAirTicketPrice() == 0)
            priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.GONE);
        return priceDesView;
    }

    /**
     * No-traffic common view: the profit plus the market price, formatted with the item's own
     * productType and the caller's include flag.
     */
    private View createNoTrafficPriceView(ExplosionRmdBean item, boolean isIncludeBigTraffic) {
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_common_price_des_no_traffic, null);
        String profit = !TextUtils.isEmpty(item.profitPrice) ? item.profitPrice : "0";
        ((TextView) priceDesView.findViewById(R.id.profit_text)).setText("赚 ¥" + CommonUtils.removeDecimalPart(profit));
        ((TextView) priceDesView.findViewById(R.id.dj_price_value)).setText(PriceSpanBuilder.buildMarketPrice(getContext(), item.productType, item.price, isIncludeBigTraffic));
        return priceDesView;
    }

    /**
     * A zero ticket price hides its row and the divider, so the divider remains only when both
     * prices are positive.
     */
    private View createDarenTicketPriceView(ExplosionRmdBean item) {
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_daren_price_des_contains_traffic, null);
        ((TextView) priceDesView.findViewById(R.id.train_round_price)).setText((item.getTrainTicketPrice() + item.getPrice()) + "");
        ((TextView) priceDesView.findViewById(R.id.air_round_price)).setText((item.getAirTicketPrice() + item.getPrice()) + "");
        if (item.getTrainTicketPrice() == 0) {
            priceDesView.findViewById(R.id.train_price_layout).setVisibility(View.GONE);
            priceDesView.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        if (item.getAirTicketPrice() == 0) {
            priceDesView.findViewById(R.id.air_price_layout).setVisibility(View.GONE);
            priceDesView.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        return priceDesView;
    }

    /**
     * The price format is chosen by whether big traffic is included; this daren view shows no
     * profit.
     */
    private View createDarenNoTrafficPriceView(ExplosionRmdBean item, boolean isIncludeBigTraffic) {
        View priceDesView = LayoutInflater.from(getContext()).inflate(R.layout.line_daren_price_des_no_traffic, null);
        TextView priceTv = (TextView) priceDesView.findViewById(R.id.price_text);
        if (isIncludeBigTraffic)
            priceTv.setText(PriceSpanBuilder.buildPrice(getContext(), item.price));
        else
            priceTv.setText(PriceSpanBuilder.buildPriceExcludingTransport(getContext(), item.price));
        return priceDesView;
    }
}
