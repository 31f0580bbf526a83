/*
 * Shows a day-by-day route itinerary and a button that opens the route's detail web page.
 * newInstance stores the route guid, the line type and the journey list as arguments.
 * onViewCreated calls setupViews, which inflates one row per journey into listLayout and wires the
 * button, and then showContent makes both visible. hideContent and showContent only touch views
 * that setupViews has already found.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.JourneysBean;

import java.util.ArrayList;
import java.util.List;

public class RouteIntroFragment extends BaseFragment {
    private LinearLayout listLayout;
    private Button descButton;
    private List<JourneysBean> journeys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_route_intro_fragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupViews();
        showContent();
    }

    /**
     * journeys is taken as an ArrayList so it can be stored with putSerializable; setupViews reads
     * it back under the key "list".
     */
    public static RouteIntroFragment newInstance(String guid,String lineType,ArrayList<JourneysBean> journeys) {
        RouteIntroFragment fragment = new RouteIntroFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("lineType",lineType);
        args.putSerializable("list", journeys);
        fragment.setArguments(args);
        return fragment;

    }

    private void setupViews() {
        listLayout = (LinearLayout) findView(R.id.listlayout);
        // Read once here and captured by the click listener, so later changes to the arguments
        // never reach the URL.
        final String guid = getStringArgument("guid");
        final String lineType = getStringArgument("lineType");
        descButton = (Button) findView(R.id.desc_btn);
        descButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("Guid",guid);
                params.put("lineType",lineType);
                // The query string carries hidden_WebHeader=1 plus the route Guid and lineType,
                // appended to the detail page path under the shared base URL.
                NativeRouter.open(AppConstants.shareBaseUrl+"Short/line_mode/Detail_TW.aspx?" + CommonUtils.buildQueryString(params), getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Cleared first so that running setup again does not append a second copy of the rows.
        listLayout.removeAllViews();
        if (getArguments() != null) {
            journeys = (List<JourneysBean>)getArguments().getSerializable("list");
            // A null or empty list leaves listLayout empty, while the detail button still works.
            if (EmptyUtils.isNotEmpty(journeys)) {
                for (int i = 0; i < journeys.size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_route_intro_item,null);
                    TextView dayText = (TextView) view.findViewById(R.id.day_text);
                    TextView titleText = (TextView) view.findViewById(R.id.title_text);
                    TextView breakText = (TextView) view.findViewById(R.id.breakfast_text);
                    TextView hotelText = (TextView) view.findViewById(R.id.hotel_text);
                    JourneysBean bean = journeys.get(i);
                    // Example: days 3 gives the label "D3".
                    dayText.setText("D" + bean.days);
                    titleText.setText(bean.title);
                    // The breakfast_text view is filled from dinnerDescription.
                    breakText.setText(bean.dinnerDescription);
                    // A note that already starts with the "住宿" label is shown as it is; any other
                    // note gets the "住宿：" prefix. A null or empty note therefore shows just "住宿：",
                    // and a note "A" becomes "住宿：A".
                    if(!TextUtils.isEmpty(bean.hotelNote)&&bean.hotelNote.startsWith("住宿")){
                        hotelText.setText(bean.hotelNote);
                    }else {
                        hotelText.setText("住宿："+(!TextUtils.isEmpty(bean.hotelNote)?bean.hotelNote:""));
                    }

                    listLayout.addView(view);
                }
            }
        }

    }

    public void hideContent() {
        if (listLayout != null) {
            listLayout.setVisibility(View.GONE);
        }
        if (descButton != null) {
            descButton.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        if (descButton != null) {
            descButton.setVisibility(View.VISIBLE);
        }
        if (listLayout != null) {
            listLayout.setVisibility(View.VISIBLE);
        }
    }

}
