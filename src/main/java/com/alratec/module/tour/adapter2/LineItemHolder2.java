/*
 * Binds one product card in a horizontal list: card and image sizes from the screen width, the
 * image, a profit tag, the title, two price rows, and amount tags. The width is computed once in
 * the constructor. updateView sizes the views, picks a price layout for the two settle rows based
 * on login state and traffic options, and finally hands the tag list to the inherited
 * bindAmountTags.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.holder.LineTagBaseHolder;
import com.alratec.module.line.price.PriceSpanBuilder;
import com.alratec.module.tour.R;

import java.util.ArrayList;

public class LineItemHolder2 extends LineTagBaseHolder<LineBean> {
    /**
     * Card width in pixels is screen width minus 32dp, split three ways on a pad and two ways
     * otherwise; for example, a 1080px screen at density 3 gives (1080 - 96) / 2 = 492.
     */
    private int itemWidth;

    public LineItemHolder2(View itemView) {
        super(itemView);
        if(ScreenUtils.isPad(getContext())){
            itemWidth=(ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 32)) / 3;
        }else{
            itemWidth=(ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 32)) / 2;
        }
    }



    @Override
    protected void updateView(Context context, LineBean item) {


        // Only the first card gets the 10dp left margin; every other position resets it to 0.
        ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.body_layout).getLayoutParams()).leftMargin = getAdapterPosition() == 0 ? SizeUtils.dp2px(getContext(), 10) : 0;

        findViewByIdEfficient(R.id.body_layout).getLayoutParams().width = itemWidth;
        //设置图片尺寸
        findViewByIdEfficient(R.id.image).getLayoutParams().width = itemWidth;
        // The image keeps a 155:110 width-to-height ratio; a width of 492 gives 54120 / 155 = 349
        // after truncation.
        findViewByIdEfficient(R.id.image).getLayoutParams().height = itemWidth * 110 / 155;

        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, item.imgSrc, R.drawable.default_list);
        // The profit tag prefixes ¥ to profitPrice after CommonUtils.removeDecimalPart, using "0"
        // when profitPrice is empty.
        setText(R.id.tag_text, "赚¥" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(item.profitPrice) ? "0" : item.profitPrice));
        setText(R.id.title_text, TextUtils.isEmpty(item.name) ? "" : item.name);

        // checkPermission chooses between the detailed price rows for logged-in users and a single
        // starting price otherwise.
        boolean isLoggedIn = UserSession.INSTANCE.checkPermission();
        boolean isShowAmount =false;
        if (isLoggedIn) {
            // Both price rows start hidden with a zero price so that values left by a recycled item do not show.
            setVisibility(R.id.settle_price_value,View.INVISIBLE);
            setVisibility(R.id.settle_price_value2,View.INVISIBLE);
            setText(R.id.settle_price_value, PriceSpanBuilder.buildPairedPrice(context,"","0"));
            setText(R.id.settle_price_value2, PriceSpanBuilder.buildPairedPrice(context,"","0"));
            // First case: the valuation-traffic flag is set and the list is non-empty. A single
            // entry fills only the second row; two or more fill the rows in list order, and
            // entries past the second are ignored. Each price is the retail price plus the entry's
            // adult price, turned into a string and passed through removeDecimalPart.
            if(item.getIsValuationTraffic()&& EmptyUtils.isNotEmpty(item.valuationTraffics)) {
                if(item.valuationTraffics.size()==1) {
                    EvaluateTrafficInfoBean valuationTrafficInfoBean=item.valuationTraffics.get(0);
                    setVisibility(R.id.settle_price_value,View.INVISIBLE);
                    setVisibility(R.id.settle_price_value2,View.VISIBLE);
                    setText(R.id.settle_price_value2, PriceSpanBuilder.buildPairedPrice(context,valuationTrafficInfoBean.trafficTypeName, com.alratec.module.framework.util.CommonUtils.removeDecimalPart(""+(item.getRetailPrice()+valuationTrafficInfoBean.getAdultPrice()))));
                }else{
                    for (int i = 0; i < item.valuationTraffics.size(); i++) {
                        EvaluateTrafficInfoBean valuationTrafficInfoBean=item.valuationTraffics.get(i);
                        if(i==0){
                            setVisibility(R.id.settle_price_value,View.VISIBLE);
                            setText(R.id.settle_price_value, PriceSpanBuilder.buildPairedPrice(context,valuationTrafficInfoBean.trafficTypeName, com.alratec.module.framework.util.CommonUtils.removeDecimalPart(""+(item.getRetailPrice()+valuationTrafficInfoBean.getAdultPrice()))));
                        }else if(i==1){
                            setVisibility(R.id.settle_price_value2,View.VISIBLE);
                            setText(R.id.settle_price_value2, PriceSpanBuilder.buildPairedPrice(context,valuationTrafficInfoBean.trafficTypeName, com.alratec.module.framework.util.CommonUtils.removeDecimalPart(""+(item.getRetailPrice()+valuationTrafficInfoBean.getAdultPrice()))));
                        }
                    }
                }

            }else if(item.getIsRecommendBigTraffic()&&(item.getTrainTicketPrice()>0||item.getAirTicketPrice()>0)){
                // Second case: the recommended big-traffic flag is set and the train or air price
                // is positive. Train fills the first row and air the second, each added to the
                // retail price; the visibility checks below then show only rows with a positive
                // price and set the other to GONE.
                if(item.getTrainTicketPrice()>0){
                    setText(R.id.settle_price_value, PriceSpanBuilder.buildPairedPrice(getContext(),"火车往返", com.alratec.module.framework.util.CommonUtils.removeDecimalPart(""+(item.getRetailPrice()+item.getTrainTicketPrice()))));
                }
                if(item.getAirTicketPrice()>0){
                    setText(R.id.settle_price_value2, PriceSpanBuilder.buildPairedPrice(getContext(),"飞机往返", com.alratec.module.framework.util.CommonUtils.removeDecimalPart(""+(item.getRetailPrice()+item.getAirTicketPrice()))));
                }
                if(item.getTrainTicketPrice()>0&&item.getAirTicketPrice()>0){
                    setVisibility(R.id.settle_price_value,View.VISIBLE);
                    setVisibility(R.id.settle_price_value2,View.VISIBLE);
                }else if(item.getTrainTicketPrice()>0){
                    setVisibility(R.id.settle_price_value,View.VISIBLE);
                    setVisibility(R.id.settle_price_value2,View.GONE);
                }else if(item.getAirTicketPrice()>0){
                    setVisibility(R.id.settle_price_value,View.GONE);
                    setVisibility(R.id.settle_price_value2,View.VISIBLE);
                }
            }else {
                // Fallback: the second row always shows the retail price, or "0" when it is empty.
                // The first row stays invisible when big traffic is included and otherwise reads
                // "未含大交通".
                setVisibility(R.id.settle_price_value2,View.VISIBLE);
                if(item.getIsIncludeBigTraffic()){
                    setVisibility(R.id.settle_price_value,View.INVISIBLE);

                }else{
                    setVisibility(R.id.settle_price_value,View.VISIBLE);
                    setText(R.id.settle_price_value,"未含大交通");
                }
                setText(R.id.settle_price_value2, PriceSpanBuilder.buildPrice(getContext(), TextUtils.isEmpty(item.retailPrice) ? "0" : item.retailPrice));
            }
            // Logged-in users never see the profit tag; logged-out users see it next to the
            // starting price.
            setVisibility(R.id.tag_text, View.GONE);
        } else {
            // When logged out, only the first row is written, with a starting-price span built
            // from retailPrice or "0".
            setText(R.id.settle_price_value, PriceSpanBuilder.buildStartingPriceSpan(getContext(), TextUtils.isEmpty(item.retailPrice) ? "0" : item.retailPrice));
            setVisibility(R.id.tag_text, View.VISIBLE);
        }

        TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        // A null or empty tag list is replaced by a new list stored on the item itself.
        if (EmptyUtils.isEmpty(item.tagItems)) {
            item.tagItems = new ArrayList<>();
        }else{
            for (LineTagBean tagItem : item.tagItems) {
                if (tagItem.isShowAmount()) {
                    isShowAmount=true;
                    break;
                }
            }
        }
        // If no tag has isShowAmount set, a white show-amount tag is appended to the item's own
        // list; later binds of the same item then find it, so a second one is never added.
        if (!isShowAmount) {
            LineTagBean tagItem = new LineTagBean();
            tagItem.isShowAmount = "true";
            tagItem.tagColor="#ffffff";
            item.tagItems.add(tagItem);
        }
        // The inherited bindAmountTags renders the final list into the TagLayout.
        bindAmountTags(item.tagItems, tagLayout);
    }
}
