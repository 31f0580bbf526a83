/*
 * Binds one row of a region picker whose list may hold provinces, cities or districts. The item's
 * concrete type is checked, and each of the three branches does the same work: show the name
 * (blank if empty), mark the TextView selected from _isSelect, and put a check drawable at its
 * right end only when selected. Items of any other ItemData type leave the row untouched.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.CityBean;
import com.alratec.module.selfstore.bean.DistrictBean;
import com.alratec.module.selfstore.bean.ProvinceBean;

public class RegionHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public RegionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        TextView nameText = findViewByIdEfficient(R.id.name_text);
        if(item instanceof ProvinceBean){
            ProvinceBean  provinceBean = (ProvinceBean) item;
            CharSequence contentText = "";
            if (!TextUtils.isEmpty(provinceBean.name)) {
                contentText = provinceBean.name;
            }
            nameText.setText(contentText);
            // setSelected sets the TextView's selected state, so any state-list styling on it
            // follows _isSelect.
            nameText.setSelected(provinceBean._isSelect ==true);

            Drawable nav_up=ContextCompat.getDrawable(getContext(),R.drawable.store_red_gou_icon);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; without this the check icon would have empty bounds.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());

            if(provinceBean._isSelect){
                // Passing null for the right drawable on unselected rows clears a check left from
                // an earlier binding of this recycled view.
                nameText.setCompoundDrawables(null, null, nav_up, null);
            }else{
                nameText.setCompoundDrawables(null, null, null, null);
            }

        }else if(item instanceof CityBean){
            // The city and district branches repeat the province logic field for field, so a
            // change in shown behaviour must be made in all three branches to keep the levels
            // consistent.
            CityBean cityBean = (CityBean) item;
            CharSequence contentText = "";
            if (!TextUtils.isEmpty(cityBean.name)) {
                contentText = cityBean.name;
            }
            nameText.setText(contentText);
            nameText.setSelected(cityBean._isSelect ==true);

            Drawable nav_up=ContextCompat.getDrawable(getContext(),R.drawable.store_red_gou_icon);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            if(cityBean._isSelect){
                nameText.setCompoundDrawables(null, null, nav_up, null);
            }else{
                nameText.setCompoundDrawables(null, null, null, null);
            }

        }else if(item instanceof DistrictBean){
            DistrictBean  districtBean = (DistrictBean) item;
            CharSequence contentText = "";
            if (!TextUtils.isEmpty(districtBean.name)) {
                contentText = districtBean.name;
            }
            nameText.setText(contentText);
            nameText.setSelected(districtBean._isSelect ==true);

            Drawable nav_up=ContextCompat.getDrawable(getContext(),R.drawable.store_red_gou_icon);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            if(districtBean._isSelect){
                nameText.setCompoundDrawables(null, null, nav_up, null);
            }else{
                nameText.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
