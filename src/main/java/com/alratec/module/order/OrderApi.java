/*
 * Wraps the order-related server endpoints in asynchronous calls, one public method per operation,
 * and reduces each reply to a simple result for a RequestCallback. Every method builds a fresh
 * MyParams, joins a relative path onto AppConstants.apiBaseUrl and hands both to HttpUtils
 * together with an anonymous JsonCallback that parses the reply as a DataResult of some bean.
 * Query methods pass the unwrapped payload to onSuccess. They turn a null payload into a failure
 * with code -200 and the NO_DATA text, and some list queries do the same for an empty record list.
 * Most methods whose callback takes a Boolean report true on any successful reply without reading
 * the payload. onFailure and onFinish are forwarded to the caller in every method, and some
 * methods first rewrite non-network errors; the class keeps no state, so calls can be made in any
 * order.
 */
package com.alratec.module.order;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.cache.CacheMode;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.bean.AirBackUpdateRuleBean;
import com.alratec.module.order.bean.BaoTuanOrderDetailBean;
import com.alratec.module.order.bean.BillOrderBean;
import com.alratec.module.order.bean.BillOrderDetailBean;
import com.alratec.module.order.bean.BuchaConfirmBean;
import com.alratec.module.order.bean.CancelFacePayObj;
import com.alratec.module.order.bean.DeliveryInfoBean;
import com.alratec.module.order.bean.DemandSheetDetailBean;
import com.alratec.module.order.bean.DesOrderBuchaBean;
import com.alratec.module.order.bean.DesOrderUpdateBean;
import com.alratec.module.order.bean.DesOrderUpdateSubmitBean;
import com.alratec.module.order.bean.DesOrderUpdateTouristInfo;
import com.alratec.module.order.bean.EvaluationInfoBean;
import com.alratec.module.order.bean.GroupInlandOrderDetailBean;
import com.alratec.module.order.bean.GroupInlandOrderDetailBeanFxs;
import com.alratec.module.order.bean.GroupOrderDetailBean;
import com.alratec.module.order.bean.GroupTypeBean;
import com.alratec.module.order.bean.LeaderOrderStaticsBean;
import com.alratec.module.order.bean.LineOrderApplyWithdrawInfoBean;
import com.alratec.module.order.bean.LineOrderWithdrawAudiInfoBean;
import com.alratec.module.order.bean.NoTrainsportModel;
import com.alratec.module.order.bean.OrderCenterData;
import com.alratec.module.order.bean.OrderMenuBean;
import com.alratec.module.order.bean.PayUrlBean;
import com.alratec.module.order.bean.QuotationInfoBean;
import com.alratec.module.order.bean.SelfRunCaptainOrderBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.SkSignUpConfirmationBean;
import com.alratec.module.order.bean.SupplierOrderConfirmBuchaData;
import com.alratec.module.order.bean.SupplierTuidingBaseInfo;
import com.alratec.module.order.bean.SupplierWithdrawGroupBaseInfo;
import com.alratec.module.order.bean.TouristDetailBean;
import com.alratec.module.order.bean.TouristDetailValueBean;
import com.alratec.module.order.bean.TouristEditBean;
import com.alratec.module.order.bean.TouristWithdrawItemBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.alratec.module.order.bean.VehicleOrderBean;
import com.alratec.module.order.bean.VisaOrderConfirmBean;
import com.alratec.module.order.bean.VisaOrderDetailBean;
import com.alratec.module.order.bean.VisaOrderItem;
import com.alratec.module.ticket.bean.BookTrasportAirData;
import com.alratec.module.ticket.bean.BookTrasportTouristData;
import com.alratec.module.ticket.bean.BookTrasportTrainData;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The class has no fields, so a single instance can be shared, and calls never affect one another
 * through it; each request lives entirely in its own MyParams and its own anonymous JsonCallback.
 */
public class OrderApi {

/**
 * Fetches one page of visa orders. index is the page number and search is sent as the fuzzy match
 * text. Only a null payload fails with NO_DATA; an empty record list still reaches onSuccess, so
 * the caller has to test the list itself. Failures are forwarded unchanged.
 */
public void getVisaOrderList(
	String tag,
	String index,
	String date,
	String search,
	String orderStatus,
	final RequestCallback<RecordsData<VisaOrderItem>> callback){
	MyParams params=new MyParams();
	params.put("date", date);
	params.put("fuzzyCondition", search);
	params.put("status", orderStatus);
	params.put("pageIndex", index);
	params.put("pageSize", AppConstants.versionName);
	String url = "VisaOrder/GetVisaOrderList";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<VisaOrderItem>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<VisaOrderItem>> dataResult, Call call, Response response) {
			RecordsData<VisaOrderItem> data = dataResult.getData();
			if (data!=null){
				callback.onSuccess(data);
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Loads GroupTypeBean options from any relative path the caller gives, with an empty body. Only a
 * null payload counts as no data, so an empty list is delivered as a success.
 */
public void fetchGroupTypeRecords(
	String tag,
	String url,
	final RequestCallback<RecordsData<GroupTypeBean>> callback){
	MyParams params=new MyParams();
	String urlPath = AppConstants.apiBaseUrl + url;
	// REQUEST_FAILED_READ_CACHE serves the cached response when the network request fails.
	HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Same shape as fetchGroupTypeRecords with the path fixed to the quotation date enum. Because the
 * cache fallback is requested, a failed request can still deliver an earlier stored reply.
 */
public void getDateEnums(
	String tag,
	final RequestCallback<RecordsData<GroupTypeBean>> callback){
	MyParams params=new MyParams();
	String urlPath = AppConstants.apiBaseUrl + "quotation/getDateEnum";
	HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Unlike the neighbouring option loaders, this one passes no CacheMode to HttpUtils, so the cache
 * fallback they request is not asked for here. Only a null payload is treated as no data.
 */
public void getLineOrderStatusConditions(
	String tag,
	final RequestCallback<RecordsData<GroupTypeBean>> callback){
	MyParams params=new MyParams();
	String urlPath = AppConstants.apiBaseUrl + "order/GetSearchLineOrderStatusConditions";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Behaves exactly like fetchGroupTypeRecords: the same empty body, the same cache fallback and
     * the same null-only check on the payload.
     */
    public void fetchGroupTypeRecordsByUrl(
            String tag,
            String url,
            final RequestCallback<RecordsData<GroupTypeBean>> callback) {
        MyParams params = new MyParams();
        String urlPath = AppConstants.apiBaseUrl + url;
        HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Loads option records filtered by a bus order type. The path comes from the caller, and type
     * is sent unchanged; the checks on the reply match fetchGroupTypeRecords.
     */
    public void fetchGroupTypesByBusType(
            String tag,
            String url,
            String type,
            final RequestCallback<RecordsData<GroupTypeBean>> callback) {
        MyParams params = new MyParams();
        params.put("busOrderType", type);
        // The type is sent twice, once in the body and once as a query parameter appended to the
        // URL as-is, with no encoding. A null type therefore puts the literal text "null" in the
        // URL, because Java string concatenation renders null that way.
        String urlPath = AppConstants.apiBaseUrl + url + "?busOrderType=" + type;
        HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Generic order search shared by several list screens. url picks the endpoint, and type must
     * be the full runtime type of DataResult<RecordsData<T>> so that the parser can build T. Each
     * filter is copied into the body under one or more keys, depending on the branch the url
     * selects.
     */
    public <T> void searchOrders(
            String tag,
            String url,
            String pageIndex,
            String date,
            String keyword,
            String status,
            String createGuid,
            String lineType,
            String orderSource,
            String miniProgramGuid,
            final RequestCallback<RecordsData<T>> callback, Type type, String productType, String wapOrderType, String routeType, String beginDate, String endDate, String deliveryStatus) {
        MyParams params = new MyParams();
        // Quotation and custom order searches take a smaller parameter set
        if (url.contains("quotation/searchData") || url.contains("customOrder/searchData")) {
            params.put("createGuid", createGuid);
            params.put("date", date);
            params.put("fuzzyCondition", keyword);
            params.put("status", status);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", AppConstants.versionName);
            params.put("beginDate", beginDate);
            params.put("endDate", endDate);
        } else {
            // date is sent under both date and days, and status under status, orderStatus and
            // wapOrderStatus. This lets one method feed endpoints that read different key names
            // for the same filter.
            params.put("date", date);
            params.put("days", date);
            params.put("fuzzyCondition", keyword);
            params.put("status", status);
            params.put("orderStatus", status);
            params.put("wapOrderStatus", status);
            params.put("pageIndex", pageIndex);
            params.put("lineType", lineType);
            params.put("routeType", routeType);
            params.put("orderSource", orderSource);
            params.put("miniProgramGuid", miniProgramGuid);
            // isAppCus is always sent as false for this search, whatever the caller passes.
            params.put("isAppCus", false);
            params.put("pageSize", AppConstants.versionName);
            params.put("productType", productType);
            params.put("wapOrderType", wapOrderType);
            params.put("beginDate", beginDate);
            params.put("endDate", endDate);
            params.put("deliveryStatus", deliveryStatus);
        }
        // Kept in a local variable so that its parser can be given the concrete type before the
        // request starts.
        JsonCallback jsonCallback = new JsonCallback<DataResult<RecordsData<T>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<T>> data, Call call, Response response) {
                // A page counts as filled only when the payload exists and its record list is
                // non-empty according to EmptyUtils, which treats both a null list and a zero-size
                // list as empty.
                if ((data.getData() != null) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onSuccess(data.getData());
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Only a failure whose message equals the NO_NET text is passed on as it is. Any
                // other failure is replaced by a new RequestError with the same code and the
                // generic REQUEST_ERROR text, so the server's own message never reaches the
                // caller. Example: code 500 with message "x" arrives as code 500 with the
                // REQUEST_ERROR text.
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
        // T is a type variable of this method, so at runtime the anonymous class cannot name the
        // concrete element type. The caller's Type is therefore set on the parser before the
        // callback is handed to HttpUtils.
        jsonCallback.getParser().setType(type);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + url, params, jsonCallback);
    }

    /**
     * Fixed-endpoint variant of searchOrders for line orders. It has the same need for a runtime
     * Type but sends a smaller body, delivers an empty record list as a success, and forwards
     * failures without rewriting them.
     */
    public <T> void searchLineOrders(
            String tag,
            String pageIndex,
            String date,
            String keyword,
            String status,
            final RequestCallback<RecordsData<T>> callback, Type type) {
        MyParams params = new MyParams();
        params.put("date", date);
        params.put("fuzzyCondition", keyword);
        params.put("status", status);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", AppConstants.versionName);
        JsonCallback jsonCallback = new JsonCallback<DataResult<RecordsData<T>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<T>> data, Call call, Response response) {
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
        };
        jsonCallback.getParser().setType(type);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "order/SearchLineOrder", params, jsonCallback);
    }

/**
 * Chooses the detail endpoint and the key for the order id from type and isMiniProgram. Type "2"
 * with isMiniProgram true sends wapGroupOrderGuid to the WapOrder path, and type "2" with false
 * sends routeOrderGuid to the route path. Any other type, null included, sends orderGuid to the
 * group path and ignores isMiniProgram. All three replies are parsed into SkOrderDetailBean, and
 * non-network errors are rewritten as in searchOrders.
 */
public void getSkOrderDetail(
	String tag,
	String type,
	String orderGuid,
	boolean isMiniProgram,
	final RequestCallback<SkOrderDetailBean> callback) {
	MyParams params = new MyParams();
	String url;
	if (TextUtils.equals("2",type)){
		if (isMiniProgram) {
			url = "WapOrder/GetReservedWapGroupOrderDetail";
			params.put("wapGroupOrderGuid", orderGuid);
		} else {
			url = "route/GetRouteOrderDetail";
			params.put("routeOrderGuid", orderGuid);
		}
	}else {
		url = "order/GetGroupOrderDetail";
		params.put("orderGuid", orderGuid);
	}
	String urlPath = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<SkOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<SkOrderDetailBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Loads the bus order menu with the cache fallback. An empty record list is treated as NO_DATA
 * here, and non-network errors are rewritten to the generic text as in searchOrders.
 */
public void getBusOrderMenu(String tag, final RequestCallback<RecordsData<OrderMenuBean>> callback) {
	MyParams params = new MyParams();
	String urlPath = AppConstants.apiBaseUrl + "order/GetBusOrderMenu";
	HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<OrderMenuBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<OrderMenuBean>> data, Call call, Response response) {
			if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Searches vehicle orders. The date filter goes under createTime, the keyword under keyWord, and
 * type is passed on unchanged. A page without records arrives as a NO_DATA failure rather than an
 * empty success.
 */
public void searchBusData(
	String tag,
	String type,
	String index,
	String date,
	String keyword,
	String status,
	final RequestCallback<RecordsData<VehicleOrderBean>> callback) {
	MyParams params = new MyParams();
	params.put("createTime", date);
	params.put("keyWord", keyword);
	params.put("status", status);
	params.put("type", type);
	params.put("pageIndex", index);
	params.put("pageSize", AppConstants.versionName);
	JsonCallback jsonCallback = new JsonCallback<DataResult<RecordsData<VehicleOrderBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<VehicleOrderBean>> data, Call call, Response response) {
			if ((data.getData() != null) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	};
	HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "order/SearchBusData", params, jsonCallback);
}

/**
 * Fetches the order-centre menu with an empty body and without a cache mode. A null payload
 * becomes NO_DATA, and non-network errors are rewritten as in searchOrders.
 */
public void getOrderCenterMenu(String tag, final RequestCallback<OrderCenterData> callback) {
	MyParams params = new MyParams();
	String urlPath = AppConstants.apiBaseUrl + "order/GetOrderCenterMenu";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<OrderCenterData>>() {
		@Override
		public void onSuccess(DataResult<OrderCenterData> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}

		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Fetches a group demand detail by orderGuid. A null payload becomes NO_DATA, and any failure
 * other than the NO_NET one is reported with the generic REQUEST_ERROR text and its original code.
 */
public void getGroupDemandDetail(
	String tag,
	String orderGuid,
	final RequestCallback<GroupOrderDetailBean> callback) {
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath=AppConstants.apiBaseUrl +"order/GetGroupDemandDetail";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<GroupOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<GroupOrderDetailBean> data, Call call, Response response) {
			if(data.getData()!=null){
				callback.onSuccess(data.getData());
			}else{
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}

		}

		@Override
		public void onFailure(RequestError error) {
			if(TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())){
				callback.onFailure(error);
			}else{
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Fetches the confirmation data for a visa order. A null payload becomes NO_DATA, and failures are
 * forwarded untouched.
 */
public void getVisaOrderConfirm(
	String tag,
	String orderGuid,
	final RequestCallback<VisaOrderConfirmBean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "VisaOrder/GetVisaOrderConfirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<VisaOrderConfirmBean>>() {
		@Override
		public void onSuccess(DataResult<VisaOrderConfirmBean> data, Call call, Response response) {
			if(data.getData()!=null){
				callback.onSuccess(data.getData());
			}else{
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Fetches a visa order's full detail. It has the same shape as getVisaOrderConfirm and differs
 * only in endpoint and result bean.
 */
public void getVisaOrderDetail(
	String tag,
	String orderGuid,
	final RequestCallback<VisaOrderDetailBean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "VisaOrder/GetVisaOrderDetail";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<VisaOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<VisaOrderDetailBean> data, Call call, Response response) {
			if(data.getData()!=null){
				callback.onSuccess(data.getData());
			}else{
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * The reply is parsed as TouristDetailValueBean, one level deeper than the callback's type,
     * and its inner value is unwrapped. A missing payload and a null value both become NO_DATA, so
     * onSuccess never receives null here.
     */
    public void getWapGroupOrderDetail(String tag, String orderGuid, final RequestCallback<TouristDetailBean> callback) {
        MyParams params = new MyParams();
        params.put("wapGroupOrderGuid", orderGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "WapOrder/GetWapGroupOrderDetail", params, new JsonCallback<DataResult<TouristDetailValueBean>>() {
            @Override
            public void onSuccess(DataResult<TouristDetailValueBean> data, Call call, Response response) {
                if (data.getData() != null && data.getData().value
                        != null) {
                    callback.onSuccess(data.getData().value);
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

/**
 * Sends the order id as guid and the plan text as auditIdea. onSuccess(true) fires for any
 * successful reply, because the Boolean payload is not read; a rejection can reach the caller only
 * through onFailure.
 */
public void confirmBackOsp(
	String tag,
	String orderGuid,
	String plan,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("auditIdea", plan);
	String urlPath= AppConstants.apiBaseUrl+"order/BackConfirm_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms a bill with just the order id under guid; any successful reply is reported as true.
 */
public void confirmBill(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/BillConfirm_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * This action sends the id under orderGuid, whereas most neighbouring _OBP and _OSP actions send
 * it under guid. Changing the key would send a body the endpoint may not recognise.
 */
public void cancelApplyWithdrawObp(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/CancelApplyWithdraw_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Applies for a withdrawal. remark is sent as reason, and the argument named withdrawBreachBy is
 * sent under withdrawLossFee.
 */
public void applyWithdraw(
	String tag,
	String orderGuid,
	String remark,
	String withdrawBreachBy,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("reason", remark);
	params.put("withdrawLossFee", withdrawBreachBy);
	String urlPath= AppConstants.apiBaseUrl+"order/ApplyWithdraw_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Audits a withdrawal on the _OBP side. remark travels as auditIdea and withdrawBreachBy as
 * withdrawLossFee, which mirrors applyWithdraw except for the reason key.
 */
public void auditWithdrawObp(
	String tag,
	String orderGuid,
	String remark,
	String withdrawBreachBy,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("auditIdea", remark);
	params.put("withdrawLossFee", withdrawBreachBy);
	String urlPath= AppConstants.apiBaseUrl+"order/WithdrawAudit_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * The _OSP counterpart of cancelApplyWithdrawObp. Like that method, it sends the id under
 * orderGuid rather than guid.
 */
public void cancelApplyWithdrawOsp(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/CancelApplyWithdraw_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches the details of a withdrawal application. A null payload becomes NO_DATA, and failures
 * pass through without rewriting.
 */
public void getApplyWithdrawInfo(
	String tag,
	String orderGuid,
	final RequestCallback<LineOrderApplyWithdrawInfoBean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/GetApplyWithdrawInfo_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<LineOrderApplyWithdrawInfoBean>>() {
		@Override
		public void onSuccess(DataResult<LineOrderApplyWithdrawInfoBean> data, Call call, Response response) {
			if(data.getData()!=null&&data.getData() !=null){
				callback.onSuccess(data.getData());
			}else{
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Fetches the withdrawal audit details for an order by orderGuid. It behaves the same as
 * getApplyWithdrawInfo apart from the endpoint and bean.
 */
public void getWithdrawAuditInfo(
	String tag,
	String orderGuid,
	final RequestCallback<LineOrderWithdrawAudiInfoBean> callback){
	MyParams params=new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/GetWithdrawAuditInfo_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<LineOrderWithdrawAudiInfoBean>>() {
		@Override
		public void onSuccess(DataResult<LineOrderWithdrawAudiInfoBean> data, Call call, Response response) {
			if(data.getData()!=null&&data.getData() !=null){
				callback.onSuccess(data.getData());
			}else{
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Cancels an order on the _OSP side, with the cancel remark sent under auditIdea.
 */
public void cancelOrderOsp(
	String tag,
	String orderGuid,
	String remark,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("auditIdea", remark);
	String urlPath= AppConstants.apiBaseUrl+"order/Cancel_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * The _OBP cancel. The body is identical to cancelOrderOsp, and only the path differs.
 */
public void cancelOrderObp(
	String tag,
	String orderGuid,
	String remark,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("auditIdea", remark);
	String urlPath= AppConstants.apiBaseUrl+"order/CancleOrder_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms a plan. isApply is a string the caller chooses and is sent without checking.
 */
public void confirmPlanOsp(
	String tag,
	String orderGuid,
	String isApply,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("isApply", isApply);
	String urlPath= AppConstants.apiBaseUrl+"order/PlanConfirm_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms sign-up on the _OBP side with only the guid and no remark.
 */
public void confirmSignUpObp(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	String urlPath= AppConstants.apiBaseUrl+"order/SignUpConfirm_OBP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms sign-up on the _OSP side with a remark under auditIdea. confirmSignUpByType reaches the
 * same path when orderType is "1", and it also sends adjustments and lastModifyDate.
 */
public void confirmSignUpOsp(
	String tag,
	String orderGuid,
	String remark,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("auditIdea", remark);
	String urlPath= AppConstants.apiBaseUrl+"order/SignUpConfirm_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Posts to the same endpoint as withdrawOspWithBreach, but here the caller supplies isApply and no
 * breach or loss fields are sent.
 */
public void withdrawOsp(
	String tag,
	String orderGuid,
	String isApply,
	final RequestCallback<Boolean> callback){
	MyParams params=new MyParams();
	params.put("guid", orderGuid);
	params.put("isApply", isApply);
	String urlPath= AppConstants.apiBaseUrl+"order/Withdraw_OSP";
	HttpUtils.postJsonAsync2(tag,urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Type "2" reads the route sign-up confirmation using routeOrderGuid. Any other type, null
 * included, reads the group order confirmation using orderGuid. Non-network errors are rewritten
 * as in searchOrders.
 */
public void getSkSignUpConfirmation(
	String tag,
	String type,
	String orderGuid,
	final RequestCallback<SkSignUpConfirmationBean> callback) {
	MyParams params = new MyParams();
	String url;
	if (TextUtils.equals("2",type)){
		url = "route/getGroupOrderSignUpConfirmation";
		params.put("routeOrderGuid", orderGuid);
	}else {
		url = "order/GetGroupOrderSignUpConfirmation";
		params.put("orderGuid", orderGuid);
	}
	String urlPath = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<SkSignUpConfirmationBean>>() {
		@Override
		public void onSuccess(DataResult<SkSignUpConfirmationBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Cancels a visa order by orderGuid; any successful reply is reported as true.
 */
public void cancelVisaOrder(String tag, String orderGuid, final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "VisaOrder/CancelVisaOrder", params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Cancels a WAP order. The id is sent under wapGroupOrderGuid, the same key that
 * getWapGroupOrderDetail uses.
 */
public void cancelWapOrder(String tag, String orderGuid, final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("wapGroupOrderGuid", orderGuid);
	HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "WapOrder/CancelWapOrder", params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Changes a WAP order's price. price is sent as the string amountSales, with no parsing or range
 * check on the client, and remark is sent as changePriceRemark.
 */
public void updateWapPrice(String tag, String orderGuid, String price, String remark, final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("wapGroupOrderGuid", orderGuid);
	params.put("amountSales", price);
	params.put("changePriceRemark", remark);
	HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "WapOrder/UpdatePrice", params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms a WAP order application by wapGroupOrderGuid; any successful reply is reported as true.
 */
public void confirmWapApply(String tag, String orderGuid, final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("wapGroupOrderGuid", orderGuid);
	HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "WapOrder/ConfirmApliay", params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Like fetchGroupTypeRecords, cache fallback included, except that an empty record list is
 * reported as NO_DATA instead of being delivered.
 */
public void fetchGroupTypeRecordsNoFallback(
	String tag,
	String url,
	final RequestCallback<RecordsData<GroupTypeBean>> callback) {
	MyParams params = new MyParams();
	String urlPath = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
			if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Type "2" loads order sources from the route filter path, and any other type uses the order
     * path. An empty list is NO_DATA, and non-network errors are rewritten as in searchOrders.
     */
    public void getOrderSourceList(String tag, String type, final RequestCallback<RecordsData<GroupTypeBean>> callback) {
        MyParams params = new MyParams();
        String urlPath;
        if (TextUtils.equals(type, "2")) {
            urlPath = AppConstants.apiBaseUrl + "route/order/filter/order-source";
        } else {
            urlPath = AppConstants.apiBaseUrl + "order/GetOrderSourceList";
        }
        HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                } else {
                    callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

/**
 * Requests an installment payment URL for an order and delivers the PayUrlBean. A null payload
 * becomes NO_DATA.
 */
public void getInstallmentPayUrl(
	String tag,
	String orderGuid,
	final RequestCallback<PayUrlBean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	String urlPath = AppConstants.apiBaseUrl + "Installment/getPayUrl";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<PayUrlBean>>() {
		@Override
		public void onSuccess(DataResult<PayUrlBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Submits a route order evaluation. Every field, rating included, is sent as the string the caller
 * passes, under a key of the same name.
 */
public void submitRouteEvaluation(
	String tag,
	String customerService,
	String exclusiveSales,
	String orderCode,
	String orderGuid,
	String rating,
	String routeCode,
	String routeGuid,
	String scheduleCode,
	String scheduleGuid,
	String suggest,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("customerService", customerService);
	params.put("exclusiveSales", exclusiveSales);
	params.put("orderCode", orderCode);
	params.put("orderGuid", orderGuid);
	params.put("rating", rating);
	params.put("routeCode", routeCode);
	params.put("routeGuid", routeGuid);
	params.put("scheduleCode", scheduleCode);
	params.put("scheduleGuid", scheduleGuid);
	params.put("suggest", suggest);
	String urlPath = AppConstants.apiBaseUrl + "route/OrderEvaluation";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> dataResult, Call call, Response response) {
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
     * Queries the refund and change rules for a flight segment. The six route and date fields are
     * sent under their own names, and a null rule payload becomes NO_DATA.
     */
    public void getAirRefundRule(
            String tag,
            String airDate,
            String airlineCode,
            String arrAirport,
            String cabin,
            String depAirport,
            String ticketDate,
            final RequestCallback<AirBackUpdateRuleBean> callback) {
        MyParams params = new MyParams();
        params.put("airDate", airDate);
        params.put("airlineCode", airlineCode);
        params.put("arrAirport", arrAirport);
        params.put("cabin", cabin);
        params.put("depAirport", depAirport);
        params.put("ticketDate", ticketDate);
        String url = "ticket/ifrule/air";
        url = AppConstants.apiBaseUrl + url;
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<AirBackUpdateRuleBean>>() {
            @Override
            public void onSuccess(DataResult<AirBackUpdateRuleBean> data, Call call, Response response) {
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Both ids are sent whatever the type. Type "1" reads the air ticket order detail and type "2"
 * reads the train ticket order detail, and both replies share TrafficOrderInfoBean.
 */
public void getTrafficOrderDetail(
	String tag,
	String type,
	String ticketOrderGuid,
	String orderGuid,
	final RequestCallback<TrafficOrderInfoBean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	params.put("ticketOrderGuid", ticketOrderGuid);
	String urlPath = "";
	if (TextUtils.equals("1",type)){
		urlPath = "route/SearchAirTicketOrderDetail";
	}else if (TextUtils.equals("2",type)){
		urlPath = "route/SearchTrainTicketOrderDetail";
	}
	String url = AppConstants.apiBaseUrl + urlPath;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<TrafficOrderInfoBean>>() {
		@Override
		public void onSuccess(DataResult<TrafficOrderInfoBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Loads the data that the route order edit screen starts from, as a DesOrderUpdateBean. A null
 * payload becomes NO_DATA.
 */
public void getRouteOrderEditInfo(
	String tag,
	String orderGuid,
	final RequestCallback<DesOrderUpdateBean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "route/GetRouteOrderEditInfo";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<DesOrderUpdateBean>>() {
		@Override
		public void onSuccess(DataResult<DesOrderUpdateBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Submits a modified route order. Contact fields go in flat, the adjustments list is passed as
 * given, and each tourist is rebuilt into a DesOrderUpdateSubmitBean before the single post.
 */
public void confirmModifyRoute(
	String tag,
	String guid,
	String linkMan,
	String linkPhone,
	String linkRemark,
	String remark,
	ArrayList<DesOrderBuchaBean> adjustments,
	ArrayList<DesOrderUpdateTouristInfo> tourists,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	// remark is sent as peerRemark, while linkRemark becomes touristRemark, so the two remark
	// arguments must not be swapped.
	params.put("peerRemark", remark);
	params.put("touristLinkMan", linkMan);
	params.put("touristLinkPhone", linkPhone);
	params.put("touristRemark", linkRemark);
	params.put("adjustments", adjustments);
	String url = "route/ConfirmModifyRoute_OBP";
	url = AppConstants.apiBaseUrl + url;
	List<DesOrderUpdateSubmitBean> touristsData = new ArrayList<>();
	DesOrderUpdateSubmitBean temp;
	// tourists must not be null, because the for-each loop would throw before any request is made.
	// An empty list sends an empty tourists list.
	for (DesOrderUpdateTouristInfo item : tourists) {
		temp = new DesOrderUpdateSubmitBean();
		// Each text field falls back to "" when the source is null or empty, since
		// TextUtils.isEmpty is true for both. The body therefore never carries null for these
		// keys.
		temp.applyOpName = !TextUtils.isEmpty(item.applyOpName) ? item.applyOpName : "";
		temp.guid = !TextUtils.isEmpty(item.guid) ? item.guid : "";
		temp.idCardType = !TextUtils.isEmpty(item.idType) ? item.idType : "";
		temp.idNumber = !TextUtils.isEmpty(item.idNo) ? item.idNo : "";
		temp.name = !TextUtils.isEmpty(item.name) ? item.name : "";
		temp.phone = !TextUtils.isEmpty(item.phone) ? item.phone : "";
		temp.priceGuid = !TextUtils.isEmpty(item.priceGuid) ? item.priceGuid : "";
		temp.priceType = !TextUtils.isEmpty(item.priceType) ? item.priceType : "";
		temp.remark = !TextUtils.isEmpty(item.remark) ? item.remark : "";
		temp.sex = !TextUtils.isEmpty(item.sex) ? item.sex : "";
		// The single-room flag is sent as the string "true" or "false" rather than as a boolean.
		temp.singleRoomDiff = item.hasSingleRoomDiff() ? "true" : "false";
		temp.marketPrice = !TextUtils.isEmpty(item.marketPrice) ? item.marketPrice : "";
		temp.salesCompanyPrice = !TextUtils.isEmpty(item.salesCompanyPrice) ? item.salesCompanyPrice : "";
		temp.birthdate = !TextUtils.isEmpty(item.birthdate) ? item.birthdate : "";
		// priceChanged is "true" only for tourists marked "ApplyUpdate" whose price guid or
		// single-room flag differs from the old values. Example: priceGuid "A" with old "A", and
		// the single room going from false to true, gives "true". With both guids null and both
		// flags false it gives "false", because TextUtils.equals treats two nulls as equal. Every
		// other applyOpName always gives "false".
		if(TextUtils.equals("ApplyUpdate",item.applyOpName)){
			if(!TextUtils.equals(item.priceGuid, item._oldPriceGuid) || item.hasSingleRoomDiff() != item.hasOldSingleRoomDiff()){
				temp.priceChanged = "true";
			}else{
				temp.priceChanged = "false";
			}
		}else{
			temp.priceChanged = "false";
		}
		touristsData.add(temp);
	}
	// Added only after the loop has converted every tourist, so the body holds the submit beans
	// rather than the input items.
	params.put("tourists", touristsData);
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Cancels a whole route order. guid and remark are the only fields, which is the same body as the
 * ticket actions below.
 */
public void cancelRouteOrder(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/cancel";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Cancels an air ticket under a route order. It shares its body with the train and confirm/delete
 * actions, and only the path segment differs.
 */
public void cancelAirTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/air/cancel";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Cancels a train ticket; the body matches cancelAirTicket.
 */
public void cancelTrainTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/train/cancel";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms an air ticket with guid and remark; any successful reply is reported as true.
 */
public void confirmAirTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/air/confirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Deletes an air ticket. As with the other ticket actions, success is reported as true without
 * reading the payload.
 */
public void deleteAirTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/air/delete";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms a train ticket; this is the train counterpart of confirmAirTicket.
 */
public void confirmTrainTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/train/confirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Deletes a train ticket; this is the train counterpart of deleteAirTicket.
 */
public void deleteTrainTicket(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/ticket/train/delete";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Lists the tourists of a route order that have no transport booked for the given roundtripType.
 * Non-network errors are rewritten as in searchOrders.
 */
public void getNoTrainsportTourists(
	String tag,
	String roundtripType,
	String routeOrderGuid,
	final RequestCallback<NoTrainsportModel> callback) {
	MyParams params = new MyParams();
	params.put("roundtripType", roundtripType);
	params.put("routeOrderGuid", routeOrderGuid);
	String url = "route/order/no-trainsport-tourists";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<NoTrainsportModel>>() {
		@Override
		public void onSuccess(DataResult<NoTrainsportModel> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Binds the listed tourist ids to the record named by guid. The list is placed into the params as
 * given.
 */
public void bindTourists(
	String tag,
	String guid,
	List<String> tourists,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("tourists", tourists);
	String url = "route/order/bind-tourist";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Books transport for a route order. Both ticket objects and the tourist list are put in the body
 * whatever their values, and the method does not check which ticket is filled.
 */
public void bookTransport(
	String tag,
	String routeOrderGuid,
	BookTrasportAirData airTicket,
	BookTrasportTrainData trainTicket,
	ArrayList<BookTrasportTouristData> tourists,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("routeOrderGuid", routeOrderGuid);
	params.put("airTicket", airTicket);
	params.put("trainTicket", trainTicket);
	params.put("tourists", tourists);
	String url = "route/order/book-transport";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Uploads certification files for a train ticket. It uses HttpUtils.postAsync with the file list
 * under the key "file" instead of the JSON post used elsewhere, and the trainTicketGuid travels in
 * params.
 */
public void uploadCertification(
	String tag,
	String trainTicketGuid,
	List<File> file,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("trainTicketGuid", trainTicketGuid);
	String url = "route/order/certification/upload";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postAsync(tag, url, params, "file", file, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Reads the evaluation already stored for a route order. A null payload becomes NO_DATA.
 */
public void getRouteOrderEvaluation(
	String tag,
	String orderGuid,
	final RequestCallback<EvaluationInfoBean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "route/getOrderEvaluation";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<EvaluationInfoBean>>() {
		@Override
		public void onSuccess(DataResult<EvaluationInfoBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Uploads ID card images through postAsync under the key "file", with idCardType sent as type. A
 * null payload here fails with the REQUEST_ERROR text rather than NO_DATA.
 */
public void uploadIdCardImage(
	String tag,
	String idCardType,
	List<File> file,
	final RequestCallback<UploadIDCardBean> callback) {
	MyParams params = new MyParams();
	params.put("type", idCardType);
	String url = "user/fileUpLoadAndScan";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postAsync(tag, url, params, "file", file, new JsonCallback<DataResult<UploadIDCardBean>>() {
		@Override
		public void onSuccess(DataResult<UploadIDCardBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.REQUEST_ERROR.value()));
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
 * sheetGuid is sent under guid and demandGuid under its own name, so the two ids must be passed in
 * this order.
 */
public void getDemandSheetDetail(
	String tag,
	String demandGuid,
	String sheetGuid,
	final RequestCallback<DemandSheetDetailBean> callback) {
	MyParams params = new MyParams();
	params.put("guid", sheetGuid);
	params.put("demandGuid", demandGuid);
	String url = "quotation/getDemandSheetDetail";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<DemandSheetDetailBean>>() {
		@Override
		public void onSuccess(DataResult<DemandSheetDetailBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Fetches quotation information by guid. A null payload becomes NO_DATA.
 */
public void getQuotationInfo(
	String tag,
	String guid,
	final RequestCallback<QuotationInfoBean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	String url = "quotation/getQuotationInfo";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<QuotationInfoBean>>() {
		@Override
		public void onSuccess(DataResult<QuotationInfoBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Posts to the same path as the non-"1" branch of confirmSignUpByType, but sends no adjustments
 * list.
 */
public void confirmRouteSignUp(
	String tag,
	String guid,
	String remark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("remark", remark);
	String url = "route/order/signUpConfirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches a custom order detail by guid and parses it into GroupInlandOrderDetailBean.
 */
public void getCustomOrderDetail(
	String tag,
	String guid,
	final RequestCallback<GroupInlandOrderDetailBean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	String url = "customOrder/getCustomOrderDetail";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<GroupInlandOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<GroupInlandOrderDetailBean> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Same request shape as getCustomOrderDetail but on the Fxs path, parsed into
 * GroupInlandOrderDetailBeanFxs.
 */
public void getCustomOrderDetailFxs(
	String tag,
	String guid,
	final RequestCallback<GroupInlandOrderDetailBeanFxs> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	String url = "customOrder/getCustomOrderDetailFxs";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<GroupInlandOrderDetailBeanFxs>>() {
		@Override
		public void onSuccess(DataResult<GroupInlandOrderDetailBeanFxs> data, Call call, Response response) {
			if (data.getData() != null) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Posts the guid with the given tourist list and reports true on any successful reply; no edit
 * data is returned to the caller.
 */
public void getRouteOrderTouristEditInfo(
	String tag,
	String guid,
	List<TouristEditBean> tourists,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("tourists", tourists);
	String url = "route/GetRouteOrderTouristEditInfo";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches one page of bills filtered by code, bill date, collection state and order type. A page
 * without records fails with NO_DATA.
 */
public void getBillList(
	final String tag,
	String code,
	String billDate,
	String collectionState,
	String orderType,
	String index,
	final RequestCallback<RecordsData<BillOrderBean>> callback) {
	MyParams params = new MyParams();
	params.put("code", code);
	params.put("billDate", billDate);
	params.put("collectionState", collectionState);
	params.put("orderType", orderType);
	params.put("pageIndex", index);
	params.put("pageSize", AppConstants.versionName);
	String url = "bill/GetBillList";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<BillOrderBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<BillOrderBean>> data, Call call, Response response) {
			if ((data.getData() != null) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Fetches a bill's detail. A null payload becomes NO_DATA, and non-network errors are rewritten as
 * in searchOrders.
 */
public void getBillDetail(
	String tag,
	String guid,
	final RequestCallback<BillOrderDetailBean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	String url = "bill/GetBillDetail";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<BillOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<BillOrderDetailBean> data, Call call, Response response) {
			if ((data.getData() != null)) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if(TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())){
				callback.onFailure(error);
			}else{
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * Any successful reply is reported as true, and the Boolean payload is not examined.
 */
public void checkRouteOnlinePay(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "route/CheckRouteOrderOnlinePay";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Submits payment for a route order by orderGuid and reports true on success.
 */
public void submitRoutePayment(
	String tag,
	String orderGuid,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", orderGuid);
	String url = "route/PaymentNew";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches a court order detail by courtOrderGuid. A null payload becomes NO_DATA.
 */
public void getCourtOrderDetail(
	String tag,
	String courtOrderGuid,
	final RequestCallback<BaoTuanOrderDetailBean> callback) {
	MyParams params = new MyParams();
	params.put("courtOrderGuid", courtOrderGuid);
	String url = "court/GetCourtOrderDetail";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<BaoTuanOrderDetailBean>>() {
		@Override
		public void onSuccess(DataResult<BaoTuanOrderDetailBean> data, Call call, Response response) {
			if ((data.getData() != null)) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Cancels a court order by courtOrderGuid; any successful reply is reported as true.
 */
public void cancelCourtOrder(
	String tag,
	String courtOrderGuid,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("courtOrderGuid", courtOrderGuid);
	String url = "court/Cancle";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches one page of distribution user orders filtered by colonel, shop and keyword. An empty
 * page fails with NO_DATA.
 */
public void searchDistributionUserOrders(
	String tag,
	String pageIndex,
	String colonelGuid,
	String keyword,
	String shopGuid,
	final RequestCallback<RecordsData<SelfRunCaptainOrderBean>> callback) {
	MyParams params = new MyParams();
	params.put("pageIndex", pageIndex);
	params.put("pageSize", AppConstants.versionName);
	params.put("colonelGuid", colonelGuid);
	params.put("keyword", keyword);
	params.put("shopGuid", shopGuid);
	String url = "zyxy/SearchDistributionUserOrderList";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<SelfRunCaptainOrderBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<SelfRunCaptainOrderBean>> data, Call call, Response response) {
			if ((data.getData() != null) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Unlike the other Boolean calls, this one forwards the reply's isExist field instead of a
     * fixed true. A null payload, which EmptyUtils counts as empty, becomes NO_DATA.
     */
    public void checkFacePayUnpaid(
            String tag,
            String orderGuid,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("orderGuid", orderGuid);
        String url = "order/CheckIsExistFaceUnPayTrade";
        url = AppConstants.apiBaseUrl + url;
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<CancelFacePayObj>>() {
            @Override
            public void onSuccess(DataResult<CancelFacePayObj> data, Call call, Response response) {
                if (EmptyUtils.isNotEmpty(data.getData())) {
                    callback.onSuccess(data.getData().isExist);
                }else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Parses the reply as CancelFacePayObj but ignores it and reports true for any successful
     * reply.
     */
    public void cancelFacePayTrade(
            String tag,
            String orderGuid,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("orderGuid", orderGuid);
        String url = "order/CancelFaceUnPayTrade";
        url = AppConstants.apiBaseUrl + url;
        HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<CancelFacePayObj>>() {
            @Override
            public void onSuccess(DataResult<CancelFacePayObj> data, Call call, Response response) {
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
 * The reply is a record list, but only its first element reaches onSuccess. A null payload or an
 * empty list becomes NO_DATA, which also prevents get(0) from throwing.
 */
public void getDistributionUserStatistics(
	String tag,
	String colonelGuid,
	String keyword,
	String shopGuid,
	final RequestCallback<LeaderOrderStaticsBean> callback) {
	MyParams params = new MyParams();
	params.put("colonelGuid", colonelGuid);
	params.put("keyword", keyword);
	params.put("shopGuid", shopGuid);
	String url = "zyxy/SearchDistributionUserOrderStatistical";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<RecordsData<LeaderOrderStaticsBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<LeaderOrderStaticsBean>> data, Call call, Response response) {
			if ((EmptyUtils.isNotEmpty(data.getData()) && EmptyUtils.isNotEmpty(data.getData().getRecords()))) {
				callback.onSuccess(data.getData().getRecords().get(0));
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Confirms a withdrawal. breachBy is sent as lossFee, and the order id as orderGuid.
 */
public void confirmWithdraw(
	String tag,
	String guid,
	String breachBy,
	String orderType,
	String withdrawRemark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", guid);
	params.put("lossFee", breachBy);
	params.put("orderType", orderType);
	params.put("withdrawRemark", withdrawRemark);
	String url = "order/WithdrawConfirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Fetches adjustment data for an order of the given type. A null payload, which EmptyUtils counts
 * as empty, becomes NO_DATA.
 */
public void getOrderAdjustInfo(
	String tag,
	String guid,
	String orderType,
	final RequestCallback<BuchaConfirmBean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", guid);
	params.put("orderType", orderType);
	String url = "order/GetOrderAdjustInfo";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<BuchaConfirmBean>>() {
		@Override
		public void onSuccess(DataResult<BuchaConfirmBean> data, Call call, Response response) {
			if ((EmptyUtils.isNotEmpty(data.getData()))) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * orderType is always sent as an empty string here, unlike getOrderAdjustInfo, which passes the
 * caller's value.
 */
public void confirmOrderAdjust(
	String tag,
	String guid,
	String adjustAmount,
	String adjustRemark,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("orderGuid", guid);
	params.put("orderType", "");
	params.put("adjustAmount", adjustAmount);
	params.put("adjustRemark", adjustRemark);
	String url = "order/AdjustConfirm";
	url = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, url, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Loads delivery status options with the cache fallback and unwraps the reply, so the callback
 * gets the bare record list. An empty list is NO_DATA, and non-network errors are rewritten as in
 * searchOrders.
 */
public void getDeliveryStatusOptions(
	String tag,
	final RequestCallback<List<GroupTypeBean>> callback) {
	MyParams params=new MyParams();
	String urlPath = AppConstants.apiBaseUrl + "route/order/search-condition/delivery-status";
	HttpUtils.postJsonAsync2(tag, urlPath, params, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<GroupTypeBean>>>() {
		@Override
		public void onSuccess(DataResult<RecordsData<GroupTypeBean>> data, Call call, Response response) {
			if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
				callback.onSuccess(data.getData().getRecords());
			} else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
			}
		}

		@Override
		public void onFailure(RequestError error) {
			if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
				callback.onFailure(error);
			} else {
				callback.onFailure(new RequestError(error.getCode(), ERROR.REQUEST_ERROR.value()));
			}
		}

		@Override
		public void onFinish() {
			callback.onFinish();
		}
	});
}

/**
 * orderType "1" reads the audit info from the order path. Any other value, null included, reads it
 * from the route path, and both are parsed into SupplierTuidingBaseInfo.
 */
public void getSupplierWithdrawAuditInfo(
	String tag,
	String orderType,
	String guid,
	final RequestCallback<SupplierTuidingBaseInfo> callback) {
	MyParams params=new MyParams();
	params.put("guid", guid);
	String url;
	if (TextUtils.equals("1", orderType)) {
		url = "order/order/withdraw-audit-info";
	} else {
		url = "route/order/withdraw-audit-info";
	}
	String urlPath = AppConstants.apiBaseUrl + url;
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<SupplierTuidingBaseInfo>>() {
		@Override
		public void onSuccess(DataResult<SupplierTuidingBaseInfo> data, Call call, Response response) {
			if ((EmptyUtils.isNotEmpty(data.getData()))) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
     * Approves a route order withdrawal, sending the distributor remark and the per-tourist
     * withdraw items.
     */
    public void auditRouteWithdraw(
            String tag,
            String guid,
            String withdrawRemarkFxs,
            List<TouristWithdrawItemBean> tourists,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        params.put("withdrawRemarkFxs", withdrawRemarkFxs);
        params.put("tourists", tourists);
        String urlPath = AppConstants.apiBaseUrl + "route/order/withdraw-audit";
        HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
     * Rejects a route order withdrawal with a remark; any successful reply is reported as true.
     */
    public void rejectRouteWithdraw(
            String tag,
            String guid,
            String remark,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        params.put("remark", remark);
        String urlPath = AppConstants.apiBaseUrl + "route/order/withdraw-reject";
        HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
     * The adjustments are sent in both branches. orderType "1" uses the _OSP sign-up path with the
     * remark under auditIdea and the lastModifyDate. Any other value uses the route path with the
     * remark under remark, and modifyTime is then ignored.
     */
    public void confirmSignUpByType(
            String tag,
            String orderType,
            String orderGuid,
            String remark,
            String modifyTime,
            List<SupplierOrderConfirmBuchaData> modifyData,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("guid", orderGuid);
        params.put("adjustments", modifyData);
        String url;
        if (TextUtils.equals("1", orderType)) {
            params.put("auditIdea", remark);
            params.put("lastModifyDate", modifyTime);
            url = "order/SignUpConfirm_OSP";
        } else {
            params.put("remark", remark);
            url = "route/order/signUpConfirm";
        }
        String urlPath = AppConstants.apiBaseUrl + url;
        HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Confirms a mention on a route order by guid, with no other fields.
 */
public void confirmRouteMention(
	String tag,
	String guid,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	String urlPath = AppConstants.apiBaseUrl + "route/order/mention-confirmation";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Looks up delivery information for a logistic code. A null payload becomes NO_DATA.
 */
public void getExpressDeliveryInfo(
	String tag,
	String logisticCode,
	final RequestCallback<DeliveryInfoBean> callback) {
	MyParams params = new MyParams();
	params.put("logisticCode", logisticCode);
	String urlPath = AppConstants.apiBaseUrl + "kd/order-distinguish";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<DeliveryInfoBean>>() {
		@Override
		public void onSuccess(DataResult<DeliveryInfoBean> data, Call call, Response response) {
			if ((data.getData() != null)) {
				callback.onSuccess(data.getData());
			}else {
				callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
 * Records express details on a route order. expressCom and expressCode are sent as expressCompany
 * and expressNumber, and operation is passed through unchanged.
 */
public void submitExpressInfo(
	String tag,
	String guid,
	String expressCom,
	String expressCode,
	String operation,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("expressCompany", expressCom);
	params.put("expressNumber", expressCode);
	params.put("operation", operation);
	String urlPath = AppConstants.apiBaseUrl + "route/order/enter-express-info";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
     * isWithdrawAll is always true, so this call cannot request a partial withdrawal.
     */
    public void withdrawRouteOrder(
            String tag,
            String guid,
            final RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        params.put("isWithdrawAll", true);
        String urlPath = AppConstants.apiBaseUrl + "route/order/withdraw";
        HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Audits a withdrawal on the _OSP side. auditPass goes into the body as a boolean, while the
 * breach and loss fields are strings.
 */
public void auditWithdrawOsp(
	String tag,
	String guid,
	String breachBy,
	String lossFee,
	String remark,
	boolean withdrawPass,
	final RequestCallback<Boolean> callback) {
	MyParams params = new MyParams();
	params.put("guid", guid);
	params.put("withdrawBreachBy", breachBy);
	params.put("withdrawLossFee", lossFee);
	params.put("auditIdea", remark);
	params.put("auditPass", withdrawPass);
	String urlPath = AppConstants.apiBaseUrl + "order/WithdrawAudit_OSP";
	HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
		@Override
		public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
 * Uses the same path as withdrawOsp with isApply fixed to "0", and adds the breach party, loss fee
 * and reason.
 */
public void withdrawOspWithBreach(String tag, String guid, String breachBy, String lossFee, String reason, final RequestCallback<Boolean> callback) {
    MyParams params = new MyParams();
    params.put("guid", guid);
    params.put("isApply", "0");
    params.put("withdrawBreachBy", breachBy);
    params.put("withdrawLossFee", lossFee);
    params.put("reason", reason);
    String urlPath = AppConstants.apiBaseUrl + "order/Withdraw_OSP";
    HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<Boolean>>() {
        @Override
        public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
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
     * Fetches the withdrawal info for a group order by guid. A null payload becomes NO_DATA, and
     * failures are forwarded untouched.
     */
    public void getWithdrawGroupInfo(
            String tag,
            String guid,
            final RequestCallback<SupplierWithdrawGroupBaseInfo> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        String urlPath = AppConstants.apiBaseUrl + "order/order/withdraw-info";
        HttpUtils.postJsonAsync2(tag, urlPath, params, new JsonCallback<DataResult<SupplierWithdrawGroupBaseInfo>>() {
            @Override
            public void onSuccess(DataResult<SupplierWithdrawGroupBaseInfo> data, Call call, Response response) {
                if ((data.getData() != null)) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
}
