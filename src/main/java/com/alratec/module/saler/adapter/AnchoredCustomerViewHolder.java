/*
 * Fills a row for one AnchoredCustomerModel: avatar, name, role text, store name, a disabled
 * marker and a role badge. It then wires a message button and a call button. Both click listeners
 * close over the model passed to this bind, and updateView installs fresh ones every time, so
 * after the holder is recycled a tap acts on the customer now shown.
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
import com.alratec.module.saler.bean.AnchoredCustomerModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class AnchoredCustomerViewHolder extends EfficientViewHolder<AnchoredCustomerModel> {
    public AnchoredCustomerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final AnchoredCustomerModel model) {
        final ImageView head = findViewByIdEfficient(R.id.head);
        // The avatar URL goes to the shared ImageLoader with icon_avatar as the placeholder
        // resource.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), head, model.headFace, R.drawable.icon_avatar);
        setText(R.id.name, !TextUtils.isEmpty(model.name) ? model.name : "");

        // The role line is hidden only when both the type name and the account are empty.
        // Otherwise the two are joined with a space, so a type name "" and account "abc" show as "
        // abc".
        if (TextUtils.isEmpty(model.accountTypeName) && TextUtils.isEmpty(model.account)) {
            setVisibility(R.id.role_layout, View.GONE);
        } else {
            setVisibility(R.id.role_layout, View.VISIBLE);
            setText(R.id.role, (!TextUtils.isEmpty(model.accountTypeName) ? model.accountTypeName : "")
                    + " " + (!TextUtils.isEmpty(model.account) ? model.account : ""));
        }

        setText(R.id.department, !TextUtils.isEmpty(model.buyerStoreName) ? model.buyerStoreName : "");

        // Only an activeStatus of exactly "0" shows the disabled icon; null or any other value
        // hides it.
        if(TextUtils.equals("0", model.activeStatus)) {// 不可用
            setVisibility(R.id.icon_disable, View.VISIBLE);
        } else {
            setVisibility(R.id.icon_disable, View.GONE);
        }

        // accountType chooses the badge. For ACCOUNT_TYPE_4, isSystemAccount further picks the
        // main or child image, and unmatched types fall back to the main image.
        if (TextUtils.equals(model.accountType, UserSession.INSTANCE.ACCOUNT_TYPE_4)) {
            if(model.isSystemAccount) {
                setImageResource(R.id.role_img, R.drawable.saler_account_main_img);
            } else {
                setImageResource(R.id.role_img, R.drawable.saler_account_child_img);
            }
        } else if (TextUtils.equals(model.accountType, UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {// 大咖
            setImageResource(R.id.role_img, R.drawable.saler_account_master_img);
        } else if (TextUtils.equals(model.accountType, UserSession.INSTANCE.DISTRIBUTOR_TYPE)) {// 达人用户
            setImageResource(R.id.role_img, R.drawable.saler_account_daren_img);
        } else {
            setImageResource(R.id.role_img, R.drawable.saler_account_main_img);
        }

        findViewByIdEfficient(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null guid ends the tap here, before any route is built.
                if(TextUtils.isEmpty(model.guid)) {
                    return ;
                }

                // Id, name and avatar become the query string appended after
                // act=create_conversation; HashMap gives no fixed order for these parameters.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", model.guid);
                hashMap.put("name", model.name);
                hashMap.put("avatar", model.headFace);
                NativeRouter.open("native://message/?act=create_conversation&"+ CommonUtils.buildQueryString(hashMap), getContext());
            }
        });

        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(model.phone)) {
                    return ;
                }

                // Dialing errors are printed and swallowed, so a failed call attempt does not
                // crash the list.
                try {
                    PhoneUtils.dial(getContext(), model.phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
