/*
 * Fetches one welfare's receive detail by guid at creation and on each refresh tap, then rebuilds
 * a column of text rows: a remaining-count row followed by one row per receiver. On failure the
 * request error's message is shown in the empty view, whose refresh tap retries.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.FuliReceivedBean;
import com.alratec.module.darenbang.bean.FuliReceivedDetailBean;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;

/**
 * 领取情况 of a published welfare: how many remain and who received it when.
 */
public class UnreceivedFuliFragment extends BaseFragment {
    private DarenApi api = new DarenApi();
    private EmptyView emptyView;

    public static UnreceivedFuliFragment newInstance(String guid) {
        UnreceivedFuliFragment fragment = new UnreceivedFuliFragment();
        Bundle args = new Bundle();
        args.putString("guid", guid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_status_fragment);
        // Built before the first request so a failure can show it.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadReceivers();
            }
        });
        showLoading();
        loadReceivers();
    }

    private void loadReceivers() {
        api.getFuliReceiveDetail(requestTag, getStringArgument("guid"), new RequestCallback<FuliReceivedDetailBean>() {
            @Override
            public void onSuccess(FuliReceivedDetailBean detail) {
                LinearLayout layout = findView(R.id.status_layout);
                layout.removeAllViews();
                // An empty or null surplusCnt is shown as 0, giving "剩余 0 份"; any other string is
                // shown as it is.
                addLine(layout, "剩余 " + (TextUtils.isEmpty(detail.surplusCnt) ? "0" : detail.surplusCnt) + " 份");
                // With no receivers only the count row appears; unlike the news tabs, a success
                // never shows the empty view.
                if (EmptyUtils.isNotEmpty(detail.receiveDetails)) {
                    for (FuliReceivedBean receiver : detail.receiveDetails) {
                        // A remark, when present, follows after two spaces; without one the row
                        // ends at the receive time.
                        addLine(layout, receiver.userName + " 领取于 " + receiver.receiveTime
                                + (TextUtils.isEmpty(receiver.remark) ? "" : "  " + receiver.remark));
                    }
                }
                // Reached on every success, since the count row is always added.
                hideLoading();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private void addLine(LinearLayout layout, String text) {
        // Padding is in raw pixels, the same as the rows of the news tabs.
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setPadding(24, 16, 24, 16);
        layout.addView(textView);
    }
}
