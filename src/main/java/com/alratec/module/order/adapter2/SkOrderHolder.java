/*
 * Binds a tour order to a list row, showing its order number, dates, line title, tourist counts,
 * sales amount, contact and line image. The account type and cross-site flag from UserSession
 * decide whether tapping the line opens its detail page and which contact is shown. Tourist counts
 * are summed per type and joined into one label that may wrap onto a second line.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TouristCountBean;

public class SkOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SkOrderBean> {

    public SkOrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SkOrderBean bean) {
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(bean.orderCode) ? bean.orderCode : "")); // 订单号

        setText(R.id.order_time_text, bean.createDate); // 订单日期

        setText(R.id.title_text, bean.name); // 标题

        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(bean.departureDate) ? bean.departureDate : "")); // 出发日期

        // Account type 2 and cross-site sessions get no click handler.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) || UserSession.INSTANCE.isCrossSiteArea()) {// 分销商、跨境地接进入，不允许看线路详情
            // The listener is set to null explicitly so a recycled row does not keep the handler
            // from an earlier binding.
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NativeRouter.open("native://tour/?act=detail&id=" + bean.lineGuid, getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // 人数
        if (EmptyUtils.isNotEmpty(bean.tourists_Items)) {
            int adultCount = 0, childCount = 0, oldCount = 0;
            // Entries are summed by touristsType: "1" adults, "2" children, "3" elders. Entries
            // with an empty count or another type are skipped, and a non-numeric count makes
            // Integer.parseInt throw NumberFormatException.
            for (TouristCountBean touristCountBean : bean.tourists_Items) {
                // 1 成人 2 儿童 3 老人
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("1", touristCountBean.touristsType)) {
                    adultCount += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("2", touristCountBean.touristsType)) {
                    childCount += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("3", touristCountBean.touristsType)) {
                    oldCount += Integer.parseInt(touristCountBean.count);
                }
            }
            String personCountText = "";
            if (adultCount > 0) {
                personCountText += "成人" + " " + adultCount + " 人、";
            }
            if (childCount > 0) {
                personCountText += "儿童" + " " + childCount + " 人、";
            }
            // Elders move to a new line only when all three counts are positive. For example, 2
            // adults, 1 child and 1 elder put the elder part on the second line.
            if (oldCount > 0 && adultCount > 0 && childCount > 0) {// 如果老人、成人、儿童都有值，则老人数量放到第二行
                personCountText += "\n老人" + " " + oldCount + " 人、";
            } else if (oldCount > 0) {
                personCountText += "老人" + " " + oldCount + " 人、";
            }

            // 去掉最后一个、
            if (personCountText.length() > 0) {// 如果有值，去掉最后一个、
                // Each part ends in "、", so dropping the last character removes the trailing
                // separator. If every count is zero the text stays empty and nothing is cut.
                personCountText = personCountText.substring(0, personCountText.length() - 1);
            }

            setText(R.id.person_count_text, "人　　数：" + personCountText);
        } else {
            setText(R.id.person_count_text, "人　　数：");
        }

        // 订单金额
        setText(R.id.store_price, "¥" + (!TextUtils.isEmpty(bean.amountSales) ? bean.amountSales : "0")); // 订单金额

        // 分销商：分销商 ； 游客：游客联系人
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.contact_label, "分销商：");
            setText(R.id.contact_text, bean.buyerName);
        } else {
            setText(R.id.contact_label, "游客联系人：");
            setText(R.id.contact_text, (!TextUtils.isEmpty(bean.linkMan) ? bean.linkMan : "") + "（" + (!TextUtils.isEmpty(bean.linkPhone) ? bean.linkPhone : "") + "）");
        }

        TextView contactText = findViewByIdEfficient(R.id.contact_text);
        // Contact text longer than 16 characters uses the small font. A four-character name, an
        // 11-digit phone number and two brackets make 17, so it switches to small. Both sizes are
        // set explicitly for recycled rows.
        if (contactText.getText().toString().length() > 16) {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
        } else {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
        }

        // 图片
        ImageView imageView = findViewByIdEfficient(R.id.image);
        // The line image URL is passed to ImageLoader unchecked.
        ImageLoader.getInstance().displayUrl(getContext(), imageView, bean.lineImgURL);
    }
}
