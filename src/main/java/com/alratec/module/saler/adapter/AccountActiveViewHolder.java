package com.alratec.module.saler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.AccountActiveModel;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Binds one account activity row. The label, color bar and icon all follow accountType.
 */
public class AccountActiveViewHolder extends a_2<AccountActiveModel> {
    public AccountActiveViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, AccountActiveModel item) {
        // The values are passed through unchanged, so a null count or rate reaches the view as it
        // is.
        a(R.id.account_count, item.accountCount);
        a(R.id.pc_active_rate, item.accountActiveOfPc);
        a(R.id.app_active_rate, item.accountActiveOfApp);

        // Codes run from "0" to "4". Null or an unknown code falls back to the all-accounts look,
        // but with the label "全部账户" in place of "全部账户数".
        if(TextUtils.equals("0", item.accountType)) {
            a(R.id.account_type_name, "全部账户数");
            h(R.id.color_bar, R.drawable.saler_line_all_count);
            h(R.id.icon, R.drawable.saler_icon_all_account);
        } else if(TextUtils.equals("1", item.accountType)) {
            a(R.id.account_type_name, "主账号");
            h(R.id.color_bar, R.drawable.saler_line_main_count);
            h(R.id.icon, R.drawable.saler_icon_main_account);
        } else if(TextUtils.equals("2", item.accountType)) {
            a(R.id.account_type_name, "子账号");
            h(R.id.color_bar, R.drawable.saler_line_child_count);
            h(R.id.icon, R.drawable.saler_icon_child_account);
        } else if(TextUtils.equals("3", item.accountType)) {
            a(R.id.account_type_name, "达人用户");
            h(R.id.color_bar, R.drawable.saler_line_daren_count);
            h(R.id.icon, R.drawable.saler_icon_daren_account);
        } else if(TextUtils.equals("4", item.accountType)) {
            a(R.id.account_type_name, "大师用户");
            h(R.id.color_bar, R.drawable.saler_line_master_count);
            h(R.id.icon, R.drawable.saler_icon_master_account);
        } else {
            a(R.id.account_type_name, "全部账户");
            h(R.id.color_bar, R.drawable.saler_line_all_count);
            h(R.id.icon, R.drawable.saler_icon_all_account);
        }
    }
}
