/*
 * Shows one distributor row from a DarenBean: name, phone, a role label coloured by account type,
 * order count and avatar image.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class DarenViewHolder2 extends EfficientViewHolder<ItemData> {

    public DarenViewHolder2(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The item must be a DarenBean, or the cast throws ClassCastException.
        DarenBean bean = (DarenBean) item;
        setText(R.id.name_text, bean.name);
        setText(R.id.mobile_text, bean.phone);

        TextView jobTextView = (TextView) findViewByIdEfficient(R.id.job_text);
        // Only an accountType equal to UserSession's DISTRIBUTOR_MASTER_TYPE gets the blue "分销大师"
        // label. Every other value, null included, gets the orange "分销达人" label. Both colour and
        // text are set in each branch, so a recycled row never keeps the previous row's colour.
        if (TextUtils.equals(bean.accountType, UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {
            jobTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialBlue));
            setText(R.id.job_text, "分销大师");
        } else {
            jobTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialOrange));
            setText(R.id.job_text, "分销达人");
        }

        // A null or empty order count displays "0".
        setText(R.id.order_count_text, !TextUtils.isEmpty(bean.orderCount) ? bean.orderCount : "0");

        ImageView portrait = (ImageView) findViewByIdEfficient(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), portrait, bean.headFace, R.drawable.icon_avatar);
    }
}
