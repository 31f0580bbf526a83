package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

/**
 * 邀请卡
 */

public class InviteViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Screen width minus 2 * 25 + 2 * 25 = 100 dp, converted to pixels, computed once per holder.
     */
    private final int contentWidth;

    public InviteViewHolder(View itemView) {
        super(itemView);

        contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(),
                2 * 25 + 2 * 25);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        ImageView btnInvite = (ImageView) findViewByIdEfficient(R.id.btn_invite);
        // The listener is replaced on every bind; it reads nothing from data, only the session
        // values at the moment of the tap.
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that CommonUtils treats as a repeat of the one just before it.
                if(CommonUtils.isDoubleClick()){
                    return;
                }
                HashMap<String, String> queryParams = new HashMap<>();
                queryParams.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
                queryParams.put("type", "share");

                // This complete URL becomes the url value in shareParams, so it passes through
                // buildQueryString a second time when the outer link is built.
                String url = AppConstants.shareBaseUrl + "Buyer/VirtuosoDetail.aspx?" + CommonUtils.buildQueryString(queryParams);

                HashMap<String, String> shareParams = new HashMap<>();
                shareParams.put("title", "热爱旅游，热爱生活，给您全新体验！");
                shareParams.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "邀请您成为他的分销大师");
                shareParams.put("img", "");
                shareParams.put("url", url);
                shareParams.put("platform", "all");


                // act and shareType are fixed; the share fields are appended after them as one
                // query string.
                String urlNative = "native://share/?" +
                        "act=share" +
                        "&shareType=6" +
                        "&" + CommonUtils.buildQueryString(shareParams);

                NativeRouter.open(urlNative, getContext());
            }
        });
    }
}
