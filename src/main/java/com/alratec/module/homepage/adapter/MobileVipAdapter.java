/*
 * Supplies carousel pages of product cards, where each page is one row of up to three
 * MobileVipBean entries. The first bean fills a large card with title, profit and a styled
 * final-settlement price; the second and third fill two smaller cards beside it. Card sizes are
 * derived once in the constructor from the screen width and reused for every page. Each card opens
 * the product's detail route and then a statistics route carrying its msgGuid. As with the other
 * loop adapters, setInfinite(true) makes getCount endless, getView wraps positions by modulo, and
 * getItemPosition forces a full rebuild when the data changes.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.framework.widget.CommonPriceIntTextView;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.MobileVipBean;

import java.util.HashMap;
import java.util.List;

public class MobileVipAdapter extends BaseLoopAdapter {

    public int position;

    private final AutoScrollViewPager viewPager;
    private final int imageWidth;
    private final int smallImageWidth;
    private boolean infinite;
    private boolean narrow;
    private final int imageHeight;
    private final int smallImageHeight;
    private final int bodyHeight;
    /**
     * The outer list holds the pages and each inner list holds one page's beans; only the first
     * three beans of a row are shown.
     */
    private List<List<MobileVipBean>> items;
    private Context context;

    public MobileVipAdapter(Context context, AutoScrollViewPager viewPager, List<List<MobileVipBean>> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        this.infinite = false;
        // The screen width less 34dp is split 56 to 44 between the large and small images. For
        // example, 1080 px at density 3 leaves 978 px, giving 547 px and 430 px after truncation.
        this.imageWidth = (int) ((ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 34)) * 0.56);
        this.smallImageWidth = (int) ((ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 34)) * 0.44);
        // Heights are 0.625 of the widths, so 547 gives 341 px and 430 gives 268 px.
        this.imageHeight = (int) (imageWidth * 0.625);
        this.smallImageHeight = (int) (smallImageWidth * 0.625);
        // The card body fits two small images plus a 4dp gap; with the numbers above that is 268 *
        // 2 + 12 = 548 px.
        this.bodyHeight = smallImageHeight * 2 + SizeUtils.dp2px(context, 4);
        // Screens under 640 px wide get the smaller hint font for the main title.
        this.narrow = ScreenUtils.getScreenWidth(context) < 640;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    private int toRealPosition(int position) {
        return infinite ? position % items.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        MobileVipHolder holder;
        if (view == null) {
            holder = new MobileVipHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_mobile_vip_item, container, false);
            holder.cardView = (CardView) view.findViewById(R.id.body_layout);
            // All sizes are applied only when the page view is first inflated; reused views keep
            // them and are reached through the holder tag.
            holder.cardView.getLayoutParams().height = bodyHeight;
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.saleoutImage = (ImageView) view.findViewById(R.id.saleout_image);
            holder.image.getLayoutParams().width = imageWidth;
            holder.image.getLayoutParams().height = imageHeight;
            holder.titleText = (TextView) view.findViewById(R.id.title_text);
            holder.profitText = (TextView) view.findViewById(R.id.profit_text);
            holder.settlePriceText = (TextView) view.findViewById(R.id.settle_price_text);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);

            holder.image2 = (ImageView) view.findViewById(R.id.image2);
            holder.saleoutImage2 = (ImageView) view.findViewById(R.id.saleout_image2);
            holder.image2.getLayoutParams().width = smallImageWidth;
            holder.image2.getLayoutParams().height = smallImageHeight;
            holder.titleText2 = (TextView) view.findViewById(R.id.title_text2);
            holder.settlePriceValue2 = (CommonPriceIntTextView) view.findViewById(R.id.settle_price_value2);
            holder.bodyLayout2 = (CardView) view.findViewById(R.id.body_layout2);
            holder.settlePriceLabel2 = (TextView) view.findViewById(R.id.settle_price_label2);

            holder.image3 = (ImageView) view.findViewById(R.id.image3);
            holder.saleoutImage3 = (ImageView) view.findViewById(R.id.saleout_image3);
            holder.image3.getLayoutParams().width = smallImageWidth;
            holder.image3.getLayoutParams().height = smallImageHeight;
            holder.titleText3 = (TextView) view.findViewById(R.id.title_text3);
            holder.settlePriceValue3 = (CommonPriceIntTextView) view.findViewById(R.id.settle_price_value3);
            holder.bodyLayout3 = (CardView) view.findViewById(R.id.body_layout3);
            holder.settlePriceLabel3 = (TextView) view.findViewById(R.id.settle_price_label3);

            view.setTag(holder);
        } else {
            holder = (MobileVipHolder) view.getTag();
        }

        // The row list must not be empty, since its size is the divisor; for example, page 5 over
        // 2 rows binds row 1.
        if(items.size()>position%items.size()) {
            List<MobileVipBean> rowItems = items.get(position % items.size());
            // The first bean fills the large card; a row with no beans skips all three card
            // bindings.
            if (rowItems.size() > 0) {
                final MobileVipBean bean = rowItems.get(0);

                holder.titleText.setText(bean.title);
                if (narrow){
                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fontSize_Hint));
                } else {
                    holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fontSize_Info));
                }
                // Profit is shown as a label, then the currency symbol resource, then the price
                // after CommonUtils.removeDecimalPart.
                holder.profitText.setText("赚 "+context.getResources().getString(R.string.symbol_rmb)+ CommonUtils.removeDecimalPart(bean.profitPrice));
                if (bean.isSellout()) {
                    holder.saleoutImage.setVisibility(View.VISIBLE);
                } else {
                    holder.saleoutImage.setVisibility(View.GONE);
                }

                // The image and the text area of the large card get identical listeners. Each
                // opens the detail route with id, productType and msgGuid as query parameters,
                // then opens the statistics route that logs the same msgGuid.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        HashMap hashMap = new HashMap();
                        hashMap.put("id", bean.lineGuid);
                        hashMap.put("productType", bean.productType);
                        hashMap.put("msgGuid", bean._msgGuid);
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(hashMap), context);
                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + bean._msgGuid, context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        HashMap hashMap = new HashMap();
                        hashMap.put("id", bean.lineGuid);
                        hashMap.put("productType", bean.productType);
                        hashMap.put("msgGuid", bean._msgGuid);
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(hashMap), context);
                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + bean._msgGuid, context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Loaded without a placeholder, unlike the banner adapters.
                ImageLoader.getInstance().displayUrl(context, holder.image, bean.lineImg);
                holder.profitText.setVisibility(View.VISIBLE);
                String rmbSymbol = context.getResources().getString(R.string.symbol_rmb);
                String profitStr = CommonUtils.removeDecimalPart(bean.finalSettlementPrice);

                // The text is built from the label, the symbol, the price and a trailing "起", and
                // every span offset below is computed from the lengths of these pieces.
                SpannableStringBuilder builder = new SpannableStringBuilder("最终结算" + rmbSymbol + profitStr + "起");
                // Example: with a one-character symbol and price "1299" the text is 10 characters
                // long. The size span covers the digits at 5 to 9, while the colour and bold spans
                // cover the symbol and digits at 4 to 9, leaving the label and the trailing "起"
                // unstyled.
                builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List), false),
                        "最终结算".length() + rmbSymbol.length(), builder.length() - "起".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.alratec.module.line.R.color.Prominent)), "最终结算".length(),
                        builder.length() - "起".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), "最终结算".length(), builder.length() - "起".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                holder.settlePriceText.setText(builder);
            }

            // The second and third beans fill the small cards with title, sellout mark, image and
            // price, each under the fixed label "最终结算".
            if (rowItems.size() > 1) {
                final MobileVipBean bean = rowItems.get(1);
                holder.titleText2.setText(bean.title);
                holder.settlePriceValue2.setText(bean.finalSettlementPrice);
                if (bean.isSellout()) {
                    holder.saleoutImage2.setVisibility(View.VISIBLE);
                } else {
                    holder.saleoutImage2.setVisibility(View.GONE);
                }
                // Same two-route tap behaviour as the large card, but bound to the image only.
                holder.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        HashMap hashMap = new HashMap();
                        hashMap.put("id", bean.lineGuid);
                        hashMap.put("productType", bean.productType);
                        hashMap.put("msgGuid", bean._msgGuid);
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(hashMap), context);
                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + bean._msgGuid, context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ImageLoader.getInstance().displayUrl(context, holder.image2, bean.lineImg);
                holder.settlePriceLabel2.setText("最终结算");
                holder.settlePriceValue2.setText(bean.finalSettlementPrice);
            }

            // The third slot repeats the second slot's binding against its own views.
            if (rowItems.size() > 2) {
                final MobileVipBean bean = rowItems.get(2);
                holder.titleText3.setText(bean.title);
                holder.settlePriceValue3.setText(bean.finalSettlementPrice);
                if (bean.isSellout()) {
                    holder.saleoutImage3.setVisibility(View.VISIBLE);
                } else {
                    holder.saleoutImage3.setVisibility(View.GONE);
                }
                holder.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        HashMap hashMap = new HashMap();
                        hashMap.put("id", bean.lineGuid);
                        hashMap.put("productType", bean.productType);
                        hashMap.put("msgGuid", bean._msgGuid);
                        NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(hashMap), context);
                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + bean._msgGuid, context);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ImageLoader.getInstance().displayUrl(context, holder.image3, bean.lineImg) ;
                holder.settlePriceLabel3.setText("最终结算");
                holder.settlePriceValue3.setText(bean.finalSettlementPrice);
            }

            // Cards without a bean are hidden as INVISIBLE rather than GONE, so they keep their
            // space and the large card stays in place; for example, a two-bean row hides only the
            // third card. Any other size, including an empty row, shows both small cards.
            if (rowItems.size() == 1) {
                holder.bodyLayout2.setVisibility(View.INVISIBLE);
                holder.bodyLayout3.setVisibility(View.INVISIBLE);
            } else if (rowItems.size() == 2) {
                holder.bodyLayout2.setVisibility(View.VISIBLE);
                holder.bodyLayout3.setVisibility(View.INVISIBLE);
            } else {
                holder.bodyLayout2.setVisibility(View.VISIBLE);
                holder.bodyLayout3.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }

    private boolean matchesCurrentUser() {
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    public boolean getInfinite() {
        return infinite;
    }

    public MobileVipAdapter setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public class MobileVipHolder {
        CardView cardView;
        ImageView image;
        ImageView saleoutImage;
        TextView titleText;
        TextView profitText;
        TextView settlePriceText;
        RelativeLayout contentLayout;

        ImageView image2;
        ImageView saleoutImage2;
        TextView titleText2;
        TextView labelText2;
        TextView settlePriceValue2;
        CardView bodyLayout2;
        TextView settlePriceLabel2;

        ImageView image3;
        ImageView saleoutImage3;
        TextView titleText3;
        TextView labelText3;
        TextView settlePriceValue3;
        CardView bodyLayout3;
        TextView settlePriceLabel3;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so new rows replace the views already shown.
        return BaseLoopAdapter.POSITION_NONE;
    }

}
