package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.YoulunCompanyBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Logo cell in a horizontal company list. The first and last cells get a 10dp outer margin, and
 * inner edges get 3dp.
 */
public class CompanyItemHolder extends a_2<ItemData> {

    private int innerMargin = SizeUtils.dp2px(f(), 3);
    private int outerMargin = SizeUtils.dp2px(f(), 10);

    public CompanyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData data) {
        if (data instanceof YoulunCompanyBean) {
            YoulunCompanyBean bean = (YoulunCompanyBean) data;
            ImageView imgView = (ImageView) b(R.id.image);
            // Position 0 takes the left outer margin even when it is also the end item, so a
            // single-item list has no outer right margin.
            if (getAdapterPosition() == 0) {
                ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).leftMargin = outerMargin;
                ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).rightMargin = innerMargin;
            } else {
                if (bean.isend) {
                    ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).leftMargin = innerMargin;
                    ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).rightMargin = outerMargin;
                } else {
                    ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).leftMargin = innerMargin;
                    ((ViewGroup.MarginLayoutParams) imgView.getLayoutParams()).rightMargin = innerMargin;
                }
            }
            ImageLoader.getInstance().displayUrlWithPlaceholder(f(), imgView, bean.imgURL, 0);
        }
    }
}
