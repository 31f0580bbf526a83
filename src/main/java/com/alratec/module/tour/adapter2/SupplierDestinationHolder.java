/*
 * Binds a supplier-destination row in a RecyclerView list and drives two nested views from the
 * bound SupplierDestinationData. Under template "1" it shows up to four destination tags in a row,
 * with one selected. A four-column grid below shows up to eight sub-destinations of that selected
 * destination. Tapping a tag calls selectDestination, which updates the shared select flags, the
 * tag shading and the grid's list in place. Under any other template the tags are hidden and the
 * grid holds the first eight sub-destinations across all destinations. Grid taps open a native
 * route, and the "all" button opens SupplierAllDestinationActivity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierAllDestinationActivity;
import com.alratec.module.tour.activity.SupplierStoreHomeActivity;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.alratec.module.tour.bean.SupplierDestinationData;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SupplierDestinationHolder extends EfficientViewHolder<ItemData> {
    /**
     * Four-column grid of sub-destinations, looked up again on every bind.
     */
    private RecyclerView tagFlowView;

    /**
     * A new adapter is built on every bind over subDestinations, and selectDestination reuses it
     * to redraw after a tag tap.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter hotDesAdapter;

    //界面显示目的地集合
    private ArrayList<DestinationBean> destinationBeans = new ArrayList<>();
    //首页只显示8个热门目的地
    private final int maxSubDestinations = 8;
    /**
     * Backing list for hotDesAdapter, only ever cleared and refilled so the adapter keeps working
     * on the same list; it is capped at maxSubDestinations.
     */
    private ArrayList<SubDestinationBean> subDestinations = new ArrayList<>();
    private int tagWidth;
    private int tagHeight;
    private LinearLayout destinationTagsLayout;
    /**
     * Tag TextViews in the same index order as the first four destinationBeans, so
     * selectDestination can match a tag by position.
     */
    private List<TextView> tagViews = new ArrayList<>();
    /**
     * Overwritten on each bind; "1" shows the tag row and a shaded grid, while any other value
     * hides the tags and merges sub-destinations.
     */
    private String shopTemplate = "1";

    public SupplierDestinationHolder(View itemView) {
        super(itemView);

        // Four tags share one row: the screen width minus 30dp, split four ways. For example, a
        // 1080px screen at density 3 gives (1080 − 90) / 4 = 247px per tag.
        tagWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30)) / 4;
        tagHeight = SizeUtils.dp2px(getContext(), 32);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        final SupplierDestinationData destinationData = (SupplierDestinationData) data;
        this.shopTemplate = destinationData.shopTemplate;
        // The list is copied, but the DestinationBean objects are shared, so select flags set
        // below also change the bound data.
        destinationBeans.clear();
        destinationBeans.addAll(destinationData.destinationsList);

        subDestinations.clear();
        destinationTagsLayout = findViewByIdEfficient(R.id.destination_tags_layout);
        if (TextUtils.equals("1", shopTemplate)) {
            if (EmptyUtils.isNotEmpty(destinationBeans)) {
                // Finds the first selected destination among the tagged ones and takes up to eight
                // of its sub-destinations.
                int selectIndex = 0;

                for (int i = 0; i < destinationBeans.size(); i++) {
                    DestinationBean destinationBean = destinationBeans.get(i);
                    if (destinationBean.select) {
                        selectIndex = i;
                        if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                            for (int j = 0; j < destinationBean.subDestinations.size(); j++) {
                                if (j < maxSubDestinations) {
                                    subDestinations.add(destinationBean.subDestinations.get(j));
                                }
                            }
                        }
                        break;
                    } else if (i == 3) {
                        selectIndex = 0;
                        break;
                    }
                }

                // Falls back to destination 0 when nothing in the first four is selected. For
                // example, with six destinations and none selected, the loop breaks at i = 3,
                // selectIndex stays 0 and the list is empty, so destination 0 becomes selected and
                // fills the grid. This must run before showDestinationTags, which reads the select
                // flags to shade the tags.
                if (selectIndex == 0 && EmptyUtils.isEmpty(subDestinations)) {
                    destinationBeans.get(0).select = true;
                    if (EmptyUtils.isNotEmpty(destinationBeans.get(0).subDestinations)) {
                        for (int j = 0; j < destinationBeans.get(0).subDestinations.size(); j++) {
                            if (j < maxSubDestinations) {
                                subDestinations.add(destinationBeans.get(0).subDestinations.get(j));
                            }
                        }
                    }
                }
            }

            //目的地标签
            tagViews.clear();
            // tagViews is cleared first because createTagView appends to it; stale views would
            // shift the indices selectDestination relies on.
            showDestinationTags();
        } else {
            // Takes sub-destinations from every destination in order until eight are collected.
            // For example, lists of 5 and 6 entries give all 5 from the first and 3 from the
            // second.
            for (DestinationBean destinationBean : destinationData.destinationsList) {
                if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                    for (int j = 0; j < destinationBean.subDestinations.size(); j++) {
                        if (subDestinations.size() < maxSubDestinations) {
                            subDestinations.add(destinationBean.subDestinations.get(j));
                        }
                    }
                }
            }
            destinationTagsLayout.setVisibility(View.GONE);
        }

        tagFlowView = findViewByIdEfficient(R.id.tagflow_layout);
        if (TextUtils.equals("1", shopTemplate)) {
            tagFlowView.setBackgroundColor(Color.parseColor("#f6f7f9"));
            setVisibility(R.id.taglayout_bottom, View.VISIBLE);
        } else {
            tagFlowView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.transparent));
            setVisibility(R.id.taglayout_bottom, View.GONE);
        }
        //热门目的地
        createGridLayout(tagFlowView, 4);
        // Both templates use SubDestinationViewHolder over subDestinations and differ only in item
        // layout.
        if (TextUtils.equals("1", shopTemplate)) {//风格1
            hotDesAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_supplier_store_hot_des_item_layout2, SubDestinationViewHolder.class, subDestinations);
        } else {//风格2
            hotDesAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_supplier_store_hot_des_item_layout, SubDestinationViewHolder.class, subDestinations);
        }
        tagFlowView.setAdapter(hotDesAdapter);
        hotDesAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubDestinationBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SubDestinationBean> adapter, View view, SubDestinationBean destinationBean, int position) {
                // Returns early when CommonUtils.isDoubleClick reports a repeat tap, so the route
                // opens once.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                // The host must be a SupplierStoreHomeActivity; any other context makes this cast
                // throw.
                params.put("supplierGuid", ((SupplierStoreHomeActivity) getContext()).getSupplierGuid());
                params.put("desGuid", destinationBean.parentGuid);
                params.put("subDesGuid", destinationBean.subDesGuid);
                // A desType of "4" routes with lineType DestinationType.DEST and productType "2".
                // Any other desType is passed through as lineType with productType "1".
                if (TextUtils.equals("4", destinationBean.desType)) {
                    params.put("lineType", DestinationType.DEST.value());
                    params.put("productType", "2");
                } else {
                    params.put("lineType", destinationBean.desType);
                    params.put("productType", "1");
                }

                String linkUrl = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                NativeRouter.open(linkUrl, getContext());
            }
        });

        findViewByIdEfficient(R.id.btn_all_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // Uses the supplier ids from the data captured in this bind.
                Intent intent = new Intent(getContext(), SupplierAllDestinationActivity.class);
                intent.putExtra("supplierGuid", destinationData.supplierGuid);
                intent.putExtra("supplierTypes", destinationData.supplierTypes);
                ((BaseActivity) getContext()).startActivity(intent);
            }
        });
    }

    /**
     * Installs a vertical GridLayoutManager with colsCount columns; it is called with 4, so each
     * row holds four sub-destinations.
     */
    private GridLayoutManager createGridLayout(RecyclerView recyclerView, int colsCount) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), colsCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    private void showDestinationTags() {
        // With no destinations it returns before removeAllViews, so the layout keeps whatever it
        // held before.
        if (EmptyUtils.isEmpty(destinationBeans)) {
            return;
        }

        destinationTagsLayout.removeAllViews();

        // Adds tags only for indices 0–3, matching the quarter-width tags, and each createTagView
        // call also records its TextView in tagViews.
        for (int i = 0; i < destinationBeans.size(); i++) {
            destinationTagsLayout.addView(createTagView(destinationTagsLayout, destinationBeans.get(i), i));
            //只显示4个标签
            if (i == 3) {
                break;
            }
        }

        destinationTagsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes position the only selected destination, shades its tag and refills the grid with up to
     * eight of its sub-destinations. It is called only from a tag tap, where position is a tag
     * index from 0 to 3.
     */
    private void selectDestination(int position) {
        if (EmptyUtils.isNotEmpty(destinationBeans) && EmptyUtils.isNotEmpty(tagViews)) {
            for (int i = 0; i < destinationBeans.size(); i++) {
                DestinationBean tag = destinationBeans.get(i);
                if (i == position) {
                    tag.select = true;
                } else {
                    tag.select = false;
                }
            }

            // Only views in tagViews are repainted; destinations past index 3 have their flag
            // cleared but have no view.
            for (int i = 0; i < tagViews.size(); i++) {
                TextView tagText = tagViews.get(i);
                if (i == position) {
                    tagText.setBackgroundColor(Color.parseColor("#f6f7f9"));
                } else {
                    tagText.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.transparent));
                }
            }
        }

        // The list is refilled in place and then notifyDataSetChanged is called, because the
        // adapter was built over this same list.
        if (EmptyUtils.isNotEmpty(destinationBeans.get(position)) && hotDesAdapter != null) {
            subDestinations.clear();
            // The null check in the loop condition lets a destination without sub-destinations
            // empty the grid.
            for (int j = 0; destinationBeans.get(position).subDestinations != null && j < destinationBeans.get(position).subDestinations.size(); j++) {
                if (j < maxSubDestinations) {
                    subDestinations.add(destinationBeans.get(position).subDestinations.get(j));
                }
            }

            hotDesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates one tag sized tagWidth by tagHeight and shades it when destination.select is set;
     * position is captured for the click handler.
     */
    private View createTagView(ViewGroup parent, final DestinationBean destination, final int position) {
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tour_supplier_destination_tag_layout, parent, false);
        TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
        tagText.getLayoutParams().width = tagWidth;
        tagText.getLayoutParams().height = tagHeight;
        tagText.setText(destination.desName);
        if (destination.select) {
            tagText.setBackgroundColor(Color.parseColor("#f6f7f9"));
        } else {
            tagText.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.transparent));
        }

        tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tag that is already selected does nothing, so the grid is not
                // rebuilt.
                if (!destination.select) {
                    selectDestination(position);
                }
            }
        });

        tagViews.add(tagText);
        return tagView;
    }
}
