/*
 * Shows a paged list of suppliers from getBlackSuppliers, with an edit mode for picking rows and
 * sending them to deleteBlackSupplier, and an add button that opens SupplierSearchListActivity.
 * Paging goes through BaseListActivity: loadData and loadMoreData both call loadPage, whose
 * PageCallback fills the shared page items that the adapter renders. The editMode field holds the
 * edit state. The edit button flips it, and every successful page load reapplies it to the buttons
 * and to each bean's isEdit flag so newly loaded rows match. After a change made here, or reported
 * back by the search screen with RESULT_OK, the items are cleared and page 1 is reloaded.
 */
package com.alratec.module.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.BlackSupplierBean;
import com.alratec.module.usercenter.holder.BlackSupplierHolder;

@NBSInstrumented
public class SupplierManageActivity extends BaseListActivity<BlackSupplierBean> implements View.OnClickListener {

    private UserCenterService api = new UserCenterService();
    Button editButton;

    RelativeLayout takenOffLayout;


    /**
     * True while rows are selectable. In this state a row tap toggles selection instead of opening
     * the supplier, and the non-network branch of onFailure resets it to false.
     */
    boolean editMode;

    /**
     * Inflated once with no parent, and installed as the list's empty view only by the failure
     * branch of loadPage that also drops edit mode.
     */
    View emptyView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingView();
        initViews();
        // Page 1 starts the list; later pages come through loadMoreData.
        loadPage(1);
    }

    @Override
    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(),
                ContextCompat.getColor(getContext(), R.color.White));
    }

    private void initViews() {
        setText(R.id.title_text, "供应商下架管理");
        RelativeLayout titleLayout = findViewByIdEfficient(R.id.title_layout);
        // From Lollipop on, the title bar is padded by the status bar height so its content sits
        // below the status bar. Older versions get no padding and a fixed title height from
        // resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
            titleLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
        }

        emptyView4 = LayoutInflater.from(getContext()).inflate(R.layout.usercenter_supplier_manage_empty_layout, null);
        takenOffLayout = (RelativeLayout) findViewById(R.id.taken_off_layout);
        editButton = (Button) findViewById(R.id.edit_btn);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupplierManageActivity.this.viewBack();
            }
        });
        findViewById(R.id.add_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which reloads the list after
                // suppliers are taken off in the search screen.
                startActivityForResult(new Intent(getContext(), SupplierSearchListActivity.class), 1);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode, swaps the button label and shows either the add button or the
                // take-off bar, then pushes the mode into every loaded bean.
                editMode = !editMode;
                if (editMode) {
                    editButton.setText("取消");
                    setVisibility(R.id.add_route, View.GONE);
                    takenOffLayout.setVisibility(View.VISIBLE);
                } else {
                    editButton.setText("编辑");
                    setVisibility(R.id.add_route, View.VISIBLE);
                    takenOffLayout.setVisibility(View.GONE);
                }
                setEditMode(editMode);
            }
        });
        findViewById(R.id.taken_off_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putSelectedOnShelf();
            }
        });
    }

    /**
     * Flips isSelected on the bean at the given position and redraws the whole list. The position
     * must index into the current page items.
     */
    private void toggleSelected(int position) {
        getPageInfo().items.get(position).isSelected = !getPageInfo().items.get(position).isSelected;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Copies the mode into each loaded bean. Leaving edit mode also clears every selection, so
     * putSelectedOnShelf cannot pick up rows chosen in an earlier edit session. For example, three
     * rows with one selected end with zero selected after edit mode is turned off.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (BlackSupplierBean data : getPageInfo().items) {
            data.isEdit = editMode;
            if (!data.isEdit) {
                data.isSelected = false;
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_route_manage_activity;
    }

    public void loadPage(final int pageIndex) {
        // The page index is sent to the service as a string, so page 2 becomes "2".
        api.getBlackSuppliers(TAG, pageIndex + "", new PageCallback(pageIndex) {
            @Override
            public void handleRecords(RecordsData<BlackSupplierBean> records) {
                // The toolbar state is reapplied from editMode on every page because a refresh can
                // come back while edit mode is on.
                if (editMode) {
                    editButton.setText("取消");
                    setVisibility(R.id.add_route, View.GONE);
                    takenOffLayout.setVisibility(View.VISIBLE);
                } else {
                    editButton.setText("编辑");
                    setVisibility(R.id.add_route, View.VISIBLE);
                    takenOffLayout.setVisibility(View.GONE);
                }
                editButton.setVisibility(View.VISIBLE);
                // Base handling adds the records to the page items first, so the setEditMode call
                // that follows also marks the new rows with the current mode.
                super.handleRecords(records);
                setEditMode(editMode);
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                // A no-network failure on a later page only hides the take-off bar and keeps the
                // loaded rows. Any other failure, or any failure on the first page, drops edit
                // mode, hides the edit button and shows the empty layout.
                if (!getPageInfo().isFirstPage(pageIndex) && TextUtils.equals(ERROR.NO_NET.value(), error.getMessage())) {
                    takenOffLayout.setVisibility(View.GONE);
                } else {
                    editMode = false;
                    setVisibility(R.id.add_route, View.VISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                    takenOffLayout.setVisibility(View.GONE);
                    getRefreshView().setEmptyView(emptyView4);
                }
            }
        });
    }

    /**
     * Sends the guids of all selected rows in one deleteBlackSupplier call. On success it clears
     * the list, scrolls to the top and reloads page 1. The progress dialog is closed in onFinish
     * whatever the outcome.
     */
    public void putSelectedOnShelf() {
        // comma-separated guids of the selected suppliers
        String guids = "";
        for (BlackSupplierBean data : getPageInfo().items) {
            if (data.isSelected) {
                guids += data.guid + ",";
            }
        }
        // With nothing selected, guids stays empty, so a toast is shown and no request is made.
        if (TextUtils.isEmpty(guids)) {
            showToast("还没有选择");
            return;
        }
        // Drops the trailing comma: selecting a and b builds "a,b," and this leaves "a,b".
        guids = guids.substring(0, guids.length() - 1);
        showDialog();
        api.deleteBlackSupplier(TAG, guids, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("上架成功");
                getPageInfo().clearItems();
                showLoadingView();
                ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView()
                        .getRefreshableView()).smoothScrollToPosition(0);
                loadPage(1);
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

    /**
     * Makes the same request and reload as putSelectedOnShelf, but for a single guid passed by the
     * caller instead of the current selection.
     */
    public void cancelSupplier(String guid) {
        showDialog();
        api.deleteBlackSupplier(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("取消成功");
                getPageInfo().clearItems();
                showLoadingView();
                ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) getRefreshView()
                        .getRefreshableView()).smoothScrollToPosition(0);
                loadPage(1);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // suppliers were taken off in the search screen: reload the list
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Clearing the items, resetting page info and notifying the adapter before loadPage(1)
            // keeps the old rows off screen while the new first page loads.
            getPageInfo().clearItems();
            showLoadingView();
            getPageInfo().reset();
            getAdapter().notifyDataSetChanged();
            loadPage(1);
        }
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<BlackSupplierBean> createAdapter() {
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_supplier_manage_item,
                BlackSupplierHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageIndex) {
        loadPage(pageIndex);
    }

    @Override
    protected void loadMoreData(int pageIndex) {
        loadPage(pageIndex);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<BlackSupplierBean> holder, View convertView,
            BlackSupplierBean data, int position) {
        // In edit mode a tap only toggles the row's selection. Otherwise a row not flagged isBlack
        // opens the supplier through the router with its guid and name in the query, and a flagged
        // row does nothing.
        if (editMode) {
            toggleSelected(position);
        } else if (!data.isBlack) {
            NativeRouter.open("native://tour/?act=supplier&id=" + data.guid + "&name=" + data.supplierName, getContext());
        }
    }
}
