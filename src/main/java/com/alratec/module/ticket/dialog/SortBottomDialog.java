/*
 * Shows a dialog listing sort options and reports the one chosen. setData fills the shared types
 * list and flags the option whose code matches the current sort, and showDialog refuses to open
 * until that list has items. onViewCreated builds the adapter over the same list. A tap on a row
 * flags it, notifies the listener only when the choice changed, and dismisses the dialog; tapping
 * empty_image just dismisses.
 */
package com.alratec.module.ticket.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.adapter.TypeCheckHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortBottomDialog extends BaseDialogFragment {
    private static String TAG = "SortBottomDialog";
    private EfficientRecyclerAdapter adapter;
    private SortSelectListener listener;
    private List<TypeBean> types = new ArrayList<>();
    private String selectedCode;
    /**
     * Position of the flagged row, set by setData and selectByIndex. The item click compares
     * against it to skip reporting an unchanged choice. It defaults to 0.
     */
    private int selectedIndex;

    public void showDialog(FragmentActivity appCompatActivity){
        // onViewCreated casts the host activity to BaseActivity. The activity
        // passed in must therefore be a BaseActivity.
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        // setData must run before this, since an empty types list stops the dialog from showing. A
        // finishing activity or an already added fragment also stops it.
        if(!EmptyUtils.isNotEmpty(types) || appCompatActivity.isFinishing() || isAdded()){
            return;
        } try {
            show(fragmentManager, TAG);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static SortBottomDialog newInstance(){
        SortBottomDialog fragment = new SortBottomDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_goods_sort_bottom_layout);
        Bundle bundle = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        ((BaseActivity)getActivity()).initVerticalRecycleView(recyclerView, -1, true);
        adapter = new EfficientRecyclerAdapter<>(R.layout.ticket_filter_type_item, TypeCheckHolder.class, types);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<TypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter viewHolder, View view, TypeBean item, int position) {
                // Tapping the row that is already selected still closes the dialog but sends no
                // callback. selectByIndex runs after the check, so the comparison sees the old
                // index.
                if(selectedIndex != position && listener != null){
                    listener.onItemSelected(item, position);
                }
                selectByIndex(position);
                dismiss();
            }
        });
    }

    /**
     * Flags every row whose code equals code and clears the rest. TextUtils.equals treats two
     * nulls as equal. It neither redraws the list nor moves selectedIndex.
     */
    public void selectByCode(String code){
        selectedCode = code;
        for (int i = 0; i < types.size(); i++) {
            if(TextUtils.equals(types.get(i).code, selectedCode)){
                types.get(i).select = true;
            }else{
                types.get(i).select = false;
            }
        }
    }

    /**
     * Uses adapter, which exists only after onViewCreated, so the view must already be built. An
     * index outside the list clears every flag and leaves selectedIndex unchanged.
     */
    public void selectByIndex(int index){
        for (int i = 0; i < types.size(); i++) {
            if(i == index){
                types.get(i).select = true;
                selectedIndex = i;
            }else{
                types.get(i).select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Flags are set on the caller's TypeBean objects, which are then added to types by reference.
     * For codes [a, b, c] and sortType b, row 1 is flagged and selectedIndex becomes 1. With no
     * match no row is flagged, and selectedIndex keeps its old value. The adapter isn't notified
     * here.
     */
    public void setData(List<TypeBean> data, String sortType) {
        types.clear();
        for (int i = 0; i < data.size(); i++) {
            TypeBean typeBean = data.get(i);
            if(TextUtils.equals(typeBean.code, sortType)){
                typeBean.select = true;
                selectedIndex = i;
            }else{
                typeBean.select = false;
            }
        }
        types.addAll(data);
    }

    public void setListener(SortSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 排序选中的回调
     */
    public interface SortSelectListener{
        void onItemSelected(TypeBean typeBean, int position);
        void onDismiss();
    }

    public void onReset() {
    }
}
