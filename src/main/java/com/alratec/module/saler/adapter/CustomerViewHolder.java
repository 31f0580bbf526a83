/*
 * Binds a CustomerBean into a sales-workbench customer row: profile fields, login and order
 * counts, a disabled marker, a role badge and two action buttons. Display values come straight
 * from the bean with empty-value fallbacks. accountType decides both which actions are visible and
 * which badge is drawn. The click listeners are reinstalled on every bind, so they use the
 * customer now shown.
 */
package com.alratec.module.saler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.CustomerBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

/**
 * 销售工作台 -- 客户
 */

public class CustomerViewHolder extends EfficientViewHolder<CustomerBean> {

    public CustomerViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void updateView(Context context, final CustomerBean customer) {

        final ImageView head = findViewByIdEfficient(R.id.head);
        // Loads the avatar through the shared ImageLoader with icon_avatar as the placeholder
        // resource.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), head, customer.headFace, R.drawable.icon_avatar);
        setText(R.id.name, !TextUtils.isEmpty(customer.name) ? customer.name : "");

        setText(R.id.role, !TextUtils.isEmpty(customer.accountTypeName) ? customer.accountTypeName : "");
        setText(R.id.department, !TextUtils.isEmpty(customer.buyerStoreName) ? customer.buyerStoreName : "");
        // The two login counts and the order count fall back to "0" when empty or null, while the
        // text fields above fall back to an empty string.
        setText(R.id.phone_visit, !TextUtils.isEmpty(customer.appLoginTime) ? customer.appLoginTime : "0");
        setText(R.id.pc_visit, !TextUtils.isEmpty(customer.pcLoginTime) ? customer.pcLoginTime : "0");
        setText(R.id.order_num, !TextUtils.isEmpty(customer.orderCount) ? customer.orderCount : "0");

        if(TextUtils.equals("0", customer.activeStatus)) {// 不可用
            setVisibility(R.id.icon_disable, View.VISIBLE);
        } else {
            setVisibility(R.id.icon_disable, View.GONE);
        }

        // Customers whose accountType equals DISTRIBUTOR_TYPE get no message area and no call
        // button. Every other type has both made visible again, which matters because a recycled
        // row may have hidden them.
        if(TextUtils.equals(customer.accountType, UserSession.INSTANCE.DISTRIBUTOR_TYPE)) {
            findViewByIdEfficient(R.id.message_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.call_btn).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.message_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.call_btn).setVisibility(View.VISIBLE);
        }

        // Badge choice matches the anchored-customer row: ACCOUNT_TYPE_4 splits on
        // isSystemAccount, and unmatched types get the main image.
        if(TextUtils.equals(customer.accountType, UserSession.INSTANCE.ACCOUNT_TYPE_4)) {
            if(customer.isSystemAccount) {
                setImageResource(R.id.role_img, R.drawable.saler_account_main_img);
            } else {
                setImageResource(R.id.role_img, R.drawable.saler_account_child_img);
            }
        } else if(TextUtils.equals(customer.accountType, UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {// 大咖
            setImageResource(R.id.role_img, R.drawable.saler_account_master_img);
        } else if(TextUtils.equals(customer.accountType, UserSession.INSTANCE.DISTRIBUTOR_TYPE)) {// 达人用户
            setImageResource(R.id.role_img, R.drawable.saler_account_daren_img);
        } else {
            setImageResource(R.id.role_img, R.drawable.saler_account_main_img);
        }

        findViewByIdEfficient(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The conversation route carries guid, name and avatar from the bean captured at
                // this bind, as query parameters after act=create_conversation.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", customer.guid);
                hashMap.put("name", customer.name);
                hashMap.put("avatar", customer.headFace);
                NativeRouter.open("native://message/?act=create_conversation&" + CommonUtils.buildQueryString(hashMap), getContext());
            }
        });

        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing phone number makes the tap a no-op; PhoneUtils errors are printed and
                // swallowed.
                if(TextUtils.isEmpty(customer.phone)) {
                    return ;
                }

                try {
                    PhoneUtils.dial(getContext(), customer.phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
