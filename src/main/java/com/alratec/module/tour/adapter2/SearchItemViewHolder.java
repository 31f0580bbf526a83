/*
 * Binds a search result row: the keyword and result text, plus an icon that is a bundled drawable
 * when the code is "-100" and is otherwise loaded through ImageLoader from the item's drawableId.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SearchItem;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SearchItemViewHolder extends EfficientViewHolder<SearchItem> {
    public SearchItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SearchItem itemData) {
        setText(R.id.title_text, itemData.keyword);
        setText(R.id.result_text, itemData.result);
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.item_image);
        // Only the exact code "-100" uses the bundled drawable; TextUtils.equals treats a null
        // code as no match.
        if (TextUtils.equals(itemData.code, "-100")) {
            imageView.setImageResource(R.drawable.tour_searchlist_wallet_icon);
        } else {
            // drawableId is passed to displayUrlWithError as the image address, with 0 as its last
            // argument.
            ImageLoader.getInstance().displayUrlWithError(getContext(), imageView, itemData.drawableId, 0);
        }
    }
}
