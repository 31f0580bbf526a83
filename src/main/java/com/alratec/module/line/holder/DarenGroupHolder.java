/*
 * Binds a grouped list row, whose item must be a LineGroupBean, by filling a TagFlowLayout with
 * one inflated card per LineBean in the group. The constructor computes the card width once, and
 * every card built later uses it. Each card shows a title, an image, shortened departure dates, a
 * price chosen by the coupon flag, and amount tags drawn by the inherited bindAmountTags. Tapping
 * a card looks up the LineBean at the same position in lineGroup and opens its detail page through
 * NativeRouter with query parameters built from that bean.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineGroupBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 达人线路分组列表项
 */
public class DarenGroupHolder extends LineTagBaseHolder<ItemData> {
    /**
     * Card width in pixels, fixed when the holder is created. It is the screen width minus 32dp
     * split into three columns on a pad, or minus 26dp split into two columns otherwise. For
     * example, a 1080px phone at density 3 gives (1080 - 78) / 2 = 501.
     */
    private int columnWidth;
    /**
     * Bottom gap of 5dp, applied only under the last group so the list ends with spacing.
     */
    private int itemSpacing;

    public DarenGroupHolder(View itemView) {
        super(itemView);
        //列宽
        if (ScreenUtils.isPad(getContext())) {
            columnWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 32)) / 3;
        } else {
            columnWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 26)) / 2;
        }
        itemSpacing = SizeUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {
        // Items that are not LineGroupBean are skipped, so the row keeps whatever an earlier bind
        // put there.
        if (item instanceof LineGroupBean) {
            final LineGroupBean groupBean = (LineGroupBean) item;
            final TagFlowLayout tagFlowLayout = findViewByIdEfficient(R.id.tag_layout);
            // Both branches set the margin because holders are recycled. Without the reset, a row
            // that was once the last group would keep its 5dp gap.
            if (groupBean.isend) {
                ((RelativeLayout.LayoutParams) tagFlowLayout.getLayoutParams()).bottomMargin = itemSpacing;
            } else {
                ((RelativeLayout.LayoutParams) tagFlowLayout.getLayoutParams()).bottomMargin = 0;
            }
            if (groupBean != null && groupBean.lineGroup != null && groupBean.lineGroup.size() > 0) {
                // A new adapter is installed on each bind. The flow layout asks it for one view
                // per LineBean in lineGroup order.
                tagFlowLayout.setAdapter(new TagAdapter<LineBean>(groupBean.lineGroup) {

                    @Override
                    public View getView(FlowLayout parent, int position, LineBean lineBean) {
                        // Every card is inflated fresh for each getView call, and its sizes are
                        // set by hand below.
                        View listView = LayoutInflater.from(getContext()).inflate(R.layout.line_daren_group_item, null);
                        final ImageView image = (ImageView) listView.findViewById(R.id.image);
                        CardView bodyLayout = (CardView) listView.findViewById(R.id.body_layout);
                        bodyLayout.getLayoutParams().width = columnWidth;
                        image.getLayoutParams().width = columnWidth;
                        // The image keeps a 35:24 ratio by integer arithmetic. For example, a
                        // width of 501 gives 501 * 24 / 35 = 343.
                        image.getLayoutParams().height = columnWidth * 24 / 35;
                        TextView titleText = (TextView) listView.findViewById(R.id.title_text);
                        LinearLayout dateLayout = (LinearLayout) listView.findViewById(R.id.date_layout);
                        // When dates exist, formatDepartureDates keeps at most four of them, each
                        // cut as that method describes. Otherwise the whole date row is removed
                        // with GONE.
                        if (EmptyUtils.isNotEmpty(lineBean.departureDates)) {
                            ((TextView) listView.findViewById(R.id.date_text)).setText(formatDepartureDates(lineBean.departureDates));
                            dateLayout.setVisibility(View.VISIBLE);
                        } else {
                            dateLayout.setVisibility(View.GONE);
                        }
                        TextView priceText = (TextView) listView.findViewById(R.id.settle_price_text);
                        final TagLayout tagLayout = (TagLayout) listView.findViewById(R.id.tag_layout);
                        if (lineBean != null) {
                            titleText.setText(lineBean.name);
                            ImageLoader.getInstance().displayUrl(getContext(), image, lineBean.imgSrc);
                            // Only the exact string "true" selects settlementPrice under the "优惠价"
                            // label. Any other value, including null, shows retailPrice under
                            // "价格".
                            if(TextUtils.equals(lineBean.canUseDarenCoupon,"true")){
                                priceText.setText(PriceSpanBuilder.buildPairedPrice(getContext(), "优惠价", lineBean.settlementPrice));
                            }else{
                                priceText.setText(PriceSpanBuilder.buildPairedPrice(getContext(), "价格", lineBean.retailPrice));
                            }
                            //查找标签数据
                            boolean hasAmount = false;
                            if (EmptyUtils.isNotEmpty(lineBean.tagItems)) {
                                for (int i = 0; i < lineBean.tagItems.size(); i++) {
                                    if (lineBean.tagItems.get(i).isShowAmount()) {
                                        hasAmount = true;
                                    }
                                }
                            }
                            // The placeholder is added only when tagItems is null or empty, and in
                            // that case hasAmount is necessarily false. It is a white tag with
                            // isShowAmount "true", so bindAmountTags has an entry to show and the
                            // tag row stays visible. It is written into lineBean itself, so later
                            // binds of the same bean reuse it.
                            if (!hasAmount && EmptyUtils.isEmpty(lineBean.tagItems)) {//至少包含一条显示的标签
                                lineBean.tagItems = new ArrayList<>();
                                LineTagBean tagItem = new LineTagBean();
                                tagItem.isShowAmount = "true";
                                tagItem.tagColor = "#ffffff";
                                lineBean.tagItems.add(tagItem);
                            }
                            bindAmountTags(lineBean.tagItems, tagLayout);
                        }
                        return listView;
                    }
                });
                // The tapped position indexes lineGroup directly, which works because the adapter
                // was built from that same list in the same order.
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Map<String, String> params = new HashMap<String, String>();
                        // visitType is always "2" from this row. The line's guid and productType
                        // identify the detail page to open.
                        params.put("visitType", "2");
                        params.put("id", groupBean.lineGroup.get(position).getLineGuid());
                        params.put("productType", groupBean.lineGroup.get(position).productType);
                        // The encoded parameters are appended after act=detail, so the base URL
                        // must already end in a query part.
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(params), getContext());
                        return false;
                    }
                });
            }
        }
    }
}
