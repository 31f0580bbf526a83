/*
 * Shows a paged list of group plans fetched through HomepageApi.searchGroupPlans. onCreate reads
 * the sign-up filter from the fragment arguments, defaults the date to today, picks assort from
 * the stored supplierAssort preference, sets up the list and requests page 1. First loads and
 * load-more both go through loadPage, which sends every filter field together with a PageCallback
 * for that page number. The setters only change the stored filters and trigger no request, so a
 * caller changes filters and then calls loadPage to refetch.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.GroupPlanBean;
import com.alratec.module.homepage.holder.GroupPlanViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupPlanFragment extends BaseListFragment<GroupPlanBean> {

    /**
     * Sent to searchGroupPlans as a filter. onCreate replaces this empty default with whatever
     * getStringArgument returns for "isSignUp".
     */
    private String isSignUp = "";  //是否已报名
    private HomepageApi dataSource = new HomepageApi();

    //List参数
    private String assort = "-1";
    /**
     * Stays empty until onCreate fills it with today's date. A date set through setDate before
     * onCreate is kept, because onCreate only fills an empty value.
     */
    private String date = "";
    private String keyword = "";
    private String sortOrder = "";
    private String sortField = "";
    private String category = "";
    private String status = "0";
    private String searchKey = "";

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected EfficientRecyclerAdapter<GroupPlanBean> createAdapter() {
        // The adapter is backed by getPageInfo().items, so it shows whatever that page list holds
        // rather than items added here.
        return new EfficientRecyclerAdapter<>(R.layout.home_supplier_group_plan_item, GroupPlanViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void onItemClick3(EfficientAdapter<GroupPlanBean> holder, View view, GroupPlanBean item, int position) {

    }

    @Override
    protected void loadData(int pageIndex) {
        // Initial loads and load-more share loadPage, which uses the page index the base class
        // passes in.
        loadPage(pageIndex);
    }

    @Override
    protected void loadMoreData(int pageIndex) {
        loadPage(pageIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isSignUp = getStringArgument("isSignUp");

        // Formats the current time as yyyy-MM-dd with the default locale and time zone.
        if (TextUtils.isEmpty(date)){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.format(new Date());
        }

        // A stored supplierAssort of "2" maps to assort "0". Any other value, including a missing
        // one, maps to "-1". This overwrites any value given to setAssort before onCreate.
        assort = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2") ? "0" : "-1";
        initRecyclerView();
        // The list is set up before the first request for page 1 is sent.
        loadPage(1);
    }

    /**
     * Puts isSignUp into the arguments Bundle, where onCreate reads it back through
     * getStringArgument.
     */
    public static GroupPlanFragment newInstance(String isSignUp){
        GroupPlanFragment fragment = new GroupPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("isSignUp", isSignUp);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadPage(int page) {
        // The page is sent as a string, so 3 becomes "3". The arguments follow searchGroupPlans'
        // parameter order, with isSignUp placed between sortOrder and sortField. PageCallback gets
        // the same page number the request was made for.
        dataSource.searchGroupPlans(requestTag, page + "", assort, date, keyword, sortOrder, isSignUp, sortField, category, status, searchKey, new PageCallback(page));
    }

    /**
     * This setter and the ones below only store the value. Call loadPage afterwards so the next
     * request uses it.
     */
    public void setAssort(String assort) {
        this.assort = assort;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Replaces the value that onCreate read from the arguments.
     */
    public void setIsSignUp(String isSignUp) {
        this.isSignUp = isSignUp;
    }
}
