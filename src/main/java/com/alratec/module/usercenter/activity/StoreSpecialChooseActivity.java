/*
 * Shows the store's recommended content in a two-column grid where tapping an item flips its
 * selection flag, then sends the selected items back to the service. Distributor accounts get one
 * item layout with StoreContentManageHolder; all other accounts get another layout with
 * StoreProfitHolder. Loading appends the fetched records to the list the adapter holds and only
 * then attaches the save action to the toolbar. Saving copies three identifier fields from each
 * selected item into line beans and posts them as an array. A successful save closes the screen.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.StoreContentLineBean;
import com.alratec.module.usercenter.bean.StoreContentManageBean;
import com.alratec.module.usercenter.holder.StoreContentManageHolder;
import com.alratec.module.usercenter.holder.StoreProfitHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选内容管理界面：用于选择
 */
public class StoreSpecialChooseActivity extends BaseActivity {

    /**
     * Shown with the error message when loading fails; its refresh click runs loadContents again.
     */
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    // 数据
    private List<StoreContentManageBean> contents = new ArrayList<>();
    private UserCenterService storeService = new UserCenterService();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_special_choose_activity);

        setSecondToolbar("精选内容管理", "");

        initRecyclerView();

        loadContents();
    }

    private void initRecyclerView() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadContents();
            }
        });
        // The account type decides both the item layout and the holder class used to bind each
        // bean.
        if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.DISTRIBUTOR_TYPE)){
            adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_store_special_choose_daren_item, StoreContentManageHolder.class, contents);
        }else {
            adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_store_special_choose_item, StoreProfitHolder.class, contents);
        }
        recyclerView = findViewByIdEfficient(R.id.recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, notifyItemChanged after a toggle redraws the cell without the
        // default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter parentAdapter, View v, Object item, int position) {
                toggleSelection(parentAdapter, v, (StoreContentManageBean) item, position);
            }

            // Selection state lives on the bean itself; only the tapped position is refreshed.
            public void toggleSelection(com.skocken.efficientadapter.lib.adapter.EfficientAdapter _bvHolder, View view, StoreContentManageBean _itemModel, int position) {
                _itemModel.isSelected = !_itemModel.isSelected;
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void loadContents() {

        showLoadingView();

        storeService.getRecommendLines(TAG, new RequestCallback<RecordsData<StoreContentManageBean>>() {
            @Override
            public void onSuccess(RecordsData<StoreContentManageBean> data) {
                // Records are appended, not swapped in, before the adapter is told the whole data
                // set changed.
                contents.addAll(data.getRecords());
                // The save label and listener are only installed on success; after a failure the
                // toolbar keeps its empty right label.
                setSecondToolbar("精选内容管理", "保存").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View view, int menuType) {
                        saveSelection();
                    }
                });
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Returns without a request only when nothing was loaded. If items exist but none are
     * selected, an empty array is still sent.
     */
    public void saveSelection() {
        if (contents.size() == 0)
            return;

        List<StoreContentLineBean> chooseLines = new ArrayList<>();

        // Example: with five loaded items of which the second and fourth are selected, chooseLines
        // ends up with two beans in list order.
        for (int i = 0; i < contents.size(); i++) {
            StoreContentManageBean bean = contents.get(i);
            if (bean.isSelected) {
                StoreContentLineBean line = new StoreContentLineBean();
                line.lineGuid = bean.lineGuid;
                line.msgLineGuid = bean.msgLineGuid;
                line.productType=bean.productType;
                chooseLines.add(line);
            }
        }

        // Passing an array of the exact size lets toArray fill that array directly.
        StoreContentLineBean[] lineBeen = chooseLines.toArray(new StoreContentLineBean[chooseLines.size()]);
        showDialog();
        storeService.saveRecommendLines(TAG, lineBeen, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                showToast("保存成功");
                viewBack();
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

}
