/*
 * Lists bank branches page by page for a bank picker. The keyword (bank code) and city id are set
 * from outside. loadData wires the search box, shows a loading layout and reloads. Each reload
 * resets the shared page info and requests page 1. Every request sends the page, city id, keyword
 * and trimmed search text through SelfStoreApi. Before the records reach the base class, each bean
 * whose name contains the search text gets the match start and length stored on it. A tapped row
 * goes to the registered OnBankSelectListener.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter2.BranchBankHolder;
import com.alratec.module.selfstore.bean.BranchBankBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public class BranchBankSearchFragment extends LazyListFragment<BranchBankBean> {
    public static BranchBankSearchFragment newInstance() {
        return new BranchBankSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the keyword and reloads from page 1 at once, unlike setCityId and setBankCode,
     * which only store their value for the next load.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        reload();
    }
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /** The head bank whose branches are listed, sent as the keyword ("code"); set before the page first loads. */
    public void setBankCode(String bankCode) {
        this.keyword = bankCode;
    }

    /**
     * Sent as the city filter on every page request; it stays null until setCityId is called.
     */
    private String cityId;
    /**
     * Shared by setKeyword and setBankCode, so whichever ran last supplies the value sent with
     * each request.
     */
    private String keyword = "";
    private EditText bankNameEdit;
    /**
     * Trimmed contents of the search box, rewritten on every edit; while it is empty, no name
     * matching is done on the results.
     */
    String searchText = "";

    /**
     * Resets the shared page info before asking for page 1, so the list restarts from the first
     * page for the current filters.
     */
    public void reload() {
        getPageInfo().reset();
        loadPage(1);
    }

    @Override
    public void loadData() {
        // The text watcher is attached here, so typing only triggers reloads once the lazy first
        // load has run.
        initSearchBox();

        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);

        reload();
    }

    private void initSearchBox() {
        bankNameEdit = (EditText) findView(R.id.bankname_edt);
        bankNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence sequence,  int i,  int i1,  int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit, including clearing the box, trims the text and starts over from page
                // 1 with the new filter.
                searchText = editable.toString().trim();
                reload();
            }
        });
    }

    private SelfStoreApi api = new SelfStoreApi();
    private OnBankSelectListener listener;

    public interface OnBankSelectListener {
         void onBankSelected(BranchBankBean bankBean, int position);
    }

    public void setOnBankSelectListener(OnBankSelectListener l) {
        this.listener = l;
    }

    @Override
    protected void initRecyclerView() {
        setupRecyclerView((RecyclerView) getRefreshView().getRefreshableView(), true, SizeUtils.dp2px(getContext(), 15));
    }

    public void loadPage(int page) {
        // The page number goes out as a string, and the callback is built with the same page that
        // was requested.
        api.getBankPage(requestTag, page + "", cityId, keyword, searchText, new PageCallback(page) {
            @Override
            public void onSuccess(Object data) {
                handleRecords((RecordsData<BranchBankBean>) data);
            }

            @Override
            public void handleRecords(RecordsData<BranchBankBean> data) {
                // Only the first occurrence is recorded; for example, searchText "east" and the
                // name "North east branch" give start index 6 and length 4. Names without a match
                // keep whatever index values they already had.
                if (!TextUtils.isEmpty(searchText)) {
                    for (BranchBankBean b : data.getRecords()) {
                        if (b.name.contains(searchText)) {
                            b._keywordStartIndex = b.name.indexOf(searchText);
                            b._keywordLength = searchText.length();
                        }
                    }
                }

                // Matching runs before the base handler, so the beans are already marked when they
                // are handed on.
                super.handleRecords(data);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_search_kaihu_bank_fragment;
    }

    @Override
    protected EfficientRecyclerAdapter<BranchBankBean> createAdapter() {
        // The adapter uses the page info's item list directly as its data, so changes to that list
        // need no copying.
        return new EfficientRecyclerAdapter<BranchBankBean>(R.layout.store_select_kaihu_bank_item_layout, BranchBankHolder.class, getPageInfo().items);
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
    protected void onItemClick(EfficientAdapter<BranchBankBean> holder, View view, BranchBankBean item, int position) {
        // Taps do nothing until a listener has been registered.
        if (listener != null) {
            listener.onBankSelected(item, position);
        }

    }
}
