package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyLuckyDrawBean;
import com.skocken.efficientadapter.lib.c.a_2;

public class LuckyDrawViewHolder extends a_2<MyLuckyDrawBean> {
    public LuckyDrawViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, MyLuckyDrawBean item) {
        a(R.id.title_text, item.name);
        a(R.id.subtitle_text, item.description);

        // Status codes: "1" not issued, "2" issued, "3" cancelled. Any other value shows an empty
        // status.
        String status = "";
        if (TextUtils.equals(item.playStatus, "1"))
            status = "未发放";
        else if (TextUtils.equals(item.playStatus, "2"))
            status = "已发放";
        else if (TextUtils.equals(item.playStatus, "3"))
            status = "已取消";

        a(R.id.status_text, status);

        a(R.id.date_text, item.wonDate);

        // Only the not-issued status is red. All others use the primary color.
        if (TextUtils.equals(item.playStatus, "1")) {
            g(R.id.status_text, ContextCompat.getColor(f(), R.color.SpecialRed));
        } else {
            g(R.id.status_text, ContextCompat.getColor(f(), R.color.Primary));
        }

        // The remark view is hidden when the remark is empty, so a recycled row doesn't show the
        // last one.
        if (EmptyUtils.isNotEmpty(item.remark)) {
            a(R.id.remark_text, item.remark);
            c(R.id.remark_text, View.VISIBLE);
        } else {
            c(R.id.remark_text, View.GONE);
        }
    }
}
