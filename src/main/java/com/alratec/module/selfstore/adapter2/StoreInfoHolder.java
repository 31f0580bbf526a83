/*
 * Binds the store header: the avatar, the name and mini-program name of the selected channel, a
 * settings button and a change-store button. The selected channel is found by scanning
 * data._channelBeans for the first bean with _selected set, and that bean's isBlocShop decides
 * whether settings are shown. Changing store does not change this view directly: it posts a
 * ChooseChannelEventModel on EventBus for another component to act on.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.activity.SelfStoreSettingActivity;
import com.alratec.module.selfstore.activity.SetShopFlutterActivity;
import com.alratec.module.selfstore.bean.ChooseChannelEventModel;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.alratec.module.selfstore.bean.StoreTextBean;
import com.alratec.module.selfstore.dialog.MiniProgramShopDialog;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import org.greenrobot.eventbus.EventBus;

public class StoreInfoHolder extends EfficientViewHolder<StoreTextBean> {

    public StoreInfoHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, final StoreTextBean data) {
        ImageView imgView = (ImageView)findViewByIdEfficient(R.id.head_image);
        // The avatar loads from headFace, with icon_avatar as the placeholder.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imgView, data.headFace, R.drawable.icon_avatar);
        int isBlocStore=0;
        String nowShopNameStr="";
        String nowMproNameStr="";
        // The first bean with _selected wins. If none is selected, the name stays empty, the
        // subtitle falls back to "未授权小程序" and isBlocStore stays 0, so settings remain visible.
        for (MiniProgramShopBean crm:data._channelBeans){
            if(crm._selected){
                nowShopNameStr=crm.shopName;
                nowMproNameStr=crm.mproName;
                isBlocStore=crm.isBlocShop;
                break;
            }
        }
        setText(R.id.name_text,TextUtils.isEmpty(nowShopNameStr)?"":nowShopNameStr);
        setText(R.id.subtitle_text,TextUtils.isEmpty(nowMproNameStr)?"未授权小程序":nowMproNameStr);


        TextView settingBtn = (TextView)findViewByIdEfficient(R.id.btn_setting);
        // Settings are shown only for isBlocShop 0. INVISIBLE keeps the button's space, so the
        // layout does not shift when it is hidden.
        if (isBlocStore == 0) {
            settingBtn.setVisibility(View.VISIBLE);
        } else {
            settingBtn.setVisibility(View.INVISIBLE);
        }
        // The listener is attached even when the button is invisible. It starts
        // SetShopFlutterActivity from the plain context, with no cast.
        findViewByIdEfficient(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                Intent intent = new Intent(getContext(), SetShopFlutterActivity.class);
                getContext().startActivity(intent);
            }
        });
        findViewByIdEfficient(R.id.change_store_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                // This is the same channel dialog and event as on the store summary card: position
                // indexes data._channelBeans, and the chosen shopGuid is sent as channelType.
                MiniProgramShopDialog shopDialog = MiniProgramShopDialog.newInstance(data._channelBeans);
                shopDialog.setListener(new MiniProgramShopDialog.ShopSelectListener() {
                    @Override
                    public void onShopSelected(int position) {
                        MiniProgramShopBean channelChoose = data._channelBeans.get(position);
                        ChooseChannelEventModel eventModel = new ChooseChannelEventModel();
                        eventModel.channelType = channelChoose.shopGuid;
                        eventModel.channelName = channelChoose.shopName;
                        EventBus.getDefault().post(eventModel);
                    }
                });
                // getContext() must be a FragmentActivity to show the dialog.
                shopDialog.showDialog((FragmentActivity) getContext());
            }
        });
    }

    /**
     * Starts SelfStoreSettingActivity with the given avatar, store name and title as extras. It
     * needs getContext() to be a BaseActivity.
     */
    private void openStoreSetting(String avatar,String storeName,String title){
        Intent intent = new Intent(this.getContext(), SelfStoreSettingActivity.class);
        intent.putExtra("storeName", storeName);
        intent.putExtra("storeAvatar", avatar);
        intent.putExtra("title", title);
        ((BaseActivity) getContext()).startActivity(intent);
    }
}
