/*
 * Shows a non-cancelable dialog where the user picks how tickets are bought, based on succeedSize
 * (travellers who passed identity checks) and paperSize. newInstance stores both counts in the
 * arguments, and onCreate reads them back. onViewCreated builds the option rows, preselects one
 * and keeps selectedType in step with taps. Either button dismisses the dialog and then reports to
 * the listener given to setClickListener; the submit button also passes selectedType.
 */
package com.alratec.module.ticket.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.adapter.TypeCheckIconHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 购票方式选择弹框
 * 建议不要复用
 */
public class PaperTicketDialog extends BaseDialogFragment {
    /**
     * Set through setClickListener and may be null; both buttons check it before calling.
     */
    private PaperTicketClickListener clickListener;
    private RecyclerView recyclerView;
    private Button submitBtn, cancelBtn;
    /**
     * Option rows shown by the adapter. Each row's select flag drives its check icon, and the code
     * flags one row when the list is built and again on every tap.
     */
    private List<TypeBean> types = new ArrayList<>();
    /**
     * Counts read from the arguments. Both stay 0 when no arguments were set, which leads to the
     * paper-only list.
     */
    private int succeedSize;
    private int paperSize;
    //默认的选择
    private int selectedType = 0;//0:未选择，1：身份核验通过游客购买电子票，身份核验不通过游客购买配送票，2：全部购买纸质票，3：只为验证通过游客购买电子票

    public void showDialog(FragmentActivity appCompatActivity){
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        // Returns without showing when the activity is finishing or this fragment is already
        // added, so repeated calls don't add it a second time.
        if(appCompatActivity.isFinishing() || isAdded()){
            return;
        } try {
            show(fragmentManager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static PaperTicketDialog newInstance(int succeedSize, int paperSize){
        PaperTicketDialog fragment = new PaperTicketDialog();
        // The counts go into the arguments bundle so that they are restored if the system
        // recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("succeed_size", succeedSize);
        bundle.putInt("paper_size", paperSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_paper_ticket_alert_dialog);
        if(getArguments() != null){
            succeedSize = getArguments().getInt("succeed_size", 0);
            paperSize = getArguments().getInt("paper_size", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        // The row order built here fixes the position-to-type mapping used in the click handler
        // below, so the two must change together.
        if(succeedSize > 0){//有身份核验通过的
            if(paperSize == 0){//只为验证通过游客购买电子票
                selectedType = 3;
                types.add(new TypeBean("全部购买纸质票", ""));
                TypeBean typeBean = new TypeBean("只为验证通过游客购买电子票", "");
                typeBean.select = true;
                types.add(typeBean);
            }else{//纸质票，二合一
                selectedType = 1;
                TypeBean typeBean = new TypeBean("身份核验通过游客购买电子票，身份核验不通过游客购买配送票", "");
                typeBean.select = true;
                types.add(typeBean);
                types.add(new TypeBean("全部购买纸质票", ""));
                types.add(new TypeBean("只为验证通过游客购买电子票", ""));
            }
        }else{//身份核验都不通过，纸质票
            selectedType = 2;
            TypeBean typeBean = new TypeBean("全部购买纸质票", "");
            typeBean.select = true;
            types.add(typeBean);
        }
        final EfficientRecyclerAdapter adapter = new EfficientRecyclerAdapter<>(R.layout.ticket_paper_ticket_item, TypeCheckIconHolder.class, types);

        setupRecyclerView(recyclerView, -1, false);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull EfficientAdapter viewHolder, @NonNull View view, @Nullable Object item, int position) {
                // Maps the tapped row to a type using the list order above. With paperSize 0 the
                // rows are [all paper, verified-only], so position 0 gives 2 and position 1 gives
                // 3. Otherwise the rows are [combined, all paper, verified-only], so positions 0,
                // 1, 2 give 1, 2, 3. With no verified travellers the single row always gives 2.
                if(succeedSize > 0){//有身份核验通过的
                    if(paperSize == 0){//只为验证通过游客购买电子票
                        selectedType = position + 2;
                    }else{//纸质票，二合一
                        selectedType = position + 1;
                    }
                }else{
                    selectedType = 2;
                }
                // Clears every flag before setting the tapped one, keeping a single selection,
                // then redraws the whole list.
                for (int i = 0; i < types.size(); i++) {
                    types.get(i).select = false;
                }
                types.get(position).select = true;
                adapter.notifyDataSetChanged();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Disabling the button first stops a second tap from firing while the dialog
                // closes. The dialog is dismissed before the listener runs.
                v.setEnabled(false);
                dismiss();
                if(clickListener != null){
                    clickListener.onCancel(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Submits nothing while no type is chosen. The instrumentation exit call still
                // runs, so it stays paired with the enter call.
                if(selectedType <= 0){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                v.setEnabled(false);
                dismiss();
                if(clickListener != null){
                    clickListener.onSubmit(v, selectedType);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The back key and outside touches don't close the dialog, so it ends only through the two
        // buttons.
        setCancelable(false);
    }

    public void setClickListener(PaperTicketClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 弹窗按钮的点击事件回调
     */
    public interface PaperTicketClickListener {
        void onCancel(View v);
        /**
         * type is one of the selectedType values 1 to 3, because submit returns early for anything
         * not above 0.
         */
        void onSubmit(View v, int type);
    }
}
