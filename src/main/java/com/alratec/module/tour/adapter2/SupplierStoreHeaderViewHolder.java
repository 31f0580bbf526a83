/*
 * Renders the header of a supplier store page from SupplierStoreBaseData and wires its actions.
 * The background height comes from the screen width, and the avatar card is pulled up to overlap
 * it. Four click listeners are set on each bind, each capturing the bound data. The name opens a
 * store info screen, the phone button dials, the lines link opens a filtered tour list through the
 * native router, and the brands link opens a brand list screen. All but the name listener ignore a
 * click that CommonUtils.isDoubleClick flags.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierLinkBrandsActivity;
import com.alratec.module.tour.activity.SupplierStoreInfoDetailActivity;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 供应商店铺头部ViewHolder
 */
public class SupplierStoreHeaderViewHolder extends EfficientViewHolder<ItemData> {

    private int headHeight;

    public SupplierStoreHeaderViewHolder(View itemView) {
        super(itemView);
        // The height keeps a 64:375 ratio to the screen width, e.g. 1080px gives 1080*64/375 =
        // 184px with integer division.
        headHeight = (ScreenUtils.getScreenWidth(getContext())) * 64 / 375;
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        final SupplierStoreBaseData baseData = (SupplierStoreBaseData)data;
        // headbg
        ImageView headbg = findViewByIdEfficient(R.id.head_bg);
        // This height also sets the avatar card's top margin below, which is headHeight minus
        // 20dp. The card therefore overlaps the bottom 20dp of the background, e.g. 184 - 60 =
        // 124px at density 3.
        headbg.getLayoutParams().height = headHeight;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), headbg, baseData.headImage, R.drawable.default_ad);
        // image layout
        ((ViewGroup.MarginLayoutParams) ((CardView) findViewByIdEfficient(R.id.image_layout)).getLayoutParams()).topMargin
                = headHeight - SizeUtils.dp2px(getContext(), 20);
        // 头像
        ImageView img = findViewByIdEfficient(R.id.avatar_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), img, baseData.shopLogo, R.drawable.default_list);
        setText(R.id.supplier_name_text,
                !TextUtils.isEmpty(baseData.shopName) ? baseData.shopName : "");
        setText(R.id.supplier_subname_text,
                !TextUtils.isEmpty(baseData.fullName) ? baseData.fullName : "");
        // 联系人电话
        String contactString = "";
        // Contact and phone are joined with one space, e.g. contact X and phone 123 give "X 123".
        // Either part may be missing, and if both are missing the line is empty.
        if(!TextUtils.isEmpty(baseData.contact))
            contactString += baseData.contact + " ";

        String phoneNum = "";
        if(!TextUtils.isEmpty(baseData.phone))
            phoneNum = baseData.phone;

        contactString += phoneNum;
        setText(R.id.link_man_text,
                contactString);
        // 供应商名称
        findViewByIdEfficient(R.id.supplier_name_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // getContext() must be a BaseActivity for the cast below. The whole data object
                // goes as the "data" extra, so SupplierStoreBaseData has to be Serializable or
                // Parcelable.
                Intent intent = new Intent(getContext(), SupplierStoreInfoDetailActivity.class);
                intent.putExtra("data", baseData);
                ((BaseActivity)getContext()).startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // 电话按钮
        if(!TextUtils.isEmpty(baseData.phone)) {
            // The button is shown only when there is a phone number, but the listener below is
            // attached either way.
            setVisibility(R.id.tel_btn, View.VISIBLE);
        } else {
            setVisibility(R.id.tel_btn, View.GONE);
        }
        findViewByIdEfficient(R.id.tel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // A tap that isDoubleClick flags returns early, still calling the instrumentation
                // exit so each enter is paired with an exit.
                if(CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The phone number is checked again at click time. Any exception from dialling is
                // printed and caught here instead of propagating.
                if(!TextUtils.isEmpty(baseData.phone)) {
                    try {
                        PhoneUtils.dial(getContext(), baseData.phone);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //  全部旅程
        findViewByIdEfficient(R.id.all_lines_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if(CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Map<String, String> extras = new HashMap<String, String>();
                // The supplier guid always goes into the query. What follows depends on how many
                // supplier types there are; with none, only the guid is sent.
                extras.put("supplierGuid", baseData.supplierGuid);

                // 根据店铺的线路类型不同，进入跳转不同
                if(EmptyUtils.isNotEmpty(baseData.supplierType)) {
                    // With one type whose code is "4", DEST is sent as lineType with productType
                    // "2". Any other code is sent as lineType with productType "1", and an empty
                    // or null entry adds nothing.
                    if(baseData.supplierType.size() == 1) {

                        if(EmptyUtils.isNotEmpty(baseData.supplierType.get(0)) &&
                                !TextUtils.isEmpty(baseData.supplierType.get(0).supplierType)) {
                            // 如果是目的地类型，productType = 2， 其他的productType = 1
                            if(TextUtils.equals("4",baseData.supplierType.get(0).supplierType)) {
                                // 目的地
                                extras.put("lineType", DestinationType.DEST.value());
                                extras.put("productType", "2");
                            } else {
                                extras.put("lineType", baseData.supplierType.get(0).supplierType);
                                extras.put("productType", "1");

                            }

                        }

                    } else {
                        // Several types are sent together as the single value built by
                        // getSupplierTypeCodeString.
                        extras.put("supplierLineTypes", baseData.getSupplierTypeCodeString());
                    }

                }

                NativeRouter.open("native://tour/?act=index&"
                        + CommonUtils.buildQueryString(extras), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //  全部品牌
        findViewByIdEfficient(R.id.all_brands_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                if(CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // 跳转品牌列表
                Intent intent = new Intent(getContext(), SupplierLinkBrandsActivity.class);
                // Same contract as the name click: the context must be a BaseActivity, and the
                // data travels as the "data" extra.
                intent.putExtra("data", baseData);
                ((BaseActivity)getContext()).startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
