/*
 * Lists the user's customers page by page under a header showing day and month counts, and opens a
 * detail screen when a row is tapped. onCreate reads isFirstLevel from the arguments and sets the
 * title, status-bar padding and back button to match. refresh resets paging, requests the counts
 * and requests page 1; it runs once from loadData on a non-first-level screen and on every
 * onResume on a first-level one. Page results go to PageCallback, and the loading layout shown in
 * loadData is hidden in the count request's onFinish callback.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.MyCustomerBean;
import com.alratec.module.usercenter.bean.MyCustomerCountBean;
import com.alratec.module.usercenter.holder.CustomerItemViewHolder;

public class MyCustomerFragment extends LazyListFragment<MyCustomerBean> {
    private UserCenterService customerApi = new UserCenterService();

    private boolean isFirstLevel = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        isFirstLevel = getBooleanArgument("isFirstLevel");

        TextView titleView = (TextView) findView(R.id.title_text);
        RelativeLayout headerLayout = (RelativeLayout) findView(R.id.title_layout);
        if (isFirstLevel) {
            titleView.setText("管客户");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A first-level header is padded by the status bar height from Lollipop up and
                // also gets the Main colour below M; on API 22, for example, it is padded and
                // coloured.
                headerLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    headerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
                }
            }
        } else {
            titleView.setText("我的客户");
            setVisibility(R.id.back_btn, View.VISIBLE);

            // A non-first-level header is padded only from M up, so on API 22 it gets neither
            // padding nor colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                headerLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            }

            findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    getActivity().finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);

        onPrepare();
        // First-level screens skip this refresh because onResume refreshes them each time they
        // resume.
        if (!isFirstLevel) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLevel) {
            if (!isHidden()) {
                setVisibleToUser(true);
            }
            refresh();
        }
    }

    private void onPrepare() {
    }

    private void loadCustomerCount() {
        customerApi.getCustomerCount(requestTag, new RequestCallback<MyCustomerCountBean>() {
            @Override
            public void onSuccess(MyCustomerCountBean data) {
                MyCustomerFragment.this.setText(R.id.day_count, data.dayCount + "");
                MyCustomerFragment.this.setText(R.id.month_count, data.monthCount + "");
            }


            @Override
            public void onFinish() {
                MyCustomerFragment.this.hideLoading();
            }

            @Override
            public void onFailure(RequestError error) {
                // nothing...
            }
        });
    }

    private void loadPage(int page) {
        customerApi.getMyCustomers(requestTag, page + "", new PageCallback(page));
    }

    public void refresh() {
        // The reset comes first so page 1 starts from cleared paging state; the count request and
        // the page request run independently.
        getPageInfo().reset();
        loadCustomerCount();
        loadPage(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_mycustomer_activity;
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MyCustomerBean> createAdapter() {
        // The adapter is built over the page info's own items list, so its rows come from whatever
        // that list holds.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_custormer_item,
                CustomerItemViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    @Override
    protected void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<MyCustomerBean> holder, View view, MyCustomerBean data, int position) {
        Intent intent = new Intent(getContext(), CustomerDetailActivity.class);
        // Only the customer's guid is passed, under the key guid, for the detail screen to use.
        intent.putExtra("guid", data.guid);
        startActivity(intent);
    }
}
