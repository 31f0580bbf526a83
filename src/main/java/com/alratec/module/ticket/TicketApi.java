/*
 * Wraps the ticket, schedule, region and support-info backend endpoints as asynchronous calls.
 * Each public method fills a MyParams body, appends a path to AppConstants.apiBaseUrl and posts it
 * through HttpUtils.postJsonAsync2 with an anonymous JsonCallback that receives a DataResult. That
 * callback turns the result into calls on the caller's RequestCallback: it unwraps or patches the
 * payload, turns null or empty payloads into a RequestError with code -200, and in some methods
 * rewrites the failure message. Every callback forwards onFinish unchanged. The class keeps no
 * fields, so calls are independent of each other, except that the three price-verification methods
 * edit the caller's VerifyPriceData objects in place before sending.
 */
package com.alratec.module.ticket;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.cache.CacheMode;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.ticket.bean.AirBackUpdateRuleBean;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.BookTrasportAirData;
import com.alratec.module.ticket.bean.BookTrasportTouristData;
import com.alratec.module.ticket.bean.BookTrasportTrainData;
import com.alratec.module.ticket.bean.ConfirmProtectedPriceBean;
import com.alratec.module.ticket.bean.DesPickServiceBean;
import com.alratec.module.ticket.bean.FilterAirData;
import com.alratec.module.ticket.bean.FilterTrainData;
import com.alratec.module.ticket.bean.IsOfflineTicketBean;
import com.alratec.module.ticket.bean.IsOfflineTicketData;
import com.alratec.module.ticket.bean.OfflineFeeBean;
import com.alratec.module.ticket.bean.OfflineTicketBean;
import com.alratec.module.ticket.bean.OfflineTicketPostFeeInfoBean;
import com.alratec.module.ticket.bean.PassengerBean;
import com.alratec.module.ticket.bean.ProvinceBean;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainDefaultPostAddress;
import com.alratec.module.ticket.bean.TrainOfflineExpressBean;
import com.alratec.module.ticket.bean.TrainStationData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceData;
import com.alratec.module.ticket.bean.VerifyPriceResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Has no fields, so any instance gives the same results and methods may be called in any order;
 * each call's outcome reaches only the RequestCallback passed to that call.
 */
public class TicketApi {

    /**
     * Fetches the cheapest outbound-air plus return-train combination for a schedule. Before
     * passing it on, it copies the first price-verification result onto the air leg, goTicket, so
     * the caller gets the child tax and cabin discount already merged into the ticket.
     */
    public void queryCheapestAirTrain(final String tag,
                               final String scheduleGuid,
                               final boolean isShowValuationTraffic,
                               final RequestCallback<AirTrainTicketData> callback) {
        // The body has two keys, the schedule id and the boolean flag, and they go out as JSON
        // through postJsonAsync2.
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        // The URL is built by plain string concatenation, so apiBaseUrl must end with a slash for
        // the path to join correctly.
        String url = AppConstants.apiBaseUrl + "ticket/cheapest/air-train";

        // The tag is passed straight through to HttpUtils and is not used anywhere else in this
        // class.
        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<AirTrainTicketData>>() {

            @Override
            public void onSuccess(DataResult<AirTrainTicketData> data, Call call, Response response) {
                // A non-null payload is always reported as success here, whether or not any verify
                // results came back.
                if (data.getData() != null) {
                    // Only the first verify result is used, because this combination has a single
                    // air leg; the train leg has no cabin or fuel-tax fields to patch.
                    if (EmptyUtils.isNotEmpty(data.getData().verifyPriceResults)) {
                        VerifyPriceResult verifyPriceResult = data.getData().verifyPriceResults.get(0);
                        if (verifyPriceResult != null) {
                            // Overwrites the go ticket's child fuel tax with the verified child
                            // tax string from the first result.
                            data.getData().goTicket.fuelTaxChild = verifyPriceResult.chd_tax;
                            // Only the first cabin is patched. Any further cabins keep whatever
                            // discount the server sent.
                            if (EmptyUtils.isNotEmpty(data.getData().goTicket.cabins)) {
                                AirTicketCabinBean cabin = data.getData().goTicket.cabins.get(0);
                                if (cabin != null) {
                                    // Appending an empty string converts the discount returned by
                                    // getDiscount into the String field's form.
                                    cabin.discount = verifyPriceResult.getDiscount() + "";
                                }
                            }
                        }
                    }
                    // The caller receives the same patched object that was deserialized, with no
                    // copy made.
                    callback.onSuccess(data.getData());
                } else if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().hint)) {
                    callback.onFailure(new RequestError(-200, data.getData().hint));
                } else {
                    // A null payload ends here. The fixed fallback text is reported with code
                    // -200, the code this class uses for responses that arrived but could not be
                    // used.
                    callback.onFailure(new RequestError(-200, "暂未匹配到合适的交通，请更换其他出行方式"));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Tries to recover a server-supplied hint from the raw error body. It falls back
                // to the fixed message when the body is empty, is not JSON, or has no usable hint.
                if (!TextUtils.isEmpty(e.getBody())) {
                    try {
                        // Parses the error body into an org.json JSONObject. A body that is not
                        // valid JSON throws, and the catch below handles it.
                        JSONObject json = NBSJSONObjectInstrumentation.init(e.getBody());
                        if (json.has("data")) {
                            // getJSONObject throws if "data" is JSON null or not an object; the
                            // catch turns that into the fallback path.
                            json = json.getJSONObject("data");
                            // A JSON null hint becomes the text "null" when concatenated with an
                            // empty string, so this comparison treats such a hint as absent.
                            if (json.has("hint") && !TextUtils.equals(json.get("hint") + "", "null")) {
                                callback.onFailure(new RequestError(e.getCode(), json.getString("hint")));
                                // The return keeps the fallback onFailure below from also running,
                                // so the caller gets exactly one failure callback.
                                return;
                            }
                        }

                    } catch (Exception eshow) {
                        // The exception is only printed. Control then falls through to the
                        // fallback failure, so a malformed body never escapes as a thrown
                        // exception.
                        eshow.printStackTrace();
                    }
                }
                // The original HTTP or framework error code is kept, but its message is replaced
                // with the fixed fallback text.
                callback.onFailure(new RequestError(e.getCode(), "暂未匹配到合适的交通，请更换其他出行方式"));
            }

            @Override
            public void onFinish() {
                // Forwarded on both success and failure, so the caller can rely on it to end
                // loading state.
                callback.onFinish();
            }
        });
    }

    /**
     * Cheapest air round trip for a schedule. It uses the same request shape and hint-recovery
     * failure path as queryCheapestAirTrain, but patches both legs: verify result 0 goes onto
     * goTicket and result 1 goes onto backTicket.
     */
    public void queryCheapestRoundTripAir(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<AirTicketRoundData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/cheapest/round-trip-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<AirTicketRoundData>>() {

            @Override
            public void onSuccess(DataResult<AirTicketRoundData> data, Call call, Response response) {
                // Success still depends only on a non-null payload. Missing verify results just
                // leave the tickets as the server sent them.
                if (data.getData() != null) {
                    // Index 0 belongs to the outbound flight. For example, with two results the
                    // first fills goTicket and the second fills backTicket.
                    if (EmptyUtils.isNotEmpty(data.getData().verifyPriceResults)) {
                        VerifyPriceResult verifyPriceResult = data.getData().verifyPriceResults.get(0);
                        if (verifyPriceResult != null) {
                            data.getData().goTicket.fuelTaxChild = verifyPriceResult.chd_tax;
                            if (EmptyUtils.isNotEmpty(data.getData().goTicket.cabins)) {
                                AirTicketCabinBean cabin = data.getData().goTicket.cabins.get(0);
                                if (cabin != null) {
                                    cabin.discount = verifyPriceResult.getDiscount() + "";
                                }
                            }
                        }
                    }
                    // The return leg is patched only when at least two results exist. With exactly
                    // one result, only goTicket is changed.
                    if (data.getData().verifyPriceResults != null && data.getData().verifyPriceResults.size() > 1) {
                        VerifyPriceResult verifyPriceResult = data.getData().verifyPriceResults.get(1);
                        if (verifyPriceResult != null) {
                            // Same merge as for the outbound leg: child tax onto the ticket and
                            // discount onto the first return cabin.
                            data.getData().backTicket.fuelTaxChild = verifyPriceResult.chd_tax;
                            if (EmptyUtils.isNotEmpty(data.getData().backTicket.cabins)) {
                                AirTicketCabinBean cabin = data.getData().backTicket.cabins.get(0);
                                if (cabin != null) {
                                    cabin.discount = verifyPriceResult.getDiscount() + "";
                                }
                            }
                        }
                    }
                    // Delivered after both patches, so the caller sees the merged values on both
                    // legs.
                    callback.onSuccess(data.getData());
                } else if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().hint)) {
                    callback.onFailure(new RequestError(-200, data.getData().hint));
                } else {
                    callback.onFailure(new RequestError(-200, "暂未匹配到合适的交通，请更换其他出行方式"));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Same recovery as the other cheapest queries: a non-"null" data.hint in the error
                // body becomes the failure message, and anything else gets the fixed fallback
                // text.
                if (!TextUtils.isEmpty(e.getBody())) {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(e.getBody());
                        if (json.has("data")) {
                            json = json.getJSONObject("data");
                            if (json.has("hint") && !TextUtils.equals(json.get("hint") + "", "null")) {
                                callback.onFailure(new RequestError(e.getCode(), json.getString("hint")));
                                // Returning here guarantees a single onFailure for this request.
                                return;
                            }
                        }

                    } catch (Exception eshow) {
                        eshow.printStackTrace();
                    }
                }
                // Keeps the original code with the fallback text, matching the other cheapest
                // queries.
                callback.onFailure(new RequestError(e.getCode(), "暂未匹配到合适的交通，请更换其他出行方式"));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Cheapest train round trip. Both legs are trains, so no verify-price merging happens and any
     * non-null payload is passed through untouched.
     */
    public void queryCheapestRoundTripTrain(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<TrainTicketRoundData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/cheapest/round-trip-train";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<TrainTicketRoundData>>() {

            @Override
            public void onSuccess(DataResult<TrainTicketRoundData> data, Call call, Response response) {
                if (data.getData() != null) {
                    // No post-processing; the deserialized object goes straight to the caller.
                    callback.onSuccess(data.getData());
                } else if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().hint)) {
                    callback.onFailure(new RequestError(-200, data.getData().hint));
                } else {
                    // A null payload becomes a -200 failure with the fixed fallback text.
                    callback.onFailure(new RequestError(-200, "暂未匹配到合适的交通，请更换其他出行方式"));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Error bodies get the same hint extraction as the air variants, so all four
                // cheapest queries report server hints the same way.
                if(!TextUtils.isEmpty(e.getBody())){
                    try{
                        JSONObject json = NBSJSONObjectInstrumentation.init(e.getBody());
                        if(json.has("data")){
                            json = json.getJSONObject("data");
                            if(json.has("hint") &&!TextUtils.equals(json.get("hint")+"","null")){
                                // Forwards the server's hint with the original error code, then
                                // returns so that only one failure is reported.
                                callback.onFailure(new RequestError(e.getCode(),json.getString("hint")));
                                return;
                            }
                        }

                    }catch (Exception eshow){
                        eshow.printStackTrace();
                    }
                }
                // Used when the body is empty, cannot be parsed, or has no usable hint.
                callback.onFailure(new RequestError(e.getCode(),"暂未匹配到合适的交通，请更换其他出行方式"));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Cheapest outbound-train plus return-air combination. The one air leg here is the return, so
     * the first verify result patches backTicket instead of goTicket.
     */
    public void queryCheapestTrainAir(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<TrainAirTicketData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/cheapest/train-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<TrainAirTicketData>>() {

            @Override
            public void onSuccess(DataResult<TrainAirTicketData> data, Call call, Response response) {
                if (data.getData() != null) {
                    if (EmptyUtils.isNotEmpty(data.getData().verifyPriceResults)) {
                        VerifyPriceResult verifyPriceResult = data.getData().verifyPriceResults.get(0);
                        if (verifyPriceResult != null) {
                            // Index 0 maps to backTicket because the train outbound leg has
                            // nothing to patch. With more than one result, the extra entries are
                            // ignored.
                            data.getData().backTicket.fuelTaxChild = verifyPriceResult.chd_tax;
                            if (EmptyUtils.isNotEmpty(data.getData().backTicket.cabins)) {
                                AirTicketCabinBean cabin = data.getData().backTicket.cabins.get(0);
                                if (cabin != null) {
                                    // Only the first return cabin receives the discount, the same
                                    // rule as in the other cheapest queries.
                                    cabin.discount = verifyPriceResult.getDiscount() + "";
                                }
                            }
                        }
                    }
                    // Success is reported for any non-null payload, patched or not.
                    callback.onSuccess(data.getData());
                } else if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().hint)) {
                    callback.onFailure(new RequestError(-200, data.getData().hint));
                } else {
                    callback.onFailure(new RequestError(-200, "暂未匹配到合适的交通，请更换其他出行方式"));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                if(!TextUtils.isEmpty(e.getBody())){
                    try{
                        // Same parse-and-hint recovery as the other cheapest queries. Parse errors
                        // fall through to the fixed message below.
                        JSONObject json = NBSJSONObjectInstrumentation.init(e.getBody());
                        if(json.has("data")){
                            json = json.getJSONObject("data");
                            if(json.has("hint") &&!TextUtils.equals(json.get("hint")+"","null")){
                                callback.onFailure(new RequestError(e.getCode(),json.getString("hint")));
                                return;
                            }
                        }

                    }catch (Exception eshow){
                        eshow.printStackTrace();
                    }
                }
                // Fallback keeps the original code and replaces the message.
                callback.onFailure(new RequestError(e.getCode(),"暂未匹配到合适的交通，请更换其他出行方式"));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }


    /**
     * Searches round-trip air options for a schedule and returns the paged records wrapper. Unlike
     * the cheapest queries, an empty result counts as a failure, and non-network errors are
     * replaced with a generic message.
     */
    public void searchRoundTripAir(final String tag, final String scheduleGuid,final boolean isShowValuationTraffic, final RequestCallback<RecordsData<AirTicketRoundData>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/search/round-trip-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<AirTicketRoundData>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<AirTicketRoundData>> data, Call call, Response response) {
                // Both a null payload and an empty records list end in onFailure with the NO_DATA
                // message, so onSuccess always receives at least one record.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    // -200 marks a reply that arrived but had no usable records, as opposed to a
                    // transport or server error.
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Only an error whose message equals the no-network text is forwarded as is, so
                // the caller can tell offline apart from other failures.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    // Every other failure keeps its code but gets the generic REQUEST_ERROR
                    // message, which hides any server-supplied text.
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                // Always forwarded, matching the other methods.
                callback.onFinish();
            }
        });

    }

    /**
     * Team air search by departure and arrival airport lists plus the cfrq, fcrq and hctype
     * values. It uses the same empty-is-failure and no-network passthrough rules as
     * searchRoundTripAir.
     */
    public void searchTeamAir(final String tag, final List<String> depAirports, final String cfrq, final List<String> arrAirports, final String fcrq, final String hctype, final RequestCallback<RecordsData<AirTicketRoundData>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("cfrq", cfrq);
        myParams.put("fcrq", fcrq);
        myParams.put("hctype", hctype);
        // The airport lists are put into the body as list values, so the JSON body carries them as
        // arrays rather than single strings.
        myParams.put("depAirports", depAirports);
        myParams.put("arrAirports", arrAirports);

        String url = AppConstants.apiBaseUrl + "ticket/search/team-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<AirTicketRoundData>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<AirTicketRoundData>> data, Call call, Response response) {
                // Records must be present and non-empty for success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The no-network error passes through unchanged; other errors are rewritten to the
                // generic request-error text.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Round-trip train search for a schedule, with the same result and error rules as
     * searchRoundTripAir.
     */
    public void searchRoundTripTrain(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<RecordsData<TrainTicketRoundData>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/search/round-trip-train";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<TrainTicketRoundData>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<TrainTicketRoundData>> data, Call call, Response response) {
                // An empty records list is reported as NO_DATA rather than as an empty success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Only the exact no-network message is kept; every other message is replaced.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Search for outbound-air plus return-train combinations. Error and empty handling match the
     * other round-trip searches.
     */
    public void searchRoundTripAirTrain(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<RecordsData<AirTrainTicketData>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/search/round-trip-air-train";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<AirTrainTicketData>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<AirTrainTicketData>> data, Call call, Response response) {
                // Success requires at least one record.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The no-network error reaches the caller unchanged, and everything else becomes
                // REQUEST_ERROR with the original code.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Search for outbound-train plus return-air combinations. Same result and error rules as the
     * other round-trip searches.
     */
    public void searchRoundTripTrainAir(final String tag, final String scheduleGuid, final boolean isShowValuationTraffic, final RequestCallback<RecordsData<TrainAirTicketData>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("isShowValuationTraffic", isShowValuationTraffic);
        String url = AppConstants.apiBaseUrl + "ticket/search/round-trip-train-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<TrainAirTicketData>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<TrainAirTicketData>> data, Call call, Response response) {
                // A null wrapper or an empty records list becomes a -200 NO_DATA failure.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Keeps the no-network error as is; other errors get the generic request-error
                // message.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * One-way train search between two stations on the given date. Results stay wrapped in
     * RecordsData.
     */
    public void searchTrain(final String tag, final String fromStation, final String toStation, final String trainDate, final RequestCallback<RecordsData<TrainTicketBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("fromStation", fromStation);
        myParams.put("toStation", toStation);
        myParams.put("trainDate", trainDate);
        String url = AppConstants.apiBaseUrl + "ticket/search/train";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<TrainTicketBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<TrainTicketBean>> data, Call call, Response response) {
                // Empty results are failures, so callers show the NO_DATA message instead of an
                // empty list.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Same no-network passthrough as the round-trip searches.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * One-way air search keyed by type, cfcsCode, cfrq and ddcsCode. It returns the records
     * wrapper and follows the same empty and error rules as searchTrain.
     */
    public void searchAir(final String tag, final String type, final String cfcsCode, final String cfrq, final String ddcsCode, final RequestCallback<RecordsData<AirTicketBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("type", type);
        myParams.put("cfcsCode", cfcsCode);
        myParams.put("cfrq", cfrq);
        myParams.put("ddcsCode", ddcsCode);
        String url = AppConstants.apiBaseUrl + "ticket/search/air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<AirTicketBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<AirTicketBean>> data, Call call, Response response) {
                // At least one AirTicketBean must come back for success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Rewrites non-network errors to the generic message while keeping their codes.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches air filter options for a schedule and trip type. Only a null payload fails here;
     * server errors are forwarded untouched.
     */
    public void filterAir(final String tag, final String scheduleGuid, final String tripType, final RequestCallback<FilterAirData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("tripType", tripType);
        String url = AppConstants.apiBaseUrl + "ticket/filter/air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<FilterAirData>>() {

            @Override
            public void onSuccess(DataResult<FilterAirData> data, Call call, Response response) {
                // There is no emptiness check beyond null, so a payload with empty filter lists
                // still counts as success.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Unlike the search methods, the error is passed through with its original
                // message.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches train filter options for a schedule. It follows the same null-only check and
     * unmodified error passthrough as filterAir.
     */
    public void filterTrain(final String tag, final String scheduleGuid, final RequestCallback<FilterTrainData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        String url = AppConstants.apiBaseUrl + "ticket/filter/train";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<FilterTrainData>>() {

            @Override
            public void onSuccess(DataResult<FilterTrainData> data, Call call, Response response) {
                // Any non-null payload is a success.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The original error, including any server message, reaches the caller.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Requests train station data, sending the caller's lastestUpdateTime value as the only body
     * key.
     */
    public void getAllTrainStations(final String tag, final String lastestUpdateTime, final RequestCallback<TrainStationData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("lastestUpdateTime", lastestUpdateTime);
        String url = AppConstants.apiBaseUrl + "ticket/all-train-stations";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<TrainStationData>>() {

            @Override
            public void onSuccess(DataResult<TrainStationData> data, Call call, Response response) {
                // Only a null payload fails, so a reply with no station changes still counts as
                // success.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Unlike the other non-search methods, this one rewrites non-network failures to
                // the generic REQUEST_ERROR text.
                if (TextUtils.equals(e.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(e);
                } else {
                    callback.onFailure(new RequestError(e.getCode(), ERROR.REQUEST_ERROR.value()));
                }
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches traffic information for a schedule from the schedule/traffic-info-new endpoint. A
     * null payload fails with NO_DATA, and errors pass through unchanged.
     */
    public void getTrafficInfo(final String tag, final String scheduleGuid, final RequestCallback<TrafficInfoData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        String url = AppConstants.apiBaseUrl + "schedule/traffic-info-new";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<TrafficInfoData>>() {

            @Override
            public void onSuccess(DataResult<TrafficInfoData> data, Call call, Response response) {
                // Success on any non-null payload.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches shuttle services for a route and schedule. The records wrapper is parsed, but the
     * caller receives only the inner list.
     */
    public void getShuttles(final String tag, final String routeGuid, final String scheduleGuid, final RequestCallback<List<DesPickServiceBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("routeGuid", routeGuid);
        myParams.put("scheduleGuid", scheduleGuid);
        String url = AppConstants.apiBaseUrl + "schedule/shuttles";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<DesPickServiceBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<DesPickServiceBean>> data, Call call, Response response) {
                // An empty list is reported as a NO_DATA failure, so the list passed to onSuccess
                // always has at least one item.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    // Unwraps getRecords, which drops any other fields on the wrapper.
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Server and network errors pass through unchanged.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches support-desk info for a destination, sub-destination and type.
     */
    public void getUdeskInfo(final String tag,final String destinationGuid, final String subDestinationGuid,final String type, final RequestCallback<UdeskInfoBean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("destinationGuid", destinationGuid);
        myParams.put("subDestinationGuid", subDestinationGuid);
        myParams.put("type", type);
        String url = AppConstants.apiBaseUrl + "udesk/info";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<UdeskInfoBean>>() {

            @Override
            public void onSuccess(DataResult<UdeskInfoBean> data, Call call, Response response) {
                // Also runs the payload through EmptyUtils.isNotEmpty after the null check before
                // reporting success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData())) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Checks the change and refund rules for one flight, sending six string fields.
     */
    public void checkAirBackUpdateRule(final String tag, final String airDate, final String airlineCode, final String arrAirport, final String cabin, final String depAirport, final String ticketDate, final RequestCallback<AirBackUpdateRuleBean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("airDate", airDate);
        myParams.put("airlineCode", airlineCode);
        myParams.put("arrAirport", arrAirport);
        myParams.put("cabin", cabin);
        myParams.put("depAirport", depAirport);
        myParams.put("ticketDate", ticketDate);
        String url = AppConstants.apiBaseUrl + "ticket/ifrule/air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<AirBackUpdateRuleBean>>() {

            @Override
            public void onSuccess(DataResult<AirBackUpdateRuleBean> data, Call call, Response response) {
                // Any non-null rule object is a success.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Errors pass through with their original message.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Sends the passenger list for train identity verification and returns the records list from
     * the reply.
     */
    public void verifyPassengerIdentity(final String tag, final List<PassengerBean> passengers, final RequestCallback<List<PassengerBean>> callback) {
        MyParams myParams = new MyParams();
        // The whole passenger list goes into one body key, so all passengers are verified in a
        // single request.
        myParams.put("passengers", passengers);
        String url = AppConstants.apiBaseUrl + "ticket/train/identity-verification";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<PassengerBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<PassengerBean>> data, Call call, Response response) {
                // An empty reply list fails with NO_DATA even though passengers were sent.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    // The caller receives a new list from the server, not the list it passed in.
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches the offline train ticket fee. The request body is an empty MyParams, so the server
     * sees no fields from the client.
     */
    public void getOfflineFee(final String tag, final RequestCallback<OfflineFeeBean> callback) {
        MyParams myParams = new MyParams();
        String url = AppConstants.apiBaseUrl + "ticket/train/offline-fee";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<OfflineFeeBean>>() {

            @Override
            public void onSuccess(DataResult<OfflineFeeBean> data, Call call, Response response) {
                // Success on any non-null payload.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches the domestic region list and returns the unwrapped province records.
     */
    public void getAllProvinces(final String tag, final RequestCallback<List<ProvinceBean>> callback) {
        MyParams myParams = new MyParams();
        String url = AppConstants.apiBaseUrl + "region/all-demestic";

        // This is the only call in the class with a cache mode. With OkGo's
        // REQUEST_FAILED_READ_CACHE, the network is tried first and the cached reply is used if
        // the request fails, so the list can still arrive offline once it has been fetched before.
        HttpUtils.postJsonAsync2(tag, url, myParams, CacheMode.REQUEST_FAILED_READ_CACHE, new JsonCallback<DataResult<RecordsData<ProvinceBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<ProvinceBean>> data, Call call, Response response) {
                // An empty province list is a NO_DATA failure.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Reached only when there is neither a network reply nor a usable cached reply;
                // the error is forwarded unchanged.
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Requests offline express fee info for a schedule and a list of ticket infos. The caller
     * receives the unwrapped list of fee records.
     */
    public void getOfflineExpressFee(final String tag, final String scheduleGuid, final ArrayList<TrainOfflineExpressBean> ticketInfos, final RequestCallback<List<OfflineTicketPostFeeInfoBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        // The ArrayList is placed under ticketInfos as a single array value.
        myParams.put("ticketInfos", ticketInfos);
        String url = AppConstants.apiBaseUrl + "ticket/train/offline-express";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<OfflineTicketPostFeeInfoBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<OfflineTicketPostFeeInfoBean>> data, Call call, Response response) {
                // At least one fee record is required for success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Submits air, train and tourist booking data for a route order. Either ticket object may be
     * null; it is put into the body as given.
     */
    public void bookTransport(final String tag,
                              final String routeOrderGuid,
                              final BookTrasportAirData airTicket,
                              final BookTrasportTrainData trainTicket,
                              final ArrayList<BookTrasportTouristData> tourists,
                              final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("routeOrderGuid", routeOrderGuid);
        myParams.put("airTicket", airTicket);
        myParams.put("trainTicket", trainTicket);
        myParams.put("tourists", tourists);
        String url = AppConstants.apiBaseUrl + "route/order/book-transport";

        // The payload type is Boolean, but its value is never read.
        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<Boolean>>() {

            @Override
            public void onSuccess(DataResult<Boolean> data, Call call, Response response) {
                // Any reply that reaches onSuccess is reported as true, including a payload that
                // is false or null; only onFailure signals that the booking did not go through.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError e) {
                // Errors pass through with their original message.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches the default postal address for offline train tickets, sending an empty body.
     */
    public void getOfflineDefaultAddress(final String tag, final RequestCallback<TrainDefaultPostAddress> callback) {
        MyParams myParams = new MyParams();
        String url = AppConstants.apiBaseUrl + "ticket/train/offline-default-address";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<TrainDefaultPostAddress>>() {

            @Override
            public void onSuccess(DataResult<TrainDefaultPostAddress> data, Call call, Response response) {
                // A null address is a NO_DATA failure.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Asks which of the given train tickets are offline and returns the results list from an
     * IsOfflineTicketData payload.
     */
    public void checkOfflineTickets(final String tag, final List<OfflineTicketBean> tickets, final RequestCallback<List<IsOfflineTicketBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("tickets", tickets);
        String url = AppConstants.apiBaseUrl + "ticket/train/offline";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<IsOfflineTicketData>>() {

            @Override
            public void onSuccess(DataResult<IsOfflineTicketData> data, Call call, Response response) {
                // A null payload or an empty results list fails with NO_DATA.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().results)) {
                    callback.onSuccess(data.getData().results);
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // A network or server failure is reported as success with an empty list, so
                // callers see "no offline results" and never get onFailure for transport errors.
                // An empty reply from the server, by contrast, does go to onFailure.
                callback.onSuccess(new ArrayList<IsOfflineTicketBean>());
            }

            @Override
            public void onFinish() {
                // onFinish still follows, whichever of the two success paths ran.
                callback.onFinish();
            }
        });
    }


    /**
     * Lists the cabins for one flight, identified by cfcsCode, cfrq, ddcsCode, flightNo and type.
     * The caller receives the unwrapped cabin list.
     */
    public void searchAirCabins(final String tag, final String cfcsCode, final String cfrq, final String ddcsCode,final String flightNo,final String type, final RequestCallback<List<AirTicketCabinBean>> callback) {
        MyParams myParams = new MyParams();
        myParams.put("cfcsCode",cfcsCode);
        myParams.put("cfrq",cfrq);
        myParams.put("ddcsCode",ddcsCode);
        myParams.put("flightNo",flightNo);
        myParams.put("type",type);
        String url = AppConstants.apiBaseUrl + "ticket/search/air/cabins";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<AirTicketCabinBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<AirTicketCabinBean>> data, Call call, Response response) {
                // A flight with no cabins returned is a NO_DATA failure.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches one flight's details using the same five keys as searchAirCabins, but returns a
     * single AirTicketBean.
     */
    public void getAirFlight(final String tag, final String cfcsCode, final String cfrq, final String ddcsCode, final String flightNo, final String type, final RequestCallback<AirTicketBean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("cfcsCode", cfcsCode);
        myParams.put("cfrq", cfrq);
        myParams.put("ddcsCode", ddcsCode);
        myParams.put("flightNo", flightNo);
        myParams.put("type", type);
        String url = AppConstants.apiBaseUrl + "ticket/search/air/flight";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<AirTicketBean>>() {

            @Override
            public void onSuccess(DataResult<AirTicketBean> data, Call call, Response response) {
                // Success on any non-null flight object.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }


    /**
     * Fetches the package air round trip for a policy id. Unlike the cheapest queries, it applies
     * no verify-price merging, but it uses the same hint recovery on failure.
     */
    public void getPackageAir(final String tag, final String policyId,  final RequestCallback<AirTicketRoundData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("policyId", policyId);
        String url = AppConstants.apiBaseUrl + "ticket/search/package-air";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<AirTicketRoundData>>() {

            @Override
            public void onSuccess(DataResult<AirTicketRoundData> data, Call call, Response response) {
                // The payload is passed on unchanged.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                } else if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().hint)) {
                    callback.onFailure(new RequestError(-200, data.getData().hint));
                } else {
                    // A null payload becomes -200 with the fixed fallback text.
                    callback.onFailure(new RequestError(-200, "暂未匹配到合适的交通，请更换其他出行方式"));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // Extracts data.hint from the error body the same way as the cheapest queries;
                // anything unparsable falls through to the fixed message.
                if (!TextUtils.isEmpty(e.getBody())) {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(e.getBody());
                        if (json.has("data")) {
                            json = json.getJSONObject("data");
                            if (json.has("hint") && !TextUtils.equals(json.get("hint") + "", "null")) {
                                callback.onFailure(new RequestError(e.getCode(), json.getString("hint")));
                                // Returning keeps this to a single onFailure.
                                return;
                            }
                        }

                    } catch (Exception eshow) {
                        eshow.printStackTrace();
                    }
                }
                callback.onFailure(new RequestError(e.getCode(), "暂未匹配到合适的交通，请更换其他出行方式"));
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Asks for the remaining seat count of one train and seat class. The reply is read as a string
     * map, and only its seatNum value is returned.
     */
    public void getTrainQuantity(final String tag, final String fromStation, final String queryKey,final String seatClass, final String toStation, final String trainDate, final String trainNo, final RequestCallback<String> callback) {
        MyParams myParams = new MyParams();
        myParams.put("fromStation", fromStation);
        myParams.put("queryKey", queryKey);
        myParams.put("seatClass", seatClass);
        myParams.put("toStation", toStation);
        // Every hyphen is removed from the date, so a year-month-day value with dashes is sent as
        // one run of digits. A null date is sent as null rather than throwing.
        myParams.put("trainDate", trainDate != null ? trainDate.replace("-", "") : trainDate);
        myParams.put("trainNo", trainNo);
        String url = AppConstants.apiBaseUrl + "ticket/train/quantity";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<HashMap<String, String>>>() {

            @Override
            public void onSuccess(DataResult<HashMap<String, String>> data, Call call, Response response) {
                // The reply map must contain the seatNum key. Other keys are ignored, and a key
                // present with a null value is still passed on.
                if (data.getData() != null && data.getData().containsKey("seatNum")) {
                    // The caller receives the raw string value, with no number parsing.
                    callback.onSuccess(data.getData().get("seatNum"));
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Runs air price verification and returns only each result's child tax, position by position.
     * It first normalizes the caller's departure and arrival times in place.
     */
    public void verifyAirPriceTax(final String tag, final List<VerifyPriceData> verifyPriceDataList, final RequestCallback<List<String>> callback) {
        if (EmptyUtils.isNotEmpty(verifyPriceDataList)) {
            // Edits the caller's objects directly, so after this call the caller's list holds the
            // colon-formatted times.
            for (VerifyPriceData verifyPriceData : verifyPriceDataList) {
                String depTime = verifyPriceData.pflightInfo.depTime;
                // A colon is inserted after the second character only when the time is longer than
                // two characters and has none yet. For example, 1430 becomes 14:30, while 14:30
                // stays the same, so running it again on the same list changes nothing.
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2 && !depTime.contains(":")) {
                    StringBuilder depTimeBuilder = new StringBuilder(depTime);
                    depTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.depTime = depTimeBuilder.toString();
                }
                // The arrival time gets the same rule as the departure time.
                String arrTime = verifyPriceData.pflightInfo.arrTime;
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2 && !arrTime.contains(":")) {
                    StringBuilder arrTimeBuilder = new StringBuilder(arrTime);
                    arrTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.arrTime = arrTimeBuilder.toString();
                }
            }
        }
        // A null or empty input list skips normalization but is still sent under
        // verifyPriceDataIns.
        MyParams myParams = new MyParams();
        myParams.put("verifyPriceDataIns", verifyPriceDataList);
        String url = AppConstants.apiBaseUrl + "ticket/air/verify-price";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<VerifyPriceResult>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<VerifyPriceResult>> data, Call call, Response response) {
                // Without at least one record, the result is a NO_DATA failure.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    List<String> chdTaxInfos = new ArrayList<>();
                    // Builds one entry per record so that index i in the output matches record i.
                    for (int index = 0; index < data.getData().getRecords().size(); index++) {
                        VerifyPriceResult verifyPriceResult = data.getData().getRecords().get(index);
                        // A null record or an empty chd_tax adds an empty string instead of being
                        // skipped. For example, records with taxes 50, none and empty give the
                        // list 50, "", "".
                        if (verifyPriceResult != null && EmptyUtils.isNotEmpty(verifyPriceResult.chd_tax)){
                            chdTaxInfos.add(verifyPriceResult.chd_tax);
                        }else{
                            chdTaxInfos.add("");
                        }
                    }
                    // The output always has as many entries as the non-empty records list.
                    if(EmptyUtils.isNotEmpty(chdTaxInfos)){
                        callback.onSuccess(chdTaxInfos);
                    }else{
                        callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * The same verification request as verifyAirPriceTax, including the in-place time
     * normalization, but it returns the full VerifyPriceResult records.
     */
    public void verifyAirPrice(final String tag, final List<VerifyPriceData> verifyPriceDataList, final RequestCallback<List<VerifyPriceResult>> callback) {
        if (EmptyUtils.isNotEmpty(verifyPriceDataList)) {
            for (VerifyPriceData verifyPriceData : verifyPriceDataList) {
                // Because of the colon check, normalizing a list that verifyAirPriceTax has
                // already handled leaves it unchanged.
                String depTime = verifyPriceData.pflightInfo.depTime;
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2 && !depTime.contains(":")) {
                    StringBuilder depTimeBuilder = new StringBuilder(depTime);
                    depTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.depTime = depTimeBuilder.toString();
                }
                String arrTime = verifyPriceData.pflightInfo.arrTime;
                // The arrival time gets the same insert-after-two-characters rule.
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2 && !arrTime.contains(":")) {
                    StringBuilder arrTimeBuilder = new StringBuilder(arrTime);
                    arrTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.arrTime = arrTimeBuilder.toString();
                }
            }
        }
        MyParams myParams = new MyParams();
        // Uses the same body key and endpoint as verifyAirPriceTax.
        myParams.put("verifyPriceDataIns", verifyPriceDataList);
        String url = AppConstants.apiBaseUrl + "ticket/air/verify-price";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<VerifyPriceResult>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<VerifyPriceResult>> data, Call call, Response response) {
                // At least one record is required for success.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    if(EmptyUtils.isNotEmpty(data.getData().getRecords())){
                        // The caller receives the server's records list as deserialized.
                        callback.onSuccess(data.getData().getRecords());
                    }else{
                        callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                    }
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Confirms protected prices for the given flights. It uses the same time normalization and
     * body key as the verify methods but a different endpoint and result type.
     */
    public void confirmProtectedPrice(final String tag, final List<VerifyPriceData> verifyPriceDataList, final RequestCallback<List<ConfirmProtectedPriceBean>> callback) {
        if (EmptyUtils.isNotEmpty(verifyPriceDataList)) {
            for (VerifyPriceData verifyPriceData : verifyPriceDataList) {
                String depTime = verifyPriceData.pflightInfo.depTime;
                // Same idempotent colon insertion: more than two characters and no colon yet.
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2 && !depTime.contains(":")) {
                    StringBuilder depTimeBuilder = new StringBuilder(depTime);
                    depTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.depTime = depTimeBuilder.toString();
                }
                String arrTime = verifyPriceData.pflightInfo.arrTime;
                // Arrival time normalized the same way.
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2 && !arrTime.contains(":")) {
                    StringBuilder arrTimeBuilder = new StringBuilder(arrTime);
                    arrTimeBuilder.insert(2, ":");
                    verifyPriceData.pflightInfo.arrTime = arrTimeBuilder.toString();
                }
            }
        }
        MyParams myParams = new MyParams();
        // Sent under the same verifyPriceDataIns key as the verify-price calls.
        myParams.put("verifyPriceDataIns", verifyPriceDataList);
        String url = AppConstants.apiBaseUrl + "ticket/air/confirm-protected-price";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<RecordsData<ConfirmProtectedPriceBean>>>() {

            @Override
            public void onSuccess(DataResult<RecordsData<ConfirmProtectedPriceBean>> data, Call call, Response response) {
                // An empty confirmation list is a NO_DATA failure.
                if (data.getData() != null && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * Fetches valuation traffic data for a schedule and travel mode.
     */
    public void getValuationTraffic(final String tag, final String scheduleGuid, final String travelMode, final RequestCallback<ValuationTrafficData> callback) {
        MyParams myParams = new MyParams();
        myParams.put("scheduleGuid", scheduleGuid);
        myParams.put("travelMode", travelMode);
        String url = AppConstants.apiBaseUrl + "schedule/valuation-traffic";

        HttpUtils.postJsonAsync2(tag, url, myParams, new JsonCallback<DataResult<ValuationTrafficData>>() {

            @Override
            public void onSuccess(DataResult<ValuationTrafficData> data, Call call, Response response) {
                // There is no null check here, so onSuccess can receive null when the reply has no
                // data; callers must handle that themselves.
                callback.onSuccess(data.getData());
            }

            @Override
            public void onFailure(RequestError e) {
                // The error is forwarded untouched.
                callback.onFailure(e);
            }

            @Override
            public void onFinish() {
                // Forwarded after either outcome, like every other method in the class.
                callback.onFinish();
            }
        });
    }

}
