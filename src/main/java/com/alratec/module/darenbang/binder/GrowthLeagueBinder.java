/*
 * Rebuilds two lists inside one view on each bind: one text per league with its expert range, then
 * the remark, then one text per question title. Both lists go through addText, which creates each
 * plain text view.
 */
package com.alratec.module.darenbang.binder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.BangzhuGrowthData;
import com.alratec.module.darenbang.bean.BangzhuGrowthLevelBean;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * The leader's growth: each league with the number of experts it takes, the remark, and the
 * questions below.
 */
public class GrowthLeagueBinder extends EfficientViewHolder<BangzhuGrowthData> {

    public GrowthLeagueBinder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BangzhuGrowthData data) {
        LinearLayout leagueLayout = findViewByIdEfficient(R.id.league_layout);
        // The holder is recycled, so both lists are cleared before refilling. data.leagues and
        // data.questions must be non-null, or the loops throw.
        leagueLayout.removeAllViews();
        for (BangzhuGrowthLevelBean league : data.leagues) {
            // For example a league with min 5 and max 10 reads as its name, two spaces, the label,
            // then 5-10 and the count suffix.
            addText(leagueLayout, league.name + "  达人 " + league.darenCntMin + "-" + league.darenCntMax + " 人");
        }
        setText(R.id.remark_text, data.remark);
        LinearLayout questionLayout = findViewByIdEfficient(R.id.question_layout);
        questionLayout.removeAllViews();
        for (HomeAdBean question : data.questions) {
            addText(questionLayout, question.title);
        }
    }

    private static void addText(LinearLayout layout, String text) {
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        // Padding is in pixels, 12 above and below; the view takes the layout's context, so
        // callers pass none.
        textView.setPadding(0, 12, 0, 12);
        layout.addView(textView);
    }
}
