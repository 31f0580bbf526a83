/*
 * Shows a mixed list in which each row's item_type picks both the layout and the holder through
 * WelfareItemType.of. Head, remain, line, order, code and store rows each have their own layout
 * and holder, and each holder takes the row as its own bean class. Every other type falls to the
 * text layout and TextHolder, unknown numbers included. TextHolder then picks a label and decides
 * whether item_name is rendered as HTML through the shared showHtml, which the head row also uses.
 */
package com.alratec.module.darenbang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.BuyerStoreBean;
import com.alratec.module.darenbang.bean.DarenWelfareCode;
import com.alratec.module.darenbang.bean.FuliDetailRemainBean;
import com.alratec.module.darenbang.bean.FuliDetailTitleBean;
import com.alratec.module.darenbang.bean.TouristOrderItem;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.line.holder.LineItemHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.zzhoujay.richtext.RichTextLoader;

import java.util.List;

/**
 * Rows of a welfare's detail: its head, what remains, how to claim it, the products or orders it
 * applies to and the exchange codes received.
 */
public class WelfareAdapter extends EfficientRecyclerAdapter<ItemData> {
    /** the rows, the list the adapter shows */
    public List<ItemData> items;

    public WelfareAdapter(List<ItemData> items) {
        super(items);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Types without their own case share the text layout: 3, 4, 6, 10, 11 and any unknown
        // number. For example viewType 3 maps to GET_EXPLANATION and lands in default here.
        switch (WelfareItemType.of(viewType)) {
            case HEAD:
                return R.layout.bang_welfare_head_item;
            case REMAIN_ENDTIME:
                return R.layout.bang_welfare_remain_item;
            case DAREN_ROUTE_ITEM:
                return R.layout.line_daren_item;
            case ORDER_ITEM:
                return R.layout.bang_welfare_order_item;
            case EXCHANGE_CODE:
                return R.layout.bang_welfare_code_item;
            case SHARE_STORE:
                return R.layout.bang_welfare_store_item;
            default:
                return R.layout.bang_welfare_text_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Must stay in step with getLayoutResId, since each holder reads ids from the layout
        // chosen there. A row whose class differs from its holder's bean fails with
        // ClassCastException when bound, so a type 1 row has to be a FuliDetailTitleBean.
        switch (WelfareItemType.of(viewType)) {
            case HEAD:
                return HeadHolder.class;
            case REMAIN_ENDTIME:
                return RemainHolder.class;
            case DAREN_ROUTE_ITEM:
                return LineItemHolder.class;
            case ORDER_ITEM:
                return OrderHolder.class;
            case EXCHANGE_CODE:
                return CodeHolder.class;
            case SHARE_STORE:
                return StoreHolder.class;
            default:
                return TextHolder.class;
        }
    }

    public enum WelfareItemType {
        /**
         * These numbers are the item_type values rows carry, and they must stay unique, since of
         * returns the first constant that matches.
         */
        HEAD(1), REMAIN_ENDTIME(2), GET_EXPLANATION(3), CHECK_PRODUCT(4), DAREN_ROUTE_ITEM(5), ORDER_TITLE(6),
        ORDER_ITEM(7), EXCHANGE_CODE(8), SHARE_STORE(9), SHARE_PRODUCT(10), CONTENT(11);

        private int type;

        WelfareItemType(int type) {
            this.type = type;
        }

        public int getItemType() {
            return type;
        }

        /**
         * Returns the same value as getItemType, so either one can set item_type or be compared
         * with a view type.
         */
        public int getViewType() {
            return type;
        }

        /**
         * Searches the eleven constants in order. A number none of them holds, such as 0 or 12,
         * maps to CONTENT, so that row shows as the content text row instead of failing.
         */
        static WelfareItemType of(int type) {
            for (WelfareItemType itemType : values()) {
                if (itemType.type == type) {
                    return itemType;
                }
            }
            return CONTENT;
        }
    }

    private static void showHtml(Context context, TextView textView, String html) {
        // A null or empty html is loaded as an empty string; the app's web base url and a small
        // default drawable are passed with it to the loader.
        new RichTextLoader().load(context, AppConstants.webBaseUrl, textView, TextUtils.isEmpty(html) ? "" : html,
                R.drawable.default_list_small);
    }

    static class HeadHolder extends EfficientViewHolder<FuliDetailTitleBean> {
        public HeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, FuliDetailTitleBean head) {
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, findViewByIdEfficient(R.id.head_image), head.img, R.drawable.default_ad);
            setText(R.id.title_text, head.title);
            showHtml(context, (TextView) findViewByIdEfficient(R.id.content_text), head.content);
        }
    }

    static class RemainHolder extends EfficientViewHolder<FuliDetailRemainBean> {
        public RemainHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, FuliDetailRemainBean remain) {
            // An empty or null remain shows 0 instead of a blank count.
            setText(R.id.remain_text, "剩余 " + (TextUtils.isEmpty(remain.remain) ? "0" : remain.remain) + " 份");
            // A time longer than 10 characters keeps only its first 10, so a 19-character value is
            // cut to 10; a shorter one is shown whole, and null adds nothing after the label.
            String endTime = remain.endTime != null && remain.endTime.length() > 10 ? remain.endTime.substring(0, 10) : remain.endTime;
            setText(R.id.end_time_text, "截止日期 " + (endTime != null ? endTime : ""));
        }
    }

    /**
     * A labelled text row: the claim explanation (HTML), the product types it applies to, an
     * order's status, the share-product title or the welfare's content.
     */
    static class TextHolder extends EfficientViewHolder<ItemData> {
        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ItemData item) {
            TextView contentText = findViewByIdEfficient(R.id.content_text);
            // All these types share this holder, so the row's own item_type picks the label.
            // GET_EXPLANATION and the default render item_name as HTML; the others set it as plain
            // text.
            switch (WelfareItemType.of(item.item_type)) {
                case GET_EXPLANATION:
                    setText(R.id.label_text, "领取说明");
                    showHtml(context, contentText, item.item_name);
                    break;
                case CHECK_PRODUCT:
                    setText(R.id.label_text, "适用产品");
                    contentText.setText(item.item_name);
                    break;
                case ORDER_TITLE:
                    setText(R.id.label_text, "订单状态");
                    contentText.setText(item.item_name);
                    break;
                case SHARE_PRODUCT:
                    setText(R.id.label_text, "分享产品");
                    // The share-product row shows only its label; the text is cleared so a
                    // recycled view doesn't keep the previous row's content.
                    contentText.setText("");
                    break;
                default:
                    setText(R.id.label_text, "福利内容");
                    showHtml(context, contentText, item.item_name);
                    break;
            }
        }
    }

    static class OrderHolder extends EfficientViewHolder<TouristOrderItem> {
        public OrderHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, TouristOrderItem order) {
            setText(R.id.line_name_text, order.lineName);
            // Null fields leave only their labels here, and a null amount shows 0.
            setText(R.id.group_code_text, "团号：" + (order.groupCode != null ? order.groupCode : ""));
            setText(R.id.departure_text, "出发日期：" + (order.departureDate != null ? order.departureDate : ""));
            setText(R.id.amount_text, "¥" + (order.amountSales != null ? order.amountSales : "0"));
        }
    }

    static class CodeHolder extends EfficientViewHolder<DarenWelfareCode> {
        public CodeHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, DarenWelfareCode code) {
            setText(R.id.code_text, "兑换码：" + (code.code != null ? code.code : ""));
            // receiveStatus "1", "2" and "3" each pick one state label. Any other value, null
            // included, sets empty text, which also clears a recycled view.
            setText(R.id.code_state_text, TextUtils.equals("1", code.receiveStatus) ? "未激活"
                    : TextUtils.equals("2", code.receiveStatus) ? "已激活" : TextUtils.equals("3", code.receiveStatus) ? "已失效" : "");
            // The labelled activation time appears only when activeTime is non-empty; otherwise
            // the line is blank.
            setText(R.id.active_time_text, TextUtils.isEmpty(code.activeTime) ? "" : "激活时间：" + code.activeTime);
        }
    }

    static class StoreHolder extends EfficientViewHolder<BuyerStoreBean> {
        public StoreHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, BuyerStoreBean store) {
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, findViewByIdEfficient(R.id.store_image), store.imgSrc, R.drawable.default_list_small);
            setText(R.id.store_name_text, "分享门店：" + (store.name != null ? store.name : ""));
        }
    }
}
