/*
 * Each tap in a row calls confirmSetting on the hosting MultiSettingActivity with a guid and two
 * empty strings. The set control passes the destination's desGuid, and each sub-destination text
 * passes its subDesGuid. So the adapter only works inside that activity, and that activity
 * receives every choice.
 */
package com.alratec.module.darenbang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.activity.MultiSettingActivity;
import com.alratec.module.darenbang.bean.DestinationBean;
import com.alratec.module.darenbang.bean.SubDestinationBean;
import com.alratec.module.framework.bean.ItemData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * Destinations of one line type for the batch coupon setting: each row sets the whole destination,
 * and each of its sub-destinations can be set alone.
 */
public class DestinationAdapter extends EfficientRecyclerAdapter<ItemData> {

    public DestinationAdapter(List<ItemData> items) {
        // Every view type gets the same layout and DestinationHolder, so each item must be a
        // DestinationBean; item_type only keeps view types apart for recycling.
        super(R.layout.bang_destination_item, DestinationHolder.class, items);
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    public enum ItemType {
        SUB_DESTINATION(1);

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    static class DestinationHolder extends EfficientViewHolder<DestinationBean> {
        public DestinationHolder(View itemView) {
            super(itemView);
        }

        /**
         * The context is cast to MultiSettingActivity only when a tap happens, so a holder bound
         * in any other context throws ClassCastException on tap.
         */
        @Override
        protected void updateView(final Context context, final DestinationBean destination) {
            setText(R.id.des_name_text, destination.desName);
            findViewByIdEfficient(R.id.set_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MultiSettingActivity) context).confirmSetting(destination.desGuid, "", "");
                }
            });
            LinearLayout subLayout = findViewByIdEfficient(R.id.sub_layout);
            // Holders are recycled, so the previous row's sub-destination views are removed first;
            // without this they would pile up on each rebind.
            subLayout.removeAllViews();
            // A null or empty sub-destination list leaves the layout empty, and only the
            // whole-destination control stays.
            if (EmptyUtils.isNotEmpty(destination.subDestinations)) {
                for (final SubDestinationBean sub : destination.subDestinations) {
                    TextView subText = new TextView(context);
                    subText.setText(sub.subDesName);
                    // Padding is in pixels: 12 above and below, and 24 on the right to space the
                    // texts apart.
                    subText.setPadding(0, 12, 24, 12);
                    subText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MultiSettingActivity) context).confirmSetting(sub.subDesGuid, "", "");
                        }
                    });
                    subLayout.addView(subText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }
}
