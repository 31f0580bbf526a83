/*
 * Drives a two-pane bottom filter dialog for train results. The left list holds condition groups
 * (MoreStationConditionBean), and the right list shows the sub-options (TypeBean) of whichever
 * group has focus. setConditions seeds both lists from the caller's current departure date,
 * departure station and arrival station: it marks each matching option select and flags each group
 * with a non-empty choice through pointShow. A left click refocuses a group and refills the right
 * list; a right click makes a single choice in that group and recomputes every pointShow flag.
 * Submit walks the flagged groups and hands the chosen DepDate, DepStation and ArrStation codes to
 * the TrainFilterCallback, and clear returns each group to its empty-code option.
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

public class TrainFilterBottomDialog extends BaseDialogFragment
{

    private static String TAG = "TrainFilterBottomDialog";
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter leftAdapter;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter rightAdapter;
    private TrainFilterCallback callback;
    /**
     * Condition groups shown on the left. The left adapter is built over this list in
     * onViewCreated and is refreshed with notifyDataSetChanged after the flags on its beans
     * change.
     */
    private List<MoreStationConditionBean> stationConditions = new ArrayList<>();

    /**
     * Sub-options of the focused group. setConditions and left clicks refill this list in place
     * and the right adapter then shows it; the field itself is never reassigned.
     */
    private List<TypeBean> rightTypes = new ArrayList<>();
    private RecyclerView rightRecycler;

    private String dateStart, dateEnd;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shows the dialog under TAG only while the host activity is not finishing and this fragment
     * is not already added, so repeated calls do not stack copies. Any exception thrown by show is
     * printed and swallowed.
     */
    public void showDialog(FragmentActivity context){
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        if(!context.isFinishing() && !isAdded()){
            try {
                show(fragmentManager, TAG);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog with an empty argument bundle. The filter data arrives later through
     * setConditions and setCallback, not through arguments.
     */
    public static TrainFilterBottomDialog newInstance(){
        TrainFilterBottomDialog trainFilterDialog = new TrainFilterBottomDialog();
        Bundle bundle = new Bundle();
        trainFilterDialog.setArguments(bundle);
        return trainFilterDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_station_filter_bottom_layout);
        Bundle bundle = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Tapping the empty area closes the dialog without reporting anything to the callback.
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView leftRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_left);
        rightRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_right);
        setupRecyclerView(leftRecycler, Color.parseColor("#f3f4f8"), false);
        setupRecyclerView(rightRecycler, Color.WHITE, true, SizeUtils.dp2px(getContext(), 10), 0);

        // Both adapters are built over the fields stationConditions and rightTypes, which
        // setConditions may already have filled before the view exists.
        leftAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MoreStationConditionBean>(R.layout.ticket_left_filter_type_item, StationConditionHolder.class, this.stationConditions);
        rightAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<TypeBean>(R.layout.ticket_right_type_item, TypeVisibilityHolder.class, this.rightTypes);

        rightRecycler.setVisibility(View.VISIBLE);
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);

        // Left click focuses the tapped group, then replaces the right list with that group's
        // sub-options.
        leftAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View v, Object item, int position) {
                handleItemClick(viewHolder, v, (ItemData)item, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View v, ItemData item, int position) {
                // Marks only the tapped group as select and refreshes the left list.
                findCachedView(position);
                // The list is cleared before the null checks, so a null group or a group with null
                // subConditions leaves the right pane empty.
                rightTypes.clear();
                MoreStationConditionBean moreStationConditionBean = (MoreStationConditionBean)item;
                if(moreStationConditionBean  != null && moreStationConditionBean.subConditions != null)
                {
                    for(int i = 0 ; i < moreStationConditionBean.subConditions.size(); i++) {
                        TypeBean subTypeBean = moreStationConditionBean.subConditions.get(i);
                        rightTypes.add(subTypeBean);
                    }
                }
                // Notified even when nothing was added, so an emptied list is redrawn.
                rightAdapter.notifyDataSetChanged();
            }
        });

        // Right click makes a single choice within the focused group, then refreshes the pointShow
        // flags on the left.
        rightAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View v, Object item, int position) {
                handleItemClick(viewHolder, v, (ItemData)item, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View v, ItemData item, int position) {
                // Changes only the beans of the focused group, because rightTypes holds that
                // group's options.
                selectRightItem(position);
                // Recomputes pointShow for every group, so a group whose choice moved back to its
                // empty-code option loses its flag.
                updatePointShow();
            }
        });

        // 完成按钮点击事件
        final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button clearBtn = (Button) view.findViewById(R.id.clear_btn);
        Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消点击
                dismiss();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets selections only: nothing is reported and the dialog stays open.
                resetFilters();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. onConditionsSelected is then
                // called before onDismissed.
                dismiss();
                if (callback != null) {
                    String depDate = "";
                    String depStation = "";
                    String arrStation = "";
                    // Builds the three values from scratch. A group whose pointShow is false
                    // contributes nothing, and its value stays at the initial empty string.
                    for(int i = 0 ; i < stationConditions.size(); i++)
                    {
                        MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
                        if(moreStationConditionBean != null && moreStationConditionBean.pointShow && EmptyUtils.isNotEmpty(moreStationConditionBean.subConditions))
                        {
                            for(int k = 0 ; k < moreStationConditionBean.subConditions.size(); k++)
                            {
                                TypeBean typeBean = moreStationConditionBean.subConditions.get(k);
                                // If several options in one group are selected, the last one in
                                // list order wins.
                                if(typeBean != null && typeBean.select)
                                {
                                    // Group codes other than DepDate, DepStation and ArrStation
                                    // are skipped, so such groups never affect the reported
                                    // values.
                                    if(TextUtils.equals(moreStationConditionBean.code, "DepDate"))
                                    {
                                        depDate = typeBean.code;
                                    }
                                    else if(TextUtils.equals(moreStationConditionBean.code, "DepStation"))
                                    {
                                        depStation = typeBean.code;
                                    }
                                    else if(TextUtils.equals(moreStationConditionBean.code, "ArrStation"))
                                    {
                                        arrStation = typeBean.code;
                                    }
                                }
                            }
                        }
                    }
                    // Example: the DepStation group is flagged with its option of code A selected,
                    // and the ArrStation group is unflagged. This call then receives an empty
                    // departure date, A, and an empty arrival station.
                    callback.onConditionsSelected(depDate, depStation, arrStation);
                    callback.onDismissed();
                }
            }
        });
    }


    /**
     * 刷新数据， 保存原始选择
     * @param stationConditions
     */
    public void setConditions(List<MoreStationConditionBean> stationConditions, String selectedDepDate, String selectedDepStation, String selectedArrStation){
        // Both lists are cleared first, so each call replaces the previous data. The beans are
        // added by reference, so the select and pointShow flags written below change the caller's
        // objects.
        this.stationConditions.clear();
        this.rightTypes.clear();
        // No adapter is notified here. The data appears when onViewCreated attaches the adapters,
        // or when a later click or reset notifies them.
        if(EmptyUtils.isNotEmpty(stationConditions)){
            // Index of the first group whose selection has a non-empty code; it decides which
            // group has focus when the dialog opens.
            int firstLeftSelected = -1;
            for(int i = 0 ; i < stationConditions.size(); i++)
            {
                MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
                this.stationConditions.add(moreStationConditionBean);
                if(moreStationConditionBean != null && EmptyUtils.isNotEmpty(moreStationConditionBean.subConditions))
                {
                    // Only result[1] is read here. It is true when an option matching the caller's
                    // value has a non-empty code.
                    boolean[] isHasSelected = applySelection(moreStationConditionBean.subConditions, moreStationConditionBean.code, selectedDepDate, selectedDepStation, selectedArrStation);
                    if(isHasSelected[1]){
                        moreStationConditionBean.pointShow = true;
                        if(firstLeftSelected == -1) {
                            firstLeftSelected = i;
                        }
                    }else{
                        moreStationConditionBean.pointShow = false;
                    }
                }
            }
            // With no group carrying an active choice, the first group gets focus. If that entry
            // is null, the loop below skips it, no group gets focus and the right list stays
            // empty.
            if(firstLeftSelected == -1) {
                firstLeftSelected = 0;
            }
            // Example: groups are [DepDate whose matching option has an empty code, DepStation
            // whose option X equals selectedDepStation]. The first loop sets firstLeftSelected to
            // 1, so here DepStation becomes select and its options fill the right list, while
            // DepDate is deselected.
            for(int i = 0 ; i < stationConditions.size(); i++) {
                MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
                if(moreStationConditionBean != null)
                {
                    if(i == firstLeftSelected) {
                        moreStationConditionBean.select = true;
                        rightTypes.clear();
                        // If the focused group's subConditions is null, the right list stays empty.
                        if(moreStationConditionBean.subConditions != null) {
                            rightTypes.addAll(moreStationConditionBean.subConditions);
                        }
                    }else{
                        moreStationConditionBean.select = false;
                    }
                }
            }
        }
    }

    /**
     * Sets select on each option of one group: true when its code equals the caller's value for
     * that group's code, false otherwise. Null options are skipped. result[0] becomes true once
     * any option matches, and result[1] tells whether a matching option has a non-empty code.
     */
    private boolean[] applySelection(List<TypeBean> typeBeans, String code, String selectedDepDate, String selectedDepStation, String selectedArrStation){

        boolean[] result = new boolean[2]; // 0: 有没有选中  1：有没有选中过滤条件
        for(int i = 0 ; i < typeBeans.size(); i++)
        {
            TypeBean typeBean = typeBeans.get(i);
            if(typeBean != null)
            {
                if(TextUtils.equals(code, "DepDate"))
                {
                    if (TextUtils.equals(typeBean.code, selectedDepDate)) {
                        // Example: DepStation options have codes empty and X. If
                        // selectedDepStation equals X, the X option is selected and this yields
                        // true. If it is empty instead, the empty-code option is selected and
                        // result[1] stays false.
                        result[1] = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                    } else {
                        typeBean.select = false;
                        // continue skips the result[0] assignment, so only a matching option sets
                        // it.
                        continue;
                    }
                }
                else if(TextUtils.equals(code, "DepStation"))
                {
                    if (TextUtils.equals(typeBean.code, selectedDepStation)) {
                        result[1] = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                    } else {
                        typeBean.select = false;
                        continue;
                    }
                }
                else if(TextUtils.equals(code, "ArrStation"))
                {
                    if (TextUtils.equals(typeBean.code, selectedArrStation)) {
                        result[1] = !TextUtils.equals(typeBean.code, "");
                        typeBean.select = true;
                    } else {
                        typeBean.select = false;
                        continue;
                    }
                }
                else
                {
                    // Options of a group with any other code keep their current select value.
                    continue;
                }

                result[0] = true;
            }
        }
        return result;
    }

    /**
     * 过滤条件列表是否为空
     * @return
     */
    public boolean isConditionsEmpty(){
        // True when setConditions left no groups, for example after it was given a null or empty
        // list.
        return EmptyUtils.isEmpty(this.stationConditions);
    }

    /**
     * Implemented by the host. Submit calls onConditionsSelected and then onDismissed, and only
     * when a callback is set.
     */
    public interface TrainFilterCallback {
        void onDismissed();

        void onConditionsSelected(String depDate, String depStation, String arrStation);
    }

    /**
     * Returns every group to its empty-code option and clears every pointShow flag, leaving the
     * focused group unchanged, then refreshes both adapters. Groups without sub-options only lose
     * their flag.
     */
    public void resetFilters(){
        for(int i = 0 ; i < stationConditions.size(); i++)
        {
            MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
            if(moreStationConditionBean != null)
            {
                moreStationConditionBean.pointShow = false;
                if(EmptyUtils.isNotEmpty(moreStationConditionBean.subConditions))
                {
                    for(int k = 0 ; k < moreStationConditionBean.subConditions.size(); k++)
                    {
                        TypeBean typeBean = moreStationConditionBean.subConditions.get(k);
                        if(typeBean != null)
                        {
                            // Every option with an empty code is selected and every other option
                            // is deselected.
                            if(TextUtils.equals(typeBean.code, "")) {
                                typeBean.select = true;
                            }else{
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
     * 更新左边选中状态
     * @param position
     */
    public void findCachedView(int position){
        // Updates left focus: only the group at position is select, and every other non-null group
        // is cleared. A position outside the list clears all of them.
        for(int i = 0 ; i < stationConditions.size(); i++)
        {
            MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
            if(moreStationConditionBean != null) {
                if(i == position) {
                    moreStationConditionBean.select = true;
                }else{
                    moreStationConditionBean.select = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    public void selectRightItem(int position){
        // Guarded on a non-null first entry. With an empty right list or a null first entry no
        // selection changes, though the adapter is still notified.
        if(EmptyUtils.isNotEmpty(rightTypes) && rightTypes.get(0) != null)
        {
            TypeBean allConditionBean = rightTypes.get(0);
            for(int i = 0 ; i < rightTypes.size(); i++) {
                TypeBean typeBean = rightTypes.get(i);
                if(typeBean != null) {
                    // Single choice: the tapped option is selected and all other non-null options
                    // in the focused group are cleared.
                    if(i == position) {
                        typeBean.select = true;
                    }else{
                        typeBean.select = false;
                    }
                }
            }
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes pointShow through hasSelectedType for each group that has sub-options. Groups
     * with null or empty sub-options keep their current flag.
     */
    public void updatePointShow(){
        for(int i = 0 ; i < stationConditions.size(); i++)
        {
            MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
            if(moreStationConditionBean != null && EmptyUtils.isNotEmpty(moreStationConditionBean.subConditions))
            {
                if(hasSelectedType(moreStationConditionBean.subConditions, moreStationConditionBean.code)){
                    moreStationConditionBean.pointShow = true;
                }else{
                    moreStationConditionBean.pointShow = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Flags each group coded DateInterval only when both dates differ from the empty string. A
     * null date counts as non-empty here, since TextUtils.equals(null, "") is false.
     */
    private void updateDateInterval(String startDate, String endDate){
        for(int i = 0 ; i < stationConditions.size(); i++)
        {
            MoreStationConditionBean moreStationConditionBean = stationConditions.get(i);
            if(moreStationConditionBean != null && TextUtils.equals(moreStationConditionBean.code, "DateInterval"))
            {
                if(!TextUtils.equals(startDate, "") && !TextUtils.equals(endDate, ""))
                {
                    moreStationConditionBean.pointShow = true;
                }
                else
                {
                    moreStationConditionBean.pointShow = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * True as soon as a non-null option is both selected and has a non-empty code. Example:
     * options empty-code selected and X unselected give false; selecting X gives true.
     */
    private boolean hasSelectedType(List<TypeBean> types, String code){
        if(EmptyUtils.isNotEmpty(types)) {
            for(int i = 0 ; i < types.size(); i++)
            {
                TypeBean typeBean = types.get(i);
                if( typeBean != null && typeBean.select && !typeBean.code.equals("")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The callback set here is read only when submit is tapped; with none set, submit just
     * dismisses.
     */
    public void setCallback(TrainFilterCallback callback) {
        this.callback = callback;
    }

}
