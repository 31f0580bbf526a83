/*
 * Lets the user search suppliers by keyword and take one off through addBlackSupplier. The search
 * box is inflated into the toolbar center. Pressing the keyboard's search action clears the items
 * and reloads page 1, and loadPage reads the keyword only on that first page. Tapping a row opens
 * RouteTakenOffDialog with the bean and its position, and the dialog's onTakenOff callback sends
 * the guid. After a successful take-off the list reloads and the result is set to RESULT_OK, which
 * SupplierManageActivity uses to refresh its own list.
 */
package com.alratec.module.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.BlackSupplierBean;
import com.alratec.module.usercenter.dialog.RouteTakenOffDialog;
import com.alratec.module.usercenter.holder.BlackSupplierHolder;

@NBSInstrumented
public class SupplierSearchListActivity extends BaseListActivity<BlackSupplierBean> implements RouteTakenOffDialog.Callback {

    private UserCenterService api = new UserCenterService();
    private EditText searchText;
    /**
     * Keyword of the current search. It is refreshed on each page-1 load and reused for every
     * later page of that search.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initToolbar must run before initSearchInput because the search box is inflated into the
        // toolbar. Both must run before loadPage, which reads that box.
        initToolbar();
        initSearchInput();
        showLoadingView();
        loadPage(1);
    }

    private void initToolbar() {
        CommonToolbar toolbar = new CommonToolbar(getContext());
        setSecondToolbar(toolbar, "", " ");

        RelativeLayout layoutCenter = toolbar.getLayoutCenter();
        // The default center content is removed so only the inflated search layout shows there.
        layoutCenter.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.usercenter_supplier_search, layoutCenter, true);
    }

    private void initSearchInput() {
        searchText = findViewByIdEfficient(R.id.search_text);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能
                    showDialog();
                    getPageInfo().clearItems();
                    loadPage(1);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onTakenOff(ItemData data, int position) {
        // The dialog hands back the bean as ItemData, so it is cast back to BlackSupplierBean to
        // read its guid.
        takeOffSupplier(((BlackSupplierBean) data).guid, position);
    }

    public void loadPage(final int pageIndex) {
        // The keyword is trimmed, so a blank input searches with an empty keyword. It is read only
        // for page 1, so a load-more keeps the keyword of the search that loaded the list.
        if (getPageInfo().isFirstPage(pageIndex)) {
            keyword = searchText.getText().toString().trim();
        }
        api.getSuppliers(TAG, keyword, pageIndex + "", new PageCallback(pageIndex));
    }

    public void takeOffSupplier(String guid, final int position) {
        showDialog();
        api.addBlackSupplier(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("下架成功");
                getPageInfo().clearItems();
                showLoadingView();
                loadPage(1);
                // RESULT_OK is set on each success so the manage screen reloads when this one
                // closes. A failure leaves the result as it was.
                setResult(Activity.RESULT_OK);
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
        // The position and the bean go into the dialog's arguments so onTakenOff can receive them
        // back.
        RouteTakenOffDialog dialog = new RouteTakenOffDialog();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putSerializable("data", getPageInfo().items.get(position));
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "taken_off");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
