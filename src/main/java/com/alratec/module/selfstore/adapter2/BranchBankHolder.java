/*
 * Renders one branch-bank search result as its name, with a keyword range in the Hint colour and
 * the rest in the Primary colour, chosen from the keyword start index and length carried by the
 * bean.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.BranchBankBean;

/**
 * 领取分行搜索列表
 */
public class BranchBankHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<BranchBankBean> {

    public BranchBankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BranchBankBean item) {

        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(!TextUtils.isEmpty(item.name) ? item.name : "");
        if (!TextUtils.isEmpty(item.name)) {
            // Keyword inside the name: the whole name goes Primary, then the keyword range is laid
            // over it in Hint; e.g. a 6-character name with start 2 and length 3 gets Hint on
            // characters 2 to 4. Start plus length must not exceed the name length, or setSpan
            // throws.
            if (item._keywordStartIndex > 0) {
                nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Primary)), 0, nameBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Hint)), item._keywordStartIndex, item._keywordStartIndex + item._keywordLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (item._keywordLength > 0) {
                // Keyword at the start (index 0 or below): the first _keywordLength characters are
                // Hint and the rest Primary; with both values 0 no span is added.
                nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Hint)), 0, item._keywordLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Primary)), item._keywordLength, nameBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            setText(R.id.bankname_text, nameBuilder);
        }
    }
}
