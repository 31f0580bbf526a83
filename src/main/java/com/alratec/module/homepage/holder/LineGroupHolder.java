/*
 * Binds a group of line cards laid out in a flow layout. The constructor fixes one card width from
 * the screen width. updateView builds a tag adapter that inflates one card per YoulunOnSaleBean,
 * showing its image, title, departure text and starting price. Tapping a card opens the tour
 * detail route for that line through NativeRouter.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.YoulunLineGroupBean;
import com.alratec.module.homepage.bean.YoulunOnSaleBean;
import com.alratec.module.line.holder.LineTagBaseHolder;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;

public class LineGroupHolder extends LineTagBaseHolder<ItemData> {

    private int cardWidth;
    private int bottomSpacing;

    public LineGroupHolder(View itemView) {
        super(itemView);
        // Card width splits the screen width, minus fixed padding, into 3 columns on tablets and 2
        // on phones. On a 1080 px phone at density 3, 38 dp is 114 px, so each card is (1080 -
        // 114) / 2 = 483 px.
        if (ScreenUtils.isPad(getContext())) {
            //Pad：每行3个
            cardWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 16 + 30)) / 3;
        } else {
            //手机：每行2个
            cardWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 16 + 22)) / 2;
        }
        bottomSpacing = SizeUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void updateView(final Context context, ItemData data) {
        if (data instanceof YoulunLineGroupBean) {

            final YoulunLineGroupBean group = (YoulunLineGroupBean) data;
            // The flow layout's bottom margin is set on every bind: 5 dp for the group flagged
            // isend and 0 for all others. The reset to 0 is needed because a recycled view keeps
            // its previous margin.
            final TagFlowLayout flowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tag_layout);

            //is end line
            if (group.isend) {
                ((RelativeLayout.LayoutParams) flowLayout.getLayoutParams()).bottomMargin = bottomSpacing;
            } else {
                ((RelativeLayout.LayoutParams) flowLayout.getLayoutParams()).bottomMargin = 0;
            }

            if (group != null && group.lineGroup != null && group.lineGroup.size() > 0) {
                // A new adapter is set on every bind, so each card view is inflated again rather
                // than reused.
                flowLayout.setAdapter(new TagAdapter<YoulunOnSaleBean>(group.lineGroup) {
                    @Override
                    public View getView(FlowLayout parent, int position, YoulunOnSaleBean youlunOnSaleBean) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_youlun_line_group_item, null);
                        ImageView imageView = (ImageView) view.findViewById(R.id.image);
                        CardView cardView = (CardView) view.findViewById(R.id.body_layout);
                        //set width
                        cardView.getLayoutParams().width = cardWidth;
                        imageView.getLayoutParams().width = cardWidth;
                        // Image height keeps a 35:24 ratio to the card width. With a 483 px card,
                        // the height is 483 * 24 / 35 = 331 px after integer division.
                        imageView.getLayoutParams().height = cardWidth * 24 / 35;
                        TextView titleText = (TextView) view.findViewById(R.id.title_text);
                        TextView dateText = (TextView) view.findViewById(R.id.date_text);
                        // Takes the five characters at indexes 5 to 9. A null, empty or shorter
                        // string shows blank instead of making substring throw.
                        if (!TextUtils.isEmpty(youlunOnSaleBean.departureDate) && youlunOnSaleBean.departureDate.length() >= 10) {
                            String date = youlunOnSaleBean.departureDate.substring(5, 10);
                            dateText.setText(date);
                        } else {
                            dateText.setText("");
                        }
                        TextView priceValueText = (TextView) view.findViewById(R.id.settle_price_value);
                        if (youlunOnSaleBean != null) {
                            titleText.setText(youlunOnSaleBean.groupName);
                            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView,
                                    youlunOnSaleBean.imgURL, R.drawable.default_list);
                            priceValueText.setText(PriceSpanBuilder.buildStartingPriceSpan(getContext(), youlunOnSaleBean.minPrice));
                        }
                        return view;
                    }
                });

                //set OnTagClick
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        HashMap<String, String> params = new HashMap<>();
                        // The item is looked up by the clicked position in the same list the
                        // adapter was built from. The route receives visitType 3, that line's guid
                        // as id, and its productType.
                        params.put("visitType", "3");
                        //线路guid
                        params.put("id", group.lineGroup.get(position).lineGuid);
                        //$GroupGuid:未传，不取
                        //产品类型
                        params.put("productType", group.lineGroup.get(position).productType);
                        // Uses the context passed to updateView, captured by the listener, to open
                        // the route.
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(params), context);
                        return false;
                    }
                });
            }
        }
    }
}
