/*
 * Shows top-selling destinations as plain images. BaseItemAdapter is given the
 * tour_departure_top_selling_item row layout, and bindView loads each DestinationBean's defaultImg
 * into that row's image view through the shared ImageLoader, with no click handling attached.
 */
package com.alratec.module.tour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.DestinationBean;

import java.util.List;

public class DepartureTopSellingAdapter extends BaseItemAdapter<DestinationBean> {
    public DepartureTopSellingAdapter(Context context, List<DestinationBean> itemList) {
        super(context, itemList, R.layout.tour_departure_top_selling_item);
    }

    @Override
    protected void bindView(int position, View convertView, final DestinationBean item) {
        ImageView imageView = (ImageView) findView(convertView, R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), imageView, item.defaultImg);
    }
}
