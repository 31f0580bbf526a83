/*
 * Binds one day of a tour itinerary. It draws the vertical day line from the isFirst and isEnd
 * flags, fills the meal, hotel and day-number texts, and picks one of two title displays. The
 * choice depends on the host activity's product type. For type "2", bindTitleItems builds a span
 * string in which each item's title is followed by an inline transport icon chosen from its code.
 * Other types show the plain title text.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.DesJourneyTitleItem;
import com.alratec.module.tour.bean.JourneysBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class JourneyHolder extends EfficientViewHolder<JourneysBean> {

    public JourneyHolder(View itemView) {
        super(itemView);
    }

    /**
     * The day line is joined to its neighbours only where one exists. A middle day shows both
     * segments and a single-day trip shows neither. The last day shows only the top segment, and
     * the first day shows only the bottom one. INVISIBLE keeps the icon column's width for all
     * cases.
     */
    @Override
    protected void updateView(Context context, JourneysBean journey) {
        //每日行程纵向图标
        if (!journey.isFirst && !journey.isEnd) {
            setVisibility(R.id.dayline_top, View.VISIBLE);
            setVisibility(R.id.dayline_bottom, View.VISIBLE);
        } else if (journey.isFirst && journey.isEnd) {
            setVisibility(R.id.dayline_top, View.INVISIBLE);
            setVisibility(R.id.dayline_bottom, View.INVISIBLE);
        } else if (journey.isEnd) {
            setVisibility(R.id.dayline_top, View.VISIBLE);
            setVisibility(R.id.dayline_bottom, View.INVISIBLE);
        } else {
            setVisibility(R.id.dayline_top, View.INVISIBLE);
            setVisibility(R.id.dayline_bottom, View.VISIBLE);
        }
        setText(R.id.food_info, !TextUtils.isEmpty(journey.dinnerDescription) ? journey.dinnerDescription : "");
        setText(R.id.hotel_info, !TextUtils.isEmpty(journey.hotelNote) ? journey.hotelNote : "");
        // The day label always starts with "D": days "3" gives "D3", and an empty days gives just
        // "D".
        setText(R.id.day_text, "D" + (!TextUtils.isEmpty(journey.days) ? journey.days : ""));
        // The instanceof check lets this holder run under another host context, which falls to the
        // plain-title branch. Both branches swap the visibility of title_text and title_items, so
        // only one of them is shown.
        if(getContext()instanceof TourGoodsDetailActivity && TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())){
            setVisibility(R.id.title_text, View.GONE);
            setVisibility(R.id.title_items, View.VISIBLE);
            bindTitleItems(journey.titles);
        }else{
            setVisibility(R.id.title_text, View.VISIBLE);
            setVisibility(R.id.title_items, View.GONE);
            setText(R.id.title_text, !TextUtils.isEmpty(journey.title) ? journey.title : "");
        }
    }

    //绑定景点表情
    private void bindTitleItems(List<DesJourneyTitleItem> items){
        // The builder starts empty on each bind, so icons from an earlier bind are not carried
        // over into the text.
        TextView title_items = (TextView) findViewByIdEfficient(R.id.title_items);
        SpannableStringBuilder builder=new SpannableStringBuilder();
        // An empty or null list hides title_items, even though updateView has just made it
        // visible, and leaves its old text unchanged.
        if(EmptyUtils.isNotEmpty(items)){
            for(DesJourneyTitleItem item:items){
                if(!TextUtils.isEmpty(item.title)){
                    builder.append(item.title);
                }
                if(!TextUtils.isEmpty(item.code)){
                    int resId;
                    // An item may add a title, an icon, both or neither. A code outside Vehicle1
                    // to Vehicle6 still gets the bus icon from the final else.
                    if(TextUtils.equals("Vehicle1", item.code)){//汽车
                        resId=R.drawable.tour_detail_icon_bus_day_detail;
                    }else if(TextUtils.equals("Vehicle2", item.code)){//火车
                        resId=R.drawable.tour_detail_icon_train_day_detail;
                    }else if(TextUtils.equals("Vehicle3", item.code)){//飞机
                        resId=R.drawable.tour_detail_icon_plane_day_detail;
                    }else if(TextUtils.equals("Vehicle4", item.code)){//轮船
                        resId=R.drawable.tour_detail_icon_liner_day_detail;
                    }else if(TextUtils.equals("Vehicle5", item.code)){//骑行
                        resId=R.drawable.tour_detail_icon_riding_day_detail;
                    }else if(TextUtils.equals("Vehicle6", item.code)){//步行
                        resId=R.drawable.tour_detail_icon_walk_day_detail;
                    }else{//默认
                        resId=R.drawable.tour_detail_icon_bus_day_detail;
                    }
                    // The two appended placeholder characters are the text that the ImageSpan
                    // covers. Title "A" with code "Vehicle3" gives length 3, so the span runs from
                    // 1 to 3 and shows the plane icon in place of the placeholder.
                    builder.append("表情");
                    Drawable drawable = getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    // Bounds must be set before the span is created, because an ImageSpan draws
                    // its drawable at its bounds. EXCLUSIVE_EXCLUSIVE keeps later appended text
                    // outside the span.
                    builder.setSpan(new ImageSpan(drawable), builder.length()-2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            title_items.setText(builder);
        }else{
            setVisibility(R.id.title_items, View.GONE);
        }

    }
}
