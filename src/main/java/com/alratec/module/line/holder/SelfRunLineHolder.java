/*
 * Binds a self-run product row. It shows the cover image with a placeholder, a stock text, the
 * title, a three-part styled price, the rebate, and off-shelf or invalid markers. updateView only
 * delegates to bindSelfRun, which subclasses can override or call. A null or empty text field
 * falls back to an empty string, or to 0 for the rebate, so no label shows null.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.LineSelfRunBean;

public class SelfRunLineHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<LineSelfRunBean> {
    public SelfRunLineHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final LineSelfRunBean data) {
        bindSelfRun(data);
    }

    protected void bindSelfRun(LineSelfRunBean bean) {
        final ImageView image = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, bean.coverImage, R.drawable.default_list);
        // The default stock text stays unless stock is limited. In that case it shows ordered over
        // total: ordered 3 and stock 10 gives 库存：3/10, and a missing count leaves that side empty,
        // as in 库存：3/.
        String invetoryStr = "充足";
        if (bean.isLimitStock) {
            String ordered = !TextUtils.isEmpty(bean.ordered) ? bean.ordered : "";
            String stockCount = !TextUtils.isEmpty(bean.stockCount) ? bean.stockCount : "";
            invetoryStr = "库存：" + ordered + "/" + stockCount;
        }
        setText(R.id.no_text, invetoryStr);
        String title = !TextUtils.isEmpty(bean.title) ? bean.title : "";
        setText(R.id.title_text, title);

        String price = !TextUtils.isEmpty(bean.salePrice) ? "¥" + bean.salePrice : "";
        // The text is label, price, then suffix, and every span offset is derived from the label
        // and price lengths. For salePrice 199 the price is ¥199 (4 chars), so the label covers 0
        // to 4, the price 4 to 8 and the suffix 8 to 10.
        SpannableStringBuilder builder = new SpannableStringBuilder("门市价：" + price + " 起");
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, "门市价：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), "门市价：".length(), "门市价：".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // With an empty price, the middle spans have zero length, and the label and suffix still
        // get the hint size and colour.
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), "门市价：".length() + price.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), 0, "门市价：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Main)), "门市价：".length(), "门市价：".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), "门市价：".length() + price.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        // Only the price part is bold; the label and suffix keep the normal weight.
        builder.setSpan(new StyleSpan(Typeface.BOLD), "门市价：".length(), "门市价：".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        setText(R.id.price_text, builder);
        // A missing rebate shows as 0 rather than an empty amount.
        setText(R.id.zhuan_text, "返佣¥" + (!TextUtils.isEmpty(bean.rebatePrice) ? bean.rebatePrice : "0"));
        if (bean.isOffSelf()) {
            setVisibility(R.id.off_shelf_img, View.VISIBLE);
        } else {
            setVisibility(R.id.off_shelf_img, View.GONE);
        }
        if (bean.isInvalid()) {
            setVisibility(R.id.invalid_text, View.VISIBLE);
        } else {
            setVisibility(R.id.invalid_text, View.GONE);
        }

        // Off-shelf or invalid rows hide the stock text entirely, and it is shown again for valid
        // rows, since holders are reused.
        if (bean.isOffSelf() || bean.isInvalid()) {
            setVisibility(R.id.no_text, View.GONE);
        } else {
            setVisibility(R.id.no_text, View.VISIBLE);
        }
    }
}
