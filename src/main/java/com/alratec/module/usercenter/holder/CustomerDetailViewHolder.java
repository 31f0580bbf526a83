/*
 * Fills the customer detail header from a CustomerDetailBean: avatar, name, phone, dates, age,
 * chat handles, unread badge and gender icon, with the date texts sized by screen width. Three
 * buttons get click actions. Edit opens the basic-info editor for a result through the hosting
 * CustomerDetailActivity. Message routes a create-conversation native link with the customer's id,
 * name and avatar. Call dials the phone. The screen width is read once in the constructor and
 * reused on every bind.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.CustomerDetailActivity;
import com.alratec.module.usercenter.activity.EditCustomerBasicInfoActivity;
import com.alratec.module.usercenter.bean.CustomerDetailBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class CustomerDetailViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Screen width as returned by ScreenUtils, read once when the holder is created; updateView
     * compares it with 720 to pick the date font size.
     */
    private int screenWidth;

    public CustomerDetailViewHolder(View view) {
        super(view);

        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The cast means the adapter must hand this holder only CustomerDetailBean items; any
        // other ItemData throws ClassCastException.
        final CustomerDetailBean bean = (CustomerDetailBean) item;

        ImageView avatarImageView = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImageView, bean.img, R.drawable.icon_avatar);
        setText(R.id.customer_name_text, bean.name);
        setText(R.id.customer_mobile_text, bean.phone);
        setText(R.id.register_date, !TextUtils.isEmpty(bean.createDate) ? bean.createDate : "");
        setText(R.id.modify_date, !TextUtils.isEmpty(bean.modifyDate) ? bean.modifyDate : "");
        setText(R.id.customer_age_text, bean.age);
        setText(R.id.customer_wechat_text, "微信：" + bean.weixin);
        setText(R.id.customer_qq_text, "QQ：" + bean.qq);

        BadgeView badgeView = (BadgeView) findViewByIdEfficient(R.id.message_view);
        badgeView.setBadgeCount(bean.messageCount);

        // Example: a width of 720 takes the else branch and uses fontsize_normal, while 719 or
        // less uses fontsize_small. Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches
        // getDimension returning pixels.
        if (screenWidth < 720) {// 720以下
            setTextSize(R.id.register_date_label, 0, getResources().getDimension(R.dimen.fontsize_small));
            setTextSize(R.id.register_date, 0, getResources().getDimension(R.dimen.fontsize_small));
            setTextSize(R.id.modify_date_label, 0, getResources().getDimension(R.dimen.fontsize_small));
            setTextSize(R.id.modify_date, 0, getResources().getDimension(R.dimen.fontsize_small));
        } else {// 720以上
            setTextSize(R.id.register_date_label, 0, getResources().getDimension(R.dimen.fontsize_normal));
            setTextSize(R.id.register_date, 0, getResources().getDimension(R.dimen.fontsize_normal));
            setTextSize(R.id.modify_date_label, 0, getResources().getDimension(R.dimen.fontsize_normal));
            setTextSize(R.id.modify_date, 0, getResources().getDimension(R.dimen.fontsize_normal));
        }

        // Any sex value other than "1" or "2", null included, gets the same male icon as "1".
        if (TextUtils.equals("1", bean.sex)) {// 男
            setBackgroundResource(R.id.gendar_icon, R.drawable.usercenter_icon_white_male);
        } else if (TextUtils.equals("2", bean.sex)) {// 女
            setBackgroundResource(R.id.gendar_icon, R.drawable.usercenter_icon_white_female);
        } else {// 默认为男
            setBackgroundResource(R.id.gendar_icon, R.drawable.usercenter_icon_white_male);
        }

        // Listeners are attached again on every bind, so each closure captures the bean of the
        // current item and not one from an earlier use of this recycled row.
        findViewByIdEfficient(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a CustomerDetailActivity host with a non-empty guid starts the editor; in
                // every other case the click does nothing. The edit result comes back to that
                // activity under request code 100.
                if (getContext() instanceof CustomerDetailActivity) {
                    if (!TextUtils.isEmpty(((CustomerDetailActivity) getContext()).guid)) {
                        Intent intent = new Intent(getContext(), EditCustomerBasicInfoActivity.class);
                        intent.putExtra("guid", ((CustomerDetailActivity) getContext()).guid);
                        // Passing the bean as an extra requires CustomerDetailBean to be
                        // Serializable or Parcelable.
                        intent.putExtra("info", bean);
                        ((CustomerDetailActivity) getContext()).startActivityForResult(intent, 100);
                    }
                }
            }
        });

        findViewByIdEfficient(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // native://message/?act=create_conversation&id=<id>&name=<name>&avatar=<avatar>
                HashMap<String, String> params = new HashMap<>();
                // The three entries become the query string built by CommonUtils.buildQueryString.
                // That string is appended after "act=create_conversation&".
                params.put("id", bean.storeMemberGuid);
                params.put("name", bean.name);
                params.put("avatar", bean.avatar);
                NativeRouter.open("native://message/?act=create_conversation&" + CommonUtils.buildQueryString(params), getContext());
            }
        });

        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null or empty phone the click returns at once and nothing is dialed.
                if (TextUtils.isEmpty(bean.phone)) {
                    return;
                }
                // Any exception from dialing is caught and printed, so a failed dial does not end
                // the screen.
                try {
                    PhoneUtils.dial(getContext(), bean.phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
