/*
 * Binds price breakdown items into a list layout with a name and a price line. An empty title or
 * price shows a blank line. Otherwise a full-width colon is appended to the title and a yen sign
 * is put before the price, so title "成人" and price "300" display as "成人：" and "¥300".
 */
package com.alratec.module.visa.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.visa.R;
import com.alratec.module.visa.bean.VisaPriceInstanceBean;

import java.util.List;

public class VisaPriceInstanceAdapter extends BaseItemAdapter<VisaPriceInstanceBean> {

	public VisaPriceInstanceAdapter(Context context, List<VisaPriceInstanceBean> dataModel) {
		// Every row uses the visa_price_instance_item layout, which must contain item_name and
		// item_price.
		super(context, dataModel, R.layout.visa_price_instance_item);
	}

	@Override
	protected void bindView(int position, View convertView, VisaPriceInstanceBean itemModel) {
		TextView name = (TextView) findView(convertView, R.id.item_name);
		TextView price = (TextView) findView(convertView, R.id.item_price);
		name.setText(TextUtils.isEmpty(itemModel.itemTitle)? "" : itemModel.itemTitle+"：");
		price.setText(TextUtils.isEmpty(itemModel.itemPrice)? "" : "¥"+itemModel.itemPrice);
	}


}
