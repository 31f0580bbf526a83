/*
 * Lists the lines taken off the store, page by page, and puts a line back on the shelf when a
 * FavEvent arrives on the EventBus. The activity registers with the bus in onCreate and
 * unregisters in onDestroy, so putOnShelf receives events only between those calls. Each loaded
 * page has its lines retyped INVALID before the base paging handles them, so LineStatusAdapter
 * uses its INVALID row type for them. A successful put-on-shelf removes the row at the event's
 * adapter position locally instead of reloading.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.line.bean.FavEvent;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.LineStatusAdapter;
import com.alratec.module.usercenter.adapter.LineStatusAdapter.LineStatusType;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shelf: the lines taken off the store. A row's slide-delete button (FavoriteLineHolder) puts its
 * line back on the shelf.
 */
public class RouteManageActivity extends BaseListActivity<LineBean> {

    private UserCenterService api = new UserCenterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout also carries edit, add and taken-off controls; the next lines hide all three,
        // leaving a list with a back button.
        setText(R.id.title_text, "线路下架管理");
        setVisibility(R.id.edit_btn, View.GONE);
        setVisibility(R.id.add_route, View.GONE);
        setVisibility(R.id.taken_off_layout, View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        // Registering here, before any rows exist, lets the rows' events reach putOnShelf; the
        // unregister in onDestroy stops the bus from holding the finished activity.
        EventBus.getDefault().register(this);
        showLoadingView();
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadPage(int pageIndex) {
        // An anonymous PageCallback subclass sees each page's records before the base handling
        // does.
        api.getOffShelfLines(TAG, pageIndex + "", new PageCallback(pageIndex) {
            @Override
            public void handleRecords(RecordsData<LineBean> records) {
                for (LineBean line : records.getRecords()) {
                    // Retyping runs before super.handleRecords, so the rows already carry the
                    // INVALID type when they reach the page list.
                    line.item_type = LineStatusType.INVALID.getIntValue();
                }
                super.handleRecords(records);
            }
        });
    }

    /**
     * Delivered on the main thread, so the dialog and list changes can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void putOnShelf(final FavEvent event) {
        // onFinish dismisses the dialog whatever the outcome; a failure shows the error message as
        // a toast.
        showDialog();
        api.addLineUpShelf(TAG, event.lineGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                showToast("上架成功");
                // A bounds guard: an adapterPosition of 4 with only 4 items skips the removal
                // instead of throwing.
                if (getPageInfo().items.size() > event.adapterPosition) {
                    getPageInfo().items.remove(event.adapterPosition);
                    // A full refresh follows the removal, so the rows after it are redrawn at
                    // their new positions.
                    getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_route_manage_activity;
    }

    @Override
    protected EfficientRecyclerAdapter<LineBean> createAdapter() {
        return new LineStatusAdapter(getPageInfo().items);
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
    protected void onItemClick2(EfficientAdapter<LineBean> adapter, View view, LineBean line, int position) {
    }
}
