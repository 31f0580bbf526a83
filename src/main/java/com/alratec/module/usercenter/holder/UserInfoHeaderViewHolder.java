/*
 * Binds the profile header. It fixes the header height, shows role and post name, phone and
 * avatar, and opens the user info page when the arrow is tapped. After a short delay it hands the
 * background image and header container to the adapter's recycler view so that pulling down zooms
 * them.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.adapter.MyStoreAdapter;
import com.alratec.module.usercenter.bean.UserInfoData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 用户信息头部
 */

public class UserInfoHeaderViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * 150dp in pixels; the same value sets the header height on bind and is passed to
     * setZoomHeader, so both agree.
     */
    private int headerHeight = SizeUtils.dp2px(getContext(), 150);

    public UserInfoHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        findViewByIdEfficient(R.id.zoom_header_container).getLayoutParams().height = headerHeight;
        UserInfoData userInfo = (UserInfoData) data;
        String accountmame = "";
        if (!TextUtils.isEmpty(userInfo.postName))
            accountmame = userInfo.postName;

        // 名称
        String postCh = "";
        // With a post name the text is "role · post", or just the post if the role is empty.
        // Without one it is just the role, or "" if both are empty. For example, role "A" and post
        // "B" give "A · B".
        if (!TextUtils.isEmpty(userInfo.postName))
            postCh = (TextUtils.isEmpty(userInfo.accountRole) ? "" :
                    userInfo.accountRole + " · ") + accountmame;
        else
            postCh = (TextUtils.isEmpty(userInfo.accountRole) ? "" : userInfo.accountRole)
                    + accountmame;

        setText(R.id.name_text, postCh);
        // 手机
        setText(R.id.phone_btn, userInfo.phone);

        // 头像
        ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage,
                userInfo.headFace, R.drawable.icon_avatar);

        ImageView bgImage = (ImageView) findViewByIdEfficient(R.id.bg_image);
        RelativeLayout headerContainer = (RelativeLayout) findViewByIdEfficient(R.id.zoom_header_container);

        // 下拉放大
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later on the thread that created the Handler. It returns early if
                // the holder has no adapter or the recycler view is not set yet, and the casts
                // require the adapter to be a MyStoreAdapter.
                if (getAdapter() == null || ((MyStoreAdapter) getAdapter()).getRecyclerView() == null) return;
                ((MyStoreAdapter) getAdapter()).getRecyclerView().setZoomView(bgImage);
                ((MyStoreAdapter) getAdapter()).getRecyclerView().setZoomHeader(headerContainer, headerHeight);
            }
        }, 200);

        findViewByIdEfficient(R.id.arrow_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens the user info route when the arrow is tapped, between the instrumentation
                // enter and exit calls.
                NativeRouter.open("native://user/?act=userinfo", getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
