/*
 * A price section for a tour product detail screen, laid out from child views that must already
 * exist inside this LinearLayout, since every lookup uses findViewById on itself. setViewData is
 * the entry point. It fills the price line, the per-traffic price rows (via addTrafficItems), the
 * product name and the slogan entry, then calls bindTagLayout to build the tag strip and the "赚"
 * profit total. bindTagLayout rewrites some tag names in place on the LineTagBean objects held by
 * lineDetail.tagItems, and onClick later reads those same objects to rebuild the ordered list it
 * hands to TourPreferentialActivity.
 */
package com.alratec.module.tour.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.TagItemView;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.activity.TourPreferentialActivity;
import com.alratec.module.tour.bean.DestinationTrafficRecommend;
import com.alratec.module.tour.bean.LineDetailData;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品（产品）详情页—价格相关布局
 */
@NBSInstrumented
public class CommonPriceLayout extends LinearLayout implements View.OnClickListener{
    /**
     * Display name given to every tag whose name contains "app" (case-insensitive). bindTagLayout
     * writes this value into the tag in place of its own name.
     */
    public static String appTagName = "\uf10b ";// APP标签
    /**
     * Name of the synthetic air-ticket discount tag. bindTagLayout compares names against this
     * value to leave that tag's amount out of the profit sum.
     */
    public static String discountTagName = "\ue800 ";// 机票立减标签
    /**
     * Name of the synthetic tag for destination products that include their own long-distance
     * transport. Tags with this name are moved to the front of the tag order and get a dedicated
     * traffic icon instead of a coloured background.
     */
    public static String includeTrafficTagName = "自含大交通";// 自含大交通
    /**
     * Resolved in setViewData and used by bindTagLayout, so bindTagLayout must not run before
     * setViewData has looked it up.
     */
    private TagLayout tagLayout;
    /**
     * Kept from the last setViewData call so that onClick can rebuild the tag list. It stays null
     * until data is set, and onClick checks for that.
     */
    private LineDetailData lineDetail;

    public CommonPriceLayout(Context context) {
        this(context, null);
    }

    public CommonPriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds one product to the already-inflated child views. A null argument still registers the
     * tag-row click listener but changes no displayed content. Because it looks views up rather
     * than caching them, it can be called again with new data. Each call rebuilds the traffic rows
     * and the tag strip from scratch.
     */
    public void setViewData(LineDetailData _data){
        lineDetail = _data;
        tagLayout = (TagLayout) findViewById(R.id.tag_desc_layout);
        // The listener is set before the null check, so tapping the tag row also works on a view
        // whose data is null; onClick then returns early.
        findViewById(R.id.tag_desc_rlayout).setOnClickListener(this);

        if(lineDetail != null){
            TextView priceText = (TextView) findViewById(R.id.price_text);
            // 分期支付产品，展示分期价格
            if (TextUtils.equals("1", lineDetail.paymentProductType)) {
                // Installment products (paymentProductType "1") show only the per-installment
                // market price from buildMarketPriceText. They skip the settlement/market line and
                // the traffic rows below.
                priceText.setText(buildMarketPriceText(lineDetail.installmentPrice, lineDetail.installmentCount));

                // 按账号类型控制利润区域的显示
                if (TextUtils.equals(UserSession.ACCOUNT_TYPE_2, UserSession.INSTANCE.getAccountType())) {
                    // Only the installment branch changes the profit area's visibility. On the
                    // other paths it keeps whatever state the layout or an earlier call left.
                    setViewVisibility(R.id.profit_layout, View.GONE);
                } else {
                    setViewVisibility(R.id.profit_layout, View.VISIBLE);
                }

            } else {
                // Stays empty, so the non-destination prefix starts directly with "结算价".
                String tip = "";
                if (TextUtils.equals("2", lineDetail.productType)) { // 目的地产品（地接产品加上“地接”字样）
                    String settlementText = "";
                    if (TextUtils.equals("1", lineDetail.routeType)) {// 1:地接
                        settlementText += "地接";
                    }

                    SpannableStringBuilder span = null;
                    String _prefix = settlementText + "结算价 ¥"+ CommonUtils.removeDecimalPart(TextUtils.isEmpty(lineDetail.settlementPrice) ? "0" : lineDetail.settlementPrice)
                            +" 起　市场价 ";

                    // With a recommended air or train price, the main line stays unstyled plain
                    // text. The highlighted prices appear in the traffic rows built further down
                    // instead.
                    if((lineDetail.getAirTicketPrice() > 0 || lineDetail.getTrainTicketPrice() > 0) && lineDetail.isRecommendBigTraffic()) {
                        String price = getResources().getString(R.string.symbol_rmb)
                                + CommonUtils.removeDecimalPart(TextUtils.isEmpty(lineDetail.price) ? "0" : lineDetail.price);
                        span = new SpannableStringBuilder(_prefix + price + " 起");
                    }else{
                        String symbol = getResources().getString(R.string.symbol_rmb);
                        String price = symbol
                                + CommonUtils.removeDecimalPart(TextUtils.isEmpty(lineDetail.price) ? "0" : lineDetail.price);

                        span = new SpannableStringBuilder(_prefix + price + " 起");;
                        // Span offsets skip the prefix. For prefix length P and symbol length S,
                        // the number runs from P+S to the end of prefix+price, so the trailing "
                        // 起" keeps the default style. The symbol itself gets colour and bold but
                        // not the larger title size.
                        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), _prefix.length(), _prefix.length() + symbol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new StyleSpan(Typeface.BOLD), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new StyleSpan(Typeface.BOLD), _prefix.length(), _prefix.length() + symbol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    priceText.setText(span);
                } else {
                    // Same styling as the destination branch, but the prefix has no space before
                    // "起" and never carries the "地接" marker.
                    String _prefix = tip + "结算价 ¥"+ CommonUtils.removeDecimalPart(TextUtils.isEmpty(lineDetail.settlementPrice) ? "0" : lineDetail.settlementPrice)
                            +"起　市场价 ";
                    String symbol = getResources().getString(R.string.symbol_rmb);
                    String price = symbol
                            + CommonUtils.removeDecimalPart(TextUtils.isEmpty(lineDetail.price) ? "0" : lineDetail.price);

                    SpannableStringBuilder span = new SpannableStringBuilder(_prefix + price + " 起");
                    span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), _prefix.length(), _prefix.length() + symbol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), _prefix.length() + symbol.length(), (_prefix + price).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.setSpan(new StyleSpan(Typeface.BOLD), _prefix.length(), _prefix.length() + symbol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    priceText.setText(span);
                }

                // 目的地推荐大交通价格单独展示
                if (TextUtils.equals("2", lineDetail.productType)) {
                    // Traffic rows are only built for destination products (productType "2").
                    // Valuation traffics take priority over the recommended air/train prices; the
                    // two sources are never mixed.
                    List<DestinationTrafficRecommend> priceItems = new ArrayList<>();
                    if (lineDetail.getIsValuationTraffic() && EmptyUtils.isNotEmpty(lineDetail.valuationTraffics)) {// 按计价交通计算价格
                        DestinationTrafficRecommend _item;
                        for (EvaluateTrafficInfoBean _vItem : lineDetail.valuationTraffics) {
                            _item = new DestinationTrafficRecommend();
                            _item.__trafficType = TextUtils.isEmpty(_vItem.trafficType) ? "" : _vItem.trafficType;
                            _item.__trafficTypeName = TextUtils.isEmpty(_vItem.trafficTypeName) ? "" : _vItem.trafficTypeName;
                            // Each row adds the adult traffic price to the product's settlement
                            // and market prices. The numeric sum is turned into text and then cut
                            // at the decimal point, e.g. a sum printed as 2000.0 becomes 2000.
                            _item.__settlementPrice = CommonUtils.removeDecimalPart((_vItem.getAdultPrice() + lineDetail.getSettlementPrice()) + "");
                            _item.__marketPrice = CommonUtils.removeDecimalPart((_vItem.getAdultPrice() + lineDetail.getPrice()) + "");
                            priceItems.add(_item);
                        }
                    } else {
                        if (lineDetail.isRecommendBigTraffic()) {// 相关价格展示
                            if (lineDetail.getAirTicketPrice() > 0) {// 机票
                                DestinationTrafficRecommend price = new DestinationTrafficRecommend();
                                price.__trafficType = "2";
                                price.__trafficTypeName = "飞机往返";
                                // The numeric addition happens before the string concatenation,
                                // because + is evaluated left to right. The air price plus the
                                // settlement price is summed first and only then converted to
                                // text.
                                price.__settlementPrice = CommonUtils.removeDecimalPart(lineDetail.getAirTicketPrice() + lineDetail.getSettlementPrice() + "");
                                price.__marketPrice = CommonUtils.removeDecimalPart(lineDetail.getAirTicketPrice() + lineDetail.getPrice() + "");
                                priceItems.add(price);
                                // The air-ticket tip follows whether an air price exists. It is
                                // only touched when big traffic is recommended.
                                setViewVisibility(R.id.airticket_price_tip_text,View.VISIBLE);
                            } else {
                                // 无机票价格时隐藏机票提示
                                setViewVisibility(R.id.airticket_price_tip_text,View.GONE);
                            }
                            if (lineDetail.getTrainTicketPrice() > 0) {// 火车
                                DestinationTrafficRecommend price = new DestinationTrafficRecommend();
                                price.__trafficType = "3";
                                price.__trafficTypeName = "火车往返";
                                price.__settlementPrice = CommonUtils.removeDecimalPart(lineDetail.getTrainTicketPrice() + lineDetail.getSettlementPrice() + "");
                                price.__marketPrice = CommonUtils.removeDecimalPart(lineDetail.getTrainTicketPrice() + lineDetail.getPrice() + "");
                                priceItems.add(price);
                            }
                        }
                    }
                    if (priceItems.size() > 0) {
                        // When rows exist, the main price text gets an 8dp right margin. When none
                        // exist, the margin is reset to 0, so a reused view does not keep a stale
                        // margin.
                        setViewVisibility(R.id.hidden_ticket_layout, View.VISIBLE);
                        ((ViewGroup.MarginLayoutParams) priceText.getLayoutParams()).rightMargin = SizeUtils.dp2px(getContext(), 8);
                        addTrafficItems(priceItems, (LinearLayout) findViewById(R.id.hidden_ticket_layout));
                    } else {
                        setViewVisibility(R.id.hidden_ticket_layout, View.GONE);
                        ((ViewGroup.MarginLayoutParams) priceText.getLayoutParams()).rightMargin = 0;
                    }
                }
            }

            // Hides the arrow when the only tag is "发券". This matches onClick, which ignores taps
            // in that same case.
            if (EmptyUtils.isNotEmpty(lineDetail.tagItems)  && lineDetail.tagItems.size() == 1 &&  lineDetail.tagItems.get(0) != null // 隐藏右侧箭头——只有一个标签的就是 发券的情况
                    && TextUtils.equals(lineDetail.tagItems.get(0).tagName, "发券")) {
                setViewVisibility(R.id.tag_layout_r_arrow, View.GONE);
            } else {
                setViewVisibility(R.id.tag_layout_r_arrow, View.VISIBLE);
            }

            // Runs after the price code for every product type, including installment ones. This
            // means the profit text is always rewritten here.
            bindTagLayout(lineDetail);

            AspectRatioTextView productNameText = (AspectRatioTextView) findViewById(R.id.name_text);
            // Forces left alignment on the name view, whatever gravity the layout declares.
            productNameText.setGravity(Gravity.LEFT);
            productNameText.setText((TextUtils.isEmpty(lineDetail.name) ? "" : lineDetail.name));

            // Only ACCOUNT_TYPE_1 gets the slogan entry and its click listener. For every other
            // account type the entry is hidden, so onClick never sees it.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {// 显示宣传语入口
                findViewById(R.id.copy_slogan_text).setOnClickListener(this);
                setViewVisibility(R.id.copy_slogan_text, View.VISIBLE);
            } else {// 不显示
                setViewVisibility(R.id.copy_slogan_text, View.GONE);
            }
        }
    }

    /**
     * Null-tolerant visibility setter, so layouts that lack one of the ids are simply left alone.
     */
    private void setViewVisibility(int resId, int visib) {
        View _v = findViewById(resId);
        if(_v != null){
            _v.setVisibility(visib);
        }
    }

    /**
     * Null-tolerant text setter. EditText is checked before TextView because EditText is a
     * TextView subclass. For an EditText, the cursor is also moved to the end of the new text.
     */
    private void setViewText(int resId, CharSequence text) {
        View _v = findViewById(resId);
        if(_v != null){
            if (_v instanceof EditText) {
                ((EditText) _v).setText(text);
                ((EditText) _v).setSelection(((EditText) _v).getText().toString().length());
            } else if (_v instanceof TextView) {
                ((TextView) _v).setText(text);
            }
        }
    }

    /**
     * Builds "市场价 ¥<amount>*<count>期 起". For "3999.00" and "12" this gives "市场价 ¥3999*12期 起". An
     * empty count yields "*期".
     */
    @NonNull
    private SpannableStringBuilder buildMarketPriceText(String num, String issue) {
        // Empty amount falls back to 0, and any decimals are dropped, e.g. "3999.00" becomes
        // "3999".
        String _num = removeDecimalPart(TextUtils.isEmpty(num) ? "0" : num);
        String _issue = "*" + removeDecimalPart(TextUtils.isEmpty(issue) ? "" : issue) + "期";
        String _str = "市场价 ¥" + _num + _issue + " 起";
        SpannableStringBuilder span = new SpannableStringBuilder(_str);

        // 设置 市场价 ¥ 样式
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0,  "市场价 ".length() + "¥".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Offsets count from the fixed 4-character "市场价 " plus 1 for "¥". With "3999" the title
        // size covers characters 5 to 9, while the label and the trailing " 起" use the hint size.
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), "市场价 ".length() + "¥".length(), "市场价 ".length() + "¥".length() + _num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置价格
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), span.length() - " 起".length(), span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 金额颜色
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "市场价 ".length(), "市场价 ".length() + "¥".length() + _num.length() + _issue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 金额加粗
        span.setSpan(new StyleSpan(Typeface.BOLD), "市场价 ".length(), "市场价 ".length() + "¥".length() + _num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Cuts text at the first dot, e.g. "1299.50" becomes "1299". A dot at index 0 (".5") or no dot
     * leaves the value unchanged. Null or empty input is returned as it came.
     */
    private String removeDecimalPart(String value) {
        if (!TextUtils.isEmpty(value)) {
            int _index = value.toString().indexOf(".");
            if (_index > 0) {
                value = value.toString().substring(0, _index);
            }
        }
        return value;
    }

    /**
     * Clears and refills the tag strip and sets the "赚 ¥" profit text. Synthetic tags are created
     * the same way as in onClick, and both methods must stay in step.
     */
    private void bindTagLayout(LineDetailData data){
        tagLayout.removeAllViews();

        // 判断是否显示自含大交通/机票立减
        LineTagBean includeTrafficTagItem = null;
        LineTagBean discountTagItem = null;
        // For destination products, the air-ticket discount tag is offered first. The
        // include-traffic tag is only considered when the discount does not apply, so at most one
        // synthetic tag is added.
        if(TextUtils.equals(data.productType, "2")){// 目的地产品
            if(data.getAirTicketPrice() > 0 && data.getAirTicketOffAmount() > 0 && data.isRecommendBigTraffic()){
                LineTagBean _item = new LineTagBean();
                _item.amount = data.airTicketOffAmount;
                _item.isShowAmount = "true";
                _item.tagName = discountTagName;
                discountTagItem = _item;
            }else {
                if (data.isIncludeBigTraffic()) {
                    LineTagBean _item = new LineTagBean();
                    _item.amount = "";
                    _item.isShowAmount = "false";
                    _item.tagName = includeTrafficTagName;
                    _item.tagColor = "#fe8e51";
                    includeTrafficTagItem = _item;
                }
            }
        }

        // Collection order is include-traffic tag, then the product's own tags, then the discount
        // tag. The sort below relies on this order to keep the discount after amount tags that
        // came before it.
        List<LineTagBean> items = new ArrayList<>();
        if(includeTrafficTagItem != null){
            items.add(includeTrafficTagItem);
        }
        if (EmptyUtils.isNotEmpty(data.tagItems)) {
            items.addAll(data.tagItems);
        }
        if(discountTagItem != null){
            items.add(discountTagItem);
        }

        if(EmptyUtils.isNotEmpty(items)){

            List<String> tagNames = new ArrayList<>();
            List<String> tagColors = new ArrayList<>();
            List<Drawable> tagIcons = new ArrayList<>();

            // 预排序
            List<LineTagBean> showAmountItems = new ArrayList<>();
            List<LineTagBean> normalItems = new ArrayList<>();
            // Sums the amounts of every tag except the discount tag, then adds data.profitPrice.
            // Example: amounts "50" and "" plus profitPrice "120" give 170.0, shown as "赚 ¥170".
            // The empty amount fails to parse and is skipped.
            float profitPrice = 0.00f;
            for (int i = 0; i < items.size(); i++) {
                LineTagBean _tag = items.get(i);

                if(!TextUtils.equals(_tag.tagName, discountTagName)){
                    try {
                        profitPrice += Float.parseFloat(items.get(i).amount);// 累计赚
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 特殊处理【现抵券】标签
                if (TextUtils.equals(_tag.tagName, "现抵券")) {
                    // Renames the tag object from the product's own list in place. Later reads of
                    // lineDetail.tagItems, including onClick and a repeated setViewData, see "用券".
                    _tag.tagName = "用券";
                }else if(!TextUtils.isEmpty(_tag.tagName) && _tag.tagName.toLowerCase().contains("app")){
                    // app标签统一使用APP标签名
                    _tag.tagName = appTagName;
                    // App tags jump straight into the leading group, whatever their isShowAmount
                    // flag says.
                    showAmountItems.add(_tag);
                    continue;
                }

                if (_tag.isShowAmount()) {
                    showAmountItems.add(_tag);
                } else {
                    if(TextUtils.equals(includeTrafficTagName, _tag.tagName)){
                        // The include-traffic tag is inserted at index 0, so it always leads.
                        // Example: [include, A(amount), B(plain), discount] becomes [include, A,
                        // discount, B].
                        showAmountItems.add(0, _tag);
                    }else{
                        normalItems.add(_tag);
                    }
                }
            }
            // Tags with amounts (and app tags) come first in their original order, and plain tags
            // follow.
            showAmountItems.addAll(normalItems);

            // Adds the product's own profit. A missing or non-numeric profitPrice is skipped, and
            // the sum of tag amounts is kept.
            try {
                profitPrice += Float.parseFloat(data.profitPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setViewText(R.id.profit_text, "赚 ¥" + CommonUtils.removeDecimalPart(profitPrice + ""));
            if(EmptyUtils.isNotEmpty(showAmountItems)){

                for (int i = 0; i < showAmountItems.size(); i++) {
                    LineTagBean _tag = showAmountItems.get(i);
                    String tagName = "";
                    if (_tag.isShowAmount()) {
                        // Amount tags show name plus amount, e.g. "用券¥30". An empty amount is
                        // shown as ¥0.
                        tagName = _tag.tagName + "¥" + (TextUtils.isEmpty(_tag.amount) ? "0" : _tag.amount);
                    } else {
                        tagName = _tag.tagName;
                    }

                    String color = _tag.tagColor;
                    // Colours stored without a hash, such as "fe8e51", get a "#" prefix so the
                    // length-7 check below can accept them.
                    if(!TextUtils.isEmpty(color) && !color.startsWith("#")){
                        color = "#" + color;
                    }

                    try {
                        // The include-traffic tag always uses its traffic icon, even though it
                        // carries a colour.
                        if(TextUtils.equals(_tag.tagName, includeTrafficTagName)){
                            tagIcons.add(ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_traffic_img));
                        }else if(!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 7){
                            // A 7-character "#rrggbb" colour becomes "#08rrggbb" for the fill.
                            // This is the same hue with alpha 0x08, paired with the full colour
                            // and a 5dp value.
                            tagIcons.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(color), Color.parseColor(color.replace("#", "#08")), SizeUtils.dp2px(getContext(), 5)));
                        }else {
                            // Any missing or non-7-character colour falls back to the SpecialRed
                            // colour with a fixed low-alpha fill.
                            tagIcons.add(DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5)));
                        }
                        // Name and colour are added only after the icon succeeds. A parse failure
                        // in that try block therefore skips the whole tag rather than leaving the
                        // three lists misaligned at this point.
                        tagNames.add(!TextUtils.isEmpty(tagName) ? tagName : "");
                        tagColors.add(!TextUtils.isEmpty(color) ? color : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The three lists are passed in step, with index i of names, icons and colours
                // describing the same tag.
                tagLayout.setTagViewsWithDrawables(tagNames, tagIcons, tagColors, 10f, TagItemView.class);
                setViewVisibility(R.id.tag_desc_rlayout, View.VISIBLE);
            }else {
                setViewVisibility(R.id.tag_desc_rlayout, View.GONE);
            }

        }else{
            // With no tags at all, the profit text shows profitPrice alone, with decimals dropped.
            // An empty profitPrice is shown as 0.
            setViewVisibility(R.id.tag_desc_rlayout, View.GONE);
            setViewText(R.id.profit_text, "赚 ¥" + CommonUtils.removeDecimalPart((TextUtils.isEmpty(data.profitPrice) ? "0" : data.profitPrice)));
        }

    }

    /**
     * Replaces the container's content with one inflated row per item. The first row has no
     * divider, and each later row shows one above itself.
     */
    private void addTrafficItems(List<DestinationTrafficRecommend> trafficPriceItems, LinearLayout container) {
        container.removeAllViews();
        // 添加新的
        View _item;
        for (int i = 0; i < trafficPriceItems.size(); i++) {
            // Each row is inflated with a null parent and then added to the container at the end
            // of the loop iteration.
            _item = LayoutInflater.from(getContext()).inflate(R.layout.tour_destination_detail_recommend_traffic_item, null);

            DestinationTrafficRecommend _data = trafficPriceItems.get(i);

            TextView trafficPriceText = (TextView) _item.findViewById(R.id.traffic_price_text);
            ImageView dividerImg = (ImageView) _item.findViewById(R.id.divider_line);

            if (i == 0) {
                dividerImg.setVisibility(View.GONE);
            } else {
                dividerImg.setVisibility(View.VISIBLE);
            }

            // 设置相关图标
            if (TextUtils.equals("2", _data.__trafficType)) {// 飞机
                // Icons are picked by traffic type: "2" plane, "3" train, "4" and "5" combined.
                // Any other type leaves the row without a left icon.
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_plane);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 必须设置图片大小，否则不显示
                trafficPriceText.setCompoundDrawables(drawable, null, null, null); //设置左图标
            } else if (TextUtils.equals("3", _data.__trafficType)) {// 火车
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 必须设置图片大小，否则不显示
                trafficPriceText.setCompoundDrawables(drawable, null, null, null); //设置左图标
            } else if (TextUtils.equals("4", _data.__trafficType)) {// 飞机+火车图标
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_flight_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 必须设置图片大小，否则不显示
                trafficPriceText.setCompoundDrawables(drawable, null, null, null); //设置左图标
            } else if (TextUtils.equals("5", _data.__trafficType)) {// 同样使用飞机+火车图标
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_flight_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 必须设置图片大小，否则不显示
                trafficPriceText.setCompoundDrawables(drawable, null, null, null); //设置左图标
            }

            // 设置结算价
            String strHead = _data.__trafficTypeName + "结算价 ¥" + _data.__settlementPrice + " 起";
            // The head text is plain, e.g. "飞机往返结算价 ¥2000 起". Only the market price below is
            // styled.
            String strSymbol = getResources().getString(R.string.symbol_rmb);
            String strContent = strSymbol + _data.__marketPrice;
            String strEnd = " 起";

            // Example "市场价 ¥2500 起". Bold and colour cover "¥2500", the info font size covers only
            // "2500", and the trailing " 起" is unstyled.
            String strPrice = "市场价 " + strContent + strEnd;
            SpannableStringBuilder span = new SpannableStringBuilder(strPrice);
            span.setSpan(new StyleSpan(Typeface.BOLD), "市场价 ".length(), "市场价 ".length() + strContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "市场价 ".length(), "市场价 ".length() + strContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), "市场价 ".length() + strSymbol.length(), "市场价 ".length() + strContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            trafficPriceText.setText(strHead);
            ((TextView) _item.findViewById(R.id.total_price)).setText(span);

            container.addView(_item);
        }
    }

    /**
     * Each return path calls the instrumentation exit that matches the enter call at the top. Any
     * new early return must do the same.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated taps within the double-click window are dropped before either branch runs.
        if (com.alratec.module.framework.util.CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.tag_desc_rlayout) {
            if(lineDetail == null){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Rebuilds the synthetic tags with the same rules as bindTagLayout, so the screen it
            // opens lists the same extra tags as the strip.
            LineTagBean includeTrafficTagItem = null;
            LineTagBean discountTagItem = null;
            if(TextUtils.equals(lineDetail.productType, "2")){// 目的地产品
                if(lineDetail.getAirTicketPrice() > 0 && lineDetail.getAirTicketOffAmount() > 0 && lineDetail.isRecommendBigTraffic()){
                    LineTagBean _item = new LineTagBean();
                    _item.amount = lineDetail.airTicketOffAmount;
                    _item.isShowAmount = "true";
                    _item.tagName = discountTagName;
                    discountTagItem = _item;
                }else{
                    if (lineDetail.isIncludeBigTraffic()) {
                        LineTagBean _item = new LineTagBean();
                        _item.amount = "";
                        _item.isShowAmount = "false";
                        _item.tagName = includeTrafficTagName;
                        _item.tagColor = "#fe8e51";
                        includeTrafficTagItem = _item;
                    }
                }
            }

            List<LineTagBean> items = new ArrayList<>();

            if(includeTrafficTagItem != null){
                items.add(includeTrafficTagItem);
            }
            if (EmptyUtils.isNotEmpty(lineDetail.tagItems)) {
                items.addAll(lineDetail.tagItems);
            }
            if(discountTagItem != null){
                items.add(discountTagItem);
            }

            if(EmptyUtils.isNotEmpty(items)){
                // A lone "发券" tag opens nothing, matching the hidden arrow set in setViewData.
                if(items.size() == 1 && TextUtils.equals(items.get(0).tagName, "发券")){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // 预排序
                ArrayList<LineTagBean> showAmountItems = new ArrayList<>();
                List<LineTagBean> normalItems = new ArrayList<>();
                // This ordering differs from bindTagLayout. "发券" tags are dropped, and app tags
                // get no special placement here; they are sorted only by isShowAmount. Names
                // rewritten earlier by bindTagLayout, such as "用券" or appTagName, carry over
                // because the same objects are reused.
                for (LineTagBean _tag : items) {
                    if (TextUtils.equals(_tag.tagName, "发券")) {
                        continue;
                    }

                    if (_tag.isShowAmount()) {
                        showAmountItems.add(_tag);
                    } else {
                        if(TextUtils.equals(includeTrafficTagName, _tag.tagName)){
                            showAmountItems.add(0, _tag);
                        }else{
                            normalItems.add(_tag);
                        }
                    }
                }
                // The same ordering rule as bindTagLayout applies: amount tags first with
                // include-traffic at the front, then plain tags.
                showAmountItems.addAll(normalItems);

                // The ordered list is passed under the "tagItems" key. It is declared as an
                // ArrayList so that it can be put into the Intent.
                Intent _intent = new Intent(getContext(), TourPreferentialActivity.class);
                _intent.putExtra("tagItems", showAmountItems);
                getContext().startActivity(_intent);
            }

        } else if (v.getId() == R.id.copy_slogan_text) {// 打开宣传语
            // The slogan action only runs when this view's context is TourGoodsDetailActivity. In
            // any other host the tap does nothing.
            if (getContext() instanceof TourGoodsDetailActivity) {
                ((TourGoodsDetailActivity) getContext()).showSlogan();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
