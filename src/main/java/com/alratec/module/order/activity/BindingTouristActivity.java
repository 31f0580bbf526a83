/*
 * Lets the user pick one traffic order of a route order and bind selected tourists to it. onCreate
 * reads the route order guid, builds ticket cards from the intent's "list" extra and requests the
 * route's tourists. Tapping a card sets the shared guid and ticketCount fields. Each tourist row
 * toggles its bean's isSelected flag, which getSelectedCount tallies both to enable the submit
 * button and to cap the submission at ticketCount. submit sends the chosen order guid with the
 * selected tourist guids and finishes with RESULT_OK on success.
 */
package com.alratec.module.order.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.NoTrainsportModel;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.ticket.bean.DesTouristBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定游客信息页面
 *
 */
@NBSInstrumented
public class BindingTouristActivity extends BaseActivity {
    /**
     * Only refreshSubmitState changes its enabled state, and it runs only after a tourist row's
     * check icon is tapped.
     */
    private Button btnSubmit;
    /**
     * Built in initViews and used by the load failure branch and its retry click, so initViews
     * must run before loadTourists.
     */
    private EmptyView loadingView;
    private OrderApi touristPresenter = new OrderApi();
    /**
     * Read from the "routeOrderGuid" intent extra, defaulting to "", and sent as the key of every
     * tourist request.
     */
    private String routeOrderGuid;// 线路订单
    /**
     * Order guid passed to bindTourists; set to the first card's order during initViews and
     * replaced by whichever card is tapped. It stays null when the intent has no ticket list.
     */
    private String guid;// 机票订单
    /**
     * Sent unchanged as the type argument of each tourist request; nothing in this class reassigns
     * it.
     */
    private String touristType = "3";// 游客类型
    /**
     * Upper bound that submit checks the selected tourist count against.
     */
    private int ticketCount;// 票面数
    private LinearLayout touristsLayout;
    /**
     * Holds the same bean objects the rows were built from, so a row's toggle changes the
     * isSelected value counted here.
     */
    private ArrayList<DesTouristBean> tourists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts here and exitMethod closes it after the body, so both calls must stay at
        // the two ends.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_binding_tourist_activity);
        setSecondToolbar("绑定游客");
        routeOrderGuid = this.getStringExtra("routeOrderGuid", "");
        // initViews runs before loadTourists because the request callbacks write into
        // touristsLayout and loadingView.
        showLoadingView();
        initViews();
        loadTourists();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Retry shows the loading state again and repeats the request; a later success rebuilds
        // the rows rather than appending.
        loadingView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadTourists();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        touristsLayout = (LinearLayout) findViewByIdEfficient(R.id.tourists_layout);
        btnSubmit = (Button) findViewByIdEfficient(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Unchecked cast of the serializable "list" extra; EmptyUtils.isNotEmpty treats a missing
        // (null) or empty list as empty, so no cards are built then.
        ArrayList<TrafficOrderInfoBean> trafficOrders = (ArrayList<TrafficOrderInfoBean>) getIntent().getSerializableExtra("list");
        LinearLayout ticketLayout = (LinearLayout) findViewByIdEfficient(R.id.ticket_layout);
        if (EmptyUtils.isNotEmpty(trafficOrders)) {
            // Index-aligned with trafficOrders because each card appends its icon in loop order;
            // the tap handler maps index j to an order through this alignment.
            final List<ImageView> checkedIcons = new ArrayList<>();
            for (int i = 0; i < trafficOrders.size(); i++) {
                final TrafficOrderInfoBean order = trafficOrders.get(i);
                View ticketView = LayoutInflater.from(getContext()).inflate(R.layout.order_binding_ticket_item, null);
                final ImageView checkedImage = (ImageView) ticketView.findViewById(R.id.checked_image);
                checkedIcons.add(checkedImage);
                checkedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Clicks arrive only after the build loop ends, so there is one icon per
                        // order by then. It acts as single choice: with three orders and the
                        // second tapped, j=1 matches v and is checked while j=0 and j=2 are
                        // cleared.
                        for (int j = 0; j < trafficOrders.size(); j++) {
                            TrafficOrderInfoBean info = trafficOrders.get(j);
                            if (checkedIcons.get(j) == v) {
                                checkedIcons.get(j).setImageResource(R.drawable.order_icon_checked);
                                info.isChecked = true;
                            } else {
                                checkedIcons.get(j).setImageResource(R.drawable.order_icon_unchecked);
                                info.isChecked = false;
                            }
                        }
                        // The tapped order's guid and seat count are the ones submit uses.
                        guid = order.guid;
                        ticketCount = order.getTicketQty();
                        order.isChecked = true;
                        if (order.isChecked) {
                            checkedImage.setImageResource(R.drawable.order_icon_checked);
                        } else {
                            checkedImage.setImageResource(R.drawable.order_icon_unchecked);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                ((TextView) ticketView.findViewById(R.id.ticket_price_text)).setText("¥" + CommonUtils.formatDecimalTrimmed(order.actualReceivable));
                ((TextView) ticketView.findViewById(R.id.ticket_seat_count_text)).setText("余位: " + order.ticketQty);
                // The first order is preselected, so guid is set even if the user never taps.
                // ticketCount starts from the first order, and a later tap on another order
                // replaces it with that order's count.
                if (i == 0) {
                    ticketCount = order.getTicketQty();
                    checkedImage.setImageResource(R.drawable.order_icon_checked);
                    order.isChecked = true;
                    guid = order.guid;
                } else {
                    checkedImage.setImageResource(R.drawable.order_icon_unchecked);
                    order.isChecked = false;
                }

                // Only the first two flights are shown: j==0 fills the outbound rows, j==1 the
                // return rows, and later flights are ignored. An empty list leaves both sections
                // at their layout defaults.
                for (int j = 0; j < order.airTicketFlights.size(); j++) {
                    AirTicketOrderInfo airInfo = order.airTicketFlights.get(j);
                    if (j == 0) {
                        ((TextView) ticketView.findViewById(R.id.go_start_station)).setText(!TextUtils.isEmpty(airInfo.depName) ? airInfo.depName : "");
                        ((TextView) ticketView.findViewById(R.id.go_end_station)).setText(!TextUtils.isEmpty(airInfo.arrName) ? airInfo.arrName : "");
                        TextView go_date = (TextView) ticketView.findViewById(R.id.go_date);
                        // Only the leading yyyy-MM-dd part is parsed and reshown as MM月dd日.
                        // Shorter or empty values leave the date unset, and a parse error is only
                        // logged.
                        if (!TextUtils.isEmpty(airInfo.flightDate) && airInfo.flightDate.length() >= 10) {
                            try {
                                go_date.setText(DateUtils2.formatDate(DateUtils2.parseDate(airInfo.flightDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Builds company plus flight number, then mode and cabin each prefixed
                        // with " | " when present; e.g. company "A", number "1", mode "M", cabin
                        // "Y" gives "A1 | M | Y", and with no mode it gives "A1 | Y".
                        TextView go_traffic_name = (TextView) ticketView.findViewById(R.id.go_traffic_name);
                        String cabinName = "";
                        if (!TextUtils.isEmpty(airInfo.cabinName)) {
                            cabinName = " | " + airInfo.cabinName;
                        }
                        String flightMode = "";
                        if (!TextUtils.isEmpty(airInfo.flightMode)) {
                            flightMode = " | " + airInfo.flightMode;
                        }
                        go_traffic_name.setText((!TextUtils.isEmpty(airInfo.companyName) ? airInfo.companyName : "")
                                + (!TextUtils.isEmpty(airInfo.flightNo) ? airInfo.flightNo : "") + flightMode + cabinName);
                    } else if (j == 1) {
                        ((TextView) ticketView.findViewById(R.id.back_start_station)).setText(!TextUtils.isEmpty(airInfo.depName) ? airInfo.depName : "");
                        ((TextView) ticketView.findViewById(R.id.back_end_station)).setText(!TextUtils.isEmpty(airInfo.arrName) ? airInfo.arrName : "");
                        TextView back_date = (TextView) ticketView.findViewById(R.id.back_date);
                        if (!TextUtils.isEmpty(airInfo.flightDate) && airInfo.flightDate.length() >= 10) {
                            try {
                                back_date.setText(DateUtils2.formatDate(DateUtils2.parseDate(airInfo.flightDate.substring(0, 10), "yyyy-MM-dd"), "MM月dd日"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Same composition as the outbound line, applied to the second flight.
                        TextView back_traffic_name = (TextView) ticketView.findViewById(R.id.back_traffic_name);
                        String cabinName2 = "";
                        if (!TextUtils.isEmpty(airInfo.cabinName)) {
                            cabinName2 = " | " + airInfo.cabinName;
                        }
                        String flightMode = "";
                        if (!TextUtils.isEmpty(airInfo.flightMode)) {
                            flightMode = " | " + airInfo.flightMode;
                        }
                        back_traffic_name.setText((!TextUtils.isEmpty(airInfo.companyName) ? airInfo.companyName : "")
                                + (!TextUtils.isEmpty(airInfo.flightNo) ? airInfo.flightNo : "") + flightMode + cabinName2);
                    }
                }
                // Cards are appended in the order of the intent list, matching the indexes in
                // checkedIcons.
                ticketLayout.addView(ticketView);
            }
        }
    }

    private void loadTourists() {
        // Queries tourists by touristType and routeOrderGuid. onSuccess casts the payload to
        // NoTrainsportModel before handling it.
        touristPresenter.getNoTrainsportTourists(TAG, touristType, routeOrderGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleTourists((NoTrainsportModel) data);
            }

            public void handleTourists(NoTrainsportModel model) {
                // Only a non-empty result replaces the rows and the tourists list; an empty one
                // keeps what was shown before. The loading view is dismissed in both cases.
                if (EmptyUtils.isNotEmpty(model.noTrainsportTouristModels)) {
                    // Clearing first keeps a retry from duplicating rows, and tourists is refilled
                    // with the same beans so the counts match the rows.
                    touristsLayout.removeAllViews();
                    for (DesTouristBean touristBean : model.noTrainsportTouristModels) {
                        touristsLayout.addView(createTouristView(touristBean));
                    }
                    tourists.clear();
                    tourists.addAll(model.noTrainsportTouristModels);
                }
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Shows the request error in the empty view, whose refresh click triggers
                // loadTourists again.
                loadingView.setPrompt(requestError.getMessage());
                showEmptyView(loadingView);
            }
        });
    }


    /**
     * Builds one row bound to its bean; the bean's isExpand and isSelected flags hold the row's
     * state, and the click handlers flip those flags before updating the icons.
     */
    private View createTouristView(final DesTouristBean tourist) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_buy_traffic_fill_order_tourist_info_item, null);
        final LinearLayout expandInfo = (LinearLayout) itemView.findViewById(R.id.tourist_expand_info);
        final TextView name = (TextView) itemView.findViewById(R.id.userinfo_name);
        // Name followed by the phone in full-width parentheses, e.g. name "A" and phone "100" give
        // "A（100）"; a missing part is left out.
        name.setText((TextUtils.isEmpty(tourist.name) ? "" : tourist.name) + (TextUtils.isEmpty(tourist.phone) ? "" : "（" + tourist.phone + "）"));
        setSexIcon(name, tourist.sex);
        ((TextView) itemView.findViewById(R.id.choose_certificate_type)).setText(!TextUtils.isEmpty(tourist.iDCardTypeName) ? tourist.iDCardTypeName : "");
        ((TextView) itemView.findViewById(R.id.certificate_no)).setText(!TextUtils.isEmpty(tourist.iDNumber) ? tourist.iDNumber : "");
        ((TextView) itemView.findViewById(R.id.brithday_text)).setText(!TextUtils.isEmpty(tourist.birthdate) ? tourist.birthdate : "");
        final ImageView arrowIcon = (ImageView) itemView.findViewById(R.id.icon_arrow);
        View arrowLayout = itemView.findViewById(R.id.icon_arrow_layout);
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is flipped first, and the arrow and details visibility then follow its
                // new value.
                tourist.isExpand = !tourist.isExpand;
                if (tourist.isExpand) {
                    arrowIcon.setImageResource(R.drawable.icon_arrow_up_lightgray);
                    expandInfo.setVisibility(View.VISIBLE);
                } else {
                    arrowIcon.setImageResource(R.drawable.icon_arrow_down_lightgray);
                    expandInfo.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final ImageView view = (ImageView) itemView.findViewById(R.id.btn_check);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // After a flip, the button state is recomputed from the whole tourists list rather
                // than tracked incrementally.
                tourist.isSelected = !tourist.isSelected;
                setCheckedIcon(view, tourist.isSelected);
                refreshSubmitState();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return itemView;
    }


    /**
     * Linear scan of tourists; returns 0 before the first successful load.
     */
    private int getSelectedCount() {
        int count = 0;
        for (DesTouristBean tourist : tourists) {
            if (tourist.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * "1" draws the male icon and "2" the female icon at the row text's end; any other value,
     * including null, adds no icon. setBounds is required because setCompoundDrawables draws with
     * the bounds it is given.
     */
    private void setSexIcon(TextView textView, String sex) {
        if (TextUtils.equals("1", sex)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else if (TextUtils.equals("2", sex)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void setCheckedIcon(ImageView icon, boolean isCheck) {
        if (isCheck) {
            icon.setImageResource(R.drawable.order_icon_checked);
        } else {
            icon.setImageResource(R.drawable.order_icon_unchecked);
        }
    }

    private void setSubmitEnabled(boolean isEnabled) {
        btnSubmit.setEnabled(isEnabled);
    }

    /**
     * Enables submit exactly when at least one tourist is selected.
     */
    private void refreshSubmitState() {
        setSubmitEnabled(getSelectedCount() > 0);
    }

    private void submit() {
        int selectedCount = getSelectedCount();
        // More selected tourists than seats stops the submit with a toast; e.g. ticketCount 2 and
        // 3 selected returns here, while 2 selected proceeds.
        if (selectedCount > ticketCount) {
            showToast("勾选人数" + selectedCount + "人小于票面数" + ticketCount + "人");
            return;
        }

        // The progress dialog opened here is hidden in the callback's onFinish.
        showDialog();
        // Guids are collected in the order of the tourists list.
        List<String> touristsGuids = new ArrayList<>();
        for (int i = 0; i < tourists.size(); i++) {
            if (tourists.get(i).isSelected)
                touristsGuids.add(tourists.get(i).guid);
        }
        touristPresenter.bindTourists(TAG, guid, touristsGuids, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSubmitResult((Boolean) o);
            }

            // The Boolean payload is not inspected; any success shows the toast, sets RESULT_OK
            // and leaves the screen.
            public void handleSubmitResult(Boolean result) {
                showToast("提交成功");
                setResult(RESULT_OK);
                viewBack();
            }

            @Override
            public void onFailure(RequestError requestError) {
                showToast(requestError.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * This and the lifecycle overrides below report each event to the tracing instrumentation and
     * otherwise only delegate to the superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart, so the restart time covers only the
        // superclass work.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Overridden with an empty body, so this screen makes no status bar change through this hook.
     */
    @Override
    protected void setStatusBar() {
    }
    public NBSTraceUnit _nbs_trace;
}
