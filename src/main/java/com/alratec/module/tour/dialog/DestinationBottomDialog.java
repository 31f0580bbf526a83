/*
 * Shows a bottom sheet with destination rows on the left and the sub-destinations of one
 * destination on the right. setData fills the two list fields and marks the preselected rows.
 * onViewCreated then sizes the left list by its row count, builds adapters over those same fields
 * and scrolls to the marked rows. Tapping a left DestinationBean row moves its select flag and
 * refills the right list; tapping a right row copies every select flag into pointShow, reports the
 * choice through OnDestinationSelectListener and dismisses. select moves on every left tap, while
 * pointShow changes only in setData and when a sub-destination is chosen; setData should run
 * before the view exists, because the left height is set from destinations.size() only once.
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
import com.alratec.module.tour.adapter.DestinationTypeAdapter;
import com.alratec.module.tour.adapter2.SubDestinationViewHolder2;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：目的地选择
 */

public class DestinationBottomDialog extends BaseDialogFragment {
    /**
     * When null, a sub-destination tap still dismisses the sheet but reports nothing.
     */
    private OnDestinationSelectListener listener;
    /**
     * Left rows in setData's input order; non-DestinationBean items stay in the list and count
     * toward positions, but taps and the flag loops ignore them.
     */
    private List<ItemData> destinations = new ArrayList<>();
    /**
     * Right rows; cleared and refilled in place, and the right adapter is built over this same
     * object, so notifyDataSetChanged shows the new content.
     */
    private List<SubDestinationBean> subDestinations = new ArrayList<>();
    private DestinationTypeAdapter leftAdapter;
    private SimpleAdapter rightAdapter;
    private static String dialogTag = "DestinationBottomDialog";

    /**
     * Guid of the current left pick; set by setData and findCachedView and sent as desId in
     * onDestinationSelected.
     */
    private String selectedDesGuid;
    /**
     * Sub guid from setData; left taps reuse it, so going back to the original parent marks the
     * originally chosen sub again. Compared ignoring case.
     */
    private String selectedSubGuid;

    public void showDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Skips the call while the activity is finishing or the dialog is already added, so
        // repeated calls do not stack a second copy; any exception from show is printed and
        // swallowed, and the dialog simply does not appear.
        if (!activity.isFinishing() && !this.isAdded()) {
            try {
                this.show(fm, dialogTag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The arguments are an empty Bundle; all content comes from setData.
     */
    public static DestinationBottomDialog newInstance() {
        DestinationBottomDialog fragment = new DestinationBottomDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_goods_destination_bottom_layout);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the empty_image area closes the sheet; the state-loss variant lets the dismissal
        // go through even after the host has saved its state.
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        RecyclerView leftRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_left);
        RecyclerView rightRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_right);
        // Height by row count: 0 to 3 rows get a fixed 160dp, 4 or 5 wrap their content, and 6 or
        // more are capped at 300dp and scroll; for example 7 destinations give 300dp.
        if (destinations.size() < 4) {
            leftRecyclerView.getLayoutParams().height = SizeUtils.dp2px(getContext(), 160);
        } else if (destinations.size() < 6) {
            leftRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            leftRecyclerView.getLayoutParams().height = SizeUtils.dp2px(getContext(), 300);
        }
        setupRecyclerView(leftRecyclerView, Color.parseColor("#f3f4f8"), false);
        setupRecyclerView(rightRecyclerView,
                Color.WHITE, true, SizeUtils.dp2px(getContext(), 10), 0);

        // Both adapters wrap the field lists themselves, so later in-place edits followed by
        // notifyDataSetChanged keep them in step.
        leftAdapter = new DestinationTypeAdapter(destinations);
        rightAdapter = new SimpleAdapter<SubDestinationBean>(R.layout.tour_subdestination_type_item, SubDestinationViewHolder2.class, subDestinations);
        leftRecyclerView.setAdapter(leftAdapter);
        rightRecyclerView.setAdapter(rightAdapter);
        // Brings the pointShow destination and the selected sub into view, using the marks setData
        // left.
        scrollToShownDestination(leftRecyclerView);
        scrollToSelectedSub(rightRecyclerView);
        leftAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleDestinationClick(adapter, view, (ItemData) item, position);
            }

            // Only DestinationBean rows react. findCachedView moves the select flag and
            // selectedDesGuid to the tapped row, then the right list is rebuilt from that bean's
            // subs, skipping nulls and marking the one whose guid equals selectedSubGuid ignoring
            // case. Example: setData picks sub b1 under parent B; a tap on A shows A's subs with
            // none marked, and a tap back on B marks b1 again.
            public void handleDestinationClick(EfficientAdapter adapter, View view, ItemData itemData, int position) {
                if (itemData instanceof DestinationBean) {
                    findCachedView(position);
                    subDestinations.clear();
                    DestinationBean modelDesBean = (DestinationBean) itemData;
                    if (modelDesBean != null) {
                        if (modelDesBean.subDestinations != null) {
                            for (int i = 0; i < modelDesBean.subDestinations.size(); i++) {
                                SubDestinationBean subDestinationBean = modelDesBean.subDestinations.get(i);
                                if (subDestinationBean != null ) {
                                    subDestinations.add(subDestinationBean);
                                    if (!TextUtils.isEmpty(selectedSubGuid) && selectedSubGuid.equalsIgnoreCase(subDestinationBean.subDesGuid)) {
                                        subDestinationBean.select = true;
                                    } else {
                                        subDestinationBean.select = false;
                                    }
                                }
                            }
                        }
                    }
                    // The right list was cleared above, so a bean with no subs leaves it empty.
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });

        rightAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleSubDestinationClick(adapter, view, (SubDestinationBean) item, position);
            }

            // syncPointShow runs first so that pointShow equals select on every bean before the
            // scan below; the sheet is dismissed even when no listener is set or the item is null.
            public void handleSubDestinationClick(EfficientAdapter adapter, View view, SubDestinationBean subDestinationBean, int position) {
                syncPointShow();
                if (listener != null && subDestinationBean != null) {
                    boolean containsGuideDestinationId = false;
                    for (int i = 0; i < destinations.size(); i++) {
                        if (destinations.get(i) instanceof DestinationBean) {
                            // The flag is overwritten for each bean, but the loop stops on the
                            // first true, so the result is true when any DestinationBean has
                            // pointShow; after syncPointShow that means some row is selected.
                            containsGuideDestinationId = ((DestinationBean) destinations.get(i)).pointShow;
                            if (containsGuideDestinationId) {
                                break;
                            }
                        }
                    }
                    // For the 全部 entry the reported destination name is the parent's name; for any
                    // other entry both name arguments carry the sub name. Both branches send
                    // selectedDesGuid, the left row picked last, as desId.
                    if (TextUtils.equals(subDestinationBean.subDesName, "全部")) {
                        listener.onDestinationSelected(containsGuideDestinationId, subDestinationBean.parentDesName, selectedDesGuid, subDestinationBean.subDesName, subDestinationBean.subDesGuid,subDestinationBean.lineType);
                    } else {
                        listener.onDestinationSelected(containsGuideDestinationId, subDestinationBean.subDesName, selectedDesGuid, subDestinationBean.subDesName, subDestinationBean.subDesGuid,subDestinationBean.lineType);
                    }
                    // Called only in the branch where both a listener and an item exist, right
                    // after onDestinationSelected.
                    listener.onSelectionDone();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    //选中项可见
    private void scrollToShownDestination(RecyclerView recyclerView) {
        // Scrolls to the first DestinationBean with pointShow; i is the row's place in the list
        // the left adapter was given.
        for (int i = 0; i < destinations.size(); i++) {
            ItemData itemData = destinations.get(i);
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
        // The first sub with select wins; nothing scrolls when none is marked.
        for (int i = 0; i < subDestinations.size(); i++) {
            SubDestinationBean subDestinationBean = subDestinations.get(i);
            if (subDestinationBean != null && subDestinationBean.select) {
                rightRecyclerView.smoothScrollToPosition(i);
                break;
            }
        }
    }

    public void reloadData(List<ItemData> allDestinations, String desId, String subDesId) {
        showDefaultLoading();
    }
    //选中指定位置的目的地
    public void findCachedView(int position) {
        // Marks only the row at position and clears every other DestinationBean. position indexes
        // destinations including non-DestinationBean items; if it lands on one of those, every
        // bean is cleared and selectedDesGuid keeps its old value. Needs leftAdapter, so it can
        // run only after onViewCreated.
        for (int i = 0; i < destinations.size(); i++) {
            ItemData itemData = destinations.get(i);
            if (itemData instanceof DestinationBean) {
                DestinationBean modelDesBean = (DestinationBean) itemData;
                if (modelDesBean != null) {
                    if (i == position) {
                        modelDesBean.select = true;
                        selectedDesGuid = modelDesBean.desGuid;
                    } else {
                        modelDesBean.select = false;
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    //同步最新选中状态
    public void syncPointShow() {
        // Copies select into pointShow on every DestinationBean, so the row picked in this session
        // is the one the listener's boolean reflects and the one scrolled to when the view is
        // built again. Needs leftAdapter, so it can run only after onViewCreated.
        for (int i = 0; i < destinations.size(); i++) {
            ItemData itemData = destinations.get(i);
            if (itemData instanceof DestinationBean) {
                DestinationBean modelDesBean = (DestinationBean) itemData;
                if (modelDesBean != null) {
                    if (modelDesBean.select) {
                        modelDesBean.pointShow = true;
                    } else {
                        modelDesBean.pointShow = false;
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    public void setListener(OnDestinationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for a sub-destination pick: pointShow is the any-row flag computed at tap time,
     * desName is the parent name for the 全部 entry and the sub name otherwise, and desId is
     * selectedDesGuid.
     */
    public interface OnDestinationSelectListener {
        void onDestinationSelected(boolean pointShow, String desName, String desId, String subDesName, String subDesId, String lineType);

        /**
         * Called right after onDestinationSelected, during the same tap.
         */
        void onSelectionDone();
    }
    //设置数据
    public void setData(ArrayList<ItemData> allDestinations, String desGuid, String subDesGuid) {
        // Rebuilds both lists, keeping every input item on the left. A DestinationBean whose
        // desGuid equals desGuid ignoring case gets select and pointShow, and its non-null subs
        // fill the right list with the one matching subDesGuid selected; every other bean has both
        // flags cleared. Example: with beans A and B and desGuid matching B, B is marked and the
        // right list holds B's subs.
        selectedDesGuid = desGuid;
        selectedSubGuid = subDesGuid;

        destinations.clear();
        subDestinations.clear();
        if (EmptyUtils.isNotEmpty(allDestinations)) {
            for (int i = 0; i < allDestinations.size(); i++) {
                if (allDestinations.get(i) instanceof DestinationBean) {
                    DestinationBean modelDesBean = (DestinationBean) allDestinations.get(i);
                    destinations.add(allDestinations.get(i));
                    if (modelDesBean != null) {
                        if (!TextUtils.isEmpty(desGuid) && desGuid.equalsIgnoreCase(modelDesBean.desGuid)) {
                            modelDesBean.select = true;
                            modelDesBean.pointShow = true;
                            if (modelDesBean.subDestinations != null) {
                                for (int j = 0; j < modelDesBean.subDestinations.size(); j++) {
                                    SubDestinationBean subDestinationBean = modelDesBean.subDestinations.get(j);
                                    if (subDestinationBean != null) {
                                        subDestinations.add(subDestinationBean);
                                        // This local shadows the field; a null or empty subDesGuid
                                        // becomes an empty string, so equalsIgnoreCase is always
                                        // called on a non-null receiver.
                                        String selectedSubGuid = !TextUtils.isEmpty(subDesGuid) ? subDesGuid : "";
                                        if (selectedSubGuid.equalsIgnoreCase(subDestinationBean.subDesGuid)) {
                                            subDestinationBean.select = true;
                                        } else {
                                            subDestinationBean.select = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            modelDesBean.select = false;
                            modelDesBean.pointShow = false;
                            modelDesBean.select = false;
                        }
                    }
                } else {
                    destinations.add(allDestinations.get(i));
                }
            }
        }
        boolean selected = false;
        // Fallback when no destination guid was given. The first pass cleared select on every
        // non-null bean, so the scan finds none and the first non-null DestinationBean is picked
        // and its guid recorded. That bean gets select but not pointShow, and its subs are
        // appended without their select flags being reset.
        if (TextUtils.isEmpty(desGuid)) {
            if (EmptyUtils.isNotEmpty(allDestinations)) {
                for (int i = 0; i < allDestinations.size(); i++) {
                    if (allDestinations.get(i) instanceof DestinationBean) {
                        DestinationBean modelDesBean = (DestinationBean) allDestinations.get(i);
                        if (modelDesBean != null) {
                            if (modelDesBean.select) {
                                selected = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!selected) {
                if (EmptyUtils.isNotEmpty(allDestinations)) {
                    for (int i = 0; i < allDestinations.size(); i++) {
                        if (allDestinations.get(i) instanceof DestinationBean) {
                            DestinationBean modelDesBean = (DestinationBean) allDestinations.get(i);
                            if (modelDesBean != null) {
                                selectedDesGuid = modelDesBean.desGuid;
                                modelDesBean.select = true;
                                if (EmptyUtils.isNotEmpty(modelDesBean.subDestinations)) {
                                    subDestinations.addAll(modelDesBean.subDestinations);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The adapters are null until onViewCreated; before that only the lists change, and the
        // view reads them when it is built.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }
    //目的地是否为空
    public boolean isDestinationsEmpty() {
        // True when no items were kept at all; non-DestinationBean items also count as content.
        return EmptyUtils.isEmpty(destinations);
    }

    //是否包含目的地ID
    public boolean containsDestination(ArrayList<ItemData> allDestinations, String desGuid) {
        // Independent of the dialog's state: true when some non-null DestinationBean in the given
        // list has a desGuid equal to desGuid ignoring case; an empty desGuid or list gives false.
        if (EmptyUtils.isNotEmpty(allDestinations)) {
            for (int i = 0; i < allDestinations.size(); i++) {
                if (allDestinations.get(i) instanceof DestinationBean) {
                    DestinationBean modelDesBean = (DestinationBean) allDestinations.get(i);
                    if (modelDesBean != null) {
                        if (!TextUtils.isEmpty(desGuid) && desGuid.equalsIgnoreCase(modelDesBean.desGuid)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
