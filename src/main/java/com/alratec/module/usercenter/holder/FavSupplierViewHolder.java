package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.MyFavSuppliersActivity;
import com.alratec.module.usercenter.activity.SaleFavActivity;
import com.alratec.module.usercenter.bean.MyFavSupplierBean;
import com.skocken.efficientadapter.lib.c.a_2;

import java.util.ArrayList;
import java.util.List;

public class FavSupplierViewHolder extends a_2<MyFavSupplierBean> {

    public FavSupplierViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, final MyFavSupplierBean bean) {
        ImageView image = (ImageView) b(R.id.image);
        ImageLoader.getInstance().displayUrl(f(), image, bean.imgURL);

        a(R.id.title_text, bean.fullName);
        a(R.id.contact_text, "联系人：" + (!TextUtils.isEmpty(bean.contact) ? bean.contact : ""));
        a(R.id.phone_text, "电话：" + (!TextUtils.isEmpty(bean.mobile) ? bean.mobile : ""));
        a(R.id.gys_text, bean.brand);

        TagLayout tagLayout = (TagLayout) b(R.id.tag_layout);
        // Old tags are cleared first, because the layout is reused across rows.
        tagLayout.removeAllViews();
        if (!TextUtils.isEmpty(bean.supplierType)) {
            // Types are split on "、" and the word "供应商" is removed from each. Every tag uses the
            // same color.
            String[] supplierTypesArray = bean.supplierType.split("、");

            List<String> names = new ArrayList<String>();
            List<String> colors = new ArrayList<String>();
            for (int i = 0; i < supplierTypesArray.length; i++) {
                String temp = supplierTypesArray[i].replace("供应商", "");
                if (TextUtils.isEmpty(temp)) {
                    temp = "";
                }
                names.add(temp);
                colors.add("#f03d58");
            }

            tagLayout.setTags(names, colors);
        }
        // Only flagged rows show the hidden layout and get a click listener. Other rows just hide
        // it, so an old listener may stay attached.
        if (bean.isBlack) {
            b(R.id.hidden_layout).setVisibility(View.VISIBLE);
            b(R.id.fav_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Double clicks are ignored. Any host other than MyFavSuppliersActivity is
                    // cast to SaleFavActivity, which throws if it is neither.
                    if (!CommonUtils.isDoubleClick()) {

                        if (f() instanceof MyFavSuppliersActivity) {
                            ((MyFavSuppliersActivity) f()).selectSupplier(bean.supplierGuid, getAdapterPosition());
                        } else {
                            ((SaleFavActivity) f()).unfavoriteSupplier(bean.supplierGuid, getAdapterPosition());
                        }
                    }
                }
            });
        } else {
            b(R.id.hidden_layout).setVisibility(View.GONE);
        }
    }
}
