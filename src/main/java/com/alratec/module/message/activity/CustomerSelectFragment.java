/*
 * Shows a paged list of customers fetched through NoticeApi for one type, lets the user toggle
 * each row's select flag, and reports the chosen customers while keeping ones passed in at
 * creation. newInstance packs the type and a preselected list into the arguments, and onCreate
 * copies that list into selectedCustomers before requesting page 1. Each loaded page has rows
 * whose guid matches a preselected entry marked as selected before the base list handling runs.
 * Clicks flip a row's flag, and deselecting also drops its guid from selectedCustomers.
 * getSelectedCustomers merges the selected loaded rows with the remaining preselected entries,
 * deduplicated by guid.
 */
package com.alratec.module.message.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.message.NoticeApi;
import com.alratec.module.message.R;
import com.alratec.module.message.adapter2.CustomerViewHolder;
import com.alratec.module.message.bean.CustomerBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;

public class CustomerSelectFragment extends BaseListFragment<CustomerBean> {
    private NoticeApi repository = new NoticeApi();
    private String type;
    /**
     * Preselected customers, matched by guid; deselecting a row removes its entry here, so
     * customers on pages not yet loaded still survive in getSelectedCustomers.
     */
    ArrayList<CustomerBean> selectedCustomers=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        type = getStringArgument("type");
        if(getArguments()!=null){
            // A missing "list" argument gives null, which fails isNotEmpty and is skipped.
            ArrayList<CustomerBean> list = (ArrayList<CustomerBean>) getArguments().getSerializable("list");
            if(EmptyUtils.isNotEmpty(list)){
                selectedCustomers.addAll(list);
            }
        }

        loadCustomers(1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void loadCustomers(final int page) {
        // The page number is sent as a string, so page 2 becomes "2".
        repository.loadSaleCustomers(requestTag, page + "", type, new PageCallback(page) {
            @Override
            public void onSuccess(Object data) {
                // Routing through handleRecords makes the selection marking run before the base
                // handling of the page.
                handleRecords((RecordsData)data);
            }

            @Override
            public void handleRecords(RecordsData<CustomerBean> records) {
                // keep previously selected customers marked as selected
                if(EmptyUtils.isNotEmpty(records)){
                    if(EmptyUtils.isNotEmpty(records.getRecords())) {
                        // Each record is compared against every preselected entry, so the cost is
                        // records times selections; TextUtils.equals also counts two null guids as
                        // equal.
                        for (int i = 0; i < records.getRecords().size(); i++) {
                            CustomerBean customerBean = records.getRecords().get(i);
                            if (customerBean != null) {
                                if(EmptyUtils.isNotEmpty(selectedCustomers)) {
                                    for (int j = 0; j < selectedCustomers.size(); j++) {
                                        CustomerBean customerItem = selectedCustomers.get(j);
                                        if(customerItem!=null) {
                                            if (TextUtils.equals( customerBean.guid,customerItem.guid)) {
                                                // The flag is only set here and never cleared, so a
                                                // row already marked stays marked.
                                                customerBean.select = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                super.handleRecords(records);

            }
        });
    }

    public static CustomerSelectFragment newInstance(String type, ArrayList<CustomerBean> selectedCustomers) {
        CustomerSelectFragment fragment = new  CustomerSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putSerializable("list", selectedCustomers);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected EfficientRecyclerAdapter<CustomerBean> createAdapter() {
        return new EfficientRecyclerAdapter<CustomerBean>(
                R.layout.message_customer_item,
                CustomerViewHolder.class,
                getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        loadCustomers(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadCustomers(page);
    }

    @Override
    protected void onItemClick3(EfficientAdapter<CustomerBean> viewHolder, View v, CustomerBean item, int pos) {
        for (int i = 0; i < getPageInfo().items.size(); i++) {
            CustomerBean customerBean = getPageInfo().items.get(i);
            if (customerBean != null) {
                if (i == pos) {
                    if(customerBean.select){
                        if(EmptyUtils.isNotEmpty(selectedCustomers)) {
                            removeCustomer(selectedCustomers, customerBean);
                        }
                    }
                    customerBean.select= !customerBean.select;
                }
            }
        }
                // The whole list is redrawn even though only one row's flag changed.
                getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the selected loaded rows first, followed by preselected entries whose guid is not
     * among them. For example, loaded selected A and B plus preselected B and C gives A, B, C.
     */
    public ArrayList<CustomerBean> getSelectedCustomers() {
        ArrayList<CustomerBean> list = new ArrayList<>();

        for (int i = 0; i < getPageInfo().items.size(); i++) {
            CustomerBean customerBean = getPageInfo().items.get(i);
            if (customerBean != null) {
                if(customerBean.select){
                    list.add(customerBean);
                }
            }
        }
        if(EmptyUtils.isNotEmpty(selectedCustomers)){
            ArrayList<CustomerBean> selectedList = new ArrayList<>();
            selectedList.addAll(list);
            for (int i = 0; i < selectedCustomers.size(); i++) {
                CustomerBean item = selectedCustomers.get(i);
                if(!containsCustomer(list,item)){
                    selectedList.add(item);
                }
            }
            return selectedList;
        }else {
            return list;
        }
    }

    /**
     * Scans the whole list without stopping at the first match; the result is the same, true if
     * any non-null entry shares the guid.
     */
    private boolean containsCustomer(ArrayList<CustomerBean> list, CustomerBean customerBean) {
        boolean result=false;
        for (int i = 0; i < list.size(); i++) {
            CustomerBean customerItem = list.get(i);
           if(customerItem!=null){
               if(TextUtils.equals(customerBean.guid,customerItem.guid)){
                   result=true;
               }
           }
        }

        return result;
    }

    /**
     * Removes only the first entry with a matching guid; the break stops iteration right after the
     * list shrinks. Returns whether an entry was found.
     */
    private boolean removeCustomer(ArrayList<CustomerBean> list, CustomerBean customerBean) {
        boolean result=false;
        for (int i = 0; i < list.size(); i++) {
            CustomerBean customerItem = list.get(i);
            if(customerItem!=null){
                if(TextUtils.equals(customerBean.guid,customerItem.guid)){
                    list.remove(customerItem);
                    result=true;
                    break;
                }
            }
        }

        return result;
    }
}
