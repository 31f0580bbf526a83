/*
 * Shows the three extras once in onCreate, with the avatar loaded from its URL; nothing here is
 * edited or sent.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;

/**
 * 店铺设置: the store's avatar, name and title as the store home passes them ("storeAvatar",
 * "storeName", "title").
 */
public class SelfStoreSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_setting_activity);
        setSecondToolbar("店铺设置");
        // icon_avatar is passed as the placeholder for the avatar image view.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), (ImageView) findViewByIdEfficient(R.id.head_image),
                getStringExtra("storeAvatar"), R.drawable.icon_avatar);
        setText(R.id.name_text, getStringExtra("storeName"));
        setText(R.id.subtitle_text, getStringExtra("title"));
    }
}
