/*
 * Binds a two-tab destination picker with a flow of sub-destination buttons below it. updateView
 * sizes both tabs to half the screen and routes their clicks to onClick. It then rebuilds the
 * button flow from the bound list, or shows an empty panel when the list is empty. Each button
 * opens a tour index route for its sub-destination. A tab click updates the tab highlight and asks
 * the hosting YoulunHomeActivity to load destinations for that tab.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.YoulunHomeActivity;
import com.alratec.module.homepage.bean.YoulunShippingLinesData;
import com.alratec.module.homepage.bean.YoulunSubDestination;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

@NBSInstrumented
public class ShippingLinesHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * Each tab takes half the screen width, for example 540 px on a 1080 px screen.
     */
    private final int tabWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
    //每行3个
    private final int tagItemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 24 + 16 + 20)) / 3;

    private TagAdapter tagAdapter;
    private TagFlowLayout tagFlowLayout;
    private RelativeLayout tagWrapLayout;

    public ShippingLinesHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ItemData d) {
        final YoulunShippingLinesData data = (YoulunShippingLinesData) d;
        final RelativeLayout leftLayout = (RelativeLayout) findViewByIdEfficient(R.id.tab_left_layout);
        final RelativeLayout rightLayout = (RelativeLayout) findViewByIdEfficient(R.id.tab_right_layout);
        leftLayout.getLayoutParams().width = tabWidth;
        rightLayout.getLayoutParams().width = tabWidth;
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        tagWrapLayout = (RelativeLayout) findViewByIdEfficient(R.id.tagwrap_layout);
        tagFlowLayout = (TagFlowLayout) findViewByIdEfficient(R.id.tagflow_layout);
        // Tag views from the previous list are removed before the new adapter is set.
        tagFlowLayout.removeAllViews();//refresh data
        if (EmptyUtils.isNotEmpty(data.list)) {
            tagAdapter = new TagAdapter<YoulunSubDestination>(data.list) {
                @Override
                public View getView(FlowLayout parent, int position, final YoulunSubDestination youlunSubDestination) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_shipping_line_item, null);
                    Button btn = (Button) view.findViewById(R.id.name_btn);
                    // Three buttons per row after removing 60 dp of padding. On a 1080 px screen
                    // at density 3, each button is (1080 - 180) / 3 = 300 px wide.
                    btn.getLayoutParams().width = tagItemWidth;
                    btn.setText(youlunSubDestination.desName);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The route carries the sub-destination name as title, productType 1,
                            // the STEAMER line type, the parent guid from the bound data and the
                            // sub-destination guid.
                            String nativeUrl = "native://tour/?act=index" +
                                    "&title=" + youlunSubDestination.desName + "&productType=1" +
                                    "&lineType=" + DestinationType.STEAMER.value() + //邮轮
                                    "&desGuid=" + data.guid + "&subDesGuid=" + youlunSubDestination.guid;
                            NativeRouter.open(nativeUrl, getContext());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    return view;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            // Showing the tag wrapper and hiding the empty panel, or the reverse in the else
            // branch, keeps exactly one of the two visible.
            setVisibility(R.id.tagwrap_layout, View.VISIBLE);
            setVisibility(R.id.empty_layout, View.GONE);
        } else {
            setVisibility(R.id.tagwrap_layout, View.GONE);
            setVisibility(R.id.empty_layout, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.tab_left_layout) {
            // The left tab uses the ABROAD value both for its highlight and for the destination
            // request. The cast requires the YoulunHomeActivity host.
            highlightTab(DestinationType.ABROAD.value());
            ((YoulunHomeActivity) getContext()).loadDestinations(DestinationType.ABROAD.value());
        } else if (v.getId() == R.id.tab_right_layout) {
            // The right tab is highlighted with the STEAMER value, while destinations are
            // requested with the LONG_LINE value.
            highlightTab(DestinationType.STEAMER.value());
            ((YoulunHomeActivity) getContext()).loadDestinations(DestinationType.LONG_LINE.value());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Shows the image and the Main text color on the chosen tab. The other tab's image is hidden
     * and its text gets the Primary color. INVISIBLE keeps the hidden image's space, so the layout
     * does not shift. Any value other than ABROAD or STEAMER leaves both tabs unchanged.
     */
    private void highlightTab(String lineType) {
        if (TextUtils.equals(lineType, DestinationType.ABROAD.value())) {
            setVisibility(R.id.tab_left_image, View.VISIBLE);
            setVisibility(R.id.tab_right_image, View.INVISIBLE);
            setTextColor(R.id.tab_left_label1, ContextCompat.getColor(getContext(), R.color.Main));
            setTextColor(R.id.tab_right_label1, ContextCompat.getColor(getContext(), R.color.Primary));
        } else if (TextUtils.equals(lineType, DestinationType.STEAMER.value())) {//邮轮
            setVisibility(R.id.tab_left_image, View.INVISIBLE);
            setVisibility(R.id.tab_right_image, View.VISIBLE);
            setTextColor(R.id.tab_left_label1, ContextCompat.getColor(getContext(), R.color.Primary));
            setTextColor(R.id.tab_right_label1, ContextCompat.getColor(getContext(), R.color.Main));
        }
    }
}
