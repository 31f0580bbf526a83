/*
 * Draws one card of the horizontal prominent-destination list: a title, a subtitle and an image
 * whose card margins depend on its place in the list. Tapping the image opens the destination
 * detail route. The route gets the bean's title, its parentGuid as desGuid and its guid as
 * subDesGuid, along with a fixed product type and line type.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.PopularDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class PopularDestinationItemHolder extends EfficientViewHolder<ItemData> {

    private int innerMargin;
    private int outerMargin;

    public PopularDestinationItemHolder(View itemView) {
        super(itemView);
        // Margins are converted from dp once per holder.
        innerMargin = SizeUtils.dp2px(getContext(), 8);
        outerMargin = SizeUtils.dp2px(getContext(), 14);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {
        // Items that are not a PopularDestinationBean leave the view untouched.
        if(item instanceof PopularDestinationBean) {
            final PopularDestinationBean bean = (PopularDestinationBean) item;

            setText(R.id.title_text, bean.title);
            setText(R.id.sub_title_text, bean.subTitle);

            ImageView imageView = findViewByIdEfficient(R.id.image);
            CardView imageLayout = findViewByIdEfficient(R.id.image_layout);
            // Both margins are set on every bind because holders are recycled. Example with three
            // cards, the last flagged isend: left margins are 14, 0 and 0 dp and right margins are
            // 8, 8 and 14 dp. Cards sit 8 dp apart and both ends get 14 dp.
            if(getAdapterPosition() == 0) {
                ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).leftMargin = outerMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).leftMargin = 0;
            }
            if(bean.isend) {
                ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).rightMargin = outerMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams()).rightMargin = innerMargin;
            }
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, bean.appimgURL, R.drawable.default_ad_high);
            // A new listener on each bind captures this bind's bean, so a recycled card opens the
            // destination it now shows.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> paramsBean = new HashMap<>();
                    paramsBean.put("title", bean.title);
                    paramsBean.put("productType", "2");
                    paramsBean.put("lineType", DestinationType.DEST.value());
                    paramsBean.put("desGuid", bean.parentGuid);
                    paramsBean.put("subDesGuid", bean.guid);

                    NativeRouter.open("native://tour/?act=destinationDetail&" + CommonUtils.buildQueryString(paramsBean), getContext());
                }
            });
        }

    }

}
