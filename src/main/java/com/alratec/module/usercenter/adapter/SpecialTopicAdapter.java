/*
 * Picks a view holder class and a layout for each special-topic row from the row's item_type. Rows
 * are title, other-topic, fixed-topic and divider kinds. SpecialTopicItemType keeps the codes as
 * strings, and toInt turns them into the ints used as view types. The holder and layout lookups
 * test the same codes in the same order, and they return null or 0 for anything else.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.EmptyViewHolder;
import com.alratec.module.usercenter.holder.ItemTitleViewHolder;
import com.alratec.module.usercenter.holder.SpecialTopicViewHolder;
import com.alratec.module.usercenter.holder.TitleTextViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class SpecialTopicAdapter extends EfficientRecyclerAdapter<ItemData> {
    public SpecialTopicAdapter(List<ItemData> dataset) {
        super(dataset);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's item_type is the view type, so every row must be tagged with one of the
        // SpecialTopicItemType.toInt values.
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int i) {
        // For example, item_type 2 matches OTHER and gets SpecialTopicViewHolder here and
        // usercenter_special_topic_others_item below.
        if (i == SpecialTopicItemType.TITLE.toInt()) {
            return TitleTextViewHolder.class;
        } else if (i == SpecialTopicItemType.OTHER.toInt()) {
            return SpecialTopicViewHolder.class;
        } else if (i == SpecialTopicItemType.FIXED.toInt()) {
            return ItemTitleViewHolder.class;
        } else if (i == SpecialTopicItemType.DEVIDER.toInt()) {
            // The divider's code is 0, so a row whose item_type was never changed from 0 would
            // also get this holder.
            return EmptyViewHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int i) {
        if (i == SpecialTopicItemType.TITLE.toInt()) {
            return R.layout.usercenter_special_topic_manage_title;
        } else if (i == SpecialTopicItemType.OTHER.toInt()) {
            return R.layout.usercenter_special_topic_others_item;
        } else if (i == SpecialTopicItemType.FIXED.toInt()) {
            return R.layout.usercenter_special_topic_fixed_item;
        } else if (i == SpecialTopicItemType.DEVIDER.toInt()) {
            return R.layout.usercenter_special_topic_devider;
        }
        // This 0 return for unknown types has to stay in step with the null holder above.
        return 0;
    }
    public  enum SpecialTopicItemType {
        TITLE("1"),
        OTHER("2"),
        FIXED("3"),
        /**
         * The codes are not in declaration order: the divider's code is 0, while TITLE, OTHER and
         * FIXED are 1, 2 and 3.
         */
        DEVIDER("0");
        private String code;

        SpecialTopicItemType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * A code that failed to parse would return 0, which is the divider's value. All four codes
         * here parse.
         */
        public int toInt() {
            int ret = 0;
            try {
                ret = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
