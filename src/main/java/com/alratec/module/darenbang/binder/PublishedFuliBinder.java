/*
 * Binds one group of published welfare. The group label comes from fuliType, and the list is
 * rebuilt with one tappable text per welfare. A tap starts BangzhuFuliDetailActivity with that
 * welfare's guid under the extra key "guid".
 */
package com.alratec.module.darenbang.binder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.activity.BangzhuFuliDetailActivity;
import com.alratec.module.darenbang.bean.BangzhuPublishFuliItemBean;
import com.alratec.module.darenbang.bean.BangzhuPublishedFuliSubBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * One group of published welfare (fuliType "2" share, "1" order); a welfare opens its detail.
 */
public class PublishedFuliBinder extends EfficientViewHolder<BangzhuPublishFuliItemBean> {

    public PublishedFuliBinder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, BangzhuPublishFuliItemBean group) {
        // Any fuliType other than "2", null included, gets the order label.
        setText(R.id.type_text, TextUtils.equals("2", group.fuliType) ? "分享福利" : "下单福利");
        LinearLayout listLayout = findViewByIdEfficient(R.id.fuli_list_layout);
        // Cleared on every bind because the holder is recycled; fuliList must be non-null or the
        // loop throws.
        listLayout.removeAllViews();
        for (final BangzhuPublishedFuliSubBean fuli : group.fuliList) {
            TextView textView = new TextView(context);
            // For example 3 received of a limit of 10 reads as the title, 3/10, then two spaces
            // and the state name; an empty state name adds nothing.
            textView.setText(fuli.title + "  已领取 " + fuli.receivedCnt + "/" + fuli.limitCnt
                    + (TextUtils.isEmpty(fuli.showStateName) ? "" : "  " + fuli.showStateName));
            textView.setPadding(0, 12, 0, 12);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own fuli, so every row opens its own welfare.
                    context.startActivity(new Intent(context, BangzhuFuliDetailActivity.class).putExtra("guid", fuli.guid));
                }
            });
            listLayout.addView(textView);
        }
    }
}
