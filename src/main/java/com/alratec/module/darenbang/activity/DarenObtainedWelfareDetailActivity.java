/*
 * Shows the details of a welfare the user has already obtained, loaded by the guid and
 * receiveStatus passed in the intent. loadDetail's success callback rebuilds the shared items
 * list. It starts with a head row. For receiveType "1" it adds the order rows and their codes; for
 * "2" it adds the store and product sections with their codes; any other type shows only the head.
 * Tapping a line row with a non-empty guid opens the tour detail route. The empty view's retry
 * runs the load again.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.WelfareAdapter;
import com.alratec.module.darenbang.adapter.WelfareAdapter.WelfareItemType;
import com.alratec.module.darenbang.bean.BuyerStoreBean;
import com.alratec.module.darenbang.bean.DarenWelfareCode;
import com.alratec.module.darenbang.bean.DarenWelfareDetailBean;
import com.alratec.module.darenbang.bean.FuliDetailTitleBean;
import com.alratec.module.darenbang.bean.TouristOrderItem;
import com.alratec.module.darenbang.bean.WapGroupOrderWelfareCode;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.List;

public class DarenObtainedWelfareDetailActivity extends BaseActivity {

    private EmptyView emptyView;

    private WelfareAdapter adapter;
    private List<ItemData> items;

    private DarenApi welfareRepository;

    private String guid;
    /**
     * This is sent to the request along with guid; it is read from the intent in onCreate.
     */
    private String receiveStatus;

    public DarenObtainedWelfareDetailActivity() {
        welfareRepository = new DarenApi();
        items = new ArrayList<>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_daren_welfare_detail);
        setSecondToolbar("福利详情");
        initViews();

        // Both extras are read after initViews and before loadDetail, which uses them.
        guid = getStringExtra("guid");
        receiveStatus = getStringExtra("receiveStatus");

        showLoadingView();
        loadDetail();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request with the same guid and receiveStatus.
                showLoadingView();
                loadDetail();
            }
        });

        RecyclerView recyclerview = findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerview, false);
        adapter = new WelfareAdapter(items);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(EfficientAdapter<ItemData> efficientAdapter, View view, ItemData item, int position) {
                if (item instanceof LineBean) {
                    LineBean lineBean = (LineBean) item;
                    // Line rows without a guid ignore taps instead of opening an empty detail
                    // route.
                    if (TextUtils.isEmpty(lineBean.getLineGuid())) {
                        return;
                    }

                    NativeRouter.open("native://tour/?act=detail&id=" + lineBean.getLineGuid(), getContext());
                }
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void loadDetail() {
        welfareRepository.getObtainedWelfareDetail(TAG, guid, receiveStatus, new RequestCallback<DarenWelfareDetailBean>() {
            @Override
            public void onSuccess(DarenWelfareDetailBean data) {
                bindDetail(data);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            private void bindDetail(DarenWelfareDetailBean bean) {
                setSecondToolbar(!TextUtils.isEmpty(bean.title) ? bean.title : "福利详情");

                // Clearing first stops a retry from duplicating rows.
                items.clear();
                FuliDetailTitleBean titleBean = new FuliDetailTitleBean();
                titleBean.item_type = WelfareItemType.HEAD.getItemType();
                titleBean.img = bean.imgSrc;
                titleBean.title = bean.title;
                titleBean.content = bean.infoContent;
                items.add(titleBean);

                if (TextUtils.equals("1", bean.receiveType)) {
                    // Each order code adds three rows in this order: status title, order row,
                    // exchange code. For example, two order codes give seven rows, counting the
                    // head.
                    for (WapGroupOrderWelfareCode orderCode : bean.wapGroupOrderWelfareCodes) {
                        items.add(new ItemData(WelfareItemType.ORDER_TITLE.getItemType(), orderCode.wapGroupOrder.wapOrderStatusName));
                        TouristOrderItem item = orderCode.wapGroupOrder;
                        item.item_type = WelfareItemType.ORDER_ITEM.getItemType();
                        items.add(item);

                        // A new code bean is filled from the order code's fields, and that bean is
                        // added instead of the order code itself.
                        DarenWelfareCode code = new DarenWelfareCode();
                        code.item_type = WelfareItemType.EXCHANGE_CODE.getItemType();
                        code.item_name = "1";
                        code.activeTime = orderCode.activeTime;
                        code.code = orderCode.code;
                        code.codeType = orderCode.codeType;
                        code.receiveStatus = orderCode.receiveStatus;
                        items.add(code);
                    }
                } else if (TextUtils.equals("2", bean.receiveType)) {
                    // The store row and the store codes are checked separately, so either one can
                    // appear without the other.
                    if (bean.buyerStoreWelfareCode != null) {
                        if (bean.buyerStoreWelfareCode.buyerStore != null) {
                            //分享门店
                            BuyerStoreBean buyerStoreBean = bean.buyerStoreWelfareCode.buyerStore;
                            // The store row is tagged with SHARE_STORE's view type, so the adapter
                            // renders it as the store-share row.
                            buyerStoreBean.item_type = WelfareItemType.SHARE_STORE.getViewType();
                            items.add(buyerStoreBean);
                        }
                        if (EmptyUtils.isNotEmpty(bean.buyerStoreWelfareCode.code)) {
                            for (DarenWelfareCode welfareCode : bean.buyerStoreWelfareCode.code) {
                                // Each store code is retagged so it renders as an exchange-code
                                // row.
                                welfareCode.item_type = WelfareItemType.EXCHANGE_CODE.getItemType();
                                items.add(welfareCode);
                            }
                        }
                    }

                    // When lineWelfareCodes is present, the product title row is added even if no
                    // line follows. Its code list is looped only when present, like the store
                    // codes.
                    if (bean.lineWelfareCodes != null) {
                        //分享产品标题
                        items.add(new ItemData(WelfareItemType.SHARE_PRODUCT.getViewType()));

                        //产品
                        if (bean.lineWelfareCodes.line != null) {
                            LineBean lineBean = bean.lineWelfareCodes.line;
                            // The line is retagged as a route row, so it renders like the home
                            // detail's lines and is handled by the click listener above.
                            lineBean.item_type = WelfareItemType.DAREN_ROUTE_ITEM.getItemType();
                            items.add(lineBean);
                        }

                        //分享产品兑换码
                        if (EmptyUtils.isNotEmpty(bean.lineWelfareCodes.code)) {
                            for (DarenWelfareCode welfareCode : bean.lineWelfareCodes.code) {
                                // Product codes are retagged as exchange-code rows, just like the
                                // store codes.
                                welfareCode.item_type = WelfareItemType.EXCHANGE_CODE.getItemType();
                                items.add(welfareCode);
                            }
                        }
                    }

                }

                // The list was rebuilt wholesale, so the whole adapter is refreshed.
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears RichText state tied to this activity once it is destroyed.
        com.zzhoujay.richtext.RichText.clear(this);
    }
}
