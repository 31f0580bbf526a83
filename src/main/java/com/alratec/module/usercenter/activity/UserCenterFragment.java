/*
 * Builds the "my" page lazily. onCreate only sets the layout. loadData, the LazyFragment hook,
 * creates the list, the adapter and the retry prompt, then starts two independent requests. items
 * starts as the store-menus row plus the END row. loadUserInfo puts the user header at index 0 and
 * swaps it on each reload, while loadMenus fills the menus inside the existing store-menus bean.
 * onResume reloads only the user info, and only once the list is built and a header has loaded.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.MyStoreAdapter;
import com.alratec.module.usercenter.adapter.MyStoreAdapter.MyStoreItemType;
import com.alratec.module.usercenter.bean.StoreMenuBean;
import com.alratec.module.usercenter.bean.StoreMenusListBean;
import com.alratec.module.usercenter.bean.UserInfoData;
import com.alratec.module.usercenter.view.pullzoom.PullZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的" of store, master and expert accounts: the user header over the store's menu tabs, whose
 * entries open their urls through NativeRouter.
 */
public class UserCenterFragment extends LazyFragment {

    private UserCenterService api = new UserCenterService();

    private EmptyView promptView;
    private MyStoreAdapter adapter;
    /**
     * Header, menus and end row, in that order; the header and menus are replaced as they load.
     */
    private List<ItemData> items = new ArrayList<>();
    private UserInfoData userInfo;
    /**
     * One bean kept for the fragment's lifetime; menu responses replace the storeMenus list inside
     * it, so the row object in items never changes.
     */
    private StoreMenusListBean storeMenus = new StoreMenusListBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_user_center_fragment);
    }

    @Override
    public void loadData() {
        // Only a successful user-info response, or a user-info failure after a header has loaded,
        // hides this; the menu request never does.
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        // The retry reruns both requests but does not rebuild the list, because only loadData adds
        // the fixed rows.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
                loadUserInfo();
                loadMenus();
            }
        });

        PullZoomRecyclerView recyclerView = (PullZoomRecyclerView) findView(R.id.pull_zoom_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The menus row and END row go in before any response, so the menus have a row to fill
        // even before the header arrives ahead of them.
        storeMenus.item_type = MyStoreItemType.CONTENT.getIntValue();
        items.add(storeMenus);
        items.add(new ItemData(MyStoreItemType.END.getIntValue()));
        adapter = new MyStoreAdapter(items, recyclerView, getChildFragmentManager());
        recyclerView.setAdapter(adapter);

        loadUserInfo();
        loadMenus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name, post and avatar may have been edited in PersonalInfoActivity.
        if (adapter != null && userInfo != null) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        api.getUserInfo(requestTag, new RequestCallback<UserInfoData>() {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                // The type is set before insertion so the adapter draws this item as the header
                // row.
                userInfoData.item_type = MyStoreItemType.TITLE.getIntValue();
                // Removing the old header before inserting keeps exactly one header at index 0.
                // After a resume, items goes from [old, menus, end] to [menus, end] to [new,
                // menus, end].
                if (userInfo != null) {
                    items.remove(userInfo);
                }
                userInfo = userInfoData;
                items.add(0, userInfo);
                adapter.notifyDataSetChanged();
                // Only user info ends the loading state; the menus may still be loading when it is
                // hidden.
                hideLoading();
            }

            @Override
            public void onFailure(RequestError error) {
                // The prompt with retry replaces the page only while nothing has loaded yet.
                if (userInfo == null) {
                    promptView.setPrompt(error.getMessage());
                    showEmptyView(promptView);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadMenus() {
        api.getStoreMenuList(requestTag, new RequestCallback<RecordsData<StoreMenuBean>>() {
            @Override
            public void onSuccess(RecordsData<StoreMenuBean> data) {
                // The records replace the list inside the same bean that items already holds.
                storeMenus.storeMenus = data.getRecords();
                // Notifying redraws the existing content row with the new menus.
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
