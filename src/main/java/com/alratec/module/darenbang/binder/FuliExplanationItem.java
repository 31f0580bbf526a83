/*
 * Binds one welfare of a line: it loads the thumbnail with a placeholder, then fills the title,
 * the remaining count and the end date.
 */
package com.alratec.module.darenbang.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.framework.util.ImageLoader;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * One welfare of a line: picture, title, how many remain and until when.
 */
public class FuliExplanationItem extends EfficientViewHolder<RouteFuliBean> {

    public FuliExplanationItem(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, RouteFuliBean fuli) {
        ImageLoader.getInstance().displayUrlWithPlaceholder(context, findViewByIdEfficient(R.id.image), fuli.miniatureFileName,
                R.drawable.default_list_small);
        setText(R.id.title_text, fuli.title);
        // An empty or null restCnt shows 0.
        setText(R.id.remain_text, "剩余 " + (TextUtils.isEmpty(fuli.restCnt) ? "0" : fuli.restCnt) + " 份");
        // An endDate longer than 10 characters keeps its first 10. An empty or null one blanks the
        // whole end-date text, label included.
        String endDate = fuli.endDate != null && fuli.endDate.length() > 10 ? fuli.endDate.substring(0, 10) : fuli.endDate;
        setText(R.id.end_time_text, TextUtils.isEmpty(endDate) ? "" : "截止 " + endDate);
    }
}
