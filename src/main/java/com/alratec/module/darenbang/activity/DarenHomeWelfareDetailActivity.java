/*
 * Shows one welfare's details as a RecyclerView list, loaded by the guid passed in the intent, and
 * lets the user share their store or the first listed line. onCreate sets up the views, then
 * loadDetail requests the detail. Its success callback rebuilds the shared items list and saves
 * the first line's guid, name, price text and image for shareProduct. Each share opens a share
 * route; when that route reports code "200", recordShare posts the share type and opens a
 * statistics route. The empty view's retry runs the same load again.
 */
package com.alratec.module.darenbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.WelfareAdapter;
import com.alratec.module.darenbang.adapter.WelfareAdapter.WelfareItemType;
import com.alratec.module.darenbang.bean.DarenWelfareDetailBean;
import com.alratec.module.darenbang.bean.FuliDetailRemainBean;
import com.alratec.module.darenbang.bean.FuliDetailTitleBean;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DarenHomeWelfareDetailActivity extends BaseActivity {

    private EmptyView emptyView;

    private WelfareAdapter adapter;

    private DarenApi welfareRepository;
    /**
     * Backs the adapter, which is built on this same instance. bindDetail clears and refills it in
     * place, so replacing the list would detach it from the adapter.
     */
    private List<ItemData> items;

    private String guid;

    /**
     * These are set only from the first line of a detail that has lines. Until then they stay
     * null, and the product share button does nothing.
     */
    private String lineGuid;
    private String lineName;
    private String priceText;
    private String lineImage;


    /**
     * items and the repository exist before onCreate, so initViews can hand items to the adapter
     * and loadDetail can use the repository.
     */
    public DarenHomeWelfareDetailActivity() {
        items = new ArrayList<>();
        welfareRepository = new DarenApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_daren_welfare_detail);
        setSecondToolbar("福利详情");
        // This must run before loadDetail, because the request callbacks use emptyView and
        // adapter.
        initViews();

        guid = getStringExtra("guid");

        showLoadingView();
        loadDetail();
    }

    private void initViews() {
        // Retry shows the loader and repeats the request with the guid already read in onCreate.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadDetail();
            }
        });

        RecyclerView recyclerview = findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerview, false);
        adapter = new WelfareAdapter(items);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(EfficientAdapter<ItemData> efficientAdapter, View view, ItemData item, int position) {
                // Only line rows open the tour detail route; the head, remaining-time and
                // explanation rows ignore taps.
                if (item instanceof LineBean) {
                    NativeRouter.open("native://tour/?act=detail&id=" + ((LineBean) item).getLineGuid(), getContext());
                }
            }
        });

        findViewByIdEfficient(R.id.btn_share_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareStore();
            }
        });

        findViewByIdEfficient(R.id.btn_share_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lineGuid is set only after a load that returned at least one line, so the button
                // does nothing before that.
                if (!TextUtils.isEmpty(lineGuid)) {
                    shareProduct();
                }
            }
        });

    }

    private void loadDetail() {
        welfareRepository.getWelfareDetail(TAG, guid, new RequestCallback<DarenWelfareDetailBean>() {
            @Override
            public void onSuccess(DarenWelfareDetailBean data) {
                bindDetail(data);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            private void bindDetail(DarenWelfareDetailBean data) {
                // An empty title falls back to the default toolbar text.
                setSecondToolbar(!TextUtils.isEmpty(data.title) ? data.title : "福利详情");

                // Clearing first stops a retry or reload from appending a second copy of every
                // row.
                items.clear();
                FuliDetailTitleBean headItem = new FuliDetailTitleBean();
                headItem.item_type = WelfareItemType.HEAD.getItemType();
                headItem.img = data.imgSrc;
                headItem.title = data.title;
                headItem.content = data.infoContent;
                items.add(headItem);

                //剩余与到期时间
                FuliDetailRemainBean remainBean = new FuliDetailRemainBean();
                remainBean.item_type = WelfareItemType.REMAIN_ENDTIME.getItemType();
                remainBean.endTime = data.endDate;
                remainBean.remain = data.noReceiveCnt;
                items.add(remainBean);

                //领取说明
                items.add(new ItemData(WelfareItemType.GET_EXPLANATION.getItemType(), data.receiveContent));

                //领取说明下显示线路类型，否则显示线路列表
                if (!TextUtils.equals("2", data.receiveType) && (!(TextUtils.equals("1", data.receiveType) && TextUtils.equals("1", data.setType)))) {
                    // This branch runs unless receiveType is "2", or receiveType is "1" with
                    // setType "1". For example, receiveType "1" with setType "0" shows the
                    // line-type row, while receiveType "2" goes to the line list.
                    ItemData disableProductItem = new ItemData(WelfareItemType.CHECK_PRODUCT.getViewType(), data.lineTypes);
                    items.add(disableProductItem);
                } else {
                    // With no lines, no route rows are added and the share fields are left
                    // unchanged.
                    if (EmptyUtils.isNotEmpty(data.lines)) {
                        //更改item type
                        for (LineBean line : data.lines) {
                            // Each line is retagged so the adapter renders it as a route row.
                            line.item_type = WelfareItemType.DAREN_ROUTE_ITEM.getItemType();
                        }
                        items.addAll(data.lines);
                        //线路
                        lineGuid = data.lines.get(0).getLineGuid();
                        lineName = data.lines.get(0).name;
                        //价格只取小数点前的部分
                        String priceInteger = "";
                        // Worked example: retailPrice "1299.00" gives dotIndex 4, so priceText is
                        // "1299起". With no dot, or a dot at index 0 such as ".5", priceInteger
                        // stays "" and priceText is just "起".
                        if (!TextUtils.isEmpty(data.lines.get(0).retailPrice)) {
                            int dotIndex = data.lines.get(0).retailPrice.toString().indexOf(".");
                            if (dotIndex > 0) {
                                priceInteger = data.lines.get(0).retailPrice.toString().substring(0, dotIndex);
                            }
                        }
                        priceText = priceInteger + "起";
                        lineImage = data.lines.get(0).imgSrc;
                    }
                }

                //receiveType 为 2 且未过期时，才显示分享
                if (TextUtils.equals("2", data.receiveType) && !data.isExpired) {
                   // The share panel appears only when receiveType is "2" and the welfare has not
                   // expired; in every other case it is hidden.
                   findViewByIdEfficient(R.id.share_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewByIdEfficient(R.id.share_layout).setVisibility(View.GONE);
                }

                // The list was rebuilt wholesale, so the whole adapter is refreshed instead of
                // single rows.
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Shows a dialog and posts the share type for this welfare's guid. The toast shows the server
     * message on success or the error message on failure, and onFinish removes the dialog. The
     * statistics route opens right after the request is issued, without waiting for its result.
     */
    private void recordShare(String shareType) {
        showDialog();
        welfareRepository.addWelfareShare(TAG, guid, shareType, new RequestCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult data) {
                bindResult(data);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            private void bindResult(DataResult data) {
                showToast(data.getMessage());
            }
        });
        NativeRouter.open("native://statistics/?act=addWelfareShareLog&welfareGuid=" + guid, getContext());
    }

    private void shareStore() {
        HashMap<String, Object> params = new HashMap<>();
        // The store URL query holds only the store guid and user guid, because it is built before
        // the share keys are added to the same map.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        String url = AppConstants.webBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(params);

        // These keys go into the same map, so the share route's query also carries buyerStoreGuid
        // and userGuid. The store URL is passed twice, as share_url and as url.
        params.put("share_immediately", "1");
        params.put("share_title", "这是我的旅游微店，有空来逛逛");
        params.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
        params.put("share_url", url);
        params.put("share_source", "1");
        params.put("hidden_WebHeader", "1");

        params.put("platform", "wxtimeline");
        params.put("url", url);
        params.put("title", "这是我的旅游微店，有空来逛逛");
        params.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");

        new MyParams().remove("token");

        NativeRouter.open("native://share/?act=share&shareType=10&" + CommonUtils.buildQueryString(params), getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data != null) {
                    if (TextUtils.equals("200", (String) data.get("code"))) {
                        // A store share is recorded as type "2"; a product share uses "1".
                        recordShare("2");
                    }
                }
            }
        });

    }

    private void shareProduct() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("Guid", lineGuid);
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        // Account type 2 sends supplierGuid; type 4 sends buyerStoreGuid plus accountType; any
        // other type sends buyerStoreGuid only.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
        } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)) {
            params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            params.put("accountType", UserSession.INSTANCE.getAccountType());
        } else {
            params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
        }

        String url = AppConstants.webBaseUrl + "Short/line_mode/Detail.aspx?" + CommonUtils.buildQueryString(params);

        HashMap<String, Object> shareParams = new HashMap<>();
        shareParams.put("title", !TextUtils.isEmpty(lineName) ? lineName : "");
        // For example, priceText "1299起" gives "¥1299起". With no priceText, for instance when no
        // line loaded, it falls back to "¥0".
        shareParams.put("ct", "¥" + (!TextUtils.isEmpty(priceText) ? priceText : "0"));
        shareParams.put("img", !TextUtils.isEmpty(lineImage) ? lineImage : "");
        shareParams.put("url", url);
        shareParams.put("platform", "wxtimeline");
        shareParams.put("shareType", "3");
        shareParams.put("shareGuid", lineGuid);

        // shareType and shareGuid appear in the route prefix and again in the query built from
        // shareParams.
        NativeRouter.open("native://share/?act=share&shareType=3&shareGuid=" + lineGuid + "&" + CommonUtils.buildQueryString(shareParams), getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> data, Context context) {
                if (data != null) {
                    if (TextUtils.equals("200", (String) data.get("code"))) {
                        recordShare("1");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the Umeng share SDK so that its share flow can complete.
        com.umeng.socialize.UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Umeng share SDK save its own state along with the activity's.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears RichText state tied to this activity, then releases the share SDK's hold on it.
        com.zzhoujay.richtext.RichText.clear(this);
        UMShareAPI.get(this).release();
    }
}
