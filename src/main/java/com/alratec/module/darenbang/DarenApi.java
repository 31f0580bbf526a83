/*
 * Wraps the 达人帮 HTTP endpoints. Each public method builds a MyParams body and posts it as JSON to
 * a path under AppConstants.apiBaseUrl. Queries go through request, which parses the envelope's
 * data as a given type and turns an answer without data into a failure. Operations go through
 * submit, which reports true for any success envelope. page() starts the body of paged lists. A
 * few methods wrap the caller's callback to reshape the answer, and every wrapper forwards
 * failures and onFinish unchanged.
 */
package com.alratec.module.darenbang;

import com.google.gson.reflect.TypeToken;
import com.alratec.module.darenbang.bean.BangzhuFuliDetailBean;
import com.alratec.module.darenbang.bean.BangzhuGrowthData;
import com.alratec.module.darenbang.bean.BangzhuPublishedFuliData;
import com.alratec.module.darenbang.bean.DarenCouponBean;
import com.alratec.module.darenbang.bean.DarenCouponData;
import com.alratec.module.darenbang.bean.DarenWelfareDetailBean;
import com.alratec.module.darenbang.bean.DestinationBean;
import com.alratec.module.darenbang.bean.FuliExplanationBean;
import com.alratec.module.darenbang.bean.FuliReceivedDetailBean;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.alratec.module.darenbang.bean.HomeRecommendDestinationItemBean;
import com.alratec.module.darenbang.bean.MoreWelfareBean;
import com.alratec.module.darenbang.bean.MultiBean;
import com.alratec.module.darenbang.bean.NewsData;
import com.alratec.module.darenbang.bean.ObtainedWelfareBean;
import com.alratec.module.darenbang.bean.RouteFuliBean;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.LineBean;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 达人帮接口: coupons, coupon settings, welfare (福利) and the leader's (邦主) pages.
 */
public class DarenApi {

    /**
     * Posts params to path and hands the envelope's data, parsed as dataType, to the callback; an
     * answer without data is the NO_DATA failure.
     */
    private <T> void request(String tag, String path, MyParams params, Type dataType, final RequestCallback<T> callback) {
        // Adapts the framework's JSON callback to the caller's RequestCallback and unwraps
        // DataResult. For example, a dataType of List<DarenCouponBean> makes the parser read
        // DataResult<List<DarenCouponBean>>.
        JsonCallback<DataResult<T>> jsonCallback = new JsonCallback<DataResult<T>>() {
            @Override
            public void onSuccess(DataResult<T> value, Call call, Response response) {
                // A success envelope with null data is turned into a failure with code -200 and
                // the NO_DATA message. As a result, onSuccess on this path never receives null,
                // including a missing Boolean from checkCouponSetting.
                if (value.getData() != null) callback.onSuccess(value.getData());
                else callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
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
        // T is erased at runtime, so the parser is given the concrete type of the envelope.
        jsonCallback.getParser().setType(TypeToken.getParameterized(DataResult.class, dataType).getType());
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + path, params, jsonCallback);
    }

    /**
     * An operation: a success envelope is the answer, whatever data it carries.
     */
    private void submit(String tag, String path, MyParams params, final RequestCallback<Boolean> callback) {
        // No parser type is set here, so the envelope's data is not mapped to any bean; only
        // whether the envelope succeeded matters.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + path, params, new JsonCallback<DataResult<Object>>() {
            @Override
            public void onSuccess(DataResult<Object> value, Call call, Response response) {
                // Reports true even when the envelope carries no data, where request would report
                // the NO_DATA failure instead.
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
     * Starts a paged body that callers then extend with their own keys. pageIndex is sent as a
     * string, so 2 becomes "2", and the page size always comes from AppConstants.
     */
    private static MyParams page(int pageIndex) {
        MyParams params = new MyParams();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", AppConstants.pageSize);
        return params;
    }

    // ---- 优惠券 ----

    /** 可领取的优惠券 */
    public void fetchCoupons(String tag, RequestCallback<List<DarenCouponBean>> callback) {
        // Sends an empty body. The anonymous TypeToken subclass keeps the generic type
        // List<DarenCouponBean>, which a class literal cannot express.
        request(tag, "coupon/getReceivableCoupons", new MyParams(), new TypeToken<List<DarenCouponBean>>() {
        }.getType(), callback);
    }

    /** 领取优惠券 */
    public void receiveCoupon(String tag, String couponGuid, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("couponGuid", couponGuid);
        submit(tag, "coupon/receiveCoupon", params, callback);
    }

    /**
     * 我的优惠券, grouped by use status (unused, used, expired)
     *
     * @param useStatus 0 未使用, 1 已使用, 2 已过期
     */
    public void getCouponList(String tag, String useStatus, RequestCallback<DarenCouponData> callback) {
        MyParams params = new MyParams();
        params.put("useStatus", useStatus);
        // A class literal is enough here because DarenCouponData is not generic;
        // CouponListFragment picks the used, expired or unused list out of it.
        request(tag, "coupon/getMyCoupons", params, DarenCouponData.class, callback);
    }

    /** 发放优惠券 */
    public void addCoupon(String tag, String name, String startDate, String endDate, String limitNumber, String amount,
                          String number, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // Every coupon field is sent as the string the caller gives, so any formatting of dates
        // and amounts is the caller's job.
        params.put("name", name);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("limitNumber", limitNumber);
        params.put("amount", amount);
        params.put("number", number);
        submit(tag, "coupon/addCoupon", params, callback);
    }

    /**
     * 目的地（含子目的地）列表 of one line type, for the batch coupon setting
     */
    public void getDestinations(String tag, String lineType, String userGuid, String desName, String productType,
                                RequestCallback<RecordsData<DestinationBean>> callback) {
        MyParams params = new MyParams();
        params.put("lineType", lineType);
        params.put("userGuid", userGuid);
        params.put("desName", desName);
        params.put("productType", productType);
        // The answer is a RecordsData wrapper, so the caller reads the destinations from its
        // records.
        request(tag, "coupon/getSettingDestinations", params, new TypeToken<RecordsData<DestinationBean>>() {
        }.getType(), callback);
    }

    /** whether the destination (or line) already has a coupon setting */
    public void checkCouponSetting(String tag, String guid, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        // Parsed as Boolean.class, so a false answer reaches onSuccess as false, while a missing
        // answer becomes the NO_DATA failure.
        request(tag, "coupon/checkCouponSetting", params, Boolean.class, callback);
    }

    /**
     * 用券设置
     *
     * @param setType 0 不限, 1 线路, 2 团期
     */
    public void saveCouponSetting(String tag, String guid, String beginDate, String endDate, String money, String setType,
                                  RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // guid names the destination or line the setting applies to, as in checkCouponSetting.
        params.put("guid", guid);
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("money", money);
        params.put("setType", setType);
        submit(tag, "coupon/saveCouponSetting", params, callback);
    }

    /** 我的设置: the batch (destination) settings */
    public void getMultiSettings(String tag, RequestCallback<List<MultiBean>> callback) {
        // Not paged: all destination settings come back as one list, which BatchSettingFragment
        // shows.
        request(tag, "coupon/getDestinationSettings", new MyParams(), new TypeToken<List<MultiBean>>() {
        }.getType(), callback);
    }

    /** 我的设置: the lines with a single-product setting */
    public void getSingleSettings(String tag, int pageIndex, RequestCallback<RecordsData<LineBean>> callback) {
        // Unlike the destination settings, this list of lines is paged.
        request(tag, "coupon/getLineSettings", page(pageIndex), new TypeToken<RecordsData<LineBean>>() {
        }.getType(), callback);
    }

    /** deletes the settings of these destinations or lines */
    public void deleteCouponSettings(String tag, String[] guids, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // The guids are sent as one array. BatchSettingFragment makes sure at least one is checked
        // before it calls this.
        params.put("guids", guids);
        submit(tag, "coupon/deleteCouponSettings", params, callback);
    }

    // ---- 福利 ----

    /** 线路福利列表 (the same list the booking shows) */
    public void getRouteFuliList(String tag, String lineGuid, RequestCallback<List<RouteFuliBean>> callback) {
        MyParams params = new MyParams();
        params.put("lineGuid", lineGuid);
        // Sent as a boolean value, not as a string like most parameters in this class.
        params.put("showShareWelfare", true);
        // The server answers with a RecordsData page; an inner callback unwraps it so the caller
        // receives only the list of records.
        request(tag, "welfare/getLineWelfares", params, new TypeToken<RecordsData<RouteFuliBean>>() {
        }.getType(), new RequestCallback<RecordsData<RouteFuliBean>>() {
            @Override
            public void onSuccess(RecordsData<RouteFuliBean> data) {
                // Only success is reshaped. Failures, including the NO_DATA one raised by request,
                // pass through as they are.
                callback.onSuccess(data.getRecords());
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

    /** 福利详情 */
    public void getWelfareDetail(String tag, String guid, RequestCallback<DarenWelfareDetailBean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        request(tag, "welfare/getWelfareDetail", params, DarenWelfareDetailBean.class, callback);
    }

    /** 已获得福利详情 */
    public void getObtainedWelfareDetail(String tag, String guid, String receiveStatus, RequestCallback<DarenWelfareDetailBean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        params.put("receiveStatus", receiveStatus);
        // Uses the same bean as getWelfareDetail; the received variant only adds receiveStatus to
        // the body.
        request(tag, "welfare/getReceivedWelfareDetail", params, DarenWelfareDetailBean.class, callback);
    }

    /**
     * 已获得福利
     *
     * @param receiveStatus 1 未激活, 2 已激活, 3 已失效
     */
    public void getObtainedWelfares(String tag, String receiveStatus, int pageIndex, RequestCallback<RecordsData<ObtainedWelfareBean>> callback) {
        // Paged like the other list queries: page(pageIndex) supplies pageIndex and pageSize, and
        // receiveStatus is added to the same body.
        MyParams params = page(pageIndex);
        params.put("receiveStatus", receiveStatus);
        request(tag, "welfare/getReceivedWelfares", params, new TypeToken<RecordsData<ObtainedWelfareBean>>() {
        }.getType(), callback);
    }

    /**
     * records a share of the welfare; the whole envelope is answered (its message is shown)
     *
     * @param shareType 1 产品, 2 门店
     */
    public void addWelfareShare(String tag, String guid, String shareType, final RequestCallback<DataResult> callback) {
        MyParams params = new MyParams();
        params.put("welfareGuid", guid);
        params.put("shareType", shareType);
        // Bypasses both request and submit so the caller gets the whole DataResult, message
        // included, rather than only its data or true.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "welfare/addWelfareShare", params, new JsonCallback<DataResult<Object>>() {
            @Override
            public void onSuccess(DataResult<Object> value, Call call, Response response) {
                callback.onSuccess(value);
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

    /** 福利说明 of a type (5: 达人福利) */
    public void getWelfareExplanation(String tag, String type, RequestCallback<FuliExplanationBean> callback) {
        MyParams params = new MyParams();
        params.put("type", type);
        request(tag, "welfare/getWelfareExplanation", params, FuliExplanationBean.class, callback);
    }

    public void getFuliExplanation(String tag, String type, RequestCallback<FuliExplanationBean> callback) {
        // Same endpoint and result as getWelfareExplanation, under a second name.
        getWelfareExplanation(tag, type, callback);
    }

    // ---- 邦主 ----

    /** 邦主福利详情 */
    public void loadFuliDetail(String tag, String guid, RequestCallback<BangzhuFuliDetailBean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        request(tag, "league/getWelfareDetail", params, BangzhuFuliDetailBean.class, callback);
    }

    /**
     * 发布福利
     *
     * @param lineGuids the related lines (receiveType 1, chosen one by one), else null
     * @param setType   1 chosen lines, 2 all the platform's lines of receiveType2, else null
     */
    public void publishFuli(String tag, String[] lineGuids, String guid, String receiveType, String setType, String receiveType2,
                            RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        // Every argument is put into the body, including those the parameter notes allow to be
        // null.
        params.put("lineGuids", lineGuids);
        params.put("guid", guid);
        params.put("receiveType", receiveType);
        params.put("setType", setType);
        params.put("receiveType2", receiveType2);
        submit(tag, "league/grantWelfare", params, callback);
    }

    /** the lines a published welfare is related to */
    public void getFuliLines(String tag, String guid, int pageIndex, RequestCallback<RecordsData<LineBean>> callback) {
        MyParams params = page(pageIndex);
        // guid selects the published welfare whose lines are listed, alongside the page keys.
        params.put("guid", guid);
        request(tag, "league/getWelfareLines", params, new TypeToken<RecordsData<LineBean>>() {
        }.getType(), callback);
    }

    /** 领取情况 of a published welfare */
    public void getFuliReceiveDetail(String tag, String guid, RequestCallback<FuliReceivedDetailBean> callback) {
        MyParams params = new MyParams();
        params.put("guid", guid);
        request(tag, "league/getWelfareReceiveDetail", params, FuliReceivedDetailBean.class, callback);
    }

    /** 已发布福利 */
    public void getPublishedFuli(String tag, RequestCallback<BangzhuPublishedFuliData> callback) {
        request(tag, "league/getGrantedWelfares", new MyParams(), BangzhuPublishedFuliData.class, callback);
    }

    /** 更多福利, by league level */
    public void getMoreWelfareList(String tag, RequestCallback<RecordsData<MoreWelfareBean>> callback) {
        // Always asks for page 1; this method offers no page parameter.
        request(tag, "league/getLeagueWelfares", page(1), new TypeToken<RecordsData<MoreWelfareBean>>() {
        }.getType(), callback);
    }

    /** 邦主权益: the leagues and the remark */
    public void getBangzhuGrowth(String tag, RequestCallback<BangzhuGrowthData> callback) {
        request(tag, "league/getLeagueGrowth", new MyParams(), BangzhuGrowthData.class, callback);
    }

    /**
     * 广告/问答 list of a notice type (3: 邦主权益的常见问题)
     */
    public void getAdList(String tag, String noticeType, RequestCallback<List<HomeAdBean>> callback) {
        MyParams params = new MyParams();
        params.put("noticeType", noticeType);
        // The site guid comes from the current session, not from the caller, so the list follows
        // whichever site the session holds.
        params.put("siteGuid", UserSession.INSTANCE.getSiteGuid());
        request(tag, "league/getAdList", params, new TypeToken<List<HomeAdBean>>() {
        }.getType(), callback);
    }

    /** 邦主特推产品 of a line type (empty: all) */
    public void getBangzhuRecommendLines(String tag, String lineType, RequestCallback<RecordsData<LineBean>> callback) {
        // The short form always asks for page 1.
        getBangzhuRecommendLines(tag, lineType, 1, callback);
    }

    public void getBangzhuRecommendLines(String tag, String lineType, int pageIndex, RequestCallback<RecordsData<LineBean>> callback) {
        MyParams params = page(pageIndex);
        params.put("lineType", lineType);
        request(tag, "league/getRecommendLines", params, new TypeToken<RecordsData<LineBean>>() {
        }.getType(), callback);
    }

    /** the user's favourite lines of a line type (empty: all) */
    public void getFavoriteLines(String tag, String lineType, int pageIndex, RequestCallback<RecordsData<LineBean>> callback) {
        MyParams params = page(pageIndex);
        // The user comes from the session. The line type is sent under the plural key lineTypes,
        // and paymentProductType is sent empty.
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        params.put("lineTypes", lineType);
        params.put("paymentProductType", "");
        request(tag, "my/lineDepartRoute", params, new TypeToken<RecordsData<LineBean>>() {
        }.getType(), callback);
    }

    /** 邦主特推目的地 */
    public void getRecommendDestinations(String tag, RequestCallback<RecordsData<HomeRecommendDestinationItemBean>> callback) {
        // Like getMoreWelfareList, this is fixed to page 1.
        request(tag, "league/getRecommendDestinations", page(1), new TypeToken<RecordsData<HomeRecommendDestinationItemBean>>() {
        }.getType(), callback);
    }

    /** 动态: the latest logins, orders and invited experts */
    public void getNews(String tag, RequestCallback<NewsData> callback) {
        request(tag, "league/getNews", new MyParams(), NewsData.class, callback);
    }

    /** 意见反馈 */
    public void submitAdvice(String tag, String name, String tel, String content, RequestCallback<Boolean> callback) {
        MyParams params = new MyParams();
        params.put("name", name);
        params.put("tel", tel);
        params.put("content", content);
        submit(tag, "league/addAdvice", params, callback);
    }
}
