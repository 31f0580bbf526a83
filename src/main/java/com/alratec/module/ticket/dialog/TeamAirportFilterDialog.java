/*
 * Drops a screen-wide popup under a given view with four single-choice tag groups: departure
 * dates, return dates, departure airports and arrival airports. setData loads the groups and
 * restores earlier choices by code. Each tag tap clears its group, flags the tapped tag and stores
 * its code (and its name, for airports) in fields. The search button turns the stored codes into
 * airport code lists, passes everything to the FilterConfirmListener, and closes the popup. The
 * four TypeBean lists are shared by reference with their TagAdapters, so they are changed in place
 * and then followed by notifyDataChanged.
 */
package com.alratec.module.ticket.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.FilterAirData;
import com.alratec.module.ticket.bean.TypeBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class TeamAirportFilterDialog extends PopupWindow {
    private static String TAG = "TeamAirportFilterDialog";
    /**
     * Backing lists handed to the four adapters. They are cleared and refilled rather than
     * replaced, because each adapter keeps the same list object.
     */
    private List<TypeBean> depDates = new ArrayList<>();
    private List<TypeBean> returnDates = new ArrayList<>();
    private List<TypeBean> depAirports = new ArrayList<>();
    private List<TypeBean> arrAirports = new ArrayList<>();
    private FilterConfirmListener listener;
    private Context context;

    private TagAdapter<TypeBean> depDateAdapter;
    private TagAdapter<TypeBean> returnDateAdapter;
    private TagAdapter<TypeBean> depAirportAdapter;
    private TagAdapter<TypeBean> arrAirportAdapter;
    private TagFlowLayout goTimeLayout;
    private TagFlowLayout goAirportLayout;
    private TagFlowLayout backTimeLayout;
    private TagFlowLayout backAirportLayout;
    /**
     * Current choice per group, seeded by setData and overwritten by tag taps. They are passed to
     * onSearch as they stand.
     */
    private String depDateCode;
    private String returnDateCode;
    private String depAirportCode;
    private String arrAirportCode;
    private String depAirportName;
    private String arrAirportName;
    /**
     * A view inside the layout that takes focus whenever the popup opens or its data is reloaded.
     */
    private final View anchorView;
    private final ScrollView scrollView;

    /**
     * Builds the whole popup at once: the content view, window flags, the four adapters with their
     * click handlers, and the search button. Later calls only change the lists and fields.
     */
    public TeamAirportFilterDialog(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // 设置view
        View view = layoutInflater.inflate(R.layout.ticket_team_airport_filter_bottom_layout, null);
        setContentView(view);
        // The width spans the screen, and the height follows the content.
        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the popup, or the back key,
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        //设置背景
        setBackgroundDrawable(new ColorDrawable(0));
        // Every dismissal, whether by outside touch, back key, showAt or the search button,
        // reaches the listener's onDismiss through here.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });
        anchorView = view.findViewById(R.id.anchor_view);
        scrollView = (ScrollView) view.findViewById(R.id.airport_scrollview);
        goAirportLayout = (TagFlowLayout) view.findViewById(R.id.go_airport_tag_layout);
        goTimeLayout = (TagFlowLayout) view.findViewById(R.id.go_plane_time_tag_layout);
        backAirportLayout = (TagFlowLayout) view.findViewById(R.id.back_airport_tag_layout);
        backTimeLayout = (TagFlowLayout) view.findViewById(R.id.back_plane_time_tag_layout);
        // Each getView inflates a fresh tag and styles it from the bean's select flag: green text
        // with the selected shape, or gray text with the normal shape. The text is read by
        // position from the same list that holds t.
        depAirportAdapter = new TagAdapter<TypeBean>(depAirports) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean t) {
                View view = layoutInflater.inflate(R.layout.ticket_tag_item,
                        goAirportLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.name_text);
                nameText.setText(depAirports.get(position).name);
                if(t.select){
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                }else{
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return view;
            }
        };
        // Single choice: every flag in the group is cleared, the tapped tag is flagged and the
        // tags are redrawn. Both code and name are kept for the search. Returning true marks the
        // tap as handled.
        goAirportLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                for (int i = 0; i < depAirports.size(); i++) {
                    depAirports.get(i).select = false;
                }
                depAirports.get(position).select = true;
                depAirportAdapter.notifyDataChanged();
                depAirportCode = depAirports.get(position).code;
                depAirportName = depAirports.get(position).name;
                return  true;
            }
        });
        goAirportLayout.setAdapter(depAirportAdapter);

        depDateAdapter = new TagAdapter<TypeBean>(depDates) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean t) {
                View view = layoutInflater.inflate(R.layout.ticket_tag_item,
                        goAirportLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.name_text);
                nameText.setText(depDates.get(position).name);
                if(t.select){
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                }else{
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return view;
            }
        };
        // Date tags keep only the code; no name is stored for dates.
        goTimeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                for (int i = 0; i < depDates.size(); i++) {
                    depDates.get(i).select = false;
                }
                depDates.get(position).select = true;
                depDateAdapter.notifyDataChanged();
                depDateCode = depDates.get(position).code;
                return  true;
            }
        });
        goTimeLayout.setAdapter(depDateAdapter);

        arrAirportAdapter = new TagAdapter<TypeBean>(arrAirports) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean t) {
                View view = layoutInflater.inflate(R.layout.ticket_tag_item,
                        backAirportLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.name_text);
                nameText.setText(arrAirports.get(position).name);
                if(t.select){
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                }else{
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return view;
            }
        };
        // Arrival airports follow the same single-choice rule, keeping both name and code.
        backAirportLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                for (int i = 0; i < arrAirports.size(); i++) {
                    arrAirports.get(i).select = false;
                }
                arrAirports.get(position).select = true;
                arrAirportAdapter.notifyDataChanged();
                arrAirportName = arrAirports.get(position).name;
                arrAirportCode = arrAirports.get(position).code;
                return  true;
            }
        });
        backAirportLayout.setAdapter(arrAirportAdapter);

        returnDateAdapter = new TagAdapter<TypeBean>(returnDates) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean t) {
                View view = layoutInflater.inflate(R.layout.ticket_tag_item,
                        backTimeLayout, false);
                TextView nameText = (TextView) view.findViewById(R.id.name_text);
                nameText.setText(returnDates.get(position).name);
                if(t.select){
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                }else{
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return view;
            }
        };
        // Return dates follow the same rule as departure dates and store only the code.
        backTimeLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int position, FlowLayout parent) {
                for (int i = 0; i < returnDates.size(); i++) {
                    returnDates.get(i).select = false;
                }
                returnDates.get(position).select = true;
                returnDateAdapter.notifyDataChanged();
                returnDateCode = returnDates.get(position).code;
                return  true;
            }
        });
        backTimeLayout.setAdapter(returnDateAdapter);
        // Clicking this button sends the search with the current choices and then closes the
        // popup.
        Button resetBtn = (Button) view.findViewById(R.id.search_btn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(listener != null){
                    List<String> depAirportCodes = new ArrayList<>();
                    List<String> arrAirportCodes = new ArrayList<>();
                    // With no departure airport chosen, both airport lists are filled with every
                    // non-empty code in their groups, even if an arrival airport was chosen. For
                    // departure codes A, empty, B, the list becomes [A, B].
                    if(EmptyUtils.isEmpty(depAirportCode)){
                        for (int i = 0; i < depAirports.size(); i++) {
                            TypeBean typeBean = depAirports.get(i);
                            String code = typeBean.code;
                            if(EmptyUtils.isNotEmpty(code)){
                                depAirportCodes.add(code);
                            }
                        }
                        for (int i = 0; i < arrAirports.size(); i++) {
                            TypeBean typeBean = arrAirports.get(i);
                            String code = typeBean.code;
                            if(EmptyUtils.isNotEmpty(code)){
                                arrAirportCodes.add(code);
                            }
                        }
                    }else{
                        // Otherwise each list holds the single stored code. arrAirportCode goes in
                        // as it stands, even when no arrival tag was tapped.
                        depAirportCodes.add(depAirportCode);
                        arrAirportCodes.add(arrAirportCode);
                    }
                    // setData takes the same four codes and two names, so passing these back to it
                    // restores the same selection.
                    listener.onSearch(depDateCode, returnDateCode, depAirportCodes, arrAirportCodes, depAirportCode, arrAirportCode, depAirportName, arrAirportName);
                }
                // onDismiss is called here directly and again by the dismiss listener when dismiss
                // runs below, so the listener receives it twice for a search.
                if(listener != null){
                    listener.onDismiss();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Acts as a toggle: a call while the popup is showing closes it. Otherwise the popup opens
     * directly below view with no offset, and focus moves onto anchorView. Any exception from
     * showing is printed and swallowed.
     */
    public void showAt(View view){
        try {
            if(!isShowing()) {
                showAsDropDown(view, 0, 0);
                anchorView.setFocusable(true);
                anchorView.setFocusableInTouchMode(true);
                anchorView.requestFocus();
            }else{
                dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as calling the constructor. The context is kept for inflating and colour lookups.
     */
    public static TeamAirportFilterDialog newInstance(Context context){
        return new TeamAirportFilterDialog(context);
    }

    private Context getContext() {
        return context;
    }

    /**
     * The previous selection codes are applied before the rows are rebuilt, so that matching
     * entries come back selected. The TypeBean objects from data are reused and their flags
     * overwritten. With null data, the rows are emptied and only their tags are refreshed. Any
     * exception is printed and swallowed.
     */
    public void setData(String depDateCode, String returnDateCode, String depAirportCode, String arrAirportCode, String depAirportName, String arrAirportName, FilterAirData data) {
        try {
            this.depDateCode = depDateCode;
            this.returnDateCode = returnDateCode;
            this.depAirportCode = depAirportCode;
            this.arrAirportCode = arrAirportCode;
            this.depAirportName = depAirportName;
            this.arrAirportName = arrAirportName;
            depDates.clear();
            returnDates.clear();
            depAirports.clear();
            arrAirports.clear();
            // Each group keeps the order of data and flags a bean only when its code equals the
            // stored code; TextUtils.equals treats two nulls as equal. If the stored code is
            // absent from the new data, no tag is flagged, yet the field keeps that code and
            // onSearch still sends it. For depDates codes D1, D2 and depDateCode D2, only D2 is
            // flagged.
            if(data != null){
                // A null or empty group in data leaves its list empty.
                if(EmptyUtils.isNotEmpty(data.depDates)){
                    for (int i = 0; i < data.depDates.size(); i++) {
                        TypeBean typeBean = data.depDates.get(i);
                        depDates.add(typeBean);
                        if(TextUtils.equals(typeBean.code, this.depDateCode)){
                            typeBean.select = true;
                        }else {
                            typeBean.select = false;
                        }
                    }
                }
                if(EmptyUtils.isNotEmpty(data.returnDates)){
                    for (int i = 0; i < data.returnDates.size(); i++) {
                        TypeBean typeBean = data.returnDates.get(i);
                        returnDates.add(typeBean);
                        if(TextUtils.equals(typeBean.code, this.returnDateCode)){
                            typeBean.select = true;
                        }else {
                            typeBean.select = false;
                        }
                    }
                }
                if(EmptyUtils.isNotEmpty(data.depAirports)){
                    for (int i = 0; i < data.depAirports.size(); i++) {
                        TypeBean typeBean = data.depAirports.get(i);
                        depAirports.add(typeBean);
                        if(TextUtils.equals(typeBean.code, this.depAirportCode)){
                            typeBean.select = true;
                        }else {
                            typeBean.select = false;
                        }
                    }
                }
                if(EmptyUtils.isNotEmpty(data.arrAirports)){
                    for (int i = 0; i < data.arrAirports.size(); i++) {
                        TypeBean typeBean = data.arrAirports.get(i);
                        arrAirports.add(typeBean);
                        if(TextUtils.equals(typeBean.code, this.arrAirportCode)){
                            typeBean.select = true;
                        }else {
                            typeBean.select = false;
                        }
                    }
                }
                // All four adapters redraw once every list is rebuilt, and focus goes back to
                // anchorView as in showAt.
                depAirportAdapter.notifyDataChanged();
                depDateAdapter.notifyDataChanged();
                arrAirportAdapter.notifyDataChanged();
                returnDateAdapter.notifyDataChanged();
                anchorView.setFocusable(true);
                anchorView.setFocusableInTouchMode(true);
                anchorView.requestFocus();
            }else{
                // With null data the lists were just cleared, so the groups redraw empty.
                depAirportAdapter.notifyDataChanged();
                depDateAdapter.notifyDataChanged();
                arrAirportAdapter.notifyDataChanged();
                returnDateAdapter.notifyDataChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setListener(FilterConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 过滤和排序选中的回调
     */
    public interface FilterConfirmListener{
        /**
         * depDate and arrDate receive the departure and return date codes. depAirports and
         * arrAirports are the lists built by the search button, and they are followed by the raw
         * stored codes and names.
         */
        void onSearch(String depDate, String arrDate, List<String> depAirports, List<String> arrAirports, String depAirportCode, String arrAirportCode, String depAirportName, String arrAirportName);
        /**
         * Called both from the popup's dismiss listener and directly by the search button.
         */
        void onDismiss();
    }

}
