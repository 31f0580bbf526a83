/*
 * Lists the user's favorite lines in pages through BaseListFragment, filtered by the
 * paymentProductType argument. loadPage fetches a page, flags every line as a favorite, picks a
 * row layout for each one and hands the page to PageCallback; loadData and loadMoreData both route
 * to it. Tapping a line either returns its details to the host MyFavActivity's callback or opens
 * the line detail route. The detail route's callback removes the row or reloads the list.
 * deleteFavorite and a "collect" result both reload from page 1.
 */
package com.alratec.module.usercenter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.ShelfLineAdapter;

import java.util.HashMap;

public class MyFavFragment extends BaseListFragment<LineBean> {
    /**
     * The default is replaced in onCreate by the argument stored in newInstance.
     */
    private String paymentProductType="0";
    private UserCenterService api = new UserCenterService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentProductType = getStringArgument("paymentProductType");
        showLoading();
        // The first page loads as soon as the fragment is created, behind the loading indicator.
        loadPage(1);
    }

    /**
     * Stores paymentProductType in the arguments, where onCreate reads it back.
     */
    public static MyFavFragment newInstance(String paymentProductType) {
        MyFavFragment fragment = new MyFavFragment();
        Bundle args = new Bundle();
        args.putString("paymentProductType", paymentProductType);
        fragment.setArguments(args);
        return fragment;
    }

    public void loadPage(final int page) {
        api.getLineDepartRoutes(this.requestTag, "" + page,this.paymentProductType, new PageCallback(page) {
            @Override
            public void onSuccess(Object result) {
                RecordsData<LineBean> data = (RecordsData<LineBean>) result;
                handleRecords(data);
            }

            @Override
            public void handleRecords(RecordsData<LineBean> data){
                // Every returned line is a favorite, so isFavorite is forced to "1" before a row
                // type is chosen.
                for (LineBean line:data.getRecords()){
                    line.isFavorite="1";
                    // Blocked lines get the OFF_SHELF layout whatever their product type. For the
                    // rest, productType "2" wins over the permission check, and the permission
                    // check then decides between DAREN and ROUTE.
                    if(line.isBlack()){
                        line.item_type=ShelfLineAdapter.ShelfLineType.OFF_SHELF.getValue();
                    }else{
                        //判断是否为目的地路线
                        if(TextUtils.equals(line.productType,"2")){
                            line.item_type = ShelfLineAdapter.ShelfLineType.DESTINATION_ROUTE.getValue();
                        }else if(UserSession.INSTANCE.checkPermission()){
                            line.item_type= ShelfLineAdapter.ShelfLineType.DAREN.getValue();
                        }else{
                            line.item_type=ShelfLineAdapter.ShelfLineType.ROUTE.getValue();
                        }
                    }
                }
                // After tagging, PageCallback's default handling appends the page.
                super.handleRecords(data);
            }
        });
    }
    /**
     * Calls deleteLineFavorite. After it succeeds, the list reloads from page 1.
     */
    public void deleteFavorite(String lineGuid,String productType,final int position){
        showLoading();
        api.deleteLineFavorite(this.requestTag, lineGuid,productType, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean)result);
            }

            protected void handleResult(Boolean result){
                // The list is reset and reloaded from page 1 only when the given position is still
                // inside the current list.
                if(getPageInfo().items.size()>position){
                    getPageInfo().reset();
                    showLoading();
                    loadPage(1);
                }
            }
            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<LineBean> createAdapter() {
        // The adapter is built on the same page-info list that loadPage fills.
        return new ShelfLineAdapter(getPageInfo().items);
    }

    private boolean isSpecialAccount(){
        if(TextUtils.equals(UserSession.LOGIN_STATE_2,UserSession.INSTANCE.getLoginState())){
            return true;
        }
        return false;
    }

    @Override
    protected void loadData(int page) {
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    /**
     * Set on every click and read later by the detail route's callback to find the row to remove.
     */
    private int clickedPosition;

    @Override
    protected void onItemClick3(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<LineBean> holder, View view, final LineBean item, int position) {
        clickedPosition=position;
        // Off-shelf lines ignore taps.
        if(item.isBlack()){
            return;
        }
        // Callback mode applies when the host MyFavActivity has a non-empty callBackId. The line
        // is sent back only if its callBack is also set; the casts assume that host.
        if(!TextUtils.isEmpty(((MyFavActivity)getActivity()).callBackId)){
            if(((MyFavActivity)getActivity()).callBack!=null){
                final HashMap<String,Object> params=new HashMap<>();
                params.put("lineGuid",item.getLineGuid());
                params.put("lineName",item.name);
                params.put("lineImageSrc",item.imgSrc);
                params.put("retailPrice",item.retailPrice);
                params.put("settlementPrice",item.settlementPrice);
                params.put("profitPrice",item.profitPrice);
                // The line's paymentProductType is sent under the isInstallment key.
                params.put("isInstallment",item.paymentProductType);
                params.put("installmentPrice",item.installmentPrice);
                params.put("installmentCount",item.installmentCount);
                params.put("productType",item.productType);
                // With isGroup "1" the line is returned at once. Otherwise a confirmation dialog
                // is shown first, and its cancel button just closes the dialog.
                if(TextUtils.equals("1", ((MyFavActivity)getActivity()).isGroup)){
                    ((MyFavActivity)getActivity()).callBack.onBack(params,getContext());
                    getActivity().finish();
                }else{
                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setMessage("您确认发送此线路吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MyFavActivity)getActivity()).callBack.onBack(params,getContext());
                            getActivity().finish();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        }else{
            // Outside callback mode, the line opens in the native detail route with visitType "4",
            // its guid as id and its productType.
            HashMap<String,String> params=new HashMap<>();
            params.put("visitType","4");
            params.put("id",item.getLineGuid());
            params.put("productType",item.productType);
            NativeRouter.open("native://tour/?act=detail&"+ CommonUtils.buildQueryString(params), getContext(),new NativeRouter.RouteCallback(){
                @Override
                public void onBack(HashMap<String,Object> params, Context context) {
                    // The result is acted on only when both operateType and guid are non-empty.
                    if(!EmptyUtils.isEmpty(params.get("operateType"))&&!EmptyUtils.isEmpty(params.get("guid"))){
                        String operateType=params.get("operateType").toString();
                        if(TextUtils.equals(operateType,"cancel")){

                            // "cancel" removes the row at clickedPosition locally, when that index
                            // is still in range, without reloading.
                            if(getPageInfo().items.size()>clickedPosition){
                                getPageInfo().items.remove(clickedPosition);
                                getAdapter().notifyDataSetChanged();
                            }
                        }else if(TextUtils.equals(operateType,"collect")){
                            // "collect" reloads the whole list from page 1.
                            showLoading();
                            getPageInfo().reset();
                            loadPage(1);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_myfav_list_fragment;
    }
}
