/*
 * Binds the popular destinations section: a fixed "more" link, a horizontal list of prominent
 * destinations drawn by PopularDestinationItemHolder, and a TagFlowLayout of popular destination
 * buttons. Each button opens the tour index route filtered by its destination's parentGuid and
 * guid, while the image cards open the detail route. When there are no popular destinations, the
 * tag area is hidden and an empty layout is shown instead.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.PopularDestinationBean;
import com.alratec.module.homepage.bean.PopularDestinationsData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;

@NBSInstrumented
public class PopularDestinationsHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {

    private final int halfScreenWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
    private final int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 60)) / 3;

    private RelativeLayout tagWrapLayout;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter tagAdapter;

    public PopularDestinationsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        // The cast assumes this holder only receives PopularDestinationsData.
        final PopularDestinationsData data = (PopularDestinationsData) item;

        View more = findViewByIdEfficient(R.id.more_text);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick()) {
                    return;
                }
                // The more link opens the same route whatever the data holds.
                NativeRouter.open("native://tour/?act=destination&id=6", getContext());
            }
        });

        RecyclerView recyclerView = findViewByIdEfficient(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // An empty list clears the adapter, so a recycled holder drops the previous row's images.
        if(EmptyUtils.isNotEmpty(data.prominentDestinationModels)) {
            recyclerView.setAdapter(new EfficientRecyclerAdapter(R.layout.home_destination_hot_image_item, PopularDestinationItemHolder.class, data.prominentDestinationModels));

        } else {
            recyclerView.setAdapter(null);
        }

        tagWrapLayout = findViewByIdEfficient(R.id.tagwrap_layout);
        tagFlowLayout = findViewByIdEfficient(R.id.tagflow_layout);
        //先移除之前的view,防止重复添加
        tagFlowLayout.removeAllViews();

        if(EmptyUtils.isNotEmpty(data.popularDestinationModels)) {
            // A new TagAdapter is built on each non-empty bind; its getView inflates one button
            // per popular destination.
            tagAdapter = new TagAdapter<PopularDestinationBean>(data.popularDestinationModels) {
                @Override
                public View getView(FlowLayout parent, int position, final PopularDestinationBean bean) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_popular_destination_item, null);

                    Button button = (Button) view.findViewById(R.id.name_btn);
                    button.setText(bean.title);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same parameters as the card tap in PopularDestinationItemHolder, but
                            // routed to act=index instead of act=destinationDetail.
                            HashMap<String, String> paramsBean = new HashMap<>();
                            paramsBean.put("title", bean.title);
                            paramsBean.put("productType", "2");
                            paramsBean.put("lineType", DestinationType.DEST.value());
                            paramsBean.put("desGuid", bean.parentGuid);
                            paramsBean.put("subDesGuid", bean.guid);

                            NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(paramsBean), getContext());
                        }
                    });

                    return view;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            // The tag area and the empty layout are always set as a pair, so exactly one of them
            // shows after each bind.
            setVisibility(R.id.tagwrap_layout, View.VISIBLE);
            setVisibility(R.id.empty_layout, View.GONE);
        } else {
            setVisibility(R.id.tagwrap_layout, View.GONE);
            setVisibility(R.id.empty_layout, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
