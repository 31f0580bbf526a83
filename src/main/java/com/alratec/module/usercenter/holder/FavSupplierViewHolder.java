/*
 * Binds a favourite-supplier card from a MyFavSupplierBean: image, name, contact, phone, brand,
 * and a row of tags built from the supplier type string. When isBlack is set, a hidden layout is
 * shown, and its button reports the supplier guid and the row's adapter position to the host's
 * selectSupplier. Otherwise that layout is gone.
 */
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
import com.alratec.module.usercenter.bean.MyFavSupplierBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavSupplierViewHolder extends EfficientViewHolder<MyFavSupplierBean> {

    public FavSupplierViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final MyFavSupplierBean bean) {
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, bean.imgURL);

        setText(R.id.title_text, bean.fullName);
        // A null or empty contact or mobile leaves only the label prefix.
        setText(R.id.contact_text, "联系人：" + (!TextUtils.isEmpty(bean.contact) ? bean.contact : ""));
        setText(R.id.phone_text, "电话：" + (!TextUtils.isEmpty(bean.mobile) ? bean.mobile : ""));
        setText(R.id.gys_text, bean.brand);

        TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        // Cleared first because a recycled row still holds the previous supplier's tags. A row
        // with no supplierType ends up with an empty tag layout.
        tagLayout.removeAllViews();
        if (!TextUtils.isEmpty(bean.supplierType)) {
            // Example: "生产供应商、贸易供应商" splits on "、" into two parts. Removing "供应商" from each gives
            // the tags "生产" and "贸易", both coloured #f03d58.
            String[] supplierTypesArray = bean.supplierType.split("、");

            List<String> names = new ArrayList<String>();
            List<String> colors = new ArrayList<String>();
            for (int i = 0; i < supplierTypesArray.length; i++) {
                String temp = supplierTypesArray[i].replace("供应商", "");
                // A part that was exactly "供应商" becomes an empty tag and is still added. This
                // keeps the names and colors lists the same length.
                if (TextUtils.isEmpty(temp)) {
                    temp = "";
                }
                names.add(temp);
                colors.add("#f03d58");
            }

            tagLayout.setTags(names, colors);
        }
        // The click listener is attached only in the isBlack branch. In the other branch the
        // layout holding the button is set to GONE, so the button is not reachable there.
        if (bean.isBlack) {
            findViewByIdEfficient(R.id.hidden_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.fav_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Double clicks are ignored. Any host other than MyFavSuppliersActivity is
                    // handed to MyFavSuppliersActivity as well, which throws if it is neither.
                    if (!CommonUtils.isDoubleClick()) {

                        // getAdapterPosition is read at click time, so it gives the row's position
                        // after any inserts or removals since the bind.
                        if (getContext() instanceof MyFavSuppliersActivity) {
                            ((MyFavSuppliersActivity) getContext()).selectSupplier(bean.supplierGuid, getAdapterPosition());
                        } else {
                            ((MyFavSuppliersActivity) getContext()).selectSupplier(bean.supplierGuid, getAdapterPosition());
                        }
                    }
                }
            });
        } else {
            findViewByIdEfficient(R.id.hidden_layout).setVisibility(View.GONE);
        }
    }
}
