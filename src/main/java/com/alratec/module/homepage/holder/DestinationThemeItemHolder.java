/*
 * Draws one theme image card in the horizontal theme list, sets the card's margins from its place
 * in the list, and loads the theme image with a placeholder.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.DestinationThemeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class DestinationThemeItemHolder extends EfficientViewHolder<ItemData> {

    private int borderWidth;
    private int itemMargin;
    private int edgeMargin;

    public DestinationThemeItemHolder(View itemView) {
        super(itemView);
        // Pixel sizes are converted from dp once per holder, so each bind only assigns them.
        borderWidth = SizeUtils.dp2px(getContext(), 1);
        itemMargin = SizeUtils.dp2px(getContext(), 8);
        edgeMargin = SizeUtils.dp2px(getContext(), 14);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // Items that are not a DestinationThemeBean are left unbound.
        if(item instanceof DestinationThemeBean) {
            final DestinationThemeBean bean = (DestinationThemeBean) item;

            CardView cardView = findViewByIdEfficient(R.id.cardview_image);
            ImageView imageView = findViewByIdEfficient(R.id.image);
            // Both margins are written on every bind because holders are recycled. Example with
            // three cards, the last flagged isend: left margins are 14, 8 and 8 dp and right
            // margins are 0, 0 and 8 dp. Neighbours sit 8 dp apart and the row starts 14 dp from
            // the edge.
            if(getAdapterPosition() == 0) {
                ((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).leftMargin = edgeMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).leftMargin = itemMargin;
            }
            if(bean.isend) {
                ((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).rightMargin = itemMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).rightMargin = 0;
            }
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, bean.appImgUrl, R.drawable.default_ad_high);
        }

    }

}
