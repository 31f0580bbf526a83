package com.alratec.module.message.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.message.NoticeApi;
import com.alratec.module.message.R;
import com.alratec.module.message.adapter2.NoticeViewHolder;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public class MessageListFragment extends BaseFragment {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter adapter;
    private EmptyView emptyView;
    // "1" (or "0"): platform notices, "2": system notices
    private String messageType;
    private PageInfo<ItemData> pageState = new PageInfo<>();
    private NoticeApi repository = new NoticeApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_fragment);
        showLoading();
        initViews();
        // Arguments are read after initViews, which is safe because the listeners only read
        // messageType when they fire, never during setup.
        messageType = getArguments().getString("messageType");
        // Type "0" is loaded like "1" here and in the empty-view retry, but the pull, load-more
        // and item-click handlers only act for "1" or "2", so a "0" list loads once and does not
        // page or open items.
        if (StringUtils.equals(messageType, "1") || StringUtils.equals(messageType, "0")) {
            loadPlatformNotices(1);
        } else if (StringUtils.equals(messageType, "2")) {
            loadSystemNotices(1);
        }
    }

    public static MessageListFragment newInstance(String messageType) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("messageType", messageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initViews() {
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pulltorefreshview);
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The page state is reset before reloading, so page 1 clears the old items instead
                // of adding to them.
                pageState.reset();
                showLoading();

                if (StringUtils.equals(messageType, "1") || StringUtils.equals(messageType, "0")) {
                    loadPlatformNotices(1);
                } else if (StringUtils.equals(messageType, "2")) {
                    loadSystemNotices(1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshView.setEmptyView(emptyView);
        recyclerView = refreshView.getRefreshableView();
        setupRecyclerView(recyclerView, true, SizeUtils.dp2px(getContext(), 15));
        adapter = new EfficientRecyclerAdapter(
                R.layout.message_center_item,
                NoticeViewHolder.class,
                pageState.items);
        recyclerView.setAdapter(adapter);

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // Load-more is skipped once a response has reported haveMore false, until a
                // refresh or retry resets the state.
                if (!pageState.isFinished()) {
                    MessageListFragment.this.refreshView.startLoadMore();
                    if (StringUtils.equals(messageType, "1")) {
                        loadPlatformNotices(pageState.page);
                    } else if (StringUtils.equals(messageType, "2")) {
                        loadSystemNotices(pageState.page);
                    }
                }
            }
        });
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // The reset sets the page back to the first one, so the request below replaces the
                // list instead of adding to it.
                MessageListFragment.this.pageState.reset();
                if (StringUtils.equals(messageType, "1")) {
                    loadPlatformNotices(pageState.page);
                } else if (StringUtils.equals(messageType, "2")) {
                    loadSystemNotices(pageState.page);
                }
            }
        });
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter holder, View v, Object data, final int position) {
                if (StringUtils.equals(messageType, "1")) {
                    // The row is read from pageState.items by position, the same list the adapter
                    // shows, so the cast depends on the type of list this fragment loaded.
                    final PlateformNoticeBean d = (PlateformNoticeBean) pageState.items.get(position);
                    // A notice is marked read only when it has an id and isRead is "0" or "false";
                    // the detail page opens either way.
                    if (!TextUtils.isEmpty(d.guid) && (TextUtils.equals("0", d.isRead) || TextUtils.equals("false", d.isRead))) {

                        markPlatformNoticeRead(d.guid, position);
                    }
                    MyParams params = new MyParams();
                    params.put("hidden_WebHeader", "1");
                    params.put("guid", d.guid);
                    NativeRouter.open(AppConstants.shareBaseUrl + "My/NoticeDetail.aspx?" + CommonUtils.buildQueryString(params), getContext());
                } else if (StringUtils.equals(messageType, "2")) {
                    SystemNoticeBean d = (SystemNoticeBean) pageState.items.get(position);
                    if (!TextUtils.isEmpty(d.newsGuid) && (TextUtils.equals("0", d.isRead) || TextUtils.equals("false", d.isRead))) {
                        markSystemNoticeRead(d.newsGuid, position);
                    }
                    NativeRouter.open(d.appUrl, getContext());
                } else {
                    if (StringUtils.equals(messageType, "0")) {

                    }
                }
            }
        });
    }

    private void loadPlatformNotices(final int page) {
        // The page number is sent as a string; the same callback handles both first-page loads and
        // load-more.
        repository.loadPlatformNotices(requestTag, page + "", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleRecords((RecordsData) data);
            }

            public void handleRecords(RecordsData<PlateformNoticeBean> records) {
                // The end of the list is recorded before the items are added, so a last page that
                // still has rows is shown and then stops further load-more.
                if (!records.haveMore) {
                    refreshView.onLoadNoMore();
                    pageState.markFinished();
                }
                // Only the first page clears the list; later pages add to it, and the page counter
                // moves on only after a success.
                if (pageState.isFirstPage(page)) {
                    pageState.clearItems();
                }
                pageState.addItems(records.getRecords());
                adapter.notifyDataSetChanged();
                pageState.nextPage();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed first page empties the list and shows the error on the empty view; a
                // failed later page keeps the rows and reports through the refresh view.
                if (pageState.isFirstPage(page)) {
                    pageState.clearItems();
                    adapter.notifyDataSetChanged();
                    emptyView.setPrompt(error.getMessage());
                } else {
                    refreshView.onLoadMoreError(error.getMessage());
                }
            }

            // Runs after success or failure: hides loading, stops the refresh and load-more
            // indicators, and updates the unread badge.
            @Override
            public void onFinish() {
                hideLoading();
                refreshView.onLoadMoreComplete();
                refreshView.onRefreshComplete();

                updatePlatformUnread();
            }
        });
    }

    /**
     * The badge follows only the first item's isRead; an empty list leaves it as it was.
     */
    private void updatePlatformUnread() {
        if (pageState != null) {
            if (EmptyUtils.isNotEmpty(pageState.items)) {
                PlateformNoticeBean bean = (PlateformNoticeBean) pageState.items.get(0);
                if (getActivity() != null) {
                    // The badge view lives in the host activity's layout; if it is absent, nothing
                    // is done.
                    View view = getActivity().findViewById(R.id.platform_unread);
                    if (view != null) {
                        if (TextUtils.equals("0", bean.isRead) || TextUtils.equals("false", bean.isRead)) {

                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void updateSystemUnread() {
        if (pageState != null) {
            if (EmptyUtils.isNotEmpty(pageState.items)) {
                SystemNoticeBean bean = (SystemNoticeBean) pageState.items.get(0);
                if (getActivity() != null) {
                    View view = getActivity().findViewById(R.id.system_unread);
                    if (view != null) {
                        if (TextUtils.equals("0", bean.isRead) || TextUtils.equals("false", bean.isRead)) {

                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void loadSystemNotices(final int page) {
        repository.loadSystemNotices(requestTag, page + "", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleRecords((RecordsData) data);
            }

            public void handleRecords(RecordsData<SystemNoticeBean> records) {
                if (!records.haveMore) {
                    refreshView.onLoadNoMore();
                    pageState.markFinished();
                }
                if (pageState.isFirstPage(page)) {
                    pageState.clearItems();
                }
                pageState.addItems(records.getRecords());
                adapter.notifyDataSetChanged();
                pageState.nextPage();
            }

            @Override
            public void onFailure(RequestError error) {
                if (pageState.isFirstPage(page)) {
                    pageState.clearItems();
                    adapter.notifyDataSetChanged();
                    emptyView.setPrompt(error.getMessage());
                } else {
                    refreshView.onLoadMoreError(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
                refreshView.onLoadMoreComplete();
                refreshView.onRefreshComplete();

                updateSystemUnread();
            }
        });
    }

    private void markSystemNoticeRead(String newsGuid, final int position) {
        repository.markSystemNoticeRead(requestTag, newsGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            // The row is updated locally by its saved position, so the list must not have been
            // reloaded since the tap; the success flag is not checked.
            public void handleResult(Boolean success) {
                ((SystemNoticeBean) pageState.items.get(position)).isRead = "1";
                adapter.notifyItemChanged(position);
            }

            // A failed mark leaves the row unread, so it is sent again on the next tap.
            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void markPlatformNoticeRead(String guid, final int position) {
        repository.markPlatformNoticeRead(requestTag, guid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((Boolean) data);
            }

            public void handleResult(Boolean success) {
                ((PlateformNoticeBean) pageState.items.get(position)).isRead = "1";
                adapter.notifyItemChanged(position);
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
