/*
 * Shows a full-width bottom list of trip-length options and reports the chosen one to a listener.
 * fillDays loads eight fixed entries, selectCode marks the entry with a given code, and
 * onViewCreated binds the shared types list to a recycler adapter. A tap notifies the listener
 * when its position differs from the current one, then marks that entry alone as selected and
 * dismisses. The bean select flags and selectedPosition hold the selection and are updated
 * together by selectCode and findCachedView.
 */
package com.alratec.module.tour.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.TypeHolder;
import com.alratec.module.ticket.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

public class TripDaysBottomDialog extends BaseDialogFragment {
    private static String TAG = "TripDaysBottomDialog";
    /**
     * Handed directly to the adapter, so fillDays and selectCode change what it shows.
     */
    private List<TypeBean> types = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    /**
     * -1 until selectCode matches an entry or an item is tapped.
     */
    private int selectedPosition = -1;
    private String selectedCode;
    private TripDaysBottomDialog.OnDaysSelectListener listener;

    public void showSafely(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || isAdded()) {
            return;
        }
        try {
            show(fm, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The list comes from fillDays and selectCode, not from the empty arguments bundle.
     */
    public static TripDaysBottomDialog newInstance() {
        final TripDaysBottomDialog dialog = new TripDaysBottomDialog();
        final Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_goods_days_bottom_layout);
        getArguments();

    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recyclerview);
        setupRecyclerView(recyclerView, -1,true);
        adapter=new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_filter_type_item,TypeHolder.class,types);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View v, Object item, int position) {
                handleItemClick(holder, v, (TypeBean) item, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View v, TypeBean item, int position) {
                if (selectedPosition!=position&&listener!=null){
                    // change is false only for the entry with code "0": with selection at index 3,
                    // tapping index 0 reports change=false, while tapping index 3 reports nothing
                    // but still dismisses.
                    boolean change=!TextUtils.equals(types.get(position).code,"0");
                    listener.onTypeSelected(change,item,position);
                }
                findCachedView(position);
                dismissAllowingStateLoss();
            }
        });
    }
    /**
     * May be called before the view exists: the adapter refresh is skipped while adapter is null,
     * and the flags set here show once onViewCreated binds the list. An unmatched code clears
     * every flag but keeps selectedPosition.
     */
    public void selectCode(String code){
        selectedCode=code;
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).code,code)){
                types.get(i).select=true;
                selectedPosition=i;
            }else {
                types.get(i).select=false;
            }
        }
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }
    /**
     * Replaces the list with eight fixed entries in display order; selectedPosition is not reset
     * here, so call selectCode afterwards to mark an entry.
     */
    public void fillDays(){
        types.clear();
        types.add(new TypeBean("不限","0"));
        types.add(new TypeBean("1-3天","3"));
        types.add(new TypeBean("4天","4"));
        types.add(new TypeBean("5天","5"));
        types.add(new TypeBean("6天","6"));
        types.add(new TypeBean("7天","7"));
        types.add(new TypeBean("8天","8"));
        types.add(new TypeBean("8天以上","9"));
    }

    /**
     * Unlike selectCode it refreshes the adapter without a null check, so it must run only after
     * onViewCreated has created the adapter.
     */
    public void findCachedView(int position){
        for (int i = 0; i < types.size(); i++) {
            if (i==position){
                types.get(i).select=true;
                selectedPosition=i;
            }else {
                types.get(i).select=false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnDaysSelectListener listener) {
        this.listener = listener;
    }
    /**
     * True only for a code present in the list other than "0": with the fillDays entries, "5"
     * gives true, while "0" and "10" give false.
     */
    public boolean containsCode(String code){
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).code,code)&&!TextUtils.equals(code,"0")){
                return true;
            }
        }
        return false;
    }

    // No-op.
    public void applyCode(String code){}


    public interface OnDaysSelectListener{
        void onTypeSelected(boolean change,TypeBean bean,int index);
        void onDismissed();
    }
}
