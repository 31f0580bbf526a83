/*
 * Binds one league level: its name, then one tappable text per welfare product. Each text opens
 * BangzhuFuliDetailActivity with that product's guid under the key "guid".
 */
package com.alratec.module.darenbang.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.activity.BangzhuFuliDetailActivity;
import com.alratec.module.darenbang.bean.MoreWelfareBean;
import com.alratec.module.darenbang.bean.SubMoreWelfareBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * The welfare of one league level; a welfare opens its detail.
 */
public class MoreWelfareViewHolder extends EfficientViewHolder<MoreWelfareBean> {

    public MoreWelfareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, MoreWelfareBean league) {
        setText(R.id.league_name_text, league.leagueName);
        LinearLayout listLayout = findViewByIdEfficient(R.id.welfare_list_layout);
        // Clearing comes before the empty check, so a recycled row that now has no products drops
        // the old ones.
        listLayout.removeAllViews();
        // A null or empty product list ends binding with only the league name shown.
        if (EmptyUtils.isEmpty(league.welfareProducts)) {
            return;
        }
        for (final SubMoreWelfareBean welfare : league.welfareProducts) {
            TextView textView = new TextView(context);
            // A non-empty state name follows the title after two spaces.
            textView.setText(welfare.title + (TextUtils.isEmpty(welfare.showStateName) ? "" : "  " + welfare.showStateName));
            textView.setPadding(0, 12, 0, 12);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own welfare, so a tap opens the product of its
                    // own row.
                    context.startActivity(new Intent(context, BangzhuFuliDetailActivity.class).putExtra("guid", welfare.guid));
                }
            });
            listLayout.addView(textView);
        }
    }
}
