/*
 * Shows a full-width bottom list of TypeBean options and reports the choice to a listener. The
 * caller fills the list with setData and registers a listener with setListener; onViewCreated
 * binds the shared types list to a recycler adapter, and a tap on an item notifies the listener,
 * marks that item as the only selected one and dismisses. The select flag on each bean and
 * selectedPosition together hold the selection, and setData and findCachedView keep them in step.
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

public class SortBottomDialog extends BaseDialogFragment {
    private static String TAG = "SortBottomDialog";
    /**
     * The same list instance is handed to the adapter, so setData and findCachedView change what
     * the adapter shows without rebinding.
     */
    private List<TypeBean> types=new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    /**
     * Index of the selected entry, or -1 until setData matches one or an item is tapped.
     */
    private int selectedPosition=-1;
    private String selectedCode;
    private OnSortSelectListener listener;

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
     * The arguments bundle stays empty; the list arrives through setData instead, so it is not
     * part of the saved arguments.
     */
    public static SortBottomDialog newInstance() {
        final SortBottomDialog dialog = new SortBottomDialog();
        final Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_goods_sort_bottom_layout);
        getArguments();

    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Tapping the empty area dismisses without telling the listener.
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
                // The listener hears only about a change of position, and change is false when the
                // tapped entry's code is the empty string: with codes "" and "a" and selection at
                // 1, tapping 0 reports change=false, while tapping 1 reports nothing and just
                // dismisses.
                if (selectedPosition!=position&&listener!=null){
                    boolean change=!TextUtils.equals(types.get(position).code,"");
                    listener.onTypeSelected(change,item,position);
                }
                findCachedView(position);
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Marks only the entry at position as selected and clears the rest; it refreshes the adapter,
     * so it needs onViewCreated to have run.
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

    /**
     * Sets the select flag on the passed beans themselves, true only where the code equals
     * selectedCode, then copies them into types; when nothing matches, selectedPosition keeps its
     * earlier value.
     */
    public void setData(List<TypeBean> data,String selectedCode){
        types.clear();
        for (int i = 0; i <data.size() ; i++) {
            TypeBean bean = data.get(i);
            if (TextUtils.equals(bean.code,selectedCode)){
                bean.select=true;
                selectedPosition=i;
            }else {
                bean.select=false;
            }
        }
        types.addAll(data);
    }

    public void setListener(OnSortSelectListener listener) {
        this.listener = listener;
    }
    /**
     * True only for a non-empty code present in the list; an empty code gives false even when an
     * entry carries it.
     */
    public boolean containsCode(String code){
        for (int i = 0; i < types.size(); i++) {
            if (TextUtils.equals(types.get(i).code,code)&&!TextUtils.equals(code,"")){
                return true;
            }
        }
        return false;
    }


    public interface OnSortSelectListener{
        void onTypeSelected(boolean change,TypeBean bean,int index);
        void onDismissed();
    }
}
