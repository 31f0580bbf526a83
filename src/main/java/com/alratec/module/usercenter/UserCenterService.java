/*
 * Wraps the user-center endpoints: each request method (except getLineDepartRoutes, which
 * delegates) builds a fresh MyParams, posts it to AppConstants.apiBaseUrl plus an endpoint path
 * through HttpUtils, and adapts the JsonCallback result into the caller's RequestCallback. The
 * class has no fields, so calls do not share state, and the tag argument is handed straight to
 * HttpUtils. On success, query methods unwrap DataResult.getData() and turn a missing or empty
 * payload into a RequestError with code -200 and the NO_DATA message, while write methods report
 * true without reading the body. On failure, some methods forward the error unchanged. Most list
 * and detail queries keep only the no-network error as it is and relabel any other error as
 * REQUEST_ERROR, keeping its code. Every adapter forwards onFinish, and a few requests read the
 * user's guid or account from UserSession.INSTANCE instead of taking them as arguments.
 */
package com.alratec.module.usercenter;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lorlefen.PrettyLogger;
import com.lzy.okgo.cache.CacheMode;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.usercenter.bean.BillInvoiceDetailBean;
import com.alratec.module.usercenter.bean.BillOrderDetailBean;
import com.alratec.module.usercenter.bean.BlackSupplierBean;
import com.alratec.module.usercenter.bean.BuyerStoreInfo;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.usercenter.bean.CustomerDetailData;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.alratec.module.usercenter.bean.HotKeyBean;
import com.alratec.module.usercenter.bean.InvoiceListItemBean;
import com.alratec.module.usercenter.bean.LuckyDrawBean;
import com.alratec.module.usercenter.bean.MyCustomerBean;
import com.alratec.module.usercenter.bean.MyCustomerCountBean;
import com.alratec.module.usercenter.bean.MyDataBean;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.alratec.module.usercenter.bean.MyFavLineBean;
import com.alratec.module.usercenter.bean.MyFavSupplierBean;
import com.alratec.module.usercenter.bean.MyLuckyDrawBean;
import com.alratec.module.usercenter.bean.ProductTypeBean;
import com.alratec.module.usercenter.bean.SaveOnSaleBean;
import com.alratec.module.usercenter.bean.SpecialSellEditBean;
import com.alratec.module.usercenter.bean.SpecialTopicManageBean;
import com.alratec.module.usercenter.bean.StatisticsDateBean;
import com.alratec.module.selfstore.bean.StatisticsDetailData;
import com.alratec.module.usercenter.bean.StoreContentLineBean;
import com.alratec.module.usercenter.bean.StoreContentManageBean;
import com.alratec.module.usercenter.bean.StoreCouponBean;
import com.alratec.module.usercenter.bean.StoreMenuBean;
import com.alratec.module.usercenter.bean.StoreTextBean;
import com.alratec.module.tour.bean.SupplierData;
import com.alratec.module.usercenter.bean.UploadPhotoBean;
import com.alratec.module.usercenter.bean.UserActivationBean;
import com.alratec.module.usercenter.bean.UserActiviationValueBean;
import com.alratec.module.usercenter.bean.UserInfoData;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户中心相关请求
 */

public class UserCenterService {

  /**
   * 获取账单详情
   *
   * @param tag      请求标记
   * @param guid     账单id
   * @param callback 请求回调
   */
  public void getBillOrderDetail(String tag, String guid,
                                 final RequestCallback<BillOrderDetailBean> callback) {
    // The bill guid is the only parameter and is handed to params.put without any check, so an
    // empty or null value still goes out and is left for the server to judge.
    MyParams params = new MyParams();
    params.put("guid", guid);

    // The response is parsed as a DataResult wrapping one BillOrderDetailBean, not a RecordsData
    // list, so the success branch needs only a null check and no records check.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "bill/GetBillDetail",
        params,
        new JsonCallback<DataResult<BillOrderDetailBean>>() {
          @Override
          public void onSuccess(DataResult<BillOrderDetailBean> response, Call call,
                                Response rawResponse) {
            // A successful exchange whose data field is null is turned into a failure with code
            // -200 and the NO_DATA text, so the caller's onSuccess never receives a null bill bean
            // from this method.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Error mapping used by most queries here: if the message equals ERROR.NO_NET.value(),
          // the original error object is forwarded; otherwise only the code is kept and the
          // message is replaced. Example: an error with code 500 and a server text reaches the
          // caller as RequestError(500, REQUEST_ERROR value), while a no-network error keeps its
          // own code and text, so the UI can tell "offline" apart from every other kind of
          // failure.
          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          // onFinish is forwarded separately from success and failure, so a caller that ends a
          // loading indicator there does not have to repeat that work in both of the other
          // branches.
          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取发票列表
   *
   * @param tag       请求tag
   * @param code      编码
   * @param pageIndex 当前页码
   * @param callback  请求回调
   */
  public void getInvoiceList(String tag, String code, String pageIndex,
                             final RequestCallback<RecordsData<InvoiceListItemBean>> callback) {
    // Paged query: pageIndex comes from the caller as a string, while pageSize is taken from
    // AppConstants.pageSize, so every page of the invoice list has the size set in that one
    // constant.
    MyParams params = new MyParams();
    params.put("code", code);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "bill/GetInvoiceList",
        params,
        new JsonCallback<DataResult<RecordsData<InvoiceListItemBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<InvoiceListItemBean>> response, Call call,
                                Response rawResponse) {
            // A null data object and an empty records list both count as no data. Example: if a
            // page comes back with zero records, the caller gets a -200 NO_DATA failure instead of
            // an empty success, so paging code has to treat that failure as "nothing more to
            // show".
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            // Same mapping as in getBillOrderDetail: only the no-network error passes through
            // untouched, and any other error is relabelled as REQUEST_ERROR with its original
            // code.
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取当前同事列表
   *
   * @param tag          请求标记
   * @param pageIndex    当前页码
   * @param lineType     线路类型
   * @param callback     请求回调
   */
  public void getMyEmployees(String tag, String pageIndex, String lineType, String employeeGuid,
                             final RequestCallback<RecordsData<MyEmployeeBean>> callback) {
    // employeeGuid is not in the javadoc; it is an optional filter that is added further down only
    // when it has content.
    MyParams params = new MyParams();
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    // productType is fixed to the string "0" for this request, and callers of this method have no
    // way to change it.
    params.put("productType", "0");
    // TextUtils.isEmpty is true for both null and "", so in either case the employeeGuid key is
    // left out of the params rather than sent with an empty value.
    if (!TextUtils.isEmpty(employeeGuid)) {
      params.put("employeeGuid", employeeGuid);
    }
    // lineType, unlike employeeGuid, is put unconditionally, even when the caller passes null or
    // an empty string.
    params.put("lineType", lineType);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetMyEmployes",
        params,
        new JsonCallback<DataResult<RecordsData<MyEmployeeBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<MyEmployeeBean>> response, Call call,
                                Response rawResponse) {
            // The employee list counts as a success only when it holds at least one record; a page
            // with zero employees becomes a -200 NO_DATA failure.
            if (response.getData()!= null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  public void setEmployeeValid(String tag, String[] guids, String activeStatus, final
  RequestCallback<Boolean> callback) {
    // guids is put as a String array, so several employees can be switched in one request, all of
    // them to the same activeStatus value.
    MyParams params = new MyParams();
    params.put("guids", guids);
    params.put("activeStatus", activeStatus);
    // The declared response type holds a records payload, but onSuccess never reads it: any
    // successful response is reported to the caller as true.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/setEmployeValid",
        params,
        new JsonCallback<DataResult<RecordsData<ItemData>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<ItemData>> response, Call call,
                                Response rawResponse) {
            callback.onSuccess(true);
          }

          // Unlike the list queries, failures here are forwarded with their original message, so
          // the server's error text reaches the caller unchanged, including the no-network case.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }


  /**
   * 获取客户数量
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getCustomerCount(String tag, final RequestCallback<MyCustomerCountBean> callback) {
    // Apart from the tag there are no arguments: params stay empty, so this request carries no
    // filter from the client side.
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetCustomerCount",
        params, new JsonCallback<DataResult<MyCustomerCountBean>>() {
          @Override
          public void onSuccess(DataResult<MyCustomerCountBean> response, Call call,
                                Response rawResponse) {
            // Only a null count object becomes a NO_DATA failure; a count bean whose numbers are
            // all zero is still delivered through onSuccess.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors pass through without the NO_NET/REQUEST_ERROR relabelling that getMyCustomers
          // below applies.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取我的客户列表
   *
   * @param tag       请求标记
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void getMyCustomers(String tag, String pageIndex,
                             final RequestCallback<RecordsData<MyCustomerBean>> callback) {
    // pageSize comes from AppConstants.pageSize here, while getMyCustomerDetail further down
    // hard-codes "10", so the two customer screens page differently if the constant changes.
    MyParams params = new MyParams();
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetMyCustomers",
        params, new JsonCallback<DataResult<RecordsData<MyCustomerBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<MyCustomerBean>> response, Call call,
                                Response rawResponse) {
            // A page with no customers is reported as a -200 NO_DATA failure, not as an empty
            // RecordsData.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取我的优惠券列表
   *
   * @param tag      请求标记
   * @param type     类型
   * @param status   状态
   * @param callback 请求回调
   */
  public void getMyExtendTickets(String tag, String type, String status,
                                 final RequestCallback<RecordsData<StoreCouponBean>> callback) {
    // type and status are passed through as given, and no pageIndex or pageSize is sent, so this
    // coupon list is requested in a single unpaged call.
    MyParams params = new MyParams();
    params.put("type", type);
    params.put("status", status);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "extendticket/GetMyExtendTickets",
        params, new JsonCallback<DataResult<RecordsData<StoreCouponBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<StoreCouponBean>> response, Call call,
                                Response rawResponse) {
            // An empty coupon list reaches the caller as a NO_DATA failure, so a screen that shows
            // "no coupons" has to do so from onFailure, not from an empty onSuccess.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取我的专家
   *
   * @param tag       请求标记
   * @param pageIndex 页码
   * @param lineType  线路类型
   * @param callback  请求回调
   */
  public void getMyExperts(String tag, String pageIndex, String lineType, String userGuid,
                           final RequestCallback<RecordsData<DarenBean>> callback) {
    // userGuid is not in the javadoc; it is optional and is added below only when it is non-null
    // and non-empty.
    MyParams params = new MyParams();
    params.put("lineType", lineType);
    params.put("pageIndex", pageIndex);
    // When userGuid is null or "", the key is left out entirely rather than sent blank, so the
    // request then carries only lineType and the paging values.
    if (!TextUtils.isEmpty(userGuid)) {
      params.put("userGuid", userGuid);
    }
    params.put("pageSize", AppConstants.pageSize);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/GetMyExperts",
        params, new JsonCallback<DataResult<RecordsData<DarenBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<DarenBean>> response, Call call,
                                Response rawResponse) {
            // The expert list needs at least one record to count as a success; zero records become
            // NO_DATA.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取可出发的线路列表
   *
   * @param tag              请求标记
   * @param pageIndex        页数
   * @param lineTypes        线路类型
   * @param paymentProductType 产品类型
   * @param callback         请求回调
   */
  public void getMyDepartLines(String tag, String pageIndex, String lineTypes,
                               String paymentProductType,
                               final RequestCallback<RecordsData<LineBean>> callback) {
    MyParams params = new MyParams();
    // The user guid is read from UserSession.INSTANCE when the request is built, not taken as an
    // argument, so the request always uses whatever getUsersGuid returns at the moment of the
    // call.
    params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
    // lineTypes may be an empty string: getLineDepartRoutes relies on this and passes exactly ""
    // through this parameter.
    params.put("lineTypes", lineTypes);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    params.put("paymentProductType", paymentProductType);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/lineDepartRoute", params,
        new JsonCallback<DataResult<RecordsData<LineBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<LineBean>> response, Call call,
                                Response rawResponse) {
            // Both a null data object and an empty line list become a -200 NO_DATA failure.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取可出发线路
   *
   * @param tag                请求标记
   * @param pageIndex          当前页码
   * @param paymentProductType 产品类型
   * @param callback           请求回调
   */
  public void getLineDepartRoutes(String tag, String pageIndex, String paymentProductType,
                                  final RequestCallback<RecordsData<LineBean>> callback) {
    // Delegates to getMyDepartLines with lineTypes fixed to "", so both methods share the same
    // endpoint, session guid, page size and error mapping; only the lineTypes value differs.
    getMyDepartLines(tag, pageIndex, "", paymentProductType, callback);
  }

  /**
   * 获取收藏供应商列表
   *
   * @param tag       请求标记
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void getMySuppliers(String tag, String pageIndex,
                             final RequestCallback<RecordsData<MyFavSupplierBean>>
                                 callback) {
    MyParams params = new MyParams();
    // As in getMyDepartLines, the user guid comes from the session rather than from an argument,
    // so this lists the favourite suppliers of whichever guid the session holds at call time.
    params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/supplier", params,
        new JsonCallback<DataResult<RecordsData<MyFavSupplierBean>>>() {

          @Override
          public void onSuccess(DataResult<RecordsData<MyFavSupplierBean>> response, Call call,
                                Response rawResponse) {
            // A page with no favourite suppliers is reported as NO_DATA instead of an empty list.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 修改用户相关信息
   *
   * @param tag     请求标记
   * @param postName 职位
   * @param phone    手机
   * @param email    邮箱
   * @param sex      性别
   * @param headFace 头像
   * @param callback 请求回调
   */
  public void updateUserInfo(String tag, String postName, String phone, String email, String sex,
                             String headFace,
                             final RequestCallback<String> callback) {
    MyParams params = new MyParams();
    // guid is taken from the session, so the profile sent for update is the one whose guid
    // UserSession holds when the call is made.
    params.put("guid", UserSession.INSTANCE.getUsersGuid());
    params.put("postName", postName);
    params.put("sex", sex);
    params.put("phone", phone);
    params.put("email", email);
    // Every field is put even when null or empty; this method does not skip unchanged fields, and
    // what an empty value does on the server side is not decided here.
    params.put("headFace", headFace);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/UpdateUserInfo", params,
        new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The success value is the response's message text rather than its data, so the caller
            // can show whatever message the server returned; the ItemData payload itself is not
            // read.
            callback.onSuccess(response.getMessage());
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取用户信息
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getUserInfo(String tag, final RequestCallback<UserInfoData> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/GetUserInfo",
        params, new JsonCallback<DataResult<UserInfoData>>() {

          @Override
          public void onSuccess(DataResult<UserInfoData> response, Call call, Response rawResponse) {
            // A null UserInfoData is turned into a NO_DATA failure, so onSuccess here only ever
            // receives a non-null bean.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Uses the shared mapping: the no-network error is forwarded as it is, and any other
          // error keeps its code but gets the REQUEST_ERROR message.
          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 退出登录
   *
   * @param tag      请求的标记
   * @param callback 请求的接口
   */
  public void signOut(String tag, final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/SignOut", params,
        new JsonCallback<DataResult<Boolean>>() {
          @Override
          public void onSuccess(DataResult<Boolean> response, Call call, Response rawResponse) {
            // Success is reported as true without reading the Boolean inside DataResult, so a
            // false value from the server still arrives as true.
            callback.onSuccess(true);
          }

          // Failures are forwarded unchanged. Nothing in this method touches UserSession, so
          // clearing any local signed-in state is left to the caller.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 上传文件
   *
   * @param tag      请求标记
   * @param type     图片类型
   * @param paths    图片文件
   * @param callback 请求回调
   */
  public void uploadPhoto(String tag, String type, List<File> paths,
                          final RequestCallback<UploadPhotoBean> callback) {
    MyParams params = new MyParams();
    params.put("type", type);
    // Uses HttpUtils.postAsync instead of postJsonAsync2, passing "file" as the field name for the
    // list of files next to the type param; it is the only request in this class that sends files.
    HttpUtils.postAsync(tag, AppConstants.apiBaseUrl + "user/fileUpLoadAndScan",
        params, "file", paths,
        new JsonCallback<DataResult<UploadPhotoBean>>() {
          @Override
          public void onSuccess(DataResult<UploadPhotoBean> response, Call call, Response rawResponse) {
            // A null UploadPhotoBean is reported with the REQUEST_ERROR message instead of
            // NO_DATA, though still with code -200, so callers matching on the message see an
            // upload without data as a request error.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.REQUEST_ERROR.value()));
            }
          }

          // Upload failures are forwarded unchanged, without the no-network relabelling used by
          // the queries.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取消息数量
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getUnreadMessageCount(String tag, final RequestCallback<CountBean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "message/GetUnreadMessageCount",
        params, new JsonCallback<DataResult<CountBean>>() {
          @Override
          public void onSuccess(DataResult<CountBean> response, Call call, Response rawResponse) {
            // Only null is treated as missing; a CountBean that reports zero unread messages is
            // delivered through onSuccess like any other count.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors pass through unchanged, including the no-network error, so this count request
          // has no relabelling step.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取店铺各个版块菜单
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getStoreMenuList(String tag, final RequestCallback<RecordsData<StoreMenuBean>>
      callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/GetMenuList",
        params, new JsonCallback<DataResult<RecordsData<StoreMenuBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<StoreMenuBean>> response, Call call,
                                Response rawResponse) {
            // A store whose menu comes back with no entries yields a NO_DATA failure rather than
            // an empty menu list.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取发票详情
   *
   * @param tag      请求标记
   * @param guid     发票id
   * @param callback 请求回调
   */
  public void getInvoiceDetail(String tag, String guid,
                               final RequestCallback<BillInvoiceDetailBean> callback) {
    MyParams params = new MyParams();
    params.put("guid", guid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "bill/GetInvoiceDetail",
        params, new JsonCallback<DataResult<BillInvoiceDetailBean>>() {
          @Override
          public void onSuccess(DataResult<BillInvoiceDetailBean> response, Call call, Response rawResponse) {
            // There is no null check here: whatever getData returns, null included, is handed to
            // onSuccess, unlike getBillOrderDetail which turns a null bean into NO_DATA.
            callback.onSuccess(response.getData());
          }

          // The failure branch still uses the shared NO_NET/REQUEST_ERROR mapping, even though the
          // success branch does no checking.
          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取推荐线路
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getRecommendLines(String tag,
                                final RequestCallback<RecordsData<StoreContentManageBean>>
                                    callback) {
    MyParams params = new MyParams();
    // Params stay empty and no paging values are sent, so the recommended lines come back in a
    // single response.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/GetAllRecommendLine",
        params, new JsonCallback<DataResult<RecordsData<StoreContentManageBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<StoreContentManageBean>> response, Call call, Response rawResponse) {
            // At least one recommended line must come back for a success; an empty list becomes
            // NO_DATA.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取热门搜索
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getHotKeys(String tag, final RequestCallback<RecordsData<HotKeyBean>> callback) {
    MyParams params = new MyParams();
    HttpUtils
        .postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getHotKeys", params,
            new JsonCallback<DataResult<RecordsData<HotKeyBean>>>() {
              @Override
              public void onSuccess(DataResult<RecordsData<HotKeyBean>> data, Call call,
                                    Response response) {
                // Only the RecordsData object is null-checked: an empty hot-key list is still a
                // success, unlike most list requests here, so the caller must handle records of
                // size zero itself.
                if (data.getData() != null) {
                  callback.onSuccess(data.getData());
                } else {
                  callback.onFailure(
                      new RequestError(-200, ERROR.NO_DATA.value()));
                }
              }

              // Errors are forwarded unchanged, without the no-network relabelling.
              @Override
              public void onFailure(RequestError error) {
                callback.onFailure(error);
              }

              @Override
              public void onFinish() {
                callback.onFinish();
              }
            });
  }

  /**
   * 移除热门搜索
   *
   * @param tag             请求标记
   * @param searchKeyGuids 热搜id
   * @param callback        请求回调
   */
  public void removeHotKey(String tag, String searchKeyGuids,
                           final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // searchKeyGuids is a single String, not an array, so the caller builds its content; this
    // method sends it exactly as given.
    params.put("searchKeyGuids", searchKeyGuids);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/removeHotKey",
        params,
        new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The ItemData body is not read; any successful response means true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 添加热门搜索
   *
   * @param tag         请求标记
   * @param searchKey   热搜关键字
   * @param callback    请求回调
   */
  public void addHotKey(String tag, String searchKey,
                        final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // One keyword is sent per call. The new key's guid is not handed back, since onSuccess only
    // receives true, so a caller that needs it has to reload the list with getHotKeys.
    params.put("searchKey", searchKey);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/addHotKey",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 修改热门搜索
   *
   * @param tag             请求标记
   * @param searchKeyGuids 热搜id
   * @param searchKeyNames 热搜名字
   * @param callback        请求回调
   */
  public void setStoreSearchKeys(String tag, String searchKeyGuids, String searchKeyNames,
                                 final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // guids and names travel as two separate strings; this method does not check that they match
    // up in count or order, it sends both as given.
    params.put("searchKeyGuids", searchKeyGuids);
    params.put("searchKeyNames", searchKeyNames);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/setStoreSearchKey",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // Success is reported as true without inspecting the response body.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * backgroundImg is sent as a plain string; success is reported as true without reading the
   * ItemData body, and errors are forwarded unchanged. removeBackgroundImage posts to a separate
   * endpoint with no image at all.
   */
  public void alterBackgroundImage(String tag, String backgroundImg,
                                   final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("backgroundImg", backgroundImg);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/alterBackGroundImg",
        params,
        new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 修改店铺文案
   *
   * @param tag       请求标记
   * @param postName  职位
   * @param signature 签名
   * @param title     标题
   * @param callback  请求回调
   */
  public void alterStoreText(String tag, String postName, String signature, String title,
                             String postNameInfo,
                             final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("postName", postName);
    // postNameInfo is not in the javadoc; it is sent next to postName. All four text fields are
    // put in every call, so this request always sends a full set of values.
    params.put("postNameInfo", postNameInfo);
    params.put("signature", signature);
    params.put("title", title);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/alterText",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The response body is not read; any successful exchange is reported as true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 修改密码
   *
   * @param tag         请求标记
   * @param oldPassword 旧密码
   * @param newPassword 新密码
   * @param callback    请求回调
   */
  public void alterPassword(String tag, String oldPassword, String newPassword,
                            final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // The account comes from UserSession rather than from an argument, so the password change
    // applies to the account held in the session when the call is made.
    params.put("account", UserSession.INSTANCE.getAccount());
    // Old and new passwords are put as given; this method checks neither their length, nor their
    // emptiness, nor whether they are equal.
    params.put("oldPassword", oldPassword);
    params.put("newPassword", newPassword);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/AlterPassword",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // Passes the response text to the debug log before reporting success.
            PrettyLogger.debug(response.toString());
            callback.onSuccess(true);
          }

          // Failures are forwarded unchanged, so the server's own error text reaches the caller
          // without being relabelled.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 设置用户有效
   *
   * @param tag          请求标记
   * @param guids        guid记录
   * @param activeStatus 激活状态
   * @param callback     请求回调
   */
  public void validBuyerMaster(String tag, String[] guids, String activeStatus,
                               final RequestCallback<Boolean> callback) {
    // Same shape as setEmployeeValid but posted to user/ValidBuyerMaster: the single activeStatus
    // value applies to every guid in the array.
    MyParams params = new MyParams();
    params.put("guids", guids);
    params.put("activeStatus", activeStatus);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/ValidBuyerMaster",
        params,
        new JsonCallback<DataResult<RecordsData<ItemData>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<ItemData>> response, Call call,
                                Response rawResponse) {
            // The records payload in the response type is never read; a successful exchange simply
            // reports true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取下架商品列表
   *
   * @param tag       请求标记
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void getOffShelfLines(String tag, String pageIndex, final
  RequestCallback<RecordsData<LineBean>> callback) {
    MyParams params = new MyParams();
    params.put("pageIndex", pageIndex);
    // pageSize is the literal "10" here rather than AppConstants.pageSize, so changing the shared
    // constant does not affect this list.
    params.put("pageSize", "10");
    HttpUtils
        .postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/GetLineOffShelfList", params,
            new JsonCallback<DataResult<RecordsData<LineBean>>>() {
              @Override
              public void onSuccess(DataResult<RecordsData<LineBean>> data, Call call,
                                    Response response) {
                // A page with no off-shelf lines becomes a -200 NO_DATA failure.
                if (data.getData() != null
                    && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                  callback.onSuccess(data.getData());
                } else {
                  callback.onFailure(
                      new RequestError(-200, ERROR.NO_DATA.value()));
                }
              }

              @Override
              public void onFailure(RequestError error) {
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                  callback.onFailure(error);
                } else {
                  callback.onFailure(
                      new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
              }

              @Override
              public void onFinish() {
                callback.onFinish();
              }
            });

  }

  /**
   * 获取产品类别
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getProductTopTypes(String tag,
                                 final RequestCallback<RecordsData<ProductTypeBean>> callback) {
    MyParams params = new MyParams();
    // Goes through requestWithCacheMode and passes CacheMode.REQUEST_FAILED_READ_CACHE as its mode, unlike
    // every other request in this class.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetProductTopType", params,
        CacheMode.REQUEST_FAILED_READ_CACHE,
        new JsonCallback<DataResult<RecordsData<ProductTypeBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<ProductTypeBean>> response, Call call,
                                Response rawResponse) {
            // The product-type list must hold at least one entry; a null object or an empty list
            // becomes NO_DATA.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors are mapped the same way as elsewhere: the no-network error passes through, and
          // any other error gets the REQUEST_ERROR message.
          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 获取统计数据
   *
   * @param tag            请求标记
   * @param lineType       线路类型
   * @param numType        人数类型
   * @param productTopType 产品类型
   * @param systemType     订单类型
   * @param callback       请求回调
   */
  public void getStatisticsData(String tag, String lineType, String numType,
                                String productTopType,
                                String systemType,
                                final RequestCallback<RecordsData<MyDataBean>> callback) {
    MyParams params = new MyParams();
    // All four filters are put unconditionally; none of them is optional in this method, unlike
    // the userGuid filter of getMyExperts.
    params.put("lineType", lineType);
    params.put("numType", numType);
    params.put("productTopType", productTopType);
    params.put("systemType", systemType);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetStatisticsData",
        params, new JsonCallback<DataResult<RecordsData<MyDataBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<MyDataBean>> response, Call call,
                                Response rawResponse) {
            // Only a null RecordsData counts as missing: an empty records list is delivered as a
            // success, so callers must cope with zero rows themselves.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Uses the shared mapping: no-network errors pass through, and all others keep their
          // code under the REQUEST_ERROR message.
          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });


  }

  /**
   * 获取更多统计数据
   *
   * @param tag                 请求标记
   * @param statisticsDateType 统计选项
   * @param lineType            线路类型
   * @param numType             人数类型
   * @param productTopType      产品类型
   * @param statisticsType     统计类型
   * @param systemType          订单类型
   * @param callback            请求回调
   */
  public void getStatisticsDetailData(String tag, String statisticsDateType, String lineType,
                                      String
                                          numType,
                                      String productTopType, String statisticsType, String
                                          systemType,
                                      String userGuid,
                                      final RequestCallback<StatisticsDetailData> callback) {
    MyParams params = new MyParams();
    params.put("statisticsDateType", statisticsDateType);
    params.put("lineType", lineType);
    params.put("numType", numType);
    params.put("productTopType", productTopType);
    params.put("statisticsType", statisticsType);
    params.put("systemType", systemType);
    // userGuid is put unconditionally, unlike getMyExperts and getMyMasters, which leave it out
    // when it is empty.
    params.put("userGuid", userGuid);

    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetStatisticsDetailData",
        params, new JsonCallback<DataResult<StatisticsDetailData>>() {
          @Override
          public void onSuccess(DataResult<StatisticsDetailData> response, Call call,
                                Response rawResponse) {
            // Only null data is treated as missing; a detail object with empty contents is still a
            // success.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取客户详细信息
   *
   * @param tag             请求标记
   * @param pageIndex       页码
   * @param storeMemberGuid 店铺会员guid
   * @param callback        请求回调
   */
  public void getMyCustomerDetail(String tag, String pageIndex, String storeMemberGuid,
                                  final RequestCallback<CustomerDetailData> callback) {
    MyParams params = new MyParams();
    params.put("pageIndex", pageIndex);
    // pageSize is the literal "10" and is sent together with pageIndex and storeMemberGuid; this
    // does not follow AppConstants.pageSize.
    params.put("pageSize", "10");
    params.put("storeMemberGuid", storeMemberGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetMyCustomerDetail",
        params, new JsonCallback<DataResult<CustomerDetailData>>() {
          @Override
          public void onSuccess(DataResult<CustomerDetailData> response, Call call,
                                Response rawResponse) {
            // Only null is tested, so the detail bean is delivered even when its inner contents
            // are empty.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 保存推荐线路
   *
   * @param tag      请求标记
   * @param beans    线路数据
   * @param callback 请求回调
   */
  public void saveRecommendLines(String tag, StoreContentLineBean[] beans,
                                 final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // The array is put as one value under the key "lines"; this method neither inspects nor
    // reorders it.
    params.put("lines", beans);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/SaveRecommendLine",
        params, new JsonCallback<DataResult<Boolean>>() {

          @Override
          public void onSuccess(DataResult<Boolean> response, Call call, Response rawResponse) {
            // The Boolean in the response is not read; any successful exchange reports true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取店铺文案
   *
   * @param tag      -标记
   * @param callback -回调
   */
  public void getStoreText(String tag, final RequestCallback<StoreTextBean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getText",
        params, new JsonCallback<DataResult<StoreTextBean>>() {
          @Override
          public void onSuccess(DataResult<StoreTextBean> response, Call call, Response rawResponse) {
            // A null StoreTextBean is turned into NO_DATA, so onSuccess here always receives a
            // bean.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors are forwarded unchanged, without the no-network relabelling.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 获取上架线路列表
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getAllOnSaleLines(String tag,
                                final RequestCallback<RecordsData<MyFavLineBean>> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/GetAllOnSale",
        params, new JsonCallback<DataResult<RecordsData<MyFavLineBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<MyFavLineBean>> response, Call call,
                                Response rawResponse) {
            // Only null is tested here, so an empty list of on-sale lines still comes through
            // onSuccess.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 保存线路上架
   *
   * @param tag            请求标记
   * @param saveOnSaleBeans 数据
   * @param callback       请求回调
   */
  public void saveOnSale(String tag, List<SaveOnSaleBean> saveOnSaleBeans,
                         final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // The list of SaveOnSaleBean objects is put under the key "lineGuids", even though its
    // elements are beans and not bare guid strings.
    params.put("lineGuids", saveOnSaleBeans);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/SaveOnSale",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The ItemData body is not read; a successful exchange is reported as true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取黑名单供应商列表
   *
   * @param tag       请求标记
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void getBlackSuppliers(String tag, String pageIndex,
                                final RequestCallback<RecordsData<BlackSupplierBean>> callback) {
    MyParams params = new MyParams();
    params.put("pageIndex", pageIndex);
    // pageSize is the literal "10" for the blacklist, the same as getSuppliers, so both supplier
    // lists page in steps of ten.
    params.put("pageSize", "10");
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/GetBlackSupplier",
        params, new JsonCallback<DataResult<RecordsData<BlackSupplierBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<BlackSupplierBean>> response, Call call, Response rawResponse) {
            // An empty blacklist is reported as NO_DATA rather than as an empty page.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 删除黑名单供应商
   *
   * @param tag          请求标记
   * @param supplierGuid 供应商id
   * @param callback     请求回调
   */
  public void deleteBlackSupplier(String tag, String supplierGuid,
                                  final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // One supplier guid per call; removing several means calling this method once for each of
    // them.
    params.put("supplierGuid", supplierGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/deleteBlackSupplier",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // Success is true without reading the response body.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 获取供应商列表
   *
   * @param tag       请求标记
   * @param keyword   关键词
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void getSuppliers(String tag, String keyword, String pageIndex,
                           final RequestCallback<RecordsData<BlackSupplierBean>>
                               callback) {
    MyParams params = new MyParams();
    params.put("keyword", keyword);
    params.put("pageIndex", pageIndex);
    // Keyword search with paging fixed at "10" per page; the keyword is sent as given, including
    // when it is empty.
    params.put("pageSize", "10");
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/GetSupplier",
        params, new JsonCallback<DataResult<RecordsData<BlackSupplierBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<BlackSupplierBean>> response, Call call, Response rawResponse) {
            // A search with no hits yields a NO_DATA failure rather than an empty page.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 添加黑名单供应商
   *
   * @param tag          请求标记
   * @param supplierGuid 供应商id
   * @param callback     请求回调
   */
  public void addBlackSupplier(String tag, String supplierGuid,
                               final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // One supplier guid per call, sent to the add endpoint, mirroring deleteBlackSupplier.
    params.put("supplierGuid", supplierGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/addBlackSupplier",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The ItemData body is ignored; a successful exchange means true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 模糊查询 商户我的线路列表
   *
   * @param tag       请求标记
   * @param keyword   关键词
   * @param pageIndex 页码
   * @param callback  请求回调
   */
  public void searchBuyerStoreLines(String tag, String keyword, String pageIndex,
                                    final RequestCallback<RecordsData<LineBean>>
                                        callback) {
    MyParams params = new MyParams();
    params.put("keyword", keyword);
    params.put("pageIndex", pageIndex);
    // pageSize is the literal "10"; keyword and pageIndex are passed through unchanged.
    params.put("pageSize", "10");
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "line/SearchBuyerStoreLine",
        params, new JsonCallback<DataResult<RecordsData<LineBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<LineBean>> response, Call call, Response rawResponse) {
            // No matching lines gives a NO_DATA failure, so the caller's empty-result view is
            // driven by onFailure.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 添加线路进店铺上架
   *
   * @param tag          请求标记
   * @param lineGuids     添加线路的guid
   * @param callback     请求回调
   */
  public void addLineUpShelf(String tag, String lineGuids,
                             final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // lineGuids is a single String, sent as given; addLineOffShelf below takes one lineGuid under
    // a different key.
    params.put("lineGuids", lineGuids);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/addLineUpShelfList",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // Success reports true without reading the response body.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 添加线路进店铺下架
   *
   * @param tag          请求标记
   * @param lineGuid     添加线路的guid
   * @param callback     请求回调
   */
  public void addLineOffShelf(String tag, String lineGuid, final RequestCallback<Boolean>
      callback) {
    MyParams params = new MyParams();
    // A single lineGuid is sent, unlike addLineUpShelf which sends its guids as one string under
    // "lineGuids".
    params.put("lineGuid", lineGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/addLineOffShelf",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取用户活跃度
   *
   * @param tag      请求标记
   * @param userGuid 用户guid
   * @param callback 回调
   */
  public void getActivation(String tag, String userGuid, final RequestCallback<UserActivationBean>
      callback) {
    MyParams params = new MyParams();
    params.put("userGuid", userGuid);
    // The response is parsed as UserActiviationValueBean, but the caller receives the
    // UserActivationBean held in its value field, so the wrapper type never leaves this method.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetActivation",
        params, new JsonCallback<DataResult<UserActiviationValueBean>>() {
          @Override
          public void onSuccess(DataResult<UserActiviationValueBean> response, Call call, Response rawResponse) {
            // Both the wrapper and its value field must be non-null; either one being null
            // produces the NO_DATA failure.
            if (response.getData() != null && response.getData().value != null) {
              callback.onSuccess(response.getData().value);
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取店铺信息
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getBuyerStoreInfo(String tag, final RequestCallback<BuyerStoreInfo> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/GetBuyerStoreInfo",
        params, new JsonCallback<DataResult<BuyerStoreInfo>>() {
          @Override
          public void onSuccess(DataResult<BuyerStoreInfo> response, Call call, Response rawResponse) {
            // getData is handed over without a null check, so onSuccess receives null if the
            // response has no data field.
            callback.onSuccess(response.getData());
          }

          // Errors are forwarded unchanged.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 获取统计时间选项
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void getStatisticsDateOptions(String tag,
                                       final RequestCallback<List<StatisticsDateBean>> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetStatisticsDateOption",
        params, new JsonCallback<DataResult<RecordsData<StatisticsDateBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<StatisticsDateBean>> response, Call call, Response rawResponse) {
            if (response.getData() != null && EmptyUtils.isNotEmpty(response.getData()
                .getRecords())) {
              // Unwraps one level: the caller gets the records list itself rather than the
              // RecordsData wrapper, and at this point the list is known to be non-null and
              // non-empty.
              callback.onSuccess(response.getData().getRecords());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * 获取供应商信息
   *
   * @param tag          请求标记
   * @param supplierGuid 供应商guid
   * @param count        数量类型
   * @param callback     请求回调
   */
  public void getSupplierStore(String tag, String supplierGuid, String count,
                               final RequestCallback<SupplierData> callback) {
    MyParams params = new MyParams();
    // supplierGuid and count are both put as given; count is a string, and no default is filled in
    // here when it is empty.
    params.put("supplierGuid", supplierGuid);
    params.put("count", count);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/supplierStore",
        params, new JsonCallback<DataResult<SupplierData>>() {
          @Override
          public void onSuccess(DataResult<SupplierData> response, Call call, Response rawResponse) {
            // A null SupplierData becomes NO_DATA, so onSuccess here always receives a bean.
            if (response.getData() != null) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 编辑客户信息
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void saveCustomerInfo(String tag, String guid, String age, String name, String phone,
                               String qq, String sex, String webChat,
                               final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // Every field is put, null or empty ones included, so a single call sends the full set of
    // seven customer values.
    params.put("age", age);
    params.put("guid", guid);
    params.put("name", name);
    params.put("phone", phone);
    params.put("qq", qq);
    params.put("sex", sex);
    params.put("webChat", webChat);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/saveCustomerInfo",
        params, new JsonCallback<DataResult<ItemData>>() {
          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            // The ItemData response is not read; a successful exchange is reported as true.
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 取消收藏供应商
   *
   * @param tag          请求标记
   * @param supplierGuid 供应商guid
   * @param callback     请求回调
   */
  public void cancelFavoriteSupplier(String tag, String supplierGuid,
                                     final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    // One supplier guid per call; success is reported as true and failures are forwarded
    // unchanged.
    params.put("supplierGuid", supplierGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/cancelFavoriteSupplier",
        params, new JsonCallback<DataResult<ItemData>>() {

          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 取消收藏路线
   *
   * @param tag        请求标记
   * @param lineGuid   线路guid
   * @param productType 产品类型
   * @param callback   请求回调
   */
  public void deleteLineFavorite(String tag, String lineGuid, String productType,
                                 final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("lineGuid", lineGuid);
    // productType is sent next to lineGuid, so the caller must supply both values for the
    // favourite to be addressed.
    params.put("productType", productType);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/LineFavoritesDel",
        params, new JsonCallback<DataResult<ItemData>>() {

          @Override
          public void onSuccess(DataResult<ItemData> response, Call call, Response rawResponse) {
            callback.onSuccess(true);
          }

          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * 清除背景图片
   *
   * @param tag      请求标记
   * @param callback 请求回调
   */
  public void removeBackgroundImage(String tag, final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    HttpUtils
        .postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/removeBackGroundImg", params,
            new JsonCallback<DataResult>() {
              @Override
              public void onSuccess(DataResult data, Call call, Response response) {
                callback.onSuccess(true);
              }

              @Override
              public void onFailure(RequestError error) {
                callback.onFailure(error);
              }

              @Override
              public void onFinish() {
                callback.onFinish();
              }
            });
  }

  /**
   * userGuid is put unconditionally and no paging values are sent; the list counts as a success
   * only when it has at least one record, and otherwise the failure is NO_DATA.
   */
  public void getExpertBrowserList(String tag, String userGuid, final RequestCallback<RecordsData<LineBean>> callback) {
    MyParams params = new MyParams();
    params.put("userGuid", userGuid);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getExpertBrowerList",
        params, new JsonCallback<DataResult<RecordsData<LineBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<LineBean>> response, Call call, Response rawResponse) {
            // Zero records become NO_DATA here, like the other line lists in this class.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * Fetches a SpecialSellEditBean that holds four line lists; success needs at least one of them
   * to be non-empty, and errors use the shared no-network mapping.
   */
  public void getAllSale(String tag, final RequestCallback<SpecialSellEditBean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getAllSale",
        params, new JsonCallback<DataResult<SpecialSellEditBean>>() {
          @Override
          public void onSuccess(DataResult<SpecialSellEditBean> response, Call call, Response rawResponse) {
            // Example: longLines, outBoundLines and shortLines empty but routes holding two
            // entries passes the check and goes to onSuccess; all four empty, or the bean null,
            // gives NO_DATA.
            if (response.getData() != null
                && (EmptyUtils.isNotEmpty(response.getData().longLines)
                || EmptyUtils.isNotEmpty(response.getData().outBoundLines)
                || EmptyUtils.isNotEmpty(response.getData().shortLines)
                || EmptyUtils.isNotEmpty(response.getData().routes))) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * Same four-list test and error mapping as getAllSale, on the same bean type, but against
   * my/getAllFavorites.
   */
  public void getAllFavorites(String tag, final RequestCallback<SpecialSellEditBean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "my/getAllFavorites",
        params, new JsonCallback<DataResult<SpecialSellEditBean>>() {
          @Override
          public void onSuccess(DataResult<SpecialSellEditBean> response, Call call, Response rawResponse) {
            // At least one of longLines, outBoundLines, shortLines or routes must have entries for
            // a success; if none has any, the result is NO_DATA.
            if (response.getData() != null
                && (EmptyUtils.isNotEmpty(response.getData().longLines)
                || EmptyUtils.isNotEmpty(response.getData().outBoundLines)
                || EmptyUtils.isNotEmpty(response.getData().shortLines)
                || EmptyUtils.isNotEmpty(response.getData().routes))) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * Fetches a SpecialTopicManageBean; success needs at least one of its three single sections or
   * its specials list to hold content.
   */
  public void getSpecials(String tag, final RequestCallback<SpecialTopicManageBean> callback) {
    MyParams params = new MyParams();
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getSpecials",
        params, new JsonCallback<DataResult<SpecialTopicManageBean>>() {
          @Override
          public void onSuccess(DataResult<SpecialTopicManageBean> response, Call call,
                                Response rawResponse) {
            // The three single fields are tested only for null, while specials is tested for
            // emptiness. Example: only limitTimeSale set and specials empty gives a success; all
            // three null and specials empty gives NO_DATA.
            if (response.getData() != null
                && (response.getData().mobileVip != null
                || response.getData().explosionRmd != null
                || response.getData().limitTimeSale != null
                || EmptyUtils.isNotEmpty(response.getData().specials))) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });
  }

  /**
   * Each of the four arrays is put under its own key, even when null, so one call sends every
   * specials category together.
   */
  public void saveUserSpecials(String tag, String[] explosionRmds, String[] limitTimeSales,
                               String[] mobileVips, String[] specials,
                               final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("explosionRmds", explosionRmds);
    params.put("limitTimeSales", limitTimeSales);
    params.put("mobileVips", mobileVips);
    params.put("specials", specials);
    HttpUtils
        .postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/SaveUserSpecial", params,
            new JsonCallback<DataResult>() {
              @Override
              public void onSuccess(DataResult data, Call call, Response response) {
                callback.onSuccess(true);
              }

              @Override
              public void onFailure(RequestError error) {
                callback.onFailure(error);
              }

              @Override
              public void onFinish() {
                callback.onFinish();
              }
            });
  }

  /**
   * guids is put as an array, so several experts or masters can be unbound in one call; success is
   * true and failures are forwarded unchanged.
   */
  public void unBindExpertOrMaster(String tag, String[] guids, final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("guids", guids);
    HttpUtils
        .postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/unBindExpertOrMaster", params,
            new JsonCallback<DataResult<ItemData>>() {
              @Override
              public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                callback.onSuccess(true);
              }

              @Override
              public void onFailure(RequestError error) {
                callback.onFailure(error);
              }

              @Override
              public void onFinish() {
                callback.onFinish();
              }
            });
  }

  /**
   * No paging values are sent; lineType is always put, and userGuid only when it is non-empty, as
   * in getMyExperts.
   */
  public void getMyMasters(String tag, String lineType, String userGuid, final RequestCallback<RecordsData<DarenBean>> callback) {
    MyParams params = new MyParams();
    params.put("lineType", lineType);
    if (!TextUtils.isEmpty(userGuid)) {
      params.put("userGuid", userGuid);
    }
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/GetMyMasters",
        params, new JsonCallback<DataResult<RecordsData<DarenBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<DarenBean>> response, Call call, Response rawResponse) {
            // An empty list of masters becomes NO_DATA.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * noticeType is the only filter, put as given; no paging values are sent.
   */
  public void getNotices(String tag, String noticeType, final RequestCallback<RecordsData<HomeAdBean>> callback) {
    MyParams params = new MyParams();
    params.put("noticeType", noticeType);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "notices/GetListNotice",
        params, new JsonCallback<DataResult<RecordsData<HomeAdBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<HomeAdBean>> response, Call call, Response rawResponse) {
            // No notices of the requested type gives a NO_DATA failure instead of an empty
            // success.
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          @Override
          public void onFailure(RequestError error) {
            if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
              callback.onFailure(error);
            } else {
              callback.onFailure(
                  new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
            }
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * An empty lucky-draw list is reported as a NO_DATA failure.
   */
  public void getLuckyDraws(String tag, final RequestCallback<RecordsData<LuckyDrawBean>> callback) {
    MyParams params = new MyParams();
    // Params stay empty, so the request carries no filter or paging values.
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "lottery/List",
        params, new JsonCallback<DataResult<RecordsData<LuckyDrawBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<LuckyDrawBean>> response, Call call, Response rawResponse) {
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors are forwarded unchanged, without the no-network relabelling that the list
          // queries above apply.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }

  /**
   * Like getLuckyDraws, an empty page is reported as a NO_DATA failure.
   */
  public void getWonPrizes(String tag, String date, String prizeType, String pageIndex, final RequestCallback<RecordsData<MyLuckyDrawBean>> callback) {
    MyParams params = new MyParams();
    // date and prizeType are put unconditionally, even when empty; paging uses pageIndex from the
    // caller and AppConstants.pageSize.
    params.put("date", date);
    params.put("prizeType", prizeType);
    params.put("pageIndex", pageIndex);
    params.put("pageSize", AppConstants.pageSize);
    HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "lottery/wonprize/WonPrizes",
        params, new JsonCallback<DataResult<RecordsData<MyLuckyDrawBean>>>() {
          @Override
          public void onSuccess(DataResult<RecordsData<MyLuckyDrawBean>> response, Call call, Response rawResponse) {
            if (response.getData() != null
                && EmptyUtils.isNotEmpty(response.getData().getRecords())) {
              callback.onSuccess(response.getData());
            } else {
              callback.onFailure(
                  new RequestError(-200, ERROR.NO_DATA.value()));
            }
          }

          // Errors pass through unchanged, as in getLuckyDraws.
          @Override
          public void onFailure(RequestError error) {
            callback.onFailure(error);
          }

          @Override
          public void onFinish() {
            callback.onFinish();
          }
        });

  }
}
