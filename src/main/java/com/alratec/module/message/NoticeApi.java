/*
 * Wraps the message-related HTTP endpoints. Each method builds a MyParams body, posts it to a path
 * under AppConstants.apiBaseUrl with HttpUtils.postJsonAsync2, and adapts the JsonCallback result
 * into the caller's RequestCallback, passing the tag straight through. Most paged loaders turn a
 * missing page or an empty records list into a failure with code -200 and ERROR.NO_DATA, and
 * several also replace any non-network error message with ERROR.REQUEST_ERROR while keeping its
 * code. Every method forwards onFinish to the caller.
 */
package com.alratec.module.message;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.message.bean.CustomerBean;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.message.bean.StoreMemberModel;
import com.alratec.module.message.bean.SubjectBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds no fields; each call builds its own params and its own callback, so calls do not share
 * state.
 */
public class NoticeApi {
    /**
     * 获取平台通知
     * @param pageIndex
     * @param callback
     */
    public void loadPlatformNotices(String tag, String pageIndex, final RequestCallback<RecordsData<PlateformNoticeBean>> callback){
        // Pages are fixed at AppConstants.pageSize; pageIndex comes from the caller as a string.
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.pageSize);
        String url = AppConstants.apiBaseUrl + "message/GetPlateformNotices";
        // postJsonAsync2 returns at once; the outcome reaches the caller only through the
        // anonymous JsonCallback below.
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<PlateformNoticeBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<PlateformNoticeBean>> objectDataResult, Call call, Response response) {
                // Both the page and its records must be non-empty. A page with zero records, such
                // as the page after the last one, is reported as onFailure with code -200 and
                // NO_DATA rather than as an empty success.
                if (EmptyUtils.isNotEmpty(objectDataResult.getData()) && EmptyUtils.isNotEmpty(objectDataResult.getData().getRecords())){
                    callback.onSuccess(objectDataResult.getData());
                }else {
                    // The -200 code is built here rather than taken from the response, marking the
                    // empty-result case.
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Only the no-network error keeps its message. Any other error keeps its code but
                // gets a new message, so a code 500 error with server text arrives as
                // RequestError(500, REQUEST_ERROR).
                if (TextUtils.equals(requestError.getMessage(),ERROR.NO_NET.value())){
                    callback.onFailure(requestError);
                }else {
                    callback.onFailure(new RequestError(requestError.getCode(),ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                // The finish signal is forwarded unchanged, separately from the success or failure
                // call.
                callback.onFinish();
            }
        });
    }

    /**
     * 获取系统广播
     * @param pageIndex
     * @param callback
     */
    public void loadSystemNotices(String tag, String pageIndex, final RequestCallback<RecordsData<SystemNoticeBean>> callback){
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.pageSize);
        // Same flow and error mapping as loadPlatformNotices; only the endpoint and record type
        // differ.
        String url = AppConstants.apiBaseUrl + "message/GetSystemNotices";
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<SystemNoticeBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SystemNoticeBean>> objectDataResult, Call call, Response response) {
                if (EmptyUtils.isNotEmpty(objectDataResult.getData()) && EmptyUtils.isNotEmpty(objectDataResult.getData().getRecords())){
                    callback.onSuccess(objectDataResult.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(),ERROR.NO_NET.value())){
                    callback.onFailure(requestError);
                }else {
                    callback.onFailure(new RequestError(requestError.getCode(),ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * The request is asynchronous, so this method always returns null; the member model is
     * delivered through callback.onSuccess.
     */
    public StoreMemberModel getStoreMemberInfo(String tag, String guid, final RequestCallback<StoreMemberModel> callback){
         MyParams params = new MyParams();
         params.put("guid",guid);
         String url = AppConstants.apiBaseUrl+"user/getStoreMemberInfo";
         HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<StoreMemberModel>>() {
            @Override
            public void onSuccess(DataResult<StoreMemberModel> objectDataResult, Call call, Response response) {
                // Only the data object is checked, since this response is a single model rather
                // than a page.
                if (EmptyUtils.isNotEmpty(objectDataResult.getData())){
                    StoreMemberModel data = objectDataResult.getData();
                    callback.onSuccess(data);
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Errors pass through untouched here, unlike the paged loaders that rewrite
                // non-network messages.
                callback.onFailure(requestError);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
        return null;
    }

    /**
     * 标记系统广播为已读
     * @param newsGuid
     * @param callback
     */
    public void markSystemNoticeRead(String tag, String newsGuid, final RequestCallback<Boolean> callback){
        MyParams params = new MyParams();
        params.put("newsGuid",newsGuid);
        String url = AppConstants.apiBaseUrl+"message/ReadSystemNotice2";
        // The response type is a raw DataResult because nothing in the body is read.
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult objectDataResult, Call call, Response response) {
                   // Any response that reaches onSuccess counts as marked, so the caller always
                   // receives true here.
                   callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError requestError) {
                callback.onFailure(requestError);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }



    /**
     * 标记平台通知为已读
     * @param receiveGuid
     * @param callback
     */
    public void markPlatformNoticeRead(String tag,String receiveGuid, final RequestCallback<Boolean> callback){
        MyParams params = new MyParams();
        // Platform notices are keyed by receiveGuid, whereas system notices use newsGuid; the two
        // mark calls are otherwise identical.
        params.put("receiveGuid",receiveGuid);
        String url = AppConstants.apiBaseUrl+"message/ReadPlatformNotice";
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult objectDataResult, Call call, Response response) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError requestError) {
                callback.onFailure(requestError);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 获取我的专家列表
     * @param pageIndex
     * @param callback
     */
    public void loadMyExperts(String tag,String pageIndex, final RequestCallback<RecordsData<CustomerBean>> callback){
        MyParams params = new MyParams();
        params.put("pageIndex", pageIndex);
        params.put("pageSize",AppConstants.pageSize);
        String url = AppConstants.apiBaseUrl + "user/GetMyExperts";
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<CustomerBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<CustomerBean>> objectDataResult, Call call, Response response) {
                // The explicit null check plus non-empty records gives the same -200 NO_DATA rule
                // as the notice loaders.
                if (objectDataResult.getData() !=null && EmptyUtils.isNotEmpty(objectDataResult.getData().getRecords())){
                    callback.onSuccess(objectDataResult.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(),ERROR.NO_NET.value())){
                    callback.onFailure(requestError);
                }else {
                    callback.onFailure(new RequestError(requestError.getCode(),ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }


    /**
     * 获取科目
     * @param pageIndex
     * @param callback
     */
    public void loadSpecialList(String tag, String pageIndex, final RequestCallback<RecordsData<SubjectBean>> callback){
        MyParams params = new MyParams();
        params.put("pageIndex",pageIndex);
        params.put("pageSize",AppConstants.pageSize);
        String url = AppConstants.apiBaseUrl+"message/getSpecialList";
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<SubjectBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SubjectBean>> objectDataResult, Call call, Response response) {
                // Only the page object is checked, so a page with zero records is delivered as a
                // success and the caller must handle an empty list itself.
                if (EmptyUtils.isNotEmpty(objectDataResult.getData())){
                    callback.onSuccess(objectDataResult.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // Errors are passed on unchanged, without the REQUEST_ERROR message rewrite.
                callback.onFailure(requestError);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 获取会员列表
     * @param pageIndex
     * @param accountType
     * @param callback
     */
    public void loadSaleCustomers(String tag, String pageIndex, String accountType, final RequestCallback<RecordsData<CustomerBean>> callback){
        MyParams params = new MyParams();
        params.put("accountType",accountType);
        // Date range and keyword are always sent as empty strings, so only accountType and paging
        // vary between calls.
        params.put("beginDate","");
        params.put("endDate","");
        params.put("keyWord","");
        params.put("pageIndex", pageIndex);
        params.put("pageSize",AppConstants.pageSize);

        String url = AppConstants.apiBaseUrl + "statistics/getSaleCustomerList";
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<CustomerBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<CustomerBean>> objectDataResult, Call call, Response response) {
                // Same empty-page rule as loadMyExperts: no data or no records yields -200 with
                // NO_DATA.
                if (objectDataResult.getData() !=null && EmptyUtils.isNotEmpty(objectDataResult.getData().getRecords())){
                    callback.onSuccess(objectDataResult.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                if (TextUtils.equals(requestError.getMessage(),ERROR.NO_NET.value())){
                    callback.onFailure(requestError);
                }else {
                    callback.onFailure(new RequestError(requestError.getCode(),ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }


}
