/*
 * Shows a bottom sheet for choosing an area at two levels: parent areas on the left and, on the
 * right, the areas of one parent, taken from a flat list keyed by parentGuid. setData keeps the
 * ExclusiveCarAreaData, marks the preselected parent and filters its sub areas. onViewCreated
 * sizes the left list, builds adapters over the two list fields and scrolls to the marked sub. A
 * parent tap filters areaData.areas again for that parent; a sub tap reports the parent at
 * selectedParentIndex together with the sub and dismisses. setData must come before the view is
 * built and before any parent tap, because the tap reads areaData and setData does not notify the
 * adapters.
 */
package com.alratec.module.tour.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.ExclusiveParentAreaHolder;
import com.alratec.module.tour.adapter2.ExclusiveSubAreaHolder;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.ExclusiveCarAreaData;
import com.alratec.module.tour.bean.ExclusiveParentAreaBean;
import com.alratec.module.tour.bean.ExclusiveSubAreaBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：选择目的地
 */

public class ExclusiveCarBottomDialog extends BaseDialogFragment {
    /**
     * When null, a sub tap only dismisses.
     */
    private OnExclusiveAreaSelectListener listener;
    /**
     * Left rows, refilled by setData in the order of areaData.parentAreas.
     */
    private List<ExclusiveParentAreaBean> parentAreas = new ArrayList<>();
    /**
     * Right rows: the entries of areaData.areas whose parentGuid matches the current parent,
     * refilled in place.
     */
    private List<ExclusiveSubAreaBean> subAreas = new ArrayList<>();
    private SimpleAdapter parentAdapter;
    private SimpleAdapter subAdapter;
    private static String dialogTag = "ExclusiveCarBottomDialog";

    /**
     * Set by setData and by findCachedView on each parent tap; the reported parent comes from
     * selectedParentIndex instead.
     */
    private String selectedParentGuid;
    /**
     * Sub guid from setData; parent taps compare against it with TextUtils.equals, so a match is
     * case-sensitive and null-safe.
     */
    private String selectedSubGuid;
    /**
     * Kept whole so that parent taps can filter the flat areas list again.
     */
    private ExclusiveCarAreaData areaData;
    /**
     * Tracks the tapped parent row; until a parent is tapped it holds the row preselected by
     * setData, so a sub pick before that reports that parent.
     */
    private int selectedParentIndex = 0;

    public void showDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // No show while the activity is finishing or the dialog is already added; exceptions from
        // show are printed and dropped.
        if (!activity.isFinishing() && !this.isAdded()) {
            try {
                this.show(fm, dialogTag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * No arguments; content arrives through setData.
     */
    public static ExclusiveCarBottomDialog newInstance() {
        return new ExclusiveCarBottomDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_order_exclusive_car_address_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView leftRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_left);
        RecyclerView rightRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_right);
        // 0 to 3 parents get 160dp, 4 or 5 wrap their content, and 6 or more are capped at 300dp
        // and scroll.
        if (parentAreas.size() < 4) {
            leftRecyclerView.getLayoutParams().height = SizeUtils.dp2px(getContext(), 160);
        } else if (parentAreas.size() < 6) {
            leftRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            leftRecyclerView.getLayoutParams().height = SizeUtils.dp2px(getContext(), 300);
        }
        setupRecyclerView(leftRecyclerView, Color.parseColor("#f3f4f8"), false);
        setupRecyclerView(rightRecyclerView,
                Color.WHITE, true);

        // The adapters wrap the field lists, so what setData filled before this point is what they
        // show.
        parentAdapter = new SimpleAdapter<ExclusiveParentAreaBean>(R.layout.tour_destination_type_item, ExclusiveParentAreaHolder.class, parentAreas);
        subAdapter = new SimpleAdapter<ExclusiveSubAreaBean>(R.layout.tour_subdestination_type_item, ExclusiveSubAreaHolder.class, subAreas);
        leftRecyclerView.setAdapter(parentAdapter);
        rightRecyclerView.setAdapter(subAdapter);
        scrollToShownParent(leftRecyclerView);
        scrollToSelectedSub(rightRecyclerView);
        parentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleParentClick(adapter, view, (ItemData) item, position);
            }

            // For an ExclusiveParentAreaBean tap, findCachedView moves the select flag and the
            // index is stored for the later report. The right list becomes every area whose
            // parentGuid equals the parent's guid, in areaData order, with the one equal to
            // selectedSubGuid selected. Example: areas p1/a, p2/b and p1/c with a tap on p1 give
            // [a, c].
            public void handleParentClick(EfficientAdapter adapter, View view, ItemData itemData, int position) {
                if (itemData instanceof ExclusiveParentAreaBean) {
                    findCachedView(position);
                    selectedParentIndex = position;
                    subAreas.clear();
                    ExclusiveParentAreaBean modelDesBean = (ExclusiveParentAreaBean) itemData;
                    if (modelDesBean != null) {
                        if (EmptyUtils.isNotEmpty(areaData.areas)) {
                            for (int i = 0; i < areaData.areas.size(); i++) {
                                ExclusiveSubAreaBean subDestinationBean = areaData.areas.get(i);
                                if (TextUtils.equals(subDestinationBean.parentGuid, modelDesBean.guid)) {
                                    if (TextUtils.equals(subDestinationBean.guid, selectedSubGuid)) {
                                        subDestinationBean.select = true;
                                    } else {
                                        subDestinationBean.select = false;
                                    }
                                    subAreas.add(subDestinationBean);
                                }
                            }
                        }
                    }
                }
                // Runs for any tapped item, so the right list is refreshed even when nothing
                // changed.
                subAdapter.notifyDataSetChanged();
            }
        });

        subAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleSubClick(adapter, view, (ExclusiveSubAreaBean) item, position);
            }

            public void handleSubClick(EfficientAdapter adapter, View view, ExclusiveSubAreaBean subDestinationBean, int position) {
                // Dismisses whether or not a listener is set; parentAreas must hold an entry at
                // selectedParentIndex for the report.
                if (listener != null && subDestinationBean != null) {
                    // The reported parent comes from selectedParentIndex, not selectedParentGuid,
                    // so it is the last parent row tapped, or the one preselected by setData.
                    listener.onAreaSelected(parentAreas.get(selectedParentIndex).name, parentAreas.get(selectedParentIndex).guid,
                            subDestinationBean.name, subDestinationBean.guid);
                    listener.onSelectionDone();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    //选中项可见
    private void scrollToShownParent(RecyclerView recyclerView) {
        for (int i = 0; i < parentAreas.size(); i++) {
            ItemData itemData = parentAreas.get(i);
            if (itemData instanceof DestinationBean) {
                DestinationBean modelDesBean = (DestinationBean) itemData;
                if (modelDesBean != null && modelDesBean.pointShow) {
                    recyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    //选中项可见
    private void scrollToSelectedSub(RecyclerView rightRecyclerView) {
        // The first selected sub wins; with none selected nothing scrolls.
        for (int i = 0; i < subAreas.size(); i++) {
            ExclusiveSubAreaBean subDestinationBean = subAreas.get(i);
            if (subDestinationBean != null && subDestinationBean.select) {
                rightRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    //选中指定位置的上级区域
    public void findCachedView(int position) {
        // Marks only the row at position and clears the rest, also storing its guid in
        // selectedParentGuid; needs parentAdapter, so it can run only after onViewCreated.
        for (int i = 0; i < parentAreas.size(); i++) {
            ItemData itemData = parentAreas.get(i);
            if (itemData instanceof ExclusiveParentAreaBean) {
                ExclusiveParentAreaBean modelDesBean = (ExclusiveParentAreaBean) itemData;
                if (modelDesBean != null) {
                    if (i == position) {
                        modelDesBean.select = true;
                        selectedParentGuid = modelDesBean.guid;
                    } else {
                        modelDesBean.select = false;
                    }
                }
            }
        }
        parentAdapter.notifyDataSetChanged();
    }

    public void setListener(OnExclusiveAreaSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a sub pick, receiving the parent's name and guid and then the sub's name and
     * guid; onSelectionDone follows during the same tap.
     */
    public interface OnExclusiveAreaSelectListener {
        void onAreaSelected(String parentAreaName, String parentAreaId, String subAreaName, String subAreaId);

        void onSelectionDone();
    }

    public void setData(ExclusiveCarAreaData areaData, String parentAreaGuid, String subAreaGuid) {
        // Resets the index to 0, then walks parentAreas. With no parentAreaGuid the first parent
        // is selected and its guid copied into the local parameter, so the sub filter below uses
        // it while selectedParentGuid keeps the empty value; otherwise the parent equal to
        // parentAreaGuid is selected and its index stored. If none matches, no parent is marked
        // and the index stays 0.
        selectedParentGuid = parentAreaGuid;
        selectedSubGuid = subAreaGuid;
        selectedParentIndex = 0;
        this.areaData = areaData;
        parentAreas.clear();
        subAreas.clear();
        if (EmptyUtils.isNotEmpty(this.areaData)) {
            for (int i = 0; i < this.areaData.parentAreas.size(); i++) {
                ExclusiveParentAreaBean modelDesBean = this.areaData.parentAreas.get(i);
                if (TextUtils.isEmpty(parentAreaGuid)) {
                    if (i == 0) {
                        modelDesBean.select = true;
                        parentAreaGuid = modelDesBean.guid;
                    } else {
                        modelDesBean.select = false;
                    }
                } else if (TextUtils.equals(parentAreaGuid, modelDesBean.guid)) {
                    modelDesBean.select = true;
                    selectedParentIndex = i;
                } else {
                    modelDesBean.select = false;
                }
                parentAreas.add(modelDesBean);
            }
        }

        // Keeps the areas whose parentGuid equals the chosen guid and marks the one equal to
        // subAreaGuid. Example: with parent p1 chosen and subAreaGuid c, areas p1/a, p2/b and p1/c
        // give [a, c] with c selected.
        if (EmptyUtils.isNotEmpty(this.areaData) && EmptyUtils.isNotEmpty(this.areaData.areas)) {
            for (int i = 0; i < this.areaData.areas.size(); i++) {
                ExclusiveSubAreaBean subDestinationBean = this.areaData.areas.get(i);
                if (TextUtils.equals(parentAreaGuid, subDestinationBean.parentGuid)) {
                    if (TextUtils.equals(subAreaGuid, subDestinationBean.guid)) {
                        subDestinationBean.select = true;
                    } else {
                        subDestinationBean.select = false;
                    }
                    subAreas.add(subDestinationBean);
                }
            }
        }
    }

    public boolean isParentAreasEmpty() {
        // True before setData runs, and whenever setData left no parent areas.
        return EmptyUtils.isEmpty(parentAreas);
    }
}
