/*
 * Shows a published welfare as a recycler list built from its arguments. A content row always
 * comes first. Only when receiveType is "1" does a product part follow: for setType "2" this is
 * one fixed all-products row, and for any other setType it is the lines fetched from the server
 * for the welfare's guid. The relate button of the shared layout is hidden here.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.WelfareAdapter;
import com.alratec.module.darenbang.adapter.WelfareAdapter.WelfareItemType;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利已发布: the welfare's content and the products it was published with (all of the platform's
 * for setType "2", else the lines chosen).
 */
public class PublishedFuliFragment extends BaseFragment {
    private DarenApi api = new DarenApi();
    /**
     * The adapter is built over this same list, so rows are added to it directly and the adapter
     * is then notified.
     */
    private List<ItemData> items = new ArrayList<>();
    private WelfareAdapter adapter = new WelfareAdapter(items);

    public static PublishedFuliFragment newInstance(String guid, String grantContent, String receiveType, String receiveType2,
                                                    String setType) {
        PublishedFuliFragment fragment = new PublishedFuliFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        args.putString("grantContent", grantContent);
        args.putString("receiveType", receiveType);
        args.putString("receiveType2", receiveType2);
        args.putString("setType", setType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_fuli_tab_fragment);
        // The layout is shared with ReceivedFuliFragment; here its relate button stays hidden.
        setVisibility(R.id.relate_btn, View.GONE);
        RecyclerView recyclerView = findView(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        items.add(new ItemData(WelfareItemType.CONTENT.getItemType(), getStringArgument("grantContent")));
        // Any receiveType other than "1" leaves the content row alone.
        if (TextUtils.equals("1", getStringArgument("receiveType"))) {
            if (TextUtils.equals("2", getStringArgument("setType"))) {
                items.add(new ItemData(WelfareItemType.CHECK_PRODUCT.getViewType(), "平台全部产品"));
            } else {
                loadLines();
            }
        }
    }

    private void loadLines() {
        // Only page 1 is requested, so lines beyond the first page are not shown.
        api.getFuliLines(requestTag, getStringArgument("guid"), 1, new RequestCallback<RecordsData<LineBean>>() {
            @Override
            public void onSuccess(RecordsData<LineBean> data) {
                // Each line is tagged with the route item type before it joins the mixed list, and
                // the lines are appended after the content row.
                for (LineBean line : data.getRecords()) {
                    line.item_type = WelfareItemType.DAREN_ROUTE_ITEM.getItemType();
                }
                items.addAll(data.getRecords());
                adapter.notifyDataSetChanged();
            }

            // A failed request changes nothing, and the content row stays alone.
            @Override
            public void onFailure(RequestError error) {
            }
        });
    }
}
