/*
 * Binds one company logo in a horizontal list. It sets the image's left and right margins from the
 * item's position and then loads the bean's image URL into it. Data that is not a
 * YoulunCompanyBean leaves the view untouched.
 */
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
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class CompanyItemHolder extends EfficientViewHolder<ItemData> {

    /**
     * 3dp is the gap used between neighbouring logos, and 10dp is the gap at the two ends of the
     * list. Both are converted to pixels once, when the holder is created.
     */
    private int innerMargin = SizeUtils.dp2px(getContext(), 3);
    private int outerMargin = SizeUtils.dp2px(getContext(), 10);

    public CompanyItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        if (data instanceof YoulunCompanyBean) {
            YoulunCompanyBean bean = (YoulunCompanyBean) data;
            ImageView imgView = (ImageView) findViewByIdEfficient(R.id.image);
            // Margins are set on every bind because a holder is reused for other positions.
            // Position 0 gets 10dp left and 3dp right. An item flagged isend gets 3dp left and
            // 10dp right. Any other item gets 3dp on both sides. The position check comes first,
            // so an isend item at position 0 gets the first-item margins.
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
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imgView, bean.imgURL, 0);
        }
    }
}
