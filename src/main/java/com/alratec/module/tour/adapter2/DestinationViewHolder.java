/*
 * Binds one destination row in a supplier's destination list: a title label, a flow of tag buttons
 * for its sub-destinations, and a "more" button. Each tag button and the "more" button build the
 * same kind of query parameters (supplier GUID, line type, product type, destination GUIDs, title)
 * and pass a native tour index URL to NativeRouter. Both click paths cast the holder's context to
 * SupplierAllDestinationActivity to read the supplier GUID, so the holder only works when it is
 * created inside that activity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierAllDestinationActivity;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DestinationViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Reused across binds: it is cleared and refilled on every updateView and handed to each new
     * TagAdapter, so the adapter always reads the list loaded most recently.
     */
    private List<SubDestinationBean> subDestinations = new ArrayList<>();


    public DestinationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // The cast assumes the adapter routes only DestinationBean items to this holder; any other
        // ItemData throws ClassCastException.
        final DestinationBean destinationBean = (DestinationBean) itemData;

        setText(R.id.tag_text, destinationBean.desName);

        TagFlowLayout tagFlowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tagflowlayout);
        // Clearing before addAll keeps a recycled holder from showing the tags of the row it
        // displayed before.
        subDestinations.clear();
        subDestinations.addAll(destinationBean.subDestinations);
        // A fresh TagAdapter is set on each bind, so the flow layout rebuilds every tag view for
        // the current destination.
        tagFlowLayout.setAdapter(new TagAdapter<SubDestinationBean>(subDestinations) {

            @Override
            public View getView(FlowLayout parent, int position, SubDestinationBean s) {
                // The view is inflated with a null parent, so the XML root's layout params are not
                // applied; the selection image in this shared layout is hidden because these tags
                // are not selectable.
                View view = LayoutInflater.from(DestinationViewHolder.this.getContext()).inflate(R.layout.tour_departure_hot_item, null);
                view.findViewById(R.id.img_select).setVisibility(View.GONE);
                final Button button = (Button) view.findViewById(R.id.name_btn);
                button.setText(s.subDesName);
                // The bean is stored as the button's tag and read back on click instead of being
                // looked up by position.
                button.setTag(s);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        SubDestinationBean subDestinationBean = (SubDestinationBean) button.getTag();
                        String lineType, productType;
                        // A desType of "4" maps to DestinationType.DEST with productType "2"; any
                        // other value, including null, is passed through as lineType with
                        // productType "1".
                        if (TextUtils.equals(subDestinationBean.desType, "4")) {//二级 目的地
                            lineType = DestinationType.DEST.value();
                            productType = "2";
                        } else {
                            lineType = subDestinationBean.desType;
                            productType = "1";
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // getContext() must be SupplierAllDestinationActivity, because the supplier guid
                        // comes from it.
                        map.put("supplierGuid", ((SupplierAllDestinationActivity) DestinationViewHolder.this.getContext()).getSupplierGuid());
                        map.put("lineType", lineType);
                        map.put("productType", productType);
                        // desGuid carries the sub-destination's parentGuid, so the target screen
                        // receives both the parent and the sub-destination GUIDs.
                        map.put("desGuid", subDestinationBean.parentGuid);
                        map.put("subDesGuid", subDestinationBean.subDesGuid);
                        map.put("title", subDestinationBean.subDesName);
                        // buildQueryString encodes the map, which is appended after "act=index&";
                        // because HashMap is unordered, the parameter order in the URL is not
                        // fixed.
                        NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(map), DestinationViewHolder.this.getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return view;
            }
        });

        // The listener is replaced on every bind and captures this row's destinationBean, so a
        // recycled holder opens the destination it currently shows.
        findViewByIdEfficient(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                String lineType, productType;
                // This applies the same desType rule as the tag buttons to the parent destination;
                // no subDesGuid is sent, so only the parent destination is identified.
                if (TextUtils.equals(destinationBean.desType, "4")) {//一级 目的地
                    lineType = DestinationType.DEST.value();
                    productType = "2";
                } else {
                    lineType = destinationBean.desType;
                    productType = "1";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("supplierGuid", ((SupplierAllDestinationActivity) getContext()).getSupplierGuid());
                map.put("lineType", lineType);
                map.put("productType", productType);
                map.put("desGuid", destinationBean.desGuid);
                map.put("title", destinationBean.desName);
                NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(map), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
