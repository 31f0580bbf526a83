/*
 * Loads one customer's detail by guid and flattens it into one typed list for
 * CustomerDetailAdapter. onCreate wires the RecyclerView and an EmptyView whose retry runs
 * loadData again. loadData shows the loading view; on success showDetail rebuilds the rows, and on
 * failure the error message appears in the empty view. The list is a header row, then a titled
 * block of orders and a titled block of browsed lines, each added only when it has entries. A
 * result for request 100 with RESULT_OK reloads everything.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.CustomerDetailAdapter;
import com.alratec.module.usercenter.adapter.CustomerDetailAdapter.CustomerItemType;
import com.alratec.module.usercenter.bean.CustomerDetailBean;
import com.alratec.module.usercenter.bean.CustomerDetailData;
import com.alratec.module.usercenter.bean.TouristOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One customer of the store: the header with contact actions, then the customer's orders and the
 * lines they looked at.
 */
public class CustomerDetailActivity extends BaseActivity {

    /**
     * The customer's storeMemberGuid, from the "guid" extra; the header's edit button sends it on.
     */
    public String guid;

    private UserCenterService api = new UserCenterService();
    /**
     * Shared with the adapter by reference; showDetail clears and refills it in place, so the
     * adapter must be notified afterwards.
     */
    private List<ItemData> items = new ArrayList<>();
    private CustomerDetailAdapter adapter;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_customer_detail_activity);
        setSecondToolbar("客户详情");
        // The guid must be read before loadData runs, because the request sends it.
        guid = getStringExtra("guid");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView);
        adapter = new CustomerDetailAdapter(items);
        recyclerView.setAdapter(adapter);
        // Created once and reused for every failure; its retry button runs the whole load again.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        showLoadingView();
        // A fixed "1" is sent ahead of the guid.
        api.getMyCustomerDetail(TAG, "1", guid, new RequestCallback<CustomerDetailData>() {
            @Override
            public void onSuccess(CustomerDetailData data) {
                showDetail(data);
                // The loading view is dismissed only after the rows are rebuilt; on failure the
                // empty view takes its place instead.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showDetail(CustomerDetailData data) {
        // Clearing first makes each reload replace the rows instead of adding a second header and
        // duplicate sections.
        items.clear();
        // The header is a new bean typed HEADER, filled field by field from the response; img is
        // copied into both img and avatar.
        CustomerDetailBean header = new CustomerDetailBean();
        header.item_type = CustomerItemType.HEADER.getIntValue();
        header.name = data.name;
        header.img = data.img;
        header.avatar = data.img;
        header.buyerStoreGuid = data.buyerStoreGuid;
        header.age = data.age;
        header.createDate = data.createDate;
        header.modifyDate = data.modifyDate;
        header.phone = data.phone;
        header.qq = data.qq;
        header.sex = data.sex;
        header.storeMemberGuid = data.storeMemberGuid;
        header.weixin = data.weixin;
        header.ordercount = data.ordercount;
        items.add(header);

        // EmptyUtils treats a null list as empty too, so a missing order list adds neither the
        // title nor any rows.
        if (EmptyUtils.isNotEmpty(data.list)) {
            items.add(new ItemData(CustomerItemType.TITLE.getIntValue(), "订单记录"));
            for (TouristOrderItem order : data.list) {
                // The response's own order objects become list items, retyped in place so the
                // adapter picks the order row. For example, two orders and no lines give four
                // rows: header, title, order, order.
                order.item_type = CustomerItemType.ORDER.getIntValue();
                items.add(order);
            }
        }
        if (EmptyUtils.isNotEmpty(data.lineList)) {
            items.add(new ItemData(CustomerItemType.TITLE.getIntValue(), "浏览线路"));
            for (LineBean line : data.lineList) {
                // Browsed lines are retyped the same way, so they get the route row type.
                line.item_type = CustomerItemType.TRAVELLING_ROUTE.getIntValue();
                items.add(line);
            }
        }
        // One full refresh after every row is in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditCustomerBasicInfoActivity answers request 100 with RESULT_OK after saving.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            loadData();
        }
    }
}
