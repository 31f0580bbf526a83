/*
 * Fetches the user's expert statistics once, on creation, and shows them as at most one DATA row
 * in MyDataAdapter. The request carries the DAREN_DATA label and the session's account type. On
 * success the list is cleared, and one StatisticsData wrapping all records is added if any records
 * came back. Failures are ignored, so whatever was shown before stays.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.MyDataAdapter;
import com.alratec.module.usercenter.adapter.MyDataAdapter.MyDataItemType;
import com.alratec.module.usercenter.bean.MyDataBean;
import com.alratec.module.usercenter.bean.StatisticsData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the expert data statistics: the totals block of the user's experts.
 */
public class DarenDataFragment extends BaseFragment {
    private UserCenterService api = new UserCenterService();
    /**
     * Holds zero or one item and is shared with the adapter by reference.
     */
    private List<ItemData> items = new ArrayList<>();
    private MyDataAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_daren_data_fragment);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);
        setupRecyclerView(recyclerView, true);
        adapter = new MyDataAdapter(items);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The fixed "0" arguments and the DAREN_DATA label choose the data set; the account type
        // is read from the session at call time.
        api.getStatisticsData(requestTag, "0", MyDataActivity.DataType.DAREN_DATA.getLabel(), "0",
                UserSession.INSTANCE.getAccountType(), new RequestCallback<RecordsData<MyDataBean>>() {
                    @Override
                    public void onSuccess(RecordsData<MyDataBean> data) {
                        // Clearing before the check means an empty result shows an empty list
                        // rather than old totals.
                        items.clear();
                        if (EmptyUtils.isNotEmpty(data.getRecords())) {
                            // All records go into one row rather than one row per record; the
                            // adapter reads them from statistics.list.
                            StatisticsData statistics = new StatisticsData(MyDataItemType.DATA.getIntValue());
                            statistics.list = data.getRecords();
                            items.add(statistics);
                        }
                        // The adapter is notified even when nothing was added, so the cleared
                        // state is drawn.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
