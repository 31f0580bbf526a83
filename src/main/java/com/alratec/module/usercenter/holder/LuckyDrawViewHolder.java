/*
 * Binds one prize row from a MyLuckyDrawBean: name, description, win date, a status label mapped
 * from playStatus, and a remark shown only when one is present.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyLuckyDrawBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class LuckyDrawViewHolder extends EfficientViewHolder<MyLuckyDrawBean> {
    public LuckyDrawViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, MyLuckyDrawBean item) {
        setText(R.id.title_text, item.name);
        setText(R.id.subtitle_text, item.description);

        String status = "";
        // "1", "2" and "3" map to 未发放, 已发放 and 已取消. Any other value, null included, leaves the
        // status text empty.
        if (TextUtils.equals(item.playStatus, "1"))
            status = "未发放";
        else if (TextUtils.equals(item.playStatus, "2"))
            status = "已发放";
        else if (TextUtils.equals(item.playStatus, "3"))
            status = "已取消";

        setText(R.id.status_text, status);

        setText(R.id.date_text, item.wonDate);

        // Only status "1" is drawn in SpecialRed; every other value, unknown ones included, uses
        // Primary.
        if (TextUtils.equals(item.playStatus, "1")) {
            setTextColor(R.id.status_text, ContextCompat.getColor(getContext(), R.color.SpecialRed));
        } else {
            setTextColor(R.id.status_text, ContextCompat.getColor(getContext(), R.color.Primary));
        }

        // An empty remark hides the view instead of setting blank text, so the row gives up that
        // space.
        if (EmptyUtils.isNotEmpty(item.remark)) {
            setText(R.id.remark_text, item.remark);
            setVisibility(R.id.remark_text, View.VISIBLE);
        } else {
            setVisibility(R.id.remark_text, View.GONE);
        }
    }
}
