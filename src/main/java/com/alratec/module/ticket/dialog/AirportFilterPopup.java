/*
 * A full-width popup, shown below a given view, lets the user pick one departure date, one return
 * date and two airports from tag lists, and reports the picks through AirportFilterListener. The
 * constructor inflates the layout, relabels or hides sections by trip type, and binds four
 * TagFlowLayouts to adapters over the four list fields. setData fills those lists and preselects
 * the current choices. Each tag click then overwrites the matching code field, and the search
 * button passes all six stored values to onSearch before closing. The lists hold the same TypeBean
 * objects as the FilterAirData given to setData, so their select flags are changed in place.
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

/**
 * 机场筛选弹框
 */

public class AirportFilterPopup extends PopupWindow {

    private static String TAG = "AirportFilterDialog";

    // 自定义回调
    private AirportFilterListener listener;

    /**
     * Backing lists for the four tag adapters. The adapters are built over these exact list
     * objects, so setData only clears and refills them; assigning new lists would leave the views
     * showing the old ones.
     */
    private List<TypeBean> goDateList = new ArrayList<>();
    private List<TypeBean> backDateList = new ArrayList<>();
    private List<TypeBean> goAirportList = new ArrayList<>();
    private List<TypeBean> backAirportList = new ArrayList<>();

    /**
     * Current selections. setData seeds them, tag clicks overwrite them, and onSearch receives
     * them unchanged, so a section the user never taps keeps whatever setData supplied, possibly
     * null.
     */
    private String goDateCode, backDateCode, goAirportCode, backAirportCode, goAirportName, backAirportName;
    /**
     * Trip mode: "0" is round trip, "1" outbound only, and any other value, null included, falls
     * to the return-only branch in the constructor.
     */
    private String tripType;

    private View contentView;
    /**
     * Gets focus each time toggle shows the popup.
     */
    private View anchorView;
    private ScrollView scrollView;
    private Context context;

    private TagFlowLayout goAirportTagLayout, goTimeTagLayout, backAirportTagLayout, backTimeTagLayout;

    private TagAdapter<TypeBean> goAirportAdapter, goTimeAdapter, backAirportAdapter, backTimeAdapter;

    /**
     * Builds every view and adapter at once. The lists start empty, so the tag areas show nothing
     * until setData refills them and notifies the adapters.
     */
    public AirportFilterPopup(Context context, String tripType) {
        super();
        this.context = context;
        this.tripType = tripType;
        // Final because the adapters' getView methods below reuse this inflater for every tag.
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.ticket_go_back_airport_filter_bottom_layout, null);
        setContentView(contentView);
        // Width is the full screen width; height wraps the content.
        setWidth(ScreenUtils.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Runs on every dismissal, whether it comes from toggle or from the search button, so
        // onClose reaches the listener either way.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        anchorView = contentView.findViewById(R.id.anchor_view);
        scrollView = (ScrollView) contentView.findViewById(R.id.airport_scrollview);

        // In the one-leg modes the return-date header and its tags are hidden, and the second
        // airport section is relabelled as the arrival airport of the same leg. For example,
        // tripType "1" shows outbound departure, outbound date and outbound arrival airport.
        if (TextUtils.equals(this.tripType, "0")) { // 往返
            setViewText(R.id.dep_airport_name_text, "去程出发机场");
            setViewText(R.id.dep_date_text, "去程起飞日期");
            setViewText(R.id.arr_airport_name_text, "回程出发机场");
            setViewText(R.id.arr_date_text, "回程起飞日期");
        } else if (TextUtils.equals(this.tripType, "1")) { // 去程
            setViewText(R.id.dep_airport_name_text, "去程出发机场");
            setViewText(R.id.dep_date_text, "去程起飞日期");
            setViewText(R.id.arr_airport_name_text, "去程到达机场");
            setViewVisibility(R.id.arr_date_text, View.GONE);
            setViewVisibility(R.id.back_plane_time_tag_layout, View.GONE);
        } else  {                                                    // 回程
            setViewText(R.id.dep_airport_name_text, "回程出发机场");
            setViewText(R.id.dep_date_text, "回程起飞日期");
            setViewText(R.id.arr_airport_name_text, "回程到达机场");
            setViewVisibility(R.id.arr_date_text, View.GONE);
            setViewVisibility(R.id.back_plane_time_tag_layout, View.GONE);
        }

        // 去程机场
        goAirportTagLayout = (TagFlowLayout) contentView.findViewById(R.id.go_airport_tag_layout);
        goTimeTagLayout = (TagFlowLayout) contentView.findViewById(R.id.go_plane_time_tag_layout);
        backAirportTagLayout = (TagFlowLayout) contentView.findViewById(R.id.back_airport_tag_layout);
        backTimeTagLayout = (TagFlowLayout) contentView.findViewById(R.id.back_plane_time_tag_layout);
        // The four sections share one pattern: an adapter draws a tag green with the selected
        // shape when its bean's select flag is true and grey with the normal shape otherwise, and
        // a click handler keeps exactly one flag set.
        goAirportAdapter = new TagAdapter<TypeBean>(goAirportList) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean bean) {
                View tagView = inflater.inflate(R.layout.ticket_tag_item, goAirportTagLayout, false);
                TextView nameText = (TextView) tagView.findViewById(R.id.name_text);
                nameText.setText(goAirportList.get(position).name);
                if (bean.select) {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return tagView;
            }
        };

        // Single choice: clear every flag, set the tapped one, redraw, then record code and name.
        // Tapping the tag that is already selected leaves it selected, so a section can't be
        // cleared by tapping.
        goAirportTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (int i = 0; i < goAirportList.size(); i++) {
                    goAirportList.get(i).select = false;
                }
                goAirportList.get(position).select = true;
                goAirportAdapter.notifyDataChanged();
                goAirportCode = goAirportList.get(position).code;
                goAirportName = goAirportList.get(position).name;
                return true;
            }
        });

        goAirportTagLayout.setAdapter(goAirportAdapter);

        // Departure dates; the click handler records only the code, since onSearch takes no date
        // names.
        goTimeAdapter = new TagAdapter<TypeBean>(goDateList) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean bean) {
                View tagView = inflater.inflate(R.layout.ticket_tag_item, goAirportTagLayout, false);
                TextView nameText = (TextView) tagView.findViewById(R.id.name_text);
                nameText.setText(goDateList.get(position).name);
                if (bean.select) {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return tagView;
            }
        };

        goTimeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (int i = 0; i < goDateList.size(); i++) {
                    goDateList.get(i).select = false;
                }
                goDateList.get(position).select = true;
                goTimeAdapter.notifyDataChanged();
                goDateCode = goDateList.get(position).code;
                return true;
            }
        });

        goTimeTagLayout.setAdapter(goTimeAdapter);


        // Despite the field name, this list is filled from FilterAirData.arrAirports in setData
        // and labelled as either the return departure airport or the arrival airport, depending on
        // trip type.
        backAirportAdapter = new TagAdapter<TypeBean>(backAirportList) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean bean) {
                View tagView = inflater.inflate(R.layout.ticket_tag_item, backAirportTagLayout, false);
                TextView nameText = (TextView) tagView.findViewById(R.id.name_text);
                nameText.setText(backAirportList.get(position).name);
                if (bean.select) {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return tagView;
            }
        };

        // Stores both name and code of the tapped arrival-side airport for onSearch.
        backAirportTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (int i = 0; i < backAirportList.size(); i++) {
                    backAirportList.get(i).select = false;
                }
                backAirportList.get(position).select = true;
                backAirportAdapter.notifyDataChanged();
                backAirportName = backAirportList.get(position).name;
                backAirportCode = backAirportList.get(position).code;
                return true;
            }
        });
        backAirportTagLayout.setAdapter(backAirportAdapter);

        // Return dates. The section is still bound in the one-leg modes even though the
        // constructor hid its layout.
        backTimeAdapter = new TagAdapter<TypeBean>(backDateList) {

            @Override
            public View getView(FlowLayout parent, int position, TypeBean bean) {
                View tagView = inflater.inflate(R.layout.ticket_tag_item, backTimeTagLayout, false);
                TextView nameText = (TextView) tagView.findViewById(R.id.name_text);
                nameText.setText(backDateList.get(position).name);
                if (bean.select) {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_selected_shape);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.CommonGray));
                    nameText.setBackgroundResource(R.drawable.ticket_tag_normal_shape);
                }
                return tagView;
            }
        };

        // Same single-choice rule as the other sections; only backDateCode is recorded.
        backTimeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                for (int i = 0; i < backDateList.size(); i++) {
                    backDateList.get(i).select = false;
                }
                backDateList.get(position).select = true;
                backTimeAdapter.notifyDataChanged();
                backDateCode = backDateList.get(position).code;
                return true;
            }
        });

        backTimeTagLayout.setAdapter(backTimeAdapter);

        Button okBtn = (Button) contentView.findViewById(R.id.search_btn);

        // Order on search: onSearch, then onClose, then dismiss, and dismiss in turn runs the
        // dismiss listener, which calls onClose. With no listener set, the button only dismisses.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit instrumentation calls bracket the whole handler, so the exit
                // call is reached only if nothing in between throws.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onSearch(goDateCode, backDateCode, goAirportCode, backAirportCode, goAirportName, backAirportName);
                    listener.onClose();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    /**
     * Shows the popup directly below view with zero offsets when hidden, otherwise dismisses it.
     * Any exception is printed and swallowed, leaving the popup in whatever state it had reached.
     */
    public void toggle(View view){
        try {
            if (!isShowing()) {
                showAsDropDown(view, 0, 0);
                // Focus moves into the popup's own anchor view after showing, since the popup was
                // made focusable.
                anchorView.setFocusable(true);
                anchorView.setFocusableInTouchMode(true);
                anchorView.requestFocus();
            } else {
                dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AirportFilterPopup newInstance(Context context, String tripType) {
        return new AirportFilterPopup(context, tripType);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Looks the id up in contentView, so the id must exist in the inflated layout or the call
     * fails on a null view.
     */
    private void setViewVisibility(int viewId, int visibility) {
        View view = contentView.findViewById(viewId);
        view.setVisibility(visibility);
    }

    /**
     * The id must name a TextView in contentView; setViewText casts the view without checking.
     */
    private void setViewText(int viewId, String text) {
        TextView textView = (TextView) contentView.findViewById(viewId);
        textView.setText(text);
    }


    /**
     * Stores the six values, empties all four lists, and refills each list from its FilterAirData
     * source, marking a bean selected when its code equals the stored code. TextUtils.equals
     * treats two nulls as equal. For example, goDateCode "B" with depDates codes [A, B] selects
     * only the second tag. A null filterAirData leaves the lists empty and skips the adapter
     * refresh.
     */
    public void setData(String goDateCode, String backDateCode, String goAirportCode, String backAirportCode, String goAirportName, String backAirportName, FilterAirData filterAirData) {
        try {

            this.goDateCode = goDateCode;
            this.backDateCode = backDateCode;
            this.goAirportCode = goAirportCode;
            this.backAirportCode = backAirportCode;

            this.goAirportName = goAirportName;
            this.backAirportName = backAirportName;

            // Clearing first keeps repeated calls from appending duplicates to tags that are
            // already shown.
            goDateList.clear();
            backDateList.clear();
            goAirportList.clear();
            backAirportList.clear();

            if (filterAirData != null) {
                if (EmptyUtils.isNotEmpty(filterAirData.depDates)) {
                    for (int i = 0; i < filterAirData.depDates.size(); i++) {
                        // The bean is the caller's own object, so setting select here also changes
                        // it inside filterAirData.
                        TypeBean bean = filterAirData.depDates.get(i);
                        goDateList.add(bean);
                        if (TextUtils.equals(bean.code, this.goDateCode)) {
                            bean.select = true;
                        } else {
                            bean.select = false;
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(filterAirData.returnDates)) {
                    for (int i = 0; i < filterAirData.returnDates.size(); i++) {
                        TypeBean bean = filterAirData.returnDates.get(i);
                        backDateList.add(bean);
                        if (TextUtils.equals(bean.code, this.backDateCode)) {
                            bean.select = true;
                        } else {
                            bean.select = false;
                        }
                    }
                }

                // depAirports feed the first airport section and arrAirports the second.
                if (EmptyUtils.isNotEmpty(filterAirData.depAirports)) {
                    for (int i = 0; i < filterAirData.depAirports.size(); i++) {
                        TypeBean bean = filterAirData.depAirports.get(i);
                        goAirportList.add(bean);
                        if (TextUtils.equals(bean.code, this.goAirportCode)) {
                            bean.select = true;
                        } else {
                            bean.select = false;
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(filterAirData.arrAirports)) {
                    for (int i = 0; i < filterAirData.arrAirports.size(); i++) {
                        TypeBean bean = filterAirData.arrAirports.get(i);
                        backAirportList.add(bean);
                        if (TextUtils.equals(bean.code, this.backAirportCode)) {
                            bean.select = true;
                        } else {
                            bean.select = false;
                        }
                    }
                }
                // Redraws all four sections from the refilled lists; without this the views keep
                // the tags from the previous data.
                goAirportAdapter.notifyDataChanged();
                goTimeAdapter.notifyDataChanged();
                backAirportAdapter.notifyDataChanged();
                backTimeAdapter.notifyDataChanged();
            }

        }catch (Exception exception){
            // Any failure while filling is printed and swallowed, so the lists may be left partly
            // filled.
            exception.printStackTrace();
        }
    }

    /**
     * 设置回调
     */
    public void setListener(AirportFilterListener listener) {
        // May stay null; every callback site checks for it.
        this.listener = listener;
    }


    /**
     * onClose fires on every dismissal; onSearch carries the six stored selections in the same
     * order that setData accepts them.
     */
    public interface AirportFilterListener {
        void onClose();
        void onSearch(String goDate, String backDate, String goAirportCode, String backAirportCode, String goAirportName, String backAirportName);
    }
}
