/*
 * Lets the user copy two account numbers, one for customer service and one for the public account,
 * then jump to WeChat. The numbers are not set here: each copy button reads whatever text its
 * TextView holds when tapped. Both buttons go through copyToClipboard, which checks first that
 * WeChat is installed.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.alratec.module.share.WxUtil;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ServiceContactHolder extends EfficientViewHolder<ItemData> {

    public ServiceContactHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, ItemData data) {
        // The TextViews are captured by the listeners, and their text is read at click time, not
        // at bind time.
        TextView kefuTv = (TextView)findViewByIdEfficient(R.id.kefu_no_tv);
        TextView gzhTv = (TextView)findViewByIdEfficient(R.id.gzh_no_tv);
        findViewByIdEfficient(R.id.btn_copy_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps and an empty number are ignored. The copied text is trimmed, so
                // surrounding spaces are not copied.
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(kefuTv.getText().toString())) return;

                copyToClipboard(kefuTv.getText().toString().trim());
            }
        });
        findViewByIdEfficient(R.id.btn_copy_gzh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(gzhTv.getText().toString())) return;
                copyToClipboard(gzhTv.getText().toString().trim());
            }
        });


    }

    /**
     * The install check comes first. When WeChat is missing, only a toast is shown through
     * BaseActivity and the clipboard is left as it was.
     */
    private void copyToClipboard(String text) {
        if (!WxUtil.getInstance().isWeixinInstalled(getContext())) {
            ((BaseActivity)getContext()).showToast("您没有安装微信客户端");

        } else {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is stored as plain text under the label "wechat_no", whichever of the
        // two numbers it is.
        ClipData clipData = ClipData.newPlainText("wechat_no", text);
        cm.setPrimaryClip(clipData);
        // WeChat is launched by its package name right after copying, so the user can paste the
        // number there. This needs getContext() to be a BaseActivity.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        ((BaseActivity)getContext()).startActivity(intent);
        }
    }
}
