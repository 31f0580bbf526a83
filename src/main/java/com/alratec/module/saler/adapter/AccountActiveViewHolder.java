/*
 * Binds one AccountActiveModel into an account-activity list row built on EfficientViewHolder.
 * updateView first copies the three count strings into their text views. It then uses the
 * accountType code to pick the row's label, colour bar and icon, so the string codes "0" to "4"
 * are the only link between the data and the artwork.
 */
package com.alratec.module.saler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.AccountActiveModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class AccountActiveViewHolder extends EfficientViewHolder<AccountActiveModel> {
    public AccountActiveViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, AccountActiveModel item) {
        // The count and both activity rates are shown as the strings received, with no formatting
        // or default applied here.
        setText(R.id.account_count, item.accountCount);
        setText(R.id.pc_active_rate, item.accountActiveOfPc);
        setText(R.id.app_active_rate, item.accountActiveOfApp);

        // Every branch sets all three of label, colour bar and icon, so a recycled row never keeps
        // artwork from its previous item. TextUtils.equals lets a null type fall through to the
        // last branch instead of throwing.
        if(TextUtils.equals("0", item.accountType)) {
            setText(R.id.account_type_name, "全部账户数");
            setImageResource(R.id.color_bar, R.drawable.saler_line_all_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_all_account);
        } else if(TextUtils.equals("1", item.accountType)) {
            setText(R.id.account_type_name, "主账号");
            setImageResource(R.id.color_bar, R.drawable.saler_line_main_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_main_account);
        } else if(TextUtils.equals("2", item.accountType)) {
            setText(R.id.account_type_name, "子账号");
            setImageResource(R.id.color_bar, R.drawable.saler_line_child_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_child_account);
        } else if(TextUtils.equals("3", item.accountType)) {
            setText(R.id.account_type_name, "达人用户");
            setImageResource(R.id.color_bar, R.drawable.saler_line_daren_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_daren_account);
        } else if(TextUtils.equals("4", item.accountType)) {
            setText(R.id.account_type_name, "大师用户");
            setImageResource(R.id.color_bar, R.drawable.saler_line_master_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_master_account);
        } else {
            // Any code outside "0" to "4", including null, reuses the drawables of type "0" with
            // its own label.
            setText(R.id.account_type_name, "全部账户");
            setImageResource(R.id.color_bar, R.drawable.saler_line_all_count);
            setImageResource(R.id.icon, R.drawable.saler_icon_all_account);
        }
    }
}
