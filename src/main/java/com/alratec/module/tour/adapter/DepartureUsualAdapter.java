/*
 * Lists a departure's usual destinations as buttons. A tap either opens the tour product list or,
 * in edit mode, asks the hosting DepartureDestinationActivity to update that destination. Each row
 * is bound from a UsualDestinationBean, whose isEdit flag decides whether the delete icon shows
 * and what a button tap does. The departureGuid given to the constructor is passed along with
 * every update.
 */
package com.alratec.module.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.DepartureDestinationActivity;
import com.alratec.module.tour.bean.UsualDestinationBean;

import java.util.HashMap;
import java.util.List;

public class DepartureUsualAdapter extends BaseItemAdapter<ItemData> {
    private String departureGuid;
    public DepartureUsualAdapter(Context context, List<ItemData> itemList, String departureGuid) {
        super(context, itemList, R.layout.tour_departure_usual_item);
        this.departureGuid = departureGuid;
    }

    @Override
    protected void bindView(int position, View convertView, final ItemData o) {
        // Every list element must be a UsualDestinationBean; any other ItemData makes this cast
        // throw.
        final UsualDestinationBean item=(UsualDestinationBean) o;
        Button button = (Button) findView(convertView, R.id.name_btn);
        ImageView deleteImage = (ImageView) findView(convertView, R.id.delete_image);
        button.setText(item.destinationName);
        button.setVisibility(View.VISIBLE);
        // Visibility is set in both branches so that a row view bound earlier in the other mode
        // does not keep the wrong icon state.
        if(!item.isEdit){
            deleteImage.setVisibility(View.GONE);
        }else{
            deleteImage.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEdit is read at tap time, not at bind time, so the tap follows the bean's
                // current flag.
                if(!item.isEdit){
                    HashMap<String, String> urlPoint = new HashMap<>();
                    urlPoint.put("title", item.destinationName+"产品");
                    // productType is "2" when productMuenType matches
                    // DestinationType.DEST.value(), otherwise "1"; the raw productMuenType is also
                    // sent as lineType.
                    urlPoint.put("productType", TextUtils.equals(item.productMuenType, DestinationType.DEST.value()) ?"2":"1");
                    urlPoint.put("lineType",item.productMuenType);
                    urlPoint.put("desGuid", item.destinationParentGuid);
                    urlPoint.put("subDesGuid", item.destinationGuid);
                    NativeRouter.open("native://tour/?act=index&"+ CommonUtils.buildQueryString(urlPoint),getContext());
                }else{
                    ((DepartureDestinationActivity)getContext()).updateItem(item.destinationGuid,departureGuid);
                }
            }
        });
        // The delete icon makes the same updateItem call as an edit-mode button tap. Both require
        // getContext() to be a DepartureDestinationActivity, or the cast throws.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除数据
                ((DepartureDestinationActivity)getContext()).updateItem(item.destinationGuid,departureGuid);
            }
        });
    }
}
