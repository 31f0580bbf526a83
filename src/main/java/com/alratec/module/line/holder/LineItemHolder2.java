/*
 * Binds one tour line record into a list row and lets some hosting screens toggle its favourite
 * state. updateView fills the row in a fixed order: selection and title, the visible price area,
 * the expandable detail block, the favourite and expand controls, the tag strips, the tour-mode
 * tag, the cover image and a corner badge. Which price layout appears depends on the payment
 * product type, the session's permission and account type, and the simple class name of the
 * hosting context. Favourite toggling either posts a FavEvent for another subscriber or calls
 * addFavorite/removeFavorite. Those two wrap private POST helpers that report back through a
 * RequestCallback.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.FavEvent;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Row holder for LineBean items. Every bind must set the visibility of each optional view, because
 * a holder can be reused for another line and would otherwise keep the previous line's state.
 */
public class LineItemHolder2 extends LineTagBaseHolder<LineBean> {

    public LineItemHolder2(View itemView) {
        super(itemView);
    }

    /**
     * Each visibility pair below is set in both branches, so a reused row never shows a stale
     * checkbox, code or price view.
     */
    @Override
    protected void updateView(final Context context, final LineBean line) {
        if (line.isEdit) {
            setVisibility(R.id.checked_image, View.VISIBLE);
        } else {
            setVisibility(R.id.checked_image, View.GONE);
        }

        if (line.isSelected) {
            setImageResource(R.id.checked_image, R.drawable.line_icon_checked);
        } else {
            setImageResource(R.id.checked_image, R.drawable.line_icon_unchecked);
        }

        if (TextUtils.isEmpty(line.getLineCode())) {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.no_text).setVisibility(View.VISIBLE);
            setText(R.id.no_text, line.getLineCode());
        }

        setText(R.id.title_text, line.name);

        // formatDepartureDates returns something whose toString() is the shown date text.
        setText(R.id.date_text, formatDepartureDates(line.departureDates).toString());

        // Installment products (paymentProductType "1") take priority over every other price
        // layout. They also hide the traffic price and profit views.
        if (TextUtils.equals(line.paymentProductType, "1")) {
            SpannableStringBuilder price;
            // Only sessions whose account type equals ACCOUNT_TYPE_2 get the plain installment
            // price. Every other session gets the interest-free variant, which also receives
            // profitPrice.
            if (TextUtils.equals(UserSession.ACCOUNT_TYPE_2, UserSession.INSTANCE.getAccountType())) {
                price = PriceSpanBuilder.buildInstallmentPrice(getContext(), line.installmentPrice, line.installmentCount);
            } else {
                price = PriceSpanBuilder.buildInterestFreePrice(getContext(), line.installmentPrice, line.installmentCount, line.profitPrice);
            }
            setText(R.id.price_text, price);
            setVisibility(R.id.price_text, View.VISIBLE);
            setVisibility(R.id.traffic_price_text, View.GONE);
            setVisibility(R.id.zhuan_text, View.GONE);
        } else if (UserSession.INSTANCE.checkPermission() || getContext().getClass().getSimpleName().equals("StoreSpecialSellFavActivity")) {
            setVisibility(R.id.zhuan_text, View.GONE);
            // Valuation traffic wins over recommended big traffic. With two or more entries, entry
            // 0 goes into the traffic view and entry 1 into the main price view, and any further
            // entries are ignored here. Each shown price is retail price plus that entry's adult
            // price. The sum is turned into a string by appending an empty string before
            // removeDecimalPart.
            if (line.getIsValuationTraffic() && EmptyUtils.isNotEmpty(line.valuationTraffics)) {
                if (line.valuationTraffics.size() > 1) {
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                    setVisibility(R.id.price_text, View.VISIBLE);
                    setText(R.id.traffic_price_text, buildPriceSpan(
                            line.valuationTraffics.get(0).trafficTypeName,
                            CommonUtils.removeDecimalPart((line.getRetailPrice() + line.valuationTraffics.get(0).getAdultPrice()) + ""))
                    );
                    setText(R.id.price_text, buildPriceSpan(
                            line.valuationTraffics.get(1).trafficTypeName,
                            CommonUtils.removeDecimalPart((line.getRetailPrice() + line.valuationTraffics.get(1).getAdultPrice()) + ""))
                    );
                } else {
                    // INVISIBLE rather than GONE keeps the traffic view's space reserved when only
                    // one valuation entry exists.
                    setVisibility(R.id.traffic_price_text, View.INVISIBLE);
                    setVisibility(R.id.price_text, View.VISIBLE);
                    setText(R.id.price_text, buildPriceSpan(
                            line.valuationTraffics.get(0).trafficTypeName,
                            CommonUtils.removeDecimalPart((line.getRetailPrice() + line.valuationTraffics.get(0).getAdultPrice()) + ""))
                    );
                }
            } else if (line.getIsRecommendBigTraffic() && (line.getTrainTicketPrice() > 0 || line.getAirTicketPrice() > 0)) {

                // The train price always goes into the traffic view and the air price into the
                // main price view. The visibility block below then hides whichever view got no
                // text for this line.
                if (line.getTrainTicketPrice() > 0) {
                    setText(R.id.traffic_price_text, buildPriceSpan(
                            "火车往返",
                            CommonUtils.removeDecimalPart((line.getRetailPrice() + line.getTrainTicketPrice()) + ""))
                    );
                }

                if (line.getAirTicketPrice() > 0) {
                    setText(R.id.price_text, buildPriceSpan(
                            "飞机往返",
                            CommonUtils.removeDecimalPart((line.getRetailPrice() + line.getAirTicketPrice()) + ""))
                    );
                }
                //火车和飞机都有，显示两个
                if (line.getTrainTicketPrice() > 0 && line.getAirTicketPrice() > 0) {
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                    setVisibility(R.id.price_text, View.VISIBLE);
                } else if (line.getTrainTicketPrice() > 0) {
                    //显示火车
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                    setVisibility(R.id.price_text, View.GONE);
                } else if (line.getAirTicketPrice() > 0) {
                    //显示飞机
                    setVisibility(R.id.traffic_price_text, View.GONE);
                    setVisibility(R.id.price_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.traffic_price_text, View.GONE);
                    setVisibility(R.id.price_text, View.GONE);
                }
            } else {
                // Fallback when no per-traffic price applies. A permitted session gets either the
                // plain price or the price excluding transport, depending on whether big traffic
                // is included.
                SpannableStringBuilder price;
                if (!UserSession.INSTANCE.checkPermission() && !getContext().getClass().getSimpleName().equals("StoreSpecialSellFavActivity")) {
                    price = PriceSpanBuilder.buildMarketPrice(getContext(), "2", line.retailPrice, line.getIsIncludeBigTraffic());
                } else if (line.getIsIncludeBigTraffic()) {
                    price = PriceSpanBuilder.buildPrice(getContext(), line.retailPrice);
                } else {
                    price = PriceSpanBuilder.buildPriceExcludingTransport(getContext(), line.retailPrice);
                }
                setText(R.id.price_text, price);
                setVisibility(R.id.price_text, View.VISIBLE);
                setVisibility(R.id.traffic_price_text, View.GONE);
            }
        } else {
            // Sessions outside the permitted set: the main price is always the market price, and
            // traffic options are condensed into one summary line in the traffic view.
            String trainTicketPrice = "";
            String airTicketPrice = "";
            String valuateStr = "";
            if (line.getIsValuationTraffic()) {
                if (EmptyUtils.isNotEmpty(line.valuationTraffics)) {
                    // At most two valuation entries are joined, each followed by " | ". The loop
                    // stops at index 1 or at the last entry and cuts the trailing three-character
                    // separator. For example, two entries at 2299 and 2599 give "A ¥2299 起 | B
                    // ¥2599 起", and one entry gives "A ¥2299 起".
                    for (int i = 0; i < line.valuationTraffics.size(); i++) {
                        EvaluateTrafficInfoBean trafficInfoBean = line.valuationTraffics.get(i);
                        valuateStr += trafficInfoBean.trafficTypeName + " ¥" +
                                CommonUtils.removeDecimalPart((line.getRetailPrice() + trafficInfoBean.getAdultPrice()) + "") + " 起 | ";
                        if (i == 1 || i == line.valuationTraffics.size() - 1) {
                            valuateStr = valuateStr.substring(0, valuateStr.length() - 3);
                            break;
                        }
                    }
                }

            } else {
                // Train and air prices are only built when valuation traffic is off, so at most
                // one of the two summaries is ever non-empty.
                if (line.getTrainTicketPrice() > 0) {
                    trainTicketPrice = "火车往返 ¥" + CommonUtils.removeDecimalPart((line.getRetailPrice() + line.getTrainTicketPrice()) + "") + " 起";
                }

                if (line.getAirTicketPrice() > 0) {
                    airTicketPrice = "飞机往返 ¥" + CommonUtils.removeDecimalPart((line.getRetailPrice() + line.getAirTicketPrice()) + "") + " 起";
                }
            }

            SpannableStringBuilder price;
            price = PriceSpanBuilder.buildMarketPrice(getContext(), "2", line.retailPrice, line.getIsIncludeBigTraffic());

            // The traffic line shows valuation text first, then recommended train/air text joined
            // with " | ", and otherwise stays hidden. An empty result also hides it.
            if (line.getIsValuationTraffic()) {
                if (!TextUtils.isEmpty(valuateStr)) {
                    setText(R.id.traffic_price_text, valuateStr);
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.traffic_price_text, View.GONE);
                }

            } else if (line.getIsRecommendBigTraffic()) {
                if (EmptyUtils.isNotEmpty(trainTicketPrice) && EmptyUtils.isNotEmpty(airTicketPrice)) {
                    setText(R.id.traffic_price_text, trainTicketPrice + " | " + airTicketPrice);
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                } else if (EmptyUtils.isNotEmpty(trainTicketPrice)) {
                    setText(R.id.traffic_price_text, trainTicketPrice);
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                } else if (EmptyUtils.isNotEmpty(airTicketPrice)) {
                    setText(R.id.traffic_price_text, airTicketPrice);
                    setVisibility(R.id.traffic_price_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.traffic_price_text, View.GONE);
                }
            } else {
                setVisibility(R.id.traffic_price_text, View.GONE);
            }

            setText(R.id.price_text, price);

            // The profit text is set only in this branch. The permission and installment branches
            // hide it instead.
            setText(R.id.zhuan_text, "赚 ¥" + CommonUtils.removeDecimalPart(line.profitPrice));
            setVisibility(R.id.zhuan_text, View.VISIBLE);
        }

        // A null or empty group city name becomes an empty string, so the view is cleared for
        // reused rows.
        setText(R.id.hidden_address, !TextUtils.isEmpty(line.intoGroupCityName) ? line.intoGroupCityName : "");

        // The expandable block lists valuation entries beyond the first two only for sessions
        // without permission. Index 2 goes to the first extra view and index 3 to the second, and
        // indices 4 and up are not shown. With exactly three entries, the second extra view is
        // hidden after the loop.
        if (!UserSession.INSTANCE.checkPermission() && line.getIsValuationTraffic()) {
            final String trafficSymbol = ": ¥";
            if (EmptyUtils.isNotEmpty(line.valuationTraffics) && line.valuationTraffics.size() > 2) {
                for (int i = 2; i < line.valuationTraffics.size(); i++) {
                    EvaluateTrafficInfoBean trafficInfoBean = line.valuationTraffics.get(i);
                    String text = trafficInfoBean.trafficTypeName + trafficSymbol + CommonUtils.removeDecimalPart((line.getRetailPrice() + trafficInfoBean.getAdultPrice()) + "");
                    if (i == 2) {
                        setVisibility(R.id.hidden_evalue_traffic_price1, View.VISIBLE);
                        setText(R.id.hidden_evalue_traffic_price1, text);
                    }
                    if (i == 3) {
                        setVisibility(R.id.hidden_evalue_traffic_price2, View.VISIBLE);
                        setText(R.id.hidden_evalue_traffic_price2, text);
                    }
                }

                if (line.valuationTraffics.size() == 3) {
                    setVisibility(R.id.hidden_evalue_traffic_price2, View.GONE);
                }
            } else {
                setVisibility(R.id.hidden_evalue_traffic_price1, View.GONE);
                setVisibility(R.id.hidden_evalue_traffic_price2, View.GONE);
            }

            // Flight and train reference prices are exclusive with the valuation extras, so both
            // are hidden here.
            setVisibility(R.id.hidden_flight_layout, View.GONE);
            setVisibility(R.id.hidden_ticket_price, View.GONE);
        } else if (line.getIsRecommendBigTraffic() && (line.getAirTicketPrice() > 0 || line.getTrainTicketPrice() > 0)) {
            if (line.getAirTicketPrice() > 0) {
                String airTicketPrice = "往返机票参考价: ¥" + CommonUtils.removeDecimalPart(!TextUtils.isEmpty(line.airTicketPrice) ? line.airTicketPrice : "0");
                setText(R.id.hidden_flight_price, airTicketPrice);
                setVisibility(R.id.hidden_flight_layout, View.VISIBLE);

                // The air discount label appears only when an off amount is positive. Its
                // background drawable is built on each bind from the SpecialRed colour and a 5dp
                // size.
                if (line.getAirTicketOffAmount() > 0) {
                    TextView textView = findViewByIdEfficient(R.id.airTicketOffAmount_text);
                    Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5));
                    textView.setBackground(drawable);
                    textView.setText("立减" + CommonUtils.formatDecimalTrimmed(line.getAirTicketOffAmount() + ""));
                    setVisibility(R.id.airTicketOffAmount_text, View.VISIBLE);
                } else {
                    setVisibility(R.id.airTicketOffAmount_text, View.GONE);
                }

            } else
                setVisibility(R.id.hidden_flight_layout, View.GONE);

            if (line.getTrainTicketPrice() > 0) {
                String ticketPrice = "往返火车票参考价: ¥" + CommonUtils.removeDecimalPart(!TextUtils.isEmpty(line.trainTicketPrice) ? line.trainTicketPrice : "0");
                setText(R.id.hidden_ticket_price, ticketPrice);
                setVisibility(R.id.hidden_ticket_price, View.VISIBLE);
            } else
                setVisibility(R.id.hidden_ticket_price, View.GONE);

            // Recommended-traffic rows never show valuation extras, so the extra views are reset
            // in case the holder was reused.
            setVisibility(R.id.hidden_evalue_traffic_price1, View.GONE);
            setVisibility(R.id.hidden_evalue_traffic_price2, View.GONE);
        } else {
            setVisibility(R.id.hidden_evalue_traffic_price1, View.GONE);
            setVisibility(R.id.hidden_evalue_traffic_price2, View.GONE);
            setVisibility(R.id.hidden_flight_layout, View.GONE);
            setVisibility(R.id.hidden_ticket_price, View.GONE);
        }

        //是否包含大交通
        if (line.getIsRecommendBigTraffic() || line.getIsValuationTraffic()) {
            setText(R.id.hidden_traffic_text, "可自选大交通");
        } else {
            if (line.getIsIncludeBigTraffic()) {
                setText(R.id.hidden_traffic_text, "自含大交通");
            } else {
                setText(R.id.hidden_traffic_text, "不包含大交通");
            }
        }

        // The score view always ends in "分", even when starLevel is null or empty.
        setText(R.id.hidden_score, (!TextUtils.isEmpty(line.starLevel) ? line.starLevel : "") + "分");

        // isHidden is per-line state that the expand and collapse listeners below change, so the
        // row's expanded state is kept across rebinds.
        if (line.isHidden) {
            setVisibility(R.id.hidden_layout, View.GONE);
        } else {
            setVisibility(R.id.hidden_layout, View.VISIBLE);
        }

        if (line.isFavorite()) {
            setImageResource(R.id.fav_image, R.drawable.line_icon_fav_selected);
        } else {
            setImageResource(R.id.fav_image, R.drawable.line_icon_fav);
        }

        // The expand, collapse and favourite click listeners are attached for every row
        // inside these three activities, again matched by simple class name. Rows elsewhere keep
        // whatever listeners the view had before.
        if (getContext().getClass().getSimpleName().equals("MyFavActivity")
                || getContext().getClass().getSimpleName().equals("SaleFavActivity")
                || getContext().getClass().getSimpleName().equals("TourGoodsActivity")) {
            // The expand arrow is only visible while the detail block is collapsed.
            setVisibility(R.id.more_image, line.isHidden ? View.VISIBLE : View.GONE);
            // The listeners capture this bind's line. A rebind replaces them, so a click always
            // mutates the line currently shown.
            findViewByIdEfficient(R.id.more_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    line.isHidden = false;
                    setVisibility(R.id.hidden_layout, View.VISIBLE);
                    setVisibility(R.id.more_image, View.GONE);
                }
            });
            findViewByIdEfficient(R.id.hidden_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    line.isHidden = true;
                    setVisibility(R.id.hidden_layout, View.GONE);
                    setVisibility(R.id.more_image, View.VISIBLE);
                }
            });
            findViewByIdEfficient(R.id.fav_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In MyFavActivity and SaleFavActivity both states post the same FavEvent with
                    // the line guid and adapter position, leaving the change to the event's
                    // subscriber. Only TourGoodsActivity calls removeFavorite or addFavorite
                    // directly. The getContext() null check guards each path.
                    if (line.isFavorite()) {
                        if (getContext() != null) {
                            if (getContext().getClass().getSimpleName().equals("MyFavActivity")
                                    || getContext().getClass().getSimpleName().equals("SaleFavActivity")) {
                                FavEvent event = new FavEvent();
                                event.lineGuid = line.getLineGuid();
                                event.adapterPosition = getAdapterPosition();
                                EventBus.getDefault().post(event);
                            } else if (getContext().getClass().getSimpleName().equals("TourGoodsActivity")) {
                                removeFavorite(line);
                            }
                        }
                    } else {
                        if (getContext() != null) {
                            if (getContext().getClass().getSimpleName().equals("MyFavActivity")
                                    || getContext().getClass().getSimpleName().equals("SaleFavActivity")) {
                                FavEvent event = new FavEvent();
                                event.lineGuid = line.getLineGuid();
                                event.adapterPosition = getAdapterPosition();
                                EventBus.getDefault().post(event);
                            } else if (getContext().getClass().getSimpleName().equals("TourGoodsActivity")) {
                                addFavorite(line);
                            }
                        }
                    }
                }
            });
        } else {
            setVisibility(R.id.more_image, View.GONE);
        }

        TagLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        TagFlowLayout hiddenTagLayout = findViewByIdEfficient(R.id.hidden_tag_layout2);

        // The air-discount tag is built only for productType "2" lines with both a positive air
        // price and a positive off amount. It is appended after the line's own tags.
        LineTagBean offLineTagBean = null;
        //机票立减标签
        if (TextUtils.equals(line.productType, "2") && line.getAirTicketPrice() > 0 && line.getAirTicketOffAmount() > 0) {
            offLineTagBean = new LineTagBean();
            offLineTagBean.amount = line.airTicketOffAmount;
            offLineTagBean.isShowAmount = "true";
            offLineTagBean.tagName = "\ue800 ";
        }

        // Tags whose isShowAmount() is false also go to the hidden flow layout, so the expandable
        // block only lists plain tags.
        if (EmptyUtils.isNotEmpty(line.tagItems)) {
            List<LineTagBean> hiddenTags = new ArrayList<>();
            for (int i = 0; i < line.tagItems.size(); i++) {
                LineTagBean tagBean = line.tagItems.get(i);
                if (!tagBean.isShowAmount())
                    hiddenTags.add(tagBean);
            }
            bindHiddenTags(hiddenTags, hiddenTagLayout);

            // Installment lines bind every tag as coupon tags and skip the included-traffic and
            // air-discount tags.
            if (TextUtils.equals(line.paymentProductType, "1")) {
                bindCouponTags(line.tagItems, tagLayout);
            } else {
                // The amount strip is ordered: included-traffic tag first, then the line's own
                // tags, then the air-discount tag.
                List<LineTagBean> tags = new ArrayList<>();
                if (line.getIsIncludeBigTraffic()) {
                    tags.add(createIncludedTrafficTag());
                }
                tags.addAll(line.tagItems);

                if (offLineTagBean != null)
                    tags.add(offLineTagBean);

                bindAmountTags(tags, tagLayout);
            }
        } else {
            // Without tag items, the strip still shows when there is an air-discount or
            // included-traffic tag. The hidden flow layout is only hidden when neither exists.
            if (offLineTagBean != null) {
                List<LineTagBean> tags = new ArrayList<>();
                if (line.getIsIncludeBigTraffic()) {
                    tags.add(createIncludedTrafficTag());
                }

                if (offLineTagBean != null)
                    tags.add(offLineTagBean);

                bindAmountTags(tags, tagLayout);
            } else if (line.getIsIncludeBigTraffic()) {
                List<LineTagBean> tags = new ArrayList<>();
                tags.add(createIncludedTrafficTag());

                bindAmountTags(tags, tagLayout);
            } else {
                tagLayout.setVisibility(View.GONE);
                hiddenTagLayout.setVisibility(View.GONE);
            }
        }

        TextView tagText = findViewByIdEfficient(R.id.tag_text);

        // The tour-mode tag is filled by the base holder from product type, tour mode and its
        // name.
        bindTourModeWithPrice(line.productType, line.tourMode, line.tourModeName, tagText);

        ImageView imageView = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), imageView, line.imgSrc);

        //处理可连带机票
        if (line.isLink() && !UserSession.INSTANCE.checkPermission()) {
            setText(R.id.evalue_traffic_tag_text, "连");
            setBackgroundColor(R.id.evalue_traffic_tag_text, Color.parseColor("#08CB73"));
            setVisibility(R.id.evalue_traffic_tag_text, View.VISIBLE);
        } else if (line.getIsValuationTraffic() && !UserSession.INSTANCE.checkPermission()) {
            setText(R.id.evalue_traffic_tag_text, "固");
            setBackgroundColor(R.id.evalue_traffic_tag_text, ContextCompat.getColor(getContext(), R.color.SpecialOrange));
            setVisibility(R.id.evalue_traffic_tag_text, View.VISIBLE);
        } else {
            setVisibility(R.id.evalue_traffic_tag_text, View.GONE);
        }
    }

    /**
     * Shows the activity's progress dialog, sends the add request tagged with the activity's TAG,
     * and on success switches the icon, toasts and sets isFavorite to the string "true". The
     * getContext() cast to BaseActivity fails with ClassCastException for any other context, and
     * the dialog is dismissed in onFinish.
     */
    public void addFavorite(final LineBean line) {
        final BaseActivity activity = (BaseActivity) getContext();
        activity.showDialog();

        addFavoriteRequest(activity.TAG, line.getLineGuid(), line.productType, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                setImageResource(R.id.fav_image, R.drawable.line_icon_fav_selected);
                if (activity != null) {
                    activity.showToast("收藏成功");
                }
                line.isFavorite = "true";

                // After a successful add, a statistics log is opened through NativeRouter with the
                // line guid and favoritesType=1. Removal sends no such log.
                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid=" + line.getLineGuid()
                        + "&favoritesType=1", getContext());
            }

            @Override
            public void onFailure(RequestError error) {
                if (activity != null) {
                    activity.showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        });
    }

    /**
     * Mirror of addFavorite for the delete request. It sets isFavorite to the string "false", so
     * the next bind and the next click treat the line as not favourite.
     */
    public void removeFavorite(final LineBean line) {
        final BaseActivity activity = (BaseActivity) getContext();
        activity.showDialog();

        removeFavoriteRequest(activity.TAG, line.getLineGuid(), line.productType, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                setImageResource(R.id.fav_image, R.drawable.line_icon_fav);
                if (activity != null) {
                    activity.showToast("取消收藏成功");
                }
                line.isFavorite = "false";
            }

            @Override
            public void onFailure(RequestError error) {
                if (activity != null) {
                    activity.showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        });
    }

    /**
     * Posts lineGuid and productType as JSON to the favourites-add endpoint. Any success response
     * is reported as true without reading the result body, and failure and finish are passed
     * straight through.
     */
    private void addFavoriteRequest(String tag, String lineGuid, String productType, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        params.put("productType", productType);

        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/LineFavoritesAdd", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError error) {
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Same request shape as addFavoriteRequest, sent to the favourites-delete endpoint.
     */
    private void removeFavoriteRequest(String tag, String lineGuid, String productType, final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        params.put("productType", productType);

        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/LineFavoritesDel", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError error) {
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Builds a fresh included-traffic tag on each call with an empty amount and isShowAmount
     * "false", so it never carries an amount label.
     */
    private LineTagBean createIncludedTrafficTag() {
        LineTagBean trafficTag = new LineTagBean();
        trafficTag.amount = "";
        trafficTag.isShowAmount = "false";
        trafficTag.tagName = "自含大交通";
        trafficTag.tagColor = "#fe8e51";
        return trafficTag;
    }

    /**
     * Produces "label symbol price 起". Symbol plus price are bold and in the Prominent colour, and
     * only the price digits get the title font size (in pixels, since dip is false). For example,
     * with label "火车往返", a one-character symbol and price "2299", the prefix length is 5. Bold and
     * colour then cover 5..10 and the size span covers 6..10.
     */
    private SpannableStringBuilder buildPriceSpan(String label, String price) {
        String symbol = getResources().getString(R.string.symbol_rmb);
        String prefix = label + " ";
        String text = prefix + symbol + price + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // SPAN_INCLUSIVE_EXCLUSIVE keeps each span from growing into the trailing " 起" if text is
        // later inserted at the span's end.
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                prefix.length(),
                prefix.length() + symbol.length() + price.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int color = ContextCompat.getColor(getContext(), R.color.Prominent);
        builder.setSpan(new ForegroundColorSpan(color), prefix.length(), prefix.length() + symbol.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false),
                prefix.length() + symbol.length(),
                prefix.length() + symbol.length() + price.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
