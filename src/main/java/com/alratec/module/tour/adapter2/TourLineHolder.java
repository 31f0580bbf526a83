/*
 * Builds tour-line product cards by inflating templates by hand and filling them from LineBean
 * fields. There are three builders: a plain single card, a scroll card sized from caller-supplied
 * pixel values, and a card with one large entry and two small ones. All of them use
 * getDurationText for the trip-length label. All open the same detail route on click, with repeat
 * taps ignored. Each returns a detached view that the caller must add to root.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class TourLineHolder extends EfficientViewHolder<ItemData> {


    public TourLineHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

    }

    /**
     * 初始化单项
     */
    protected View inflateStoreItem(View root, final LineBean bean) {
        // Inflating against root without attaching gives itemView layout params of root's type but
        // does not add it. A root that is not a ViewGroup makes the cast throw.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_supplier_store_template1, (ViewGroup) root, false);
        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        // The placeholder shows until imgSrc loads. The texts below fall back to empty strings,
        // except that the price always keeps its ¥ prefix, so an empty retailPrice shows just ¥.
        // Profit shows 赚¥ plus the value after removeDecimalPart, or nothing when profitPrice is
        // empty.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, bean.imgSrc, R.drawable.default_list_small);
        ((TextView) itemView.findViewById(R.id.title_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        ((TextView) itemView.findViewById(R.id.destination_text)).setText(!TextUtils.isEmpty(bean.subDestinationName) ? bean.subDestinationName : "");
        ((TextView) itemView.findViewById(R.id.date_text)).setText(getDurationText(bean));
        ((TextView) itemView.findViewById(R.id.price_text)).setText("¥" + (!TextUtils.isEmpty(bean.retailPrice) ? bean.retailPrice : ""));
        ((TextView) itemView.findViewById(R.id.profit_text)).setText(!TextUtils.isEmpty(bean.profitPrice) ? "赚¥" + CommonUtils.removeDecimalPart(bean.profitPrice) : "");

        // The whole outer layout is the click target. Because bean is captured final, the listener
        // opens the line this card was built for.
        itemView.findViewById(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket each click. Exit is also called
                // before the early return, so every enter is matched.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When CommonUtils.isDoubleClick reports a repeat tap, the click does nothing.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The detail route carries the line guid as id plus productType, appended after
                // act=detail as a query string built by CommonUtils.
                HashMap map = new HashMap<>();
                map.put("id", bean.getLineGuid());
                map.put("productType", bean.productType);

                NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(map), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return itemView;
    }

    /**
     * 初始化单项
     */
    protected View inflateScrollItem(View root, int imageWidth, int imageHeight, int cardMarginLeft, int cardMarginRight, final LineBean bean) {
        // Inflated the same way as the single card but from the scroll template. The margins and
        // sizes passed in are then written straight into the existing layout params, in pixels,
        // before layout happens.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_supplier_store_scroll_template_item, (ViewGroup) root, false);

        // contentLayout's left and right margins come from the caller. Its params are cast to
        // MarginLayoutParams, so the template must keep it inside a parent that supplies that
        // type.
        RelativeLayout contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
        ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).leftMargin = cardMarginLeft;
        ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).rightMargin = cardMarginRight;

        // The card is held to imageWidth, the same width the image gets, and only the image also
        // receives imageHeight.
        CardView cardview =  (CardView) itemView.findViewById(R.id.cardview);
        cardview.getLayoutParams().width = imageWidth;

        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        image.getLayoutParams().width = imageWidth;
        image.getLayoutParams().height = imageHeight;
        // Sizing runs before this check, so a bean that EmptyUtils reports as empty still yields a
        // card of the right size. That card keeps the template's own content and gets no click
        // handler.
        if(EmptyUtils.isNotEmpty(bean)){
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, bean.imgSrc, R.drawable.default_list_small);
        ((TextView) itemView.findViewById(R.id.title_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        ((TextView) itemView.findViewById(R.id.destination_text)).setText(!TextUtils.isEmpty(bean.subDestinationName) ? bean.subDestinationName : "");
        ((TextView) itemView.findViewById(R.id.date_text)).setText(getDurationText(bean));
        ((TextView) itemView.findViewById(R.id.price_text)).setText("¥" + (!TextUtils.isEmpty(bean.retailPrice) ? bean.retailPrice : ""));
        ((TextView) itemView.findViewById(R.id.profit_text)).setText(!TextUtils.isEmpty(bean.profitPrice) ? "赚¥" + CommonUtils.removeDecimalPart(bean.profitPrice) : "");

        // Here the click target is contentLayout rather than an outer layout. The handler
        // otherwise matches the single card's.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                HashMap map = new HashMap<>();
                map.put("id", bean.getLineGuid());
                map.put("productType", bean.productType);

                NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(map), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        }
        return itemView;
    }

    /**
     * 初始化单项
     */
    protected View inflateTripleItem(View root, int cardWidth, int imageWidth, int imageHeight, int image2Width, int image2Height, int cardMarginRight, ArrayList<LineBean> beans) {
        // One card of cardWidth holds a large first entry of imageWidth by imageHeight and two
        // small entries, which both use image2Width by image2Height.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_supplier_store_template3, (ViewGroup) root, false);

        CardView cardview =  (CardView) itemView.findViewById(R.id.cardview);
        cardview.getLayoutParams().width = cardWidth;

        // body_layout is the first entry's container and also its click target; its right margin
        // comes from cardMarginRight.
        LinearLayout mainLayout = (LinearLayout) itemView.findViewById(R.id.body_layout);
        ((ViewGroup.MarginLayoutParams)mainLayout.getLayoutParams()).rightMargin = cardMarginRight;

        ImageView image = (ImageView) itemView.findViewById(R.id.image);
        image.getLayoutParams().width = imageWidth;
        image.getLayoutParams().height = imageHeight;

        ImageView image2 = (ImageView) itemView.findViewById(R.id.image2);
        image2.getLayoutParams().width = image2Width;
        image2.getLayoutParams().height = image2Height;

        ImageView image3 = (ImageView) itemView.findViewById(R.id.image3);
        image3.getLayoutParams().width = image2Width;
        image3.getLayoutParams().height = image2Height;

        // Slots are filled by list position: index 0 feeds the large entry, and 1 and 2 feed the
        // small ones. Beans past index 2 are ignored. An element EmptyUtils reports as empty
        // leaves its slot with template content and no click handler.
        if (beans.size() > 0 && EmptyUtils.isNotEmpty(beans.get(0))) {
            final LineBean bean = beans.get(0);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, bean.imgSrc, R.drawable.default_list_small);
            ((TextView) itemView.findViewById(R.id.title_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
            // Destination and duration are joined with " | " only when both are present: "X" and
            // "5天4晚" give "X | 5天4晚", while an empty destination gives just "5天4晚".
            String destinationLine = "";
            destinationLine = destinationLine + (!TextUtils.isEmpty(bean.subDestinationName) ? bean.subDestinationName : "");
            if (!TextUtils.isEmpty(bean.subDestinationName) && !TextUtils.isEmpty(getDurationText(bean))) {
                destinationLine = destinationLine + " | ";
            }
            destinationLine = destinationLine + getDurationText(bean);
            ((TextView) itemView.findViewById(R.id.line_destination_text)).setText(destinationLine);
            ((TextView) itemView.findViewById(R.id.price_text)).setText("¥" + (!TextUtils.isEmpty(bean.retailPrice) ? bean.retailPrice : ""));
            ((TextView) itemView.findViewById(R.id.profit_text)).setText(!TextUtils.isEmpty(bean.profitPrice) ? "赚¥" + CommonUtils.removeDecimalPart(bean.profitPrice) : "");

            itemView.findViewById(R.id.body_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (CommonUtils.isDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap map = new HashMap<>();
                    map.put("id", bean.getLineGuid());
                    map.put("productType", bean.productType);

                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(map), getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The small slots use subDestinationName as their title instead of the line name, and show
        // the duration in a separate view.
        if (beans.size() > 1 && EmptyUtils.isNotEmpty(beans.get(1))) {
            final LineBean bean = beans.get(1);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image2, bean.imgSrc, R.drawable.default_list_small);
            ((TextView) itemView.findViewById(R.id.title_text2)).setText(!TextUtils.isEmpty(bean.subDestinationName) ? bean.subDestinationName : "");
            ((TextView) itemView.findViewById(R.id.date_text2)).setText(getDurationText(bean));
            ((TextView) itemView.findViewById(R.id.price_text2)).setText("¥" + (!TextUtils.isEmpty(bean.retailPrice) ? bean.retailPrice : ""));
            ((TextView) itemView.findViewById(R.id.profit_text2)).setText(!TextUtils.isEmpty(bean.profitPrice) ? "赚¥" + CommonUtils.removeDecimalPart(bean.profitPrice) : "");

            // Each slot has its own container and listener, so tapping a small entry opens that
            // entry's line, not the large one's.
            itemView.findViewById(R.id.body_layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (CommonUtils.isDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap map = new HashMap<>();
                    map.put("id", bean.getLineGuid());
                    map.put("productType", bean.productType);

                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(map), getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        if (beans.size() > 2 && EmptyUtils.isNotEmpty(beans.get(2))) {
            final LineBean bean = beans.get(2);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image3, bean.imgSrc, R.drawable.default_list_small);
            ((TextView) itemView.findViewById(R.id.title_text3)).setText(!TextUtils.isEmpty(bean.subDestinationName) ? bean.subDestinationName : "");
            ((TextView) itemView.findViewById(R.id.date_text3)).setText(getDurationText(bean));
            ((TextView) itemView.findViewById(R.id.price_text3)).setText("¥" + (!TextUtils.isEmpty(bean.retailPrice) ? bean.retailPrice : ""));
            ((TextView) itemView.findViewById(R.id.profit_text3)).setText(!TextUtils.isEmpty(bean.profitPrice) ? "赚¥" + CommonUtils.removeDecimalPart(bean.profitPrice) : "");

            itemView.findViewById(R.id.body_layout3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (CommonUtils.isDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    HashMap map = new HashMap<>();
                    map.put("id", bean.getLineGuid());
                    map.put("productType", bean.productType);

                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(map), getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Unused small slots are hidden only for lists of one or two. An empty list hides nothing.
        // An empty element inside a longer list leaves its slot visible with template content.
        if (beans.size() == 1) {
            itemView.findViewById(R.id.body_layout2).setVisibility(View.GONE);
            itemView.findViewById(R.id.body_layout3).setVisibility(View.GONE);
        } else if (beans.size() == 2) {
            itemView.findViewById(R.id.body_layout3).setVisibility(View.GONE);
        }

        return itemView;
    }

    private String getDurationText(LineBean bean) {
        String result = "";
        // When productType and lineType are both "2", the label is subLineTypeName, else
        // lineTypeName, else an empty string. It never contains day counts.
        if (TextUtils.equals("2", bean.productType)
                && TextUtils.equals("2", bean.lineType)) {
            if(!TextUtils.isEmpty(bean.subLineTypeName)){
                result += bean.subLineTypeName;
            }else if (!TextUtils.isEmpty(bean.lineTypeName)) {
                result += bean.lineTypeName;
            }


        } else {
            // Otherwise the label is the journey days plus 天, with the stay nights plus 晚 appended
            // only when above zero. For example, 5 and 4 give "5天4晚", while 3 and 0 give "3天".
            result += bean.getJourneyDays() + "天";
            if (bean.getStayDays()> 0) {
                result += bean.getStayDays() + "晚";
            }
        }

        return result;
    }
}
