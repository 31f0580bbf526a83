/*
 * Lists the local shuttle services for a line and group, split into pick-up and drop-off sections.
 * onCreate reads both guids from the intent, shows a loading view and requests the services. A
 * successful reply replaces the cached list and renderServices rebuilds both sections from it, one
 * inflated item per service. Failures either show a fixed no-service message or an empty view
 * whose refresh button repeats the request.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.DesPickServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当地接送车
 */
public class PickupServiceActivity extends BaseActivity {

    private TicketApi ticketService = new TicketApi();
    /**
     * Cached copy of the last reply, replaced as a whole on each success and read only by
     * renderServices.
     */
    private List<DesPickServiceBean> pickupServices = new ArrayList<>();
    private LinearLayout receiveLayout;
    private LinearLayout sendLayout;
    private String lineGuid;
    private String groupGuid;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_tourist_order_detail_pickup_service_activity);
        setSecondToolbar("当地接送车");

        // Missing extras become empty strings, and those are what the request sends.
        lineGuid = getStringExtra("lineGuid", "");
        groupGuid = getStringExtra("groupGuid", "");

        initViews();
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadPickupServices();
    }

    private void initViews() {
        // Retry path: shows the loading view again and repeats the same request with the stored
        // guids.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadPickupServices();
            }
        });
        receiveLayout = (LinearLayout) findViewByIdEfficient(R.id.receive_layout);
        sendLayout = (LinearLayout) findViewByIdEfficient(R.id.send_layout);
    }

    private void loadPickupServices() {
        ticketService.getShuttles(TAG, lineGuid, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                showPickupServices((List<DesPickServiceBean>) object);
            }

            public void showPickupServices(List<DesPickServiceBean> pickupServices) {
                // Clearing first means a retry replaces the cache instead of appending a second
                // copy.
                PickupServiceActivity.this.pickupServices.clear();
                PickupServiceActivity.this.pickupServices.addAll(pickupServices);
                renderServices();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // Code -200 is treated as "no shuttles", not an error: the list is hidden, the
                // no-service text shown, and no retry view offered.
                if(error.getCode()==-200){
                    setVisibility(R.id.scrollview,View.GONE);
                    setVisibility(R.id.no_receive_send_text,View.VISIBLE);
                    dismissLoadingAndEmptyView();
                }else {
                    // Any other failure shows the empty view with the server message and a refresh
                    // button.
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }
        });
    }

    private void renderServices() {
        setVisibility(R.id.scrollview, View.VISIBLE);
        // Both sections are emptied before refilling, so rendering again does not duplicate items.
        receiveLayout.removeAllViews();
        sendLayout.removeAllViews();

        boolean isReceive = false;
        boolean isSend = false;

        for (DesPickServiceBean bean : pickupServices) {

            // transferType "1" goes to the pick-up section and "2" to drop-off; any other value,
            // including null, is not shown at all.
            if (TextUtils.equals("1", bean.transferType)) {
                receiveLayout.addView(createServiceView(bean));
                isReceive = true;
            }

            if (TextUtils.equals("2", bean.transferType)) {
                sendLayout.addView(createServiceView(bean));
                isSend = true;
            }
        }

        // Each section's title and list are shown or hidden together, so an empty section leaves
        // no stray heading.
        if (!isReceive) {
            setVisibility(R.id.receive_title_text, View.GONE);
            receiveLayout.setVisibility(View.GONE);
        } else {
            setVisibility(R.id.receive_title_text, View.VISIBLE);
            receiveLayout.setVisibility(View.VISIBLE);
        }

        if (!isSend) {
            setVisibility(R.id.send_title_text, View.GONE);
            sendLayout.setVisibility(View.GONE);
        } else {
            setVisibility(R.id.send_title_text, View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
        }

        // A non-empty reply whose types are all unrecognised lands here too, showing the
        // no-service text and hiding the reminder.
        if (!isReceive && !isSend) {
            setVisibility(R.id.no_receive_send_text, View.VISIBLE);
            setVisibility(R.id.scrollview, View.GONE);
            setVisibility(R.id.reminder_text, View.GONE);
        }
    }

    private View createServiceView(DesPickServiceBean bean) {

        View item = LayoutInflater.from(getContext())
                .inflate(R.layout.ticket_detail_pickup_service_item, null);

        TextView airportNameText = (TextView) item.findViewById(R.id.airport_name_text);
        TextView timeText = (TextView) item.findViewById(R.id.time_text);

        // The newline is added only when a place exists, so an item without one starts directly
        // with "至 ".
        String place = "";
        if (!TextUtils.isEmpty(bean.place)) {
            place = bean.place + "\n";
        }

        String des = "";
        if (!TextUtils.isEmpty(bean.destination)) {
            des = bean.destination;
        }
        // For place "Airport" and destination "Hotel" the text is "Airport\n至 Hotel", and the span
        // covers characters 8 to 10, the "至 " marker.
        SpannableStringBuilder builder = new SpannableStringBuilder(place + "至 " + des);

        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat
                .getColor(getContext(), R.color.Hint));
        builder.setSpan(redSpan, place.length(), place.length() + "至 ".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        airportNameText.setText(builder);

        String time = "";
        if (!TextUtils.isEmpty(bean.transferTime)) {
            time = bean.transferTime;
        }

        // Pieces are paired: even-index pieces end with a space, odd-index pieces with a newline.
        // "08:00|09:00|10:00|11:00" becomes "08:00 09:00\n10:00 11:00\n", and "a|b|c" becomes "a
        // b\nc ".
        if(time.contains("|")){
            String timeStr="";
            String[] timeSplit = time.split("\\|");
            for (int i = 0; i <timeSplit.length ; i++) {
                if(i%2!=0){
                    timeStr=timeStr+timeSplit[i]+"\n";
                }else {
                    timeStr=timeStr+timeSplit[i]+" ";
                }
            }
            time=timeStr;
        }
        timeText.setText(time);

        return item;
    }


}
