/*
 * Binds a captain's order into a list row: avatar and cover images, buyer name and phone, order
 * name, sale amount, order number, creation time, a commission line and a status label. The status
 * label comes from resolveStatus, which reads delivery state for commodity orders and otherwise
 * order and refund state. The commission line is written through a Handler owned by the holder, so
 * each bind must clear that Handler before deciding what the line shows.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SelfRunCaptainOrderBean;

/**
 * 团长订单
 */
public class SelfRunCaptainOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SelfRunCaptainOrderBean> {

    /**
     * Built together with the holder, so its posts run on the looper of the thread that created
     * the holder; every bind of this holder shares it.
     */
    private final Handler mHandler = new Handler();

    public SelfRunCaptainOrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final SelfRunCaptainOrderBean bean) {
        // Passing null drops every callback and message queued on this Handler, not only the
        // commission runnable.
        mHandler.removeCallbacksAndMessages(null);
        ImageView headImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), headImage, bean.headSculpture, R.drawable.icon_avatar);

        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, bean.coverImage, R.drawable.default_list_small);

        // Null or empty fields become empty strings, so each TextView is overwritten on every bind
        // and no text from a recycled row remains.
        setText(R.id.name_text, (!TextUtils.isEmpty(bean.nickname) ? bean.nickname : ""));
        setText(R.id.tel_text, (!TextUtils.isEmpty(bean.phone) ? bean.phone : ""));


        setText(R.id.status_text, resolveStatus(bean.orderStatus, bean.withdrawStatus, bean.IsCommodity(), bean.deliveryType, bean.deliveryStatus));

        setText(R.id.order_name_text, (!TextUtils.isEmpty(bean.name) ? bean.name : ""));

        setText(R.id.total_price_text, (!TextUtils.isEmpty(bean.saleAmount) ? bean.saleAmount : ""));

        if (!TextUtils.isEmpty(bean.commissionAmountOfColonel)) {
            // The commission text is set 100 ms later on the holder's Handler; a pending post is
            // cancelled when the holder is rebound to another bean.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setText(R.id.back_commission_text, "返佣¥" + bean.commissionAmountOfColonel);
                    setVisibility(R.id.back_commission_text, View.VISIBLE);
                }
            }, 100);
        } else {
            // Hides the line immediately; any earlier delayed post was cancelled above.
            setVisibility(R.id.back_commission_text, View.GONE);
        }
        setText(R.id.order_no_text, "订单号：" + (!TextUtils.isEmpty(bean.sourceOrder) ? bean.sourceOrder : ""));
        setText(R.id.create_time_text, (!TextUtils.isEmpty(bean.createDate) ? bean.createDate : ""));
    }

    /**
     * Returns an empty string when no case matches. Delivery state decides only for a commodity
     * whose deliveryStatus is non-empty and not "0" while orderStatus is neither "8" nor "9";
     * otherwise order and refund state decide.
     */
    private String resolveStatus(String orderStatus, String withdrawStatus, boolean isCommodity, String deliveryType, String deliveryStatus) {
        String statusText = "";
        if (isCommodity
                && !TextUtils.isEmpty(deliveryStatus)
                && !TextUtils.equals("0", deliveryStatus)
                && !TextUtils.equals("8", orderStatus)
                && !TextUtils.equals("9", orderStatus)) {//商品状态
            // Only deliveryType "1" and "2" have labels: a commodity with deliveryType "1",
            // deliveryStatus "2" and orderStatus "3" gives "已发货", while any other deliveryType
            // leaves the result empty.
            if (TextUtils.equals("1", deliveryType)) {//快递
                if (TextUtils.equals("1", deliveryStatus)) {//待发货
                    statusText = "待发货";
                } else if (TextUtils.equals("2", deliveryStatus)) {//已发货
                    statusText = "已发货";
                } else if (TextUtils.equals("3", deliveryStatus)) {//已收货
                    statusText = "已确认收货";
                }
            } else if (TextUtils.equals("2", deliveryType)) {//自提
                if (TextUtils.equals("1", deliveryStatus)) {//待自提
                    statusText = "待自提";
                } else if (TextUtils.equals("2", deliveryStatus)) {//已自提
                    statusText = "已自提";
                }
            }
        } else {
            //按订单状态和退款状态显示
            if (TextUtils.equals("1", orderStatus)) {
                statusText = "待确认";
            } else if (TextUtils.equals("2", orderStatus)) {
                statusText = "待支付";
            } else if (TextUtils.equals("3", orderStatus)
                    || TextUtils.equals("4", orderStatus)
                    || TextUtils.equals("5", orderStatus)) {
                // withdrawStatus "0" or "2" keeps the travel-stage label, "1" or "3" gives the
                // refunding text, and any other value, null included, falls to cancelled:
                // orderStatus "4" with a null withdrawStatus gives "已取消".
                if (TextUtils.equals("0", withdrawStatus)
                        || TextUtils.equals("2", withdrawStatus)) {
                    if (TextUtils.equals("3", orderStatus)) {
                        statusText = "待出游";
                    } else if (TextUtils.equals("4", orderStatus)) {
                        statusText = "出游中";
                    } else if (TextUtils.equals("5", orderStatus)) {
                        statusText = "已回团";
                    }
                } else if (TextUtils.equals("1", withdrawStatus)
                        || TextUtils.equals("3", withdrawStatus)) {
                    statusText = "退款中";
                } else {
                    statusText = "已取消";
                }
            } else if (TextUtils.equals("8", orderStatus)
                    || TextUtils.equals("9", orderStatus)) {//已取消
                statusText = "已取消";
            }
        }
        return statusText;
    }
}
