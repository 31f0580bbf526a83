/*
 * Fills a supplier destination card from a SupplierDestinationBean: a cover image loaded over a
 * placeholder, the code, a route-type badge, a combined title, a schedule count and a status
 * label. Each text falls back to an empty string when its field is null or empty; the count falls
 * back to "0" instead.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SupplierDestinationHolder2 extends EfficientViewHolder<SupplierDestinationBean> {

    public SupplierDestinationHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SupplierDestinationBean item) {
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, item.imgURL, R.drawable.default_list);
        setText(R.id.no_text, !TextUtils.isEmpty(item.code) ? item.code : "");

        // Only routeType "2" gets the Main color and the label 自由行. Any other value, null
        // included, gets the fixed #00A7DE color and 跟团游. The badge is made visible in both cases.
        if(TextUtils.equals("2", item.routeType)){
            setBackgroundColor(R.id.tag_text, ContextCompat.getColor(context, R.color.Main));
            setText(R.id.tag_text, "自由行");
            setVisibility(R.id.tag_text, View.VISIBLE);
        } else {
            setBackgroundColor(R.id.tag_text, Color.parseColor("#00A7DE"));
            setText(R.id.tag_text, "跟团游");
            setVisibility(R.id.tag_text, View.VISIBLE);
        }

        // The name is wrapped in angle brackets and nameSub follows directly, so name "A" and
        // nameSub "B" give "<A>B". An empty part is simply dropped.
        setText(R.id.title_text, (!TextUtils.isEmpty(item.name)?"<" + item.name + ">":"") + (!TextUtils.isEmpty(item.nameSub)? item.nameSub : ""));
        setText(R.id.date_text, !TextUtils.isEmpty(item.scheduleCount)? item.scheduleCount : "0");

        setText(R.id.status_tv, !TextUtils.isEmpty(item.routeStatusName)? item.routeStatusName : "");
    }
}
