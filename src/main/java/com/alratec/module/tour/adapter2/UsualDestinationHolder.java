/*
 * Binds the block of usual destinations on the departure and destination screen. It decides
 * whether the activity's edit button shows, copies the bean's destination list into the holder's
 * own list, and feeds that list to a TagFlowLayout through a new TagAdapter on each bind. Each tag
 * is a button plus a delete image. In normal mode a tap opens the tour index route with parameters
 * built from the destination. In edit mode the button or the delete image passes the destination's
 * guid and the data's productType to the activity's updateItem. The bind ends by clearing
 * data.isRefresh.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.DepartureDestinationActivity;
import com.alratec.module.tour.bean.UsualDestinationBean;
import com.alratec.module.tour.bean.UsualDestinationData;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsualDestinationHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    /**
     * Handed to the TagAdapter and cleared and refilled on each bind, so it mirrors only the last
     * bound data.
     */
    private List<UsualDestinationBean> usualDestinations = new ArrayList<>();

    private int position;

    public UsualDestinationHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {

        final UsualDestinationData data = (UsualDestinationData)item;

        Button editBtn = findViewByIdEfficient(R.id.finish_btn);

        // The edit button is hidden when the account type is not ACCOUNT_TYPE_1 and a non-empty
        // cached site area guid differs, ignoring case, from the current one. Otherwise it is
        // hidden for the STEAMER and VISA line types and shown for all others.
        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1) && !TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
            ((DepartureDestinationActivity)getContext()).setEditButtonVisible(false);
        } else if (TextUtils.equals(data.lineType, DestinationType.STEAMER.value()) || TextUtils.equals(data.lineType, DestinationType.VISA.value())) {
            ((DepartureDestinationActivity)getContext()).setEditButtonVisible(false);
        } else {
            ((DepartureDestinationActivity)getContext()).setEditButtonVisible(true);
        }

        TagFlowLayout flowLayout = findViewByIdEfficient(R.id.tagflowlayout);
        position = getAdapterPosition();

        usualDestinations.clear();
        // The entries are copied one by one rather than sharing the list;
        // data.usualDestinationDatas must be non-null.
        for (UsualDestinationBean data1 : data.usualDestinationDatas) {
            usualDestinations.add(data1);
        }

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        TagAdapter adapter = new TagAdapter<UsualDestinationBean>(usualDestinations) {

            @Override
            public View getView(FlowLayout parent, int position, final UsualDestinationBean usualBean) {

                View tagView = inflater.inflate(R.layout.tour_departure_usual_item, null);
                Button button = (Button) tagView.findViewById(R.id.name_btn);
                ImageView imageView = (ImageView) tagView.findViewById(R.id.delete_image);

                button.setText(usualBean.destinationName);
                button.setVisibility(View.VISIBLE);
                // The delete image shows only while the bean is in edit mode.
                if (!usualBean.isEdit) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The instrumentation enter and exit calls bracket the whole handler body.
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (!usualBean.isEdit) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("title", usualBean.destinationName + "产品");

                            // Example: a productMuenType equal to DestinationType.DEST.value()
                            // sends productType "2"; any other menu type sends "1". The title is
                            // the destination name plus a fixed suffix.
                            String productType = "1";
                            if (TextUtils.equals(usualBean.productMuenType, DestinationType.DEST.value())) {
                                productType = "2";
                            }

                            params.put("productType", productType);
                            params.put("lineType", usualBean.productMuenType);
                            params.put("desGuid", usualBean.destinationParentGuid);
                            params.put("subDesGuid", usualBean.destinationGuid);
                            // The parameters are joined by CommonUtils.buildQueryString and
                            // appended after act=index in the native route.
                            NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                        } else {
                            ((DepartureDestinationActivity) getContext()).updateItem(usualBean.destinationGuid, data.productType);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        ((DepartureDestinationActivity) getContext()).updateItem(usualBean.destinationGuid, data.productType);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                return tagView;
            }
        };

        flowLayout.setAdapter(adapter);

        data.isRefresh = false;
    }
}
