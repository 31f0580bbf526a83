/*
 * Builds styled price labels for Android text views. The builders default empty amounts to "0"
 * (period counts to an empty string) and pass them through CommonUtils.removeDecimalPart. They
 * then assemble a label from a fixed prefix, the ¥ symbol, the amount and a suffix such as 起, and
 * return a new SpannableStringBuilder carrying size, colour, bold and strikethrough spans. Every
 * span range is computed from the character lengths of the strings that were just concatenated or
 * formatted, so normalisation must come before any offset is taken, and any change to a label's
 * wording must be matched in its offset arithmetic. Sizes come from R.dimen through
 * getDimensionPixelSize and are handed to AbsoluteSizeSpan as pixels; colours come from R.color
 * through ContextCompat. No state is kept between calls, and joinTrimmedStrings is a separate
 * helper that joins the first three entries of a name array with spaces.
 */
package com.alratec.module.line.price;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.line.R;

import java.util.Locale;

/**
 * 价格样式拼接器
 */
public class PriceSpanBuilder {

    /***
     * 市场价/单地接（市场价 ¥2000 起）
     *
     * @param type           为 "2" 时由 isMarketOrFare 决定前缀，否则固定为市场价
     * @param isMarketOrFare true=市场价；false=单地接
     */
    @NonNull
    public static SpannableStringBuilder buildMarketPrice(Context context, String type, String price, boolean isMarketOrFare) {

        // TextUtils.equals returns false for a null type, so null or any value other than "2"
        // falls through to the fixed 市场价 prefix further down. With type "2" and isMarketOrFare
        // true, the result is the same text and spans as that fallback path.
        if (TextUtils.equals(type, "2")) {
            //1.赋值
            String keyword;
            // Only the prefix differs between the two choices. Both prefixes are four characters,
            // so the offsets derived from keyword.length() land on the same positions either way.
            if (isMarketOrFare) {
                keyword = "市场价 ";
            } else {
                keyword = "单地接 ";
            }

            //0.非空处理
            price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

            // The offsets below are built from the lengths of keyword, currencyFlag and the
            // normalised price rather than fixed numbers, so changing the symbol or the price
            // string keeps the spans aligned with the formatted text.
            String currencyFlag = "¥";
            // For example, price 2000 yields 市场价 ¥2000 起: the prefix takes indexes 0 to 3, the
            // symbol index 4 and the amount indexes 5 to 8, followed by a space and 起.
            String description = String.format(Locale.getDefault(), "%s%s%s 起", keyword, currencyFlag, price);//说明
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

            //2.样式处理（价格字号、价格颜色、价格粗体）
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            // Colour and bold start one character earlier than the size span, at the symbol. With
            // price 2000 they cover indexes 4 to 8 (¥2000), while the larger size covers only 5 to
            // 8 (the digits).
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

            //3.返回
            return spannableStringBuilder;
        }

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

        //1.赋值
        String keyword = "市场价 ";
        // The fallback repeats the type "2" layout with a fixed prefix, so a change to the format
        // string has to be mirrored in the span arithmetic of both paths.
        String currencyFlag = "¥";
        String description = String.format(Locale.getDefault(), "%s%s%s 起", keyword, currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // With price 2000 this again colours ¥2000 at indexes 4 to 8, because the prefix is four
        // characters here too.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;
    }

    /***
     * 免息（免息 ¥2051*12期 起），期数部分与价格同色，不加粗
     *
     * @param extra 未使用
     */
    @NonNull
    public static SpannableStringBuilder buildInterestFreePrice(Context context,
                                                                String price,
                                                                String periods,
                                                                String extra) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        // An empty or null periods value becomes an empty string rather than "0" before
        // CommonUtils.removeDecimalPart, so no default count is substituted. The asterisk and 期
        // are added around whatever the helper returns.
        String periodsText = "*" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(periods) ? "" : periods) + "期";

        //1.赋值
        String keyword = "免息 ";
        // The prefix is three characters, one shorter than in buildMarketPrice, which shifts every
        // offset below by one.
        String currencyFlag = "¥";
        // With price 2051 and a periods value that stays 12, the text is 免息 ¥2051*12期 起. The
        // symbol sits at index 3, the amount at 4 to 7, the period part at 8 to 11, and the space
        // and 起 at 12 and 13.
        String description = String.format(Locale.getDefault(), "%s%s%s%s %s", keyword, currencyFlag, price, periodsText, "起");//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // The colour end adds periodsText.length(), so in the example it covers indexes 3 to 11
        // (¥2051*12期). Size (4 to 7) and bold (3 to 7) stop after the amount.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length() + periodsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;
    }

    /**
     * 优惠价（优惠价 ¥9188 起　价格 ¥9499 起），原价加中划线
     */
    @NonNull
    public static SpannableStringBuilder buildPriceWithDiscount(Context context, String discountPrice, String originalPrice) {

        //0.非空处理
        discountPrice = CommonUtils.removeDecimalPart(TextUtils.isEmpty(discountPrice) ? "0" : discountPrice);
        // The whole original-price phrase is built first so that its length can locate the
        // strikethrough measured back from the end. With 9499 the phrase is 价格 ¥9499 起, ten
        // characters.
        String oldPrice = String.format(Locale.getDefault(), "价格 ¥%s 起", CommonUtils.removeDecimalPart(TextUtils.isEmpty(originalPrice) ? "0" : originalPrice));

        //1.赋值
        String keyword = "优惠价 ";
        // The four-character prefix puts the symbol at index 4 and the discounted amount right
        // after it.
        String currencyFlag = "¥";
        String description = String.format(Locale.getDefault(), "%s%s%s 起　%s", keyword, currencyFlag, discountPrice, oldPrice);//说明
        // The strikethrough further down is measured back from spannableStringBuilder.length(), so
        // it relies on oldPrice being the last part of description. Reordering the format would
        // move the strike onto other text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + discountPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + discountPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + discountPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //添加中划线
        spannableStringBuilder.setSpan(new StrikethroughSpan(), spannableStringBuilder.length() - oldPrice.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 价格（价格 ¥9499 起）
     */
    @NonNull
    public static SpannableStringBuilder buildPrice(Context context, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

        //1.赋值
        String keyword = "价格 ";
        // A three-character prefix; the same layout recurs in buildPriceExcludingTransport, which
        // only appends a note.
        String currencyFlag = "¥";
        // With price 9499 this gives 价格 ¥9499 起: the symbol is at index 3 and the amount at
        // indexes 4 to 7.
        String description = String.format(Locale.getDefault(), "%s%s%s 起", keyword, currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // For 9499, colour and bold cover indexes 3 to 7 (¥9499), while the title size set just
        // above covers only 4 to 7.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 价格（价格 ¥9499 起　未含大交通）
     */
    @NonNull
    public static SpannableStringBuilder buildPriceExcludingTransport(Context context, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

        //1.赋值
        String keyword = "价格 ";
        // The prefix and amount spans match buildPrice exactly; the difference lies only in the
        // trailing note.
        String currencyFlag = "¥";
        // The trailing note's text is repeated literally in the small-size span below, so both
        // strings must change together or that span will cover the wrong characters.
        String description = String.format(Locale.getDefault(), "%s%s%s 起　未含大交通", keyword, currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开
        // This span is added last and covers the final six characters, the full-width space plus
        // the note, measured from the end. With price 9499 that is indexes 10 to 15 of a
        // 16-character text.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontsize_small_p), false), spannableStringBuilder.length() - "　未含大交通".length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 免息（免息 ¥2051*12期 起），期数部分与价格同色并加粗
     */
    @NonNull
    public static SpannableStringBuilder buildInterestFreePeriodPrice(Context context, String price, String periods) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String periodsText = "*" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(periods) ? "" : periods) + "期";

        //1.赋值
        String keyword = "免息 ";
        // Same three-character prefix and layout as buildInterestFreePrice; the two methods differ
        // only in how far bold extends.
        String currencyFlag = "¥";
        // The " %s" with 起 leaves one space between the period count and 起; that space and 起 sit
        // outside every span.
        String description = String.format(Locale.getDefault(), "%s%s%s%s %s", keyword, currencyFlag, price, periodsText, "起");//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length() + periodsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        // Bold here also runs over periodsText, so for 2051 and 12, both colour and bold cover
        // indexes 3 to 11 while size stays on 4 to 7.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length() + periodsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 同 {@link #buildInterestFreePeriodPrice(Context, String, String)}
     */
    @NonNull
    public static SpannableStringBuilder buildInstallmentPrice(Context context, String price, String periods) {
        // Delegates without changes, so the two names produce identical output, and layout changes
        // belong in buildInterestFreePeriodPrice.
        return buildInterestFreePeriodPrice(context, price, periods);
    }

    /***
     * 市场价（市场价: ¥2000*3期 起）
     */
    @NonNull
    private SpannableStringBuilder buildMarketPriceWithPeriod(Context context,
                                                              String price,
                                                              String periods) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        String periodsText = "*" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(periods) ? "" : periods) + "期";

        //1.赋值
        String keyword = "市场价: ";
        // The prefix 市场价: with a colon and a space is five characters, one more than in
        // buildMarketPrice.
        String currencyFlag = "¥";
        // With price 2000 and a periods value that stays 3, the text is 市场价: ¥2000*3期 起: the
        // symbol is at index 5, the amount at 6 to 9 and *3期 at 10 to 12.
        String description = String.format(Locale.getDefault(), "%s%s%s%s %s", keyword, currencyFlag, price, periodsText, "起");//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), keyword.length() + currencyFlag.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // In that example the colour covers indexes 5 to 12, including the period part, while size
        // (6 to 9) and bold (5 to 9) cover only the amount, or the symbol plus the amount.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keyword.length(), keyword.length() + currencyFlag.length() + price.length() + periodsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), keyword.length(), keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 优惠价格
     * 格式 价格 ¥列表价 起　优惠价: ¥卖价 起，列表价部分加中划线
     */
    @NonNull
    private SpannableStringBuilder buildDiscountPriceWithStrike(Context context, String oldPrice, String price) {

        //0.非空处理
        oldPrice = String.format(Locale.getDefault(), "价格 ¥%s 起", CommonUtils.removeDecimalPart(TextUtils.isEmpty(oldPrice) ? "0" : oldPrice));
        // By this point oldPrice has been replaced by the full phrase 价格 ¥…起 rather than the bare
        // amount, and every offset below adds that phrase's whole length.
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

        //1.赋值
        String keyword = "　优惠价: ";
        // The keyword starts with a full-width space and is six characters long, which separates
        // it from the leading phrase.
        String currencyFlag = "¥";

        String description = String.format(Locale.getDefault(), "%s%s%s%s 起", oldPrice, keyword, currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.样式处理（价格字号、价格颜色、价格粗体）
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), oldPrice.length() + keyword.length() + currencyFlag.length(), oldPrice.length() + keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // In that example colour and bold cover indexes 16 to 20 and size covers 17 to 20. The
        // strikethrough set below covers indexes 0 to 9, exactly the leading phrase.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), oldPrice.length() + keyword.length(), oldPrice.length() + keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), oldPrice.length() + keyword.length(), oldPrice.length() + keyword.length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //添加中划线
        spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 赚￥100
     * 赚￥：小号字
     * ￥100：突出色
     */
    @NonNull
    public static SpannableStringBuilder buildEarningPrice(Context context, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

        //1.赋值&样式处理
        String keywords = "赚";
        // Unlike the other builders, no spaces are inserted and no 起 suffix is added.
        String currencyFlag = "¥";
        String description = String.format(Locale.getDefault(), "%s%s%s", keywords, currencyFlag, price);//说明
        // With price 100 the text is 赚¥100. The small size covers indexes 0 to 1 (赚 and the
        // symbol), and the prominent colour runs from index 1 to the end, so the symbol gets both
        // spans while the digits keep the default size and are not bold.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.标记
        //赚￥：小号字
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, keywords.length() + currencyFlag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        //￥100：突出色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), keywords.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /***
     * 起价：￥100起
     * ￥100：突出色、粗体
     * 100：大号字
     */
    @NonNull
    public static SpannableStringBuilder buildStartingPrice(Context context, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        // With price 100 the text is ¥100起, with no space before 起. The title size covers the
        // digits at indexes 1 to 3, and colour and bold cover the symbol and digits at 0 to 3.
        String currencyFlag = "¥";

        //1.赋值&样式处理
        String description = String.format(Locale.getDefault(), "%s%s起", currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.标记
        //大号字
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), currencyFlag.length(), currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        //突出色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), 0, currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        //粗体
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /***
     * 起价：￥100起
     * ￥100：突出色、粗体
     * 100：大号字
     */
    @NonNull
    public static SpannableStringBuilder buildStartingPriceSpan(Context context, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        // The body matches buildStartingPrice line for line, so a layout change must be made in
        // both methods to keep their output the same.
        String currencyFlag = "¥";

        //1.赋值&样式处理
        String description = String.format(Locale.getDefault(), "%s%s起", currencyFlag, price);//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.标记
        //大号字
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), currencyFlag.length(), currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        //突出色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), 0, currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        //粗体
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }

    /**
     * 前缀文字 + ￥100 起
     * ￥100：突出色、粗体
     * 100：大号字
     */
    @NonNull
    public static SpannableStringBuilder buildPairedPrice(Context context, String localPartnerPrice, String price) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        // localPartnerPrice is used without normalisation, and its length() feeds every offset, so
        // it must not be null. An empty prefix still leaves the separating space at index 0.
        String currencyFlag = "¥";

        //1.赋值&样式处理
        String description = localPartnerPrice + " " + currencyFlag + price + " 起";//说明
        // Built by concatenation rather than String.format. With a three-character prefix and
        // price 100, the space is at index 3, the symbol at 4 and the digits at 5 to 7. Colour and
        // bold cover indexes 3 to 7, including the space, and size covers 5 to 7.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //2.标记
        //大号字
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), localPartnerPrice.length() + " ".length() + currencyFlag.length(), localPartnerPrice.length() + " ".length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        //突出色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), localPartnerPrice.length(), localPartnerPrice.length() + " ".length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        //粗体
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), localPartnerPrice.length(), localPartnerPrice.length() + " ".length() + currencyFlag.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //3.返回
        return spannableStringBuilder;

    }


    /**
     * Concatenates the first three entries of originalNames into a StringBuffer, cutting the first
     * five characters from entries longer than five.
     */
    public static StringBuffer joinTrimmedStrings(String[] originalNames) {
        StringBuffer localPartners = new StringBuffer();

        // 拼接最多前三项，以空格分隔
        if (!EmptyUtils.isEmpty(originalNames)) {
            // The loop visits every element, but only indexes 0 to 2 append anything, so later
            // elements contribute nothing.
            for (int i = 0; i < originalNames.length; i++) {
                if (i < 3) {
                    // 长度超过5时去掉前5个字符
                    if (!TextUtils.isEmpty(originalNames[i]) && originalNames[i].length() > 5) {
                        // substring(5) drops the first five characters of an entry longer than
                        // five characters; an entry of exactly five characters is kept whole.
                        localPartners.append(originalNames[i].substring(5));
                    } else {
                        // Empty and null entries take this branch. StringBuffer.append adds
                        // nothing for an empty string and the four characters null for a null
                        // reference.
                        localPartners.append(originalNames[i]);
                    }
                    // The separator check compares against the last index of the whole array, not
                    // the third slot. For abcdefg, xy, hello1, z the result is fg xy 1 followed by
                    // a trailing space, while arrays of three or fewer entries get no trailing
                    // space.
                    if (i != originalNames.length - 1) {
                        localPartners.append(" ");
                    }
                }
            }
        }

        // When EmptyUtils reports the array as empty, the loop is skipped and an empty buffer is
        // returned.
        return localPartners;
    }

    /**
     * 价格 ¥原价 起
     * 有优惠时：原价加中划线，并换行追加 优惠价 ¥优惠价 起
     */
    public static SpannableStringBuilder buildDiscountedPrice(Context context, String oldPrice, String price, boolean hasDiscountService) {

        //0.非空处理
        oldPrice = CommonUtils.removeDecimalPart(TextUtils.isEmpty(oldPrice) ? "0" : oldPrice);

        //①1.赋值
        String description = "价格 ¥" + oldPrice + " 起";//说明
        // With old price 9499 the first line is 价格 ¥9499 起, ten characters long. In the discount
        // branch, every span after the append is measured back from the end, so it relies on the
        // appended text ending with the amount and " 起".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        // When hasDiscountService is false, price is never read and nothing is struck. The
        // original amount then gets the prominent colour and bold (indexes 3 to 7 for 9499) and
        // the title size (4 to 7).
        if (hasDiscountService) {
            //①原价加中划线
            spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, "价格 ".length() + "¥".length() + oldPrice.length() + " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //②
            price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

            //②1.赋值&样式处理
            String discountDescription = "\n优惠价 ¥" + price + " 起";//说明
            // The strikethrough above was set before this append and its end is exclusive, so the
            // appended line is not struck. With price 9188 the text grows to 22 characters: the
            // newline at index 10, 优惠价 and a space at 11 to 14, the symbol at 15, the amount at 16
            // to 19, and " 起" at 20 and 21.
            spannableStringBuilder.append(discountDescription);

            //②2.优惠价文字：小号字、次要色
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), spannableStringBuilder.length() - price.length() - " 起".length() - "¥".length() - "\n优惠价 ".length(), spannableStringBuilder.length() - price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            // In that example the secondary colour covers indexes 10 to 14 (the newline and the
            // label). The prominent colour and bold that follow cover 15 to 19, and the title size
            // covers only the digits at 16 to 19.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ASecondary)), spannableStringBuilder.length() - price.length() - " 起".length() - "¥".length() - "\n优惠价 ".length(), spannableStringBuilder.length() - price.length() - " 起".length() - "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开

            //②3.价格：大号字、粗体、突出色
            //突出色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), spannableStringBuilder.length() - price.length() - " 起".length() - "¥".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
            //大号字
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), spannableStringBuilder.length() - price.length() - " 起".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            //粗体
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - price.length() - " 起".length() - "¥".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开
        } else {
            //突出色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), "价格 ".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
            //大号字
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), "价格 ".length() + "¥".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            //粗体
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "价格 ".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开
        }

        return spannableStringBuilder;
    }

    /**
     * 结算价 ¥结算价 起　赚 ¥佣金
     * 结算价部分：小号字、次要色、中划线
     * ¥佣金：突出色、粗体，金额大号字
     */
    @NonNull
    public static SpannableStringBuilder buildSettlementPrice(Context context, String price, String earning) {

        //0.非空处理
        price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);
        // earning is normalised the same way as price, so an empty earning shows as ¥ followed by
        // whatever the helper returns for "0".
        earning = CommonUtils.removeDecimalPart(TextUtils.isEmpty(earning) ? "0" : earning);

        //①1.赋值
        String separator = " 起　赚 ";
        String description = "结算价 ¥" + price + separator + "¥" + earning;//说明
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //①2.结算价部分：小号字、次要色
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, "结算价 ".length() + "¥".length() + price.length() + " 起".length() + "　赚 ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // The hint size covers indexes 0 to 13 and so includes the symbol before the earning,
        // while the secondary colour stops at index 12. The strikethrough added last covers only
        // 结算价 ¥500 起, indexes 0 to 9.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ASecondary)), 0, "结算价 ".length() + "¥".length() + price.length() + " 起".length() + "　赚 ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开

        //①3.赚的金额：突出色、大号字、粗体
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), spannableStringBuilder.length() - "¥".length() - earning.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        // The earning spans are measured back from the end. In the example, colour and bold cover
        // indexes 13 to 16 (the symbol and amount), and this title size covers only the digits at
        // 14 to 16.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), spannableStringBuilder.length() - earning.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - earning.length() - "¥".length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开

        //添加中划线
        spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, "结算价 ".length() + "¥".length() + price.length() + " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * 价格 ¥原价 起（小号字、次要色）
     * 有优惠时：原价加中划线，同一行追加 优惠价 ¥优惠价 起
     * ¥优惠价：突出色、粗体，金额大号字；其余：小号字、次要色
     */
    @NonNull
    public static SpannableStringBuilder buildPriceWithOptionalDiscount(Context context, String oldPrice, String price, boolean hasDiscount) {

        //0.非空处理
        oldPrice = CommonUtils.removeDecimalPart(TextUtils.isEmpty(oldPrice) ? "0" : oldPrice);

        //①1.赋值&样式处理
        String description = "价格 ¥" + oldPrice + " 起";//说明
        // With old price 9499 this is 价格 ¥9499 起, ten characters, and the whole line is first
        // given the hint size and the secondary colour.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(description);

        //①2.小号字、次要色
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
        // Both spans end at the original length with an exclusive end, so they do not grow over
        // the text appended below, which is why the discount part sets its own size and colour
        // spans.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ASecondary)), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开

        // When hasDiscount is false, price is never read and the result is the hint-sized,
        // secondary-coloured original line with no strikethrough.
        if (hasDiscount) {
            //①原价加中划线
            spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, "价格 ".length() + "¥".length() + oldPrice.length() + " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //②
            price = CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price);

            //②1.赋值&样式处理
            String discountDescription = " 优惠价 ¥" + price + " 起";//说明
            // The discount part stays on the same line, introduced by a plain space. With 9188 the
            // text becomes 22 characters: a space at index 10, 优惠价 at 11 to 13, a space at 14, the
            // symbol at 15, the amount at 16 to 19, and " 起" at 20 and 21.
            spannableStringBuilder.append(discountDescription);

            //优惠价文字：小号字、次要色
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), spannableStringBuilder.length() - " 起".length() - price.length() - "¥".length() - " 优惠价 ".length(), spannableStringBuilder.length() - " 起".length() - price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            // All ranges are measured from the end. In the example, hint size covers indexes 10 to
            // 15 including the symbol, and the secondary colour covers 10 to 14. Prominent colour
            // and bold then cover 15 to 19, title size covers only the digits at 16 to 19, and the
            // final " 起" gets the hint size and secondary colour again.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ASecondary)), spannableStringBuilder.length() - " 起".length() - price.length() - "¥".length() - " 优惠价 ".length(), spannableStringBuilder.length() - " 起".length() - price.length() - "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
            //突出色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), spannableStringBuilder.length() - " 起".length() - price.length() - "¥".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
            //大号字
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), spannableStringBuilder.length() - " 起".length() - price.length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            //粗体
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.length() - " 起".length() - price.length() - "¥".length(), spannableStringBuilder.length() - " 起".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//粗体：前包后开
            //小号字
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), spannableStringBuilder.length() - " 起".length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//字号：前包后开
            //次要色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ASecondary)), spannableStringBuilder.length() - " 起".length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色：前包后开
        }

        return spannableStringBuilder;
    }
}
