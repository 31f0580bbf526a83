/*
 * Drives a station and tag filter dialog: a flow layout of single-choice tags (TypeBean) plus
 * departure and arrival station rows that open StationSelectActivity for a result. setData
 * supplies the current tag code, station names and optional station lists, and onViewCreated reads
 * those fields to fill the labels and the tag adapter, so setData has to run before the view is
 * built. Tag taps update selectedTagCode and picker results update the station names. The search
 * button reports all three through TrainStationFilterCallback and then dismisses. The "type"
 * argument from newInstance only switches the title between outbound and return wording.
 */
package com.alratec.module.ticket.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.activity.BuyBigTrafficActivity;
import com.alratec.module.ticket.activity.BuyOneWayTrafficActivity;
import com.alratec.module.ticket.activity.StationSelectActivity;
import com.alratec.module.ticket.activity.TicketBackSelectListActivity;
import com.alratec.module.ticket.bean.TrainStationBean;
import com.alratec.module.ticket.bean.TypeBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TrainStationFilterDialog extends BaseDialogFragment
{
    /**
     * Host callback. onDismissed is also invoked from onDismiss, so it runs whenever the dialog
     * goes away.
     */
    private TrainStationFilterCallback callback;

    private TextView titleText, arrStationText, depStationText;

    private List<TypeBean> tags = new ArrayList<>();

    /**
     * Code of the chosen tag. It starts as the value given to setData and changes on each tag tap,
     * even when no tag matched initially.
     */
    private String selectedTagCode;


    private static String TAG = "TrainStationFilterDialog";

    /**
     * Optional station lists passed on to the picker. When null or empty, the picker gets only the
     * current name.
     */
    private ArrayList<TypeBean> depStations;
    private ArrayList<TypeBean> arrStations;
    private String depStationName;
    private String arrStationName;
    private TagAdapter<TypeBean> tagAdapter;
    private Context context;
    private String filterType;

    /**
     * Stores the activity as context, then shows the dialog under TAG only if the activity is not
     * finishing and the fragment is not already added. Exceptions from show are printed and
     * swallowed.
     */
    public void showDialog(FragmentActivity context){
        this.context = context;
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
     * type is stored under "type" and read back in onCreate. The value "1" selects the outbound
     * title; anything else selects the return title.
     */
    public static TrainStationFilterDialog newInstance(String type){

        TrainStationFilterDialog trainStationFilterDialog = new TrainStationFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        trainStationFilterDialog.setArguments(bundle);

        return trainStationFilterDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.ticket_train_station_filter_layout);
        if(getArguments() != null) {
            filterType = getStringArg("type");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stretches the window to full width with wrapped height. FLAG_DIM_BEHIND is set with a dim
     * amount of zero, so the content behind is not darkened.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        //设置属性
        attributes.dimAmount = 0f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //背景变暗
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(attributes);
        window.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView emptyImage = (ImageView) findView(R.id.empty_image);
        // Tapping the empty area reports onDismissed and closes the dialog without reporting any
        // selection.
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消点击
                callback.onDismissed();
                dismiss();
            }
        });

        // The empty area's height depends on the host activity. TicketBackSelectListActivity gets
        // 67+67 = 134dp plus one title bar, BuyBigTrafficActivity gets 75dp plus two title bars,
        // and BuyOneWayTrafficActivity gets 75dp plus one. Other hosts keep the layout's height.
        if(getContext() instanceof TicketBackSelectListActivity) {
            emptyImage.getLayoutParams().height = SizeUtils.dp2px(getContext(), 67 + 67) + getResources().getDimensionPixelSize(R.dimen.titleview_height);
        }else if(getContext() instanceof BuyBigTrafficActivity) {
            emptyImage.getLayoutParams().height = SizeUtils.dp2px(getContext(), 75) + getResources().getDimensionPixelSize(R.dimen.titleview_height) * 2;
        }else if(getContext() instanceof BuyOneWayTrafficActivity) {
            emptyImage.getLayoutParams().height = SizeUtils.dp2px(getContext(), 75) + getResources().getDimensionPixelSize(R.dimen.titleview_height);
        }

        // Back closes the dialog and calls viewBack on the host when it is a BaseActivity; with
        // any other host the tap does nothing.
        findView(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消点击
                if(getContext() instanceof BaseActivity) {
                    dismiss();
                    ((BaseActivity) getContext()).viewBack();
                }
            }
        });

        this.titleText = (TextView) findView(R.id.train_station_title_text);
        this.depStationText = (TextView) findView(R.id.dep_station_text);
        this.arrStationText = (TextView) findView(R.id.arr_station_text);

        if(TextUtils.equals(filterType, "1")) {
            titleText.setText("选择去程条件");
        }else{
            titleText.setText("选择回程条件");
        }

        // The labels show the names given to setData and change later only through
        // onActivityResult.
        depStationText.setText(depStationName);
        arrStationText.setText(arrStationName);
        findView(R.id.dep_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 marks the departure picker for onActivityResult. The current name
                // goes under stationName, and the list is added only when it has entries.
                Intent intent = new Intent(getContext(), StationSelectActivity.class);
                intent.putExtra("stationName", depStationName);
                if(EmptyUtils.isNotEmpty(depStations)) {
                    intent.putExtra("list", depStations);
                }
                startActivityForResult(intent, 1);
            }
        });

        findView(R.id.arr_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StationSelectActivity.class);
                intent.putExtra("stationName", arrStationName);
                if(EmptyUtils.isNotEmpty(arrStations)) {
                    intent.putExtra("list", arrStations);
                }
                // Request code 2 routes the picker result to the arrival station.
                startActivityForResult(intent, 2);
            }
        });

        final TagFlowLayout tagLayout = (TagFlowLayout) view.findViewById(R.id.tag_layout);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Builds a fresh view for each tag: green text on the selected shape when select is set,
        // gray text on the normal shape otherwise.
        tagAdapter = new TagAdapter<TypeBean>(tags) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean typeBean) {

                View v = inflater.inflate(R.layout.ticket_tag_item, tagLayout, false);
                TextView textView = (TextView) v.findViewById(R.id.name_text);
                textView.setText(tags.get(position).name);
                if(typeBean.select) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    textView.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                } else {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    textView.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }

                return v;
            }


        };
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Single choice: every tag is cleared, the tapped one is set, and the views are
                // rebuilt through notifyDataChanged. Returning true marks the tap as handled.
                for(int i = 0 ; i < tags.size(); i++) {
                    tags.get(i).select = false;
                }
                tags.get(position).select = true;
                tagAdapter.notifyDataChanged();
                selectedTagCode = tags.get(position).code;
                return true;
            }
        });

        tagLayout.setAdapter(tagAdapter);

        Button searchBtn= (Button) view.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the tag code and station names as they stand, whether or not the user
                // changed them, then calls onDismissed and dismisses.
                if (callback != null) {
                    callback.onConditionsSelected(selectedTagCode, depStationName, arrStationName);
                }
                callback.onDismissed();

                dismiss();
            }
        });
    }

    /**
     * Any dismissal, including those from the buttons above, reaches here and calls onDismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        callback.onDismissed();
    }

    /**
     * Stores the initial selection and station data, then appends each tag to the field the tag
     * adapter is built from, so each call grows that list. select is set only on tags whose code
     * equals selectedTagCode. Example: codes A, B, C with selectedTagCode B leave only B selected.
     */
    public void setData(String selectedTagCode, String selectedDepName, String selectedArrName, List<TypeBean> tags, ArrayList<TypeBean> depStations, ArrayList<TypeBean> arrStations)
    {
        this.selectedTagCode = selectedTagCode;
        this.depStationName = selectedDepName;
        this.arrStationName = selectedArrName;
        this.depStations = depStations;
        this.arrStations = arrStations;
        if(EmptyUtils.isNotEmpty(tags))
        {
            for(int i = 0 ; i < tags.size(); i++)
            {
                TypeBean typeBean = tags.get(i);
                this.tags.add(typeBean);
                if(TextUtils.equals(typeBean.code, this.selectedTagCode)) {
                    typeBean.select = true;
                }else{
                    typeBean.select = false;
                }
            }
        }
    }

    public interface TrainStationFilterCallback {
        /**
         * 对话框消失监听
         */
        void onDismissed();

        /**
         * 完成按钮点击
         */
        void onConditionsSelected(String code, String depStationName, String arrStationName);
    }

    public void setCallback(TrainStationFilterCallback callback) {
        this.callback = callback;
    }


    /**
     * Only RESULT_OK results are applied. The TrainStationBean comes from the "data" extra, and
     * its stationName replaces the stored name and label for request code 1 or 2. Other request
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if(Activity.RESULT_OK == resultCode) {
             if(requestCode == 1) {
                 TrainStationBean trainStationBean = (TrainStationBean) data.getSerializableExtra("data");
                 depStationName = trainStationBean.stationName;
                 depStationText.setText(trainStationBean.stationName);

             }else if(requestCode == 2) {

                 TrainStationBean trainStationBean = (TrainStationBean) data.getSerializableExtra("data");
                 arrStationName = trainStationBean.stationName;
                 arrStationText.setText(trainStationBean.stationName);
             }
         }
    }

}
