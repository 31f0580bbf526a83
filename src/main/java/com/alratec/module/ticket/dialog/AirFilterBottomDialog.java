/*
 * Bottom dialog that filters tickets by departure date, arrival date, departure station and
 * arrival station. The left list shows condition groups and the right list shows the options of
 * the group that is currently open. Both lists share the same bean objects, so the select and
 * pointShow flags set on them persist across clicks. setConditions fills the lists, and the
 * adapters created in onViewCreated wrap those same lists. On submit, the selected option of each
 * group that has a dot is collected into the listener call.
 */
package com.alratec.module.ticket.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.adapter.StationConditionHolder;
import com.alratec.module.ticket.adapter.TypeVisibilityHolder;
import com.alratec.module.ticket.bean.MoreStationConditionBean;
import com.alratec.module.ticket.bean.TypeBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AirFilterBottomDialog extends BaseDialogFragment {
    /**
     * Tag passed to show(), under which the dialog is added to the fragment manager.
     */
    private static String TAG = "AirFilterBottomDialog";

    /**
     * Condition groups taken from setConditions; their select and pointShow flags are changed in
     * place, so the caller's objects change too.
     */
    private List<MoreStationConditionBean> leftConditions = new ArrayList<>();
    /**
     * Options of the open group; refilled whenever a group is clicked or setConditions runs.
     */
    private List<TypeBean> rightTypes = new ArrayList<>();

    private RecyclerView rightList;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter leftAdapter;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter rightAdapter;
    private OnFilterChangeListener listener;

    private String pendingDepDate;
    private String pendingArrDate;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shows the dialog only when the activity is not finishing and the dialog is not already
     * added, so a second call does not add it twice; exceptions from show are printed.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        if (!activity.isFinishing()) {
            if (!isAdded()) {
                try {
                    show(supportFragmentManager, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static AirFilterBottomDialog newInstance() {
        AirFilterBottomDialog fragment = new AirFilterBottomDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflate2(R.layout.ticket_station_filter_bottom_layout);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView leftList = view.findViewById(R.id.recyclerview_left);
        rightList = view.findViewById(R.id.recyclerview_right);
        setupRecyclerView(leftList, Color.parseColor("#f3f4f8"), false);
        setupRecyclerView(rightList, Color.WHITE, true, SizeUtils.dp2px(this.getContext(), 10.f), 0);

        // The adapters wrap leftConditions and rightTypes directly, so changes to those lists
        // appear after a notify call.
        leftAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.ticket_left_filter_type_item, StationConditionHolder.class, leftConditions);
        rightAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.ticket_right_type_item, TypeVisibilityHolder.class, rightTypes);
        rightList.setVisibility(View.VISIBLE);
        leftList.setAdapter(leftAdapter);
        rightList.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, Object item, int position) {
                onLeftItemClick(viewHolder, view, (ItemData) item, position);
            }

            // Marks the clicked group as open and copies its option references into the right
            // list, so toggling select there changes the group's own options. A null item or null
            // subConditions leaves the right list empty.
            public void onLeftItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, ItemData item, int position) {
                findCachedView(position);
                rightTypes.clear();
                MoreStationConditionBean bean = (MoreStationConditionBean) item;
                if (bean != null) {
                    if (bean.subConditions != null) {
                        for (int i = 0; i < bean.subConditions.size(); i++) {
                            TypeBean typeBean = bean.subConditions.get(i);
                            rightTypes.add(typeBean);
                        }
                    }
                }
                rightAdapter.notifyDataSetChanged();
            }

        });
        rightAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, Object item, int position) {
                onRightItemClick(viewHolder, view, (ItemData) item, position);
            }

            // Single choice within the open group, then the group dots are recomputed from the new
            // selection.
            public void onRightItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, ItemData item, int position) {
                selectRightItem(position);
                refreshPointShow();
            }
        });
        Button leftBtn = view.findViewById(R.id.cancel_btn);
        Button middleBtn = view.findViewById(R.id.clear_btn);
        Button rightBtn = view.findViewById(R.id.submit_btn);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelections();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Every value defaults to the empty string, so a group that contributes nothing is
                // reported as "".
                String depDate = "", arrDate = "", depStation = "", arrStation = "", depStationName = "", arrStationName = "";

                if (listener != null) {
                    for (int i = 0; i < leftConditions.size(); i++) {
                        MoreStationConditionBean bean = leftConditions.get(i);
                        // Only groups with a dot contribute, and a dot means an option with a
                        // non-empty code is selected. Example: a DepStation group with a dot and a
                        // selected option of code C and name N gives depStation C and
                        // depStationName N, while a DepDate group without a dot gives "".
                        if (bean != null && bean.pointShow && EmptyUtils.isNotEmpty(bean.subConditions)) {
                            for (int j = 0; j < bean.subConditions.size(); j++) {
                                TypeBean typeBean = bean.subConditions.get(j);
                                if ((typeBean != null) && typeBean.select) {
                                    // Groups with other codes are ignored; if several options in a
                                    // group are selected, the last one in list order wins.
                                    if (TextUtils.equals(bean.code, "DepDate")) {
                                        depDate = typeBean.code;
                                    } else if (TextUtils.equals(bean.code, "ArrDate")) {
                                        arrDate = typeBean.code;
                                    } else if (TextUtils.equals(bean.code, "DepStation")) {
                                        depStationName = typeBean.name;
                                        depStation = typeBean.code;
                                    } else if (TextUtils.equals(bean.code, "ArrStation")) {
                                        arrStationName = typeBean.name;
                                        arrStation = typeBean.code;
                                    }
                                }
                            }
                        }
                    }

                    // The selected values are delivered first, then onFilterApplied is called.
                    listener.onFilterSelected(depDate, arrDate, depStation, arrStation, depStationName, arrStationName);
                    listener.onFilterApplied();
                }
            }
        });

    }

    /**
     * Rebuilds both lists from the given groups, marks the option in each group that matches the
     * current value, gives a dot to groups whose match has a non-empty code, and opens the first
     * dotted group, or group 0 if none has a dot. Example: for groups [DepDate, DepStation] with
     * selectedDep "" and a selectedDepStation that matches an option, DepDate matches only its ""
     * option and gets no dot, so index becomes 1 and the right list shows the DepStation options.
     */
    public void setConditions(List<MoreStationConditionBean> moreStations, String selectedDep, String selectedArr,
                              String selectedDepStation, String selectedArrStation) {
        leftConditions.clear();
        rightTypes.clear();
        if (EmptyUtils.isNotEmpty(moreStations)) {
            boolean[] result = null;
            int index = -1;
            for (int i = 0; i < moreStations.size(); i++) {
                MoreStationConditionBean bean = moreStations.get(i);
                leftConditions.add(bean);
                if (bean != null && EmptyUtils.isNotEmpty(bean.subConditions)) {
                    result = selectMatchingTypes(bean.subConditions, bean.code, selectedDep, selectedArr, selectedDepStation, selectedArrStation);
                    // Only the second flag, a match with a non-empty code, decides the dot; groups
                    // without options keep their previous pointShow.
                    if (result[1]) {
                        bean.pointShow = true;
                        // Keeps the first dotted group, so later dotted groups do not take the
                        // open position.
                        if (index == -1) {
                            index = i;
                        }
                    } else {
                        bean.pointShow = false;
                    }
                }
            }
            // Falls back to group 0; if that entry is null, the loop below opens no group and the
            // right list stays empty.
            if (index == -1) {
                index = 0;
            }
            for (int i = 0; i < moreStations.size(); i++) {
                MoreStationConditionBean bean = moreStations.get(i);
                if (bean != null) {
                    if (i == index) {
                        bean.select = true;
                        rightTypes.clear();
                        // A chosen group with a null subConditions list leaves the right list empty.
                        if (bean.subConditions != null) {
                            rightTypes.addAll(bean.subConditions);
                        }
                    } else {
                        bean.select = false;
                    }
                }
            }
        }
    }

    /**
     * Returns two flags: whether any option's code equals the current value for this group type,
     * and whether that match had a non-empty code. A matching option is selected and all others
     * are cleared; for an unknown group type the flags of the options stay untouched. When several
     * options match, the last match sets the second flag.
     */
    private boolean[] selectMatchingTypes(List<TypeBean> typeBeans, String conditionType, String selectedDep, String selectedArr,
                                          String selectedDepStation, String selectedArrStation) {
        boolean hasMatched = false;
        boolean hasEffectiveMatch = false;

        for (int j = 0; j < typeBeans.size(); j++) {
            TypeBean typeBean = typeBeans.get(j);
            if (typeBean != null) {
                if (TextUtils.equals(conditionType, "DepDate")) {
                    if (TextUtils.equals(typeBean.code, selectedDep)) {
                        hasEffectiveMatch = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                        hasMatched = true;
                    } else {
                        typeBean.select = false;
                    }
                } else if (TextUtils.equals(conditionType, "ArrDate")) {
                    if (TextUtils.equals(typeBean.code, selectedArr)) {
                        hasEffectiveMatch = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                        hasMatched = true;
                    } else {
                        typeBean.select = false;
                    }
                } else if (TextUtils.equals(conditionType, "DepStation")) {
                    if (TextUtils.equals(typeBean.code, selectedDepStation)) {
                        hasEffectiveMatch = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                        hasMatched = true;
                    } else {
                        typeBean.select = false;
                    }
                } else if (TextUtils.equals(conditionType, "ArrStation")) {
                    if (TextUtils.equals(typeBean.code, selectedArrStation)) {
                        hasEffectiveMatch = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                        hasMatched = true;
                    } else {
                        typeBean.select = false;
                    }
                }
            }
        }

        return new boolean[]{hasMatched, hasEffectiveMatch};
    }

    public boolean isConditionsEmpty() {
        // True when setConditions has not filled any groups.
        return EmptyUtils.isEmpty(leftConditions);
    }

    /**
     * Returns every group to "no filter": in each group the empty-code option is selected and the
     * other options are cleared, and all dots are removed. Which group is open does not change.
     */
    public void resetSelections() {
        for (int i = 0; i < leftConditions.size(); i++) {
            MoreStationConditionBean bean = leftConditions.get(i);
            if (bean != null) {
                bean.pointShow = false;
                if (EmptyUtils.isNotEmpty(bean.subConditions)) {
                    for (int j = 0; j < bean.subConditions.size(); j++) {
                        TypeBean typeBean = bean.subConditions.get(j);
                        if (typeBean != null) {
                            if (TextUtils.equals(typeBean.code, "")) {
                                typeBean.select = true;
                            } else {
                                typeBean.select = false;
                            }
                        }
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Marks only the group at position as open and clears the others; null entries are skipped.
     */
    public void findCachedView(int position) {
        for (int i = 0; i < leftConditions.size(); i++) {
            MoreStationConditionBean bean = leftConditions.get(i);
            if (bean != null) {
                if (i == position) {
                    bean.select = true;
                } else {
                    bean.select = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    public void selectRightItem(int position) {
        // The selection is changed only when the right list is non-empty and its first entry is
        // not null; the adapter is notified in either case.
        if (EmptyUtils.isNotEmpty(rightTypes) && rightTypes.get(0) != null) {
            TypeBean typeBean = rightTypes.get(0);
            for (int i = 0; i < rightTypes.size(); i++) {
                TypeBean bean = rightTypes.get(i);
                if (bean != null) {
                    if (i == position) {
                        bean.select = true;
                    } else {
                        bean.select = false;
                    }
                }
            }
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the dots: a group has one when a selected option has a non-empty code. Groups
     * with no options keep their current flag.
     */
    public void refreshPointShow() {
        for (int j = 0; j < leftConditions.size(); j++) {
            MoreStationConditionBean bean = leftConditions.get(j);
            if (bean != null) {
                if (EmptyUtils.isNotEmpty(bean.subConditions)) {
                    if (hasSelectedType(bean.subConditions, bean.code)) {
                        bean.pointShow = true;
                    } else {
                        bean.pointShow = false;
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * The DateInterval group gets a dot only when both dates are non-empty.
     */
    private void updateDateInterval(String depDate, String arrDate) {
        for (int j = 0; j < leftConditions.size(); j++) {
            MoreStationConditionBean bean = leftConditions.get(j);
            if (bean != null) {
                if (TextUtils.equals(bean.code, "DateInterval")) {
                    if (!TextUtils.equals(depDate, "") && !TextUtils.equals(arrDate, "")) {
                        bean.pointShow = true;
                    } else {
                        bean.pointShow = false;
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    private boolean hasSelectedType(List<TypeBean> types, String type) {
        if (EmptyUtils.isNotEmpty(types)) {
            for (int i = 0; i < types.size(); i++) {
                TypeBean bean = types.get(i);
                // Options with an empty code stand for "no filter" and do not count as a
                // selection.
                if ((bean != null) && bean.select && !bean.code.equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the submit button, called with the collected values and then told the filter
     * was applied.
     */
    public interface OnFilterChangeListener {
        void onFilterApplied();

        void onFilterSelected(String depDate, String arrDate, String depStation, String arrStation,
                              String depStationName, String arrStationName);
    }
}
