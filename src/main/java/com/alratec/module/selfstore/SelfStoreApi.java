/*
 * Wraps the backend endpoints behind the self-run store screens in asynchronous calls that report
 * through RequestCallback. These cover store opening status, bank card binding, store header text,
 * statistics, distributors, colonels, bank lookups, uploads and the mini program shop list. Each
 * method builds a MyParams body, posts it to a path under AppConstants.apiBaseUrl through
 * HttpUtils, and unwraps the DataResult or BaseResult reply inside an anonymous JsonCallback.
 * Replies with null data, or with an empty record list where one is checked, become a RequestError
 * with code -200 and the NO_DATA or REQUEST_ERROR message, so callers handle one failure path.
 * Failures and the finish signal are forwarded unchanged, except in getStatisticsDetail, which
 * rewrites failure messages. The class has no fields, so calls share no state beyond the
 * UserSession values that registerMyBank and updateUserHeadFace read.
 */
package com.alratec.module.selfstore;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.cache.CacheMode;
import com.alratec.module.framework.bean.BaseResult;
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
import com.alratec.module.line.bean.LineSelfRunBean;
import com.alratec.module.selfstore.bean.BranchBankBean;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.alratec.module.selfstore.bean.MyTeamCrewBean;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.OpenStoreStatus;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.alratec.module.selfstore.bean.RecentWatchDateBlock;
import com.alratec.module.selfstore.bean.StatisticsDateBean;
import com.alratec.module.selfstore.bean.StatisticsDetailData;
import com.alratec.module.selfstore.bean.StoreMyBaseData;
import com.alratec.module.selfstore.bean.StoreTextBean;
import com.alratec.module.selfstore.bean.UploadPhotoBean;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds no fields, so nothing carries over between calls and the order in which methods are called
 * does not matter to this class; the tag argument of each method is passed straight through to
 * HttpUtils with its request.
 */
public class SelfStoreApi {
    /**
     * 判断商家是否已创建小程序店铺
     * * @<b>param </b>: tag
     * * @<b>param </b>: callback
     */
    public void checkMiniProgramShopExists(String tag,final RequestCallback<BaseResult> callback) {
        // An empty MyParams is posted, so the tag and the callback are the only inputs this call
        // takes.
        MyParams myParams =new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/existMiniProgramShop", myParams, new JsonCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult value, Call call, Response response) {
                // Unlike most methods here, success is judged by the result code rather than by a
                // data object. Only code 1 reaches onSuccess, and it receives the whole
                // BaseResult. Any other code, for example 0, is turned into a -200 NO_DATA
                // failure, so a merchant without a shop shows up on the failure path.
                if (value.getCode()==1) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            // Failures reported by JsonCallback are forwarded as they are, keeping their own code
            // and message rather than the -200 used for empty replies.
            @Override
            public void onFailure(RequestError error) {
                callback.onFailure(error);
            }

            // Forwarding onFinish is what makes the caller's finish hook run for this request;
            // every method in this class forwards it the same way.
            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 我的店铺-开店
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getOpenStoreStatus(String tag,final RequestCallback<OpenStoreStatus> callback) {
        MyParams myParams =new MyParams();
        // Only the data object is handed on, never the DataResult wrapper. A reply whose data is
        // null becomes a -200 NO_DATA failure, so onSuccess never receives null here.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/GetIsISVAccount", myParams, new JsonCallback<DataResult<OpenStoreStatus>>() {
            @Override
            public void onSuccess(DataResult<OpenStoreStatus> value, Call call, Response response) {
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Errors from the request itself are passed on unchanged; only an empty reply is
                // rewritten into NO_DATA.
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 我的店铺-开店
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getBuyerStoreIsvAccountInfo(String tag,final RequestCallback<OpenStoreAllInfo> callback) {
        MyParams myParams =new MyParams();
        // Follows the same unwrap-or-NO_DATA pattern as getOpenStoreStatus, but posts to a
        // different path and parses the data as OpenStoreAllInfo.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/GetBuyerStoreISVAccountInfo", myParams, new JsonCallback<DataResult<OpenStoreAllInfo>>() {
            @Override
            public void onSuccess(DataResult<OpenStoreAllInfo> value, Call call, Response response) {
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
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
     * 开店流程-绑定个人银行卡-发送验证码
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void sendBankSmsCode(String tag,String mobileNo,final RequestCallback<Boolean> callback) {
        MyParams myParams =new MyParams();
        // The number is sent under the key mobile exactly as given; nothing here checks its format
        // or emptiness before posting.
        myParams.put("mobile",mobileNo);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/myBankSendSMS", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // The DataResult is not read at all. Reaching onSuccess alone yields true, so
                // callers learn of problems only through onFailure.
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
     * 上传个人银行卡图片
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void uploadBankPhoto(String tag, String name, List<File> files,final RequestCallback<UploadPhotoBean> callback) {
        MyParams myParams =new MyParams();
        // Uses postAsync rather than postJsonAsync2 because files are sent. The list is attached
        // under the field name file next to an otherwise empty MyParams.
        HttpUtils.postAsync(tag, AppConstants.apiBaseUrl + "zyxy/myBankUploadPhoto", myParams,"file",  files, new JsonCallback<DataResult<UploadPhotoBean>>() {
            @Override
            public void onSuccess(DataResult<UploadPhotoBean> value, Call call, Response response) {
                // A reply without data is reported with the REQUEST_ERROR message rather than
                // NO_DATA, which sets upload replies apart from the lookups in this class.
                if (value.getData() !=null) {
                    callback.onSuccess(value.getData());
                } else {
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
     * 绑定个人银行卡
     * <b>param </b>: tag
     * <b>param </b>: myParams
     * <b>param </b>: callback
     */
    public void registerMyBank(String tag,MyParams myParams,final RequestCallback<Boolean> callback) {
        // Adds keys to the caller's own MyParams object, so after the call that object also holds
        // shopGuid and possibly guid. The shop comes from the choseChannelBeanShopGuid preference,
        // so that preference must be set before this runs.
        myParams.put("shopGuid", UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid"));
        // guid is added only when the modifyGuid preference is non-empty. TextUtils.isEmpty treats
        // null and "" alike, so an unset preference sends no guid key at all.
        if (!TextUtils.isEmpty(UserSession.INSTANCE.getPrefValue("modifyGuid"))) {
            myParams.put("guid", UserSession.INSTANCE.getPrefValue("modifyGuid"));
        }
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "corpbuyerstore/myBankRegister", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // As with the other Boolean calls, the reply is not inspected; any reply that
                // reaches onSuccess is reported as true.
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
     * 我的店铺-获取店铺头部文字
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getStoreText(String tag,final RequestCallback<StoreTextBean> callback) {
        MyParams myParams =new MyParams();
        // Posts an empty body; the header text returned depends only on what the server associates
        // with the request.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/getText", myParams, new JsonCallback<DataResult<StoreTextBean>>() {
            @Override
            public void onSuccess(DataResult<StoreTextBean> value, Call call, Response response) {
                // A null data object becomes NO_DATA, so the caller never has to null-check the
                // StoreTextBean it receives.
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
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
     * 我的店铺-修改店铺头部文字
     * <b>param </b>: tag
     * <b>param </b>: postName
     * <b>param </b>: signature
     * <b>param </b>: callback
     */
    public void alterStoreText(String tag,String postName,String signature,final RequestCallback<Boolean> callback) {
        MyParams myParams =new MyParams();
        // Both keys are put on every call. Nothing here compares them with the values that
        // getStoreText returned.
        myParams.put("postName", postName);
        myParams.put("signature", signature);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "MyStore/alterText", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // true is reported whenever the request completes without failure; the DataResult
                // content is ignored.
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
     * 我的店铺-统计信息
     * <b>param </b>: tag
     * <b>param </b>: shopGuid
     * <b>param </b>: callback
     */
    public void getStoreStatistics(String tag,String shopGuid,final RequestCallback<StoreMyBaseData> callback) {
        MyParams myParams =new MyParams();
        // The shop is chosen by the caller through shopGuid, unlike registerMyBank, which reads
        // its shop from UserSession.
        myParams.put("shopGuid",shopGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/GetBuyerStoreZyxyStatistics", myParams, new JsonCallback<DataResult<StoreMyBaseData>>() {
            @Override
            public void onSuccess(DataResult<StoreMyBaseData> value, Call call, Response response) {
                // Statistics with null data go to onFailure as NO_DATA rather than to onSuccess
                // with an empty object.
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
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
     * 我的店铺-加载自营产品
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getSelfProductList(String tag,final RequestCallback<List<LineSelfRunBean>> callback) {
        MyParams myParams =new MyParams();
        // Posts to the same path as getSelfProductPage but adds no paging keys, and hands back the
        // bare list instead of the paging wrapper.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/GetBuyerStoreSelfProductList", myParams, new JsonCallback<DataResult<RecordsData<LineSelfRunBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<LineSelfRunBean>> value, Call call, Response response) {
                // Both null data and an empty records list become NO_DATA, so onSuccess only ever
                // receives a non-empty list. Because only getRecords() is passed on, any paging
                // fields in RecordsData are dropped.
                if (value.getData() != null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData().getRecords());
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
     * 我的店铺-分销商
     * <b>param </b>: tag
     * <b>param </b>: pageIndex
     * <b>param </b>: keyword
     * <b>param </b>: sort
     * <b>param </b>: shopGuid
     * <b>param </b>: callback
     */
    public void searchDistributionUsers(String tag,String pageIndex,String keyword,String sort, String shopGuid
        ,final RequestCallback<RecordsData<MyTeamCrewBean>> callback) {
        MyParams myParams =new MyParams();
        // Paging is driven by the caller: pageIndex is sent as the string it passes, and this
        // class keeps no page counter of its own.
        myParams.put("pageIndex",pageIndex);
        myParams.put("pageSize", AppConstants.versionName);
        // keyword and sort are forwarded as given. An empty keyword is sent as is rather than
        // being left out.
        myParams.put("keyword", keyword);
        myParams.put("sort", sort);
        myParams.put("shopGuid", shopGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/SearchDistributionUserList", myParams, new JsonCallback<DataResult<RecordsData<MyTeamCrewBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<MyTeamCrewBean>> value, Call call, Response response) {
                // Returns the whole RecordsData, not just the records, so the caller keeps its
                // paging information. A page with no records reaches onFailure as NO_DATA instead
                // of onSuccess with an empty list, so the caller has to treat that failure as the
                // end of the data.
                if (value.getData() != null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData());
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
     * 修改团长的一级佣金比例和二级佣金比例
     * <b>param </b>: tag
     * <b>param </b>: shopGuid
     * <b>param </b>: commissionRatio1
     * <b>param </b>: commissionRatio2
     * <b>param </b>: callback
     */
    public void updateColonelInfo(String tag,String shopGuid,String commissionRatio1, String commissionRatio2
        ,final RequestCallback<Boolean> callback) {
        MyParams myParams =new MyParams();
        // Both ratios are sent as the strings passed in, with no parsing or range check here.
        myParams.put("commissionRatio1",commissionRatio1);
        myParams.put("commissionRatio2",commissionRatio2);
        // The shopGuid argument is sent under the key guid, not shopGuid, so it must match what
        // this endpoint expects for guid.
        myParams.put("guid",shopGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/UpdateBuyerStoreColonelInfo" , myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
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
     * 解绑专家或团长
     * <b>param </b>: tag
     * <b>param </b>: guids
     * <b>param </b>: callback
     */
    public void unbindExpertOrColonel(String tag,String[] guids
        ,final RequestCallback<Boolean> callback) {
        MyParams myParams =new MyParams();
        // The whole array goes in under the single key guids, so several GUIDs travel in one
        // request; an empty array is posted just the same.
        myParams.put("guids", guids);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/unBindExpertOrColonel", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // Reported as true on any completed reply, whatever the Boolean inside the
                // DataResult says.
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
     * 自营产品分页列表
     * <b>param </b>: tag
     * <b>param </b>: pageIndex
     * <b>param </b>: callback
     */
    public void getSelfProductPage(String tag,String pageIndex
        ,final RequestCallback<RecordsData<LineSelfRunBean>> callback) {
        MyParams myParams =new MyParams();
        // pageIndex is sent from the caller's string. This is the paged form of
        // getSelfProductList: it uses the same path, but the reply keeps the RecordsData wrapper.
        myParams.put("pageIndex",pageIndex);
        myParams.put("pageSize", AppConstants.versionName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/GetBuyerStoreSelfProductList", myParams, new JsonCallback<DataResult<RecordsData<LineSelfRunBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<LineSelfRunBean>> value, Call call, Response response) {
                // An empty page is reported as NO_DATA, the same convention as
                // searchDistributionUsers, so a page past the last one ends on the failure path.
                if (value.getData() != null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData());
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
     * 统计详情，除日期类型外其余条件均为固定值
     */
    public void getStatisticsDetail(String tag,String statisticsDateType, String lineType, String numType, String productTopType
        , String statisticsType, String systemType, String userGuid
        ,final RequestCallback<StatisticsDetailData> callback) {
        MyParams myParams =new MyParams();
        // The date type is put from the argument. The other keys below are put as literals, so the
        // lineType, numType, productTopType, statisticsType, systemType and userGuid values passed
        // by the caller never reach the request.
        myParams.put("statisticsDateType",statisticsDateType);
        myParams.put("lineType", "0");
        myParams.put("numType", "EmployeeDetail");
        myParams.put("productTopType", "1");
        myParams.put("statisticsType", "RevenueAccumulative");
        myParams.put("systemType", "4");
        myParams.put("userGuid", "00000000-0000-4000-8000-000000000001");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetStatisticsDetailData", myParams, new JsonCallback<DataResult<StatisticsDetailData>>() {
            @Override
            public void onSuccess(DataResult<StatisticsDetailData> value, Call call, Response response) {
                // A null data object becomes NO_DATA, which the caller receives in the same form
                // as a real failure.
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
                } else {
                    callback.onFailure(new RequestError(-200, ERROR.NO_DATA.value()));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Failures are split by message. A no-network error is forwarded unchanged, while
                // any other failure keeps its code but has its message replaced by the generic
                // REQUEST_ERROR text. For example, an error with code 401 and a server message
                // reaches the caller as code 401 with the REQUEST_ERROR message.
                if (TextUtils.equals(error.getMessage(), ERROR.NO_NET.value())) {
                    callback.onFailure(error);
                }else {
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
     * 选择日期
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getStatisticsDateOptions(String tag
        ,final RequestCallback<List<StatisticsDateBean>> callback) {
        // Posts an empty body and expects the options as RecordsData records.
        MyParams myParams =new MyParams();
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "statistics/GetStatisticsDateOption", myParams, new JsonCallback<DataResult<RecordsData<StatisticsDateBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<StatisticsDateBean>> value, Call call, Response response) {
                // Only a non-empty records list reaches onSuccess. The list is passed on without
                // its wrapper, since the options are not paged.
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData().getRecords());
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
     * 联系专线-地区列表
     * <b>param </b>: tag
     * <b>param </b>: callback
     */
    public void getContactLineRegions(String tag
        ,final RequestCallback<List<ProvinceBean>> callback) {
        MyParams myParams =new MyParams();
        // Passes OkGo's CacheMode.REQUEST_FAILED_READ_CACHE. The network is tried first, and the
        // cached response is used only when that request fails, so the region list can still load
        // offline once it has been fetched before.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/getContactLineRegion"
            , myParams,CacheMode.REQUEST_FAILED_READ_CACHE,new JsonCallback<DataResult<RecordsData<ProvinceBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<ProvinceBean>> value, Call call, Response response) {
                // Replies served from the cache go through the same check, so an empty cached list
                // is still reported as NO_DATA.
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData().getRecords());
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
     * 联系专线页面-银行分类
     * <b>param </b>: tag
     * <b>param </b>: pageIndex
     * <b>param </b>: name
     * <b>param </b>: callback
     */
    public void getCategoryBankPage(String tag,String pageIndex,String name
        ,final RequestCallback<RecordsData<BranchBankBean>> callback) {
        MyParams myParams =new MyParams();
        myParams.put("pageIndex",pageIndex);
        // Page size is fixed at 20 here, so each step of pageIndex moves the window by 20 entries.
        myParams.put("pageSize","20");
        // name is sent as given; an empty name is posted as a key with an empty value rather than
        // being left out.
        myParams.put("name", name);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/getContactLineCategoryBank", myParams, new JsonCallback<DataResult<RecordsData<BranchBankBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<BranchBankBean>> value, Call call, Response response) {
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    // The RecordsData wrapper is kept so the caller can page, and an empty page
                    // ends on the NO_DATA failure.
                    callback.onSuccess(value.getData());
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
     * 联系专线页面-银行列表
     * <b>param </b>: tag
     * <b>param </b>: pageIndex
     * <b>param </b>: categoryCode
     * <b>param </b>: code
     * <b>param </b>: name
     * <b>param </b>: callback
     */
    public void getBankPage(String tag,String pageIndex,String categoryCode,String code,String name
        ,final RequestCallback<RecordsData<BranchBankBean>> callback) {
        MyParams myParams =new MyParams();
        myParams.put("pageIndex",pageIndex);
        myParams.put("pageSize","20");
        // The key is spelled categorycode in lower case even though the argument is categoryCode.
        // Changing the spelling would change the key the server receives.
        myParams.put("categorycode", categoryCode);
        myParams.put("code", code);
        myParams.put("name", name);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/getContactLineBank", myParams, new JsonCallback<DataResult<RecordsData<BranchBankBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<BranchBankBean>> value, Call call, Response response) {
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    // Same convention as getCategoryBankPage: the wrapper on success, and NO_DATA
                    // when the records list is null or empty.
                    callback.onSuccess(value.getData());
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
     * 修改结算卡信息
     * <b>param </b>: tag
     * <b>param </b>: myParams
     * <b>param </b>: callback
     */
    public void modifySettleCardInfo(String tag,MyParams myParams
        ,final RequestCallback<Boolean> callback) {
        // Posts the caller's MyParams untouched, unlike registerMyBank, which adds shopGuid and
        // possibly guid from UserSession before posting.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/modifySettleCardInfo", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // Success is reported as true without reading the reply.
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
     * 获得最近观看日期列表
     * <b>param </b>: tag
     * <b>param </b>: capGuid
     * <b>param </b>: type
     * <b>param </b>: callback
     */
    public void getRecentWatchDates(String tag,String capGuid,String type
        ,final RequestCallback<List<RecentWatchDateBlock>> callback) {
        MyParams myParams =new MyParams();
        // capGuid and type are forwarded exactly as the caller passes them.
        myParams.put("capGuid",capGuid);
        myParams.put("type", type);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/getContactLineBank", myParams, new JsonCallback<DataResult<RecordsData<RecentWatchDateBlock>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<RecentWatchDateBlock>> value, Call call, Response response) {
                // Only a non-empty records list is passed on, unwrapped. An empty or missing list
                // becomes NO_DATA.
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData().getRecords());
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
     * 上传图片并解析
     * * @<b>param </b>: tag
     * * @<b>param </b>: type
     * * @<b>param </b>: images
     * * @<b>param </b>: callback
     */
    public void uploadFileAndScan(String tag, String type, List<File> images, final RequestCallback<UploadPhotoBean> callback) {
        MyParams myParams =new MyParams();
        // type travels as a form field next to the uploaded images, which go under the field name
        // file, the same as in uploadBankPhoto.
        myParams.put("type",type);
        HttpUtils.postAsync(tag, AppConstants.apiBaseUrl + "user/fileUpLoadAndScan", myParams,"file",  images, new JsonCallback<DataResult<UploadPhotoBean>>() {
            @Override
            public void onSuccess(DataResult<UploadPhotoBean> value, Call call, Response response) {
                // A missing data object is reported as REQUEST_ERROR, matching uploadBankPhoto
                // rather than the NO_DATA used by lookups.
                if (value.getData()!=null) {
                    callback.onSuccess(value.getData());
                } else {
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
     * 修改头像
     * * @<b>param </b>: tag
     * * @<b>param </b>: imageAbsoluteUrl
     * * @<b>param </b>: callback
     */
    public void updateUserHeadFace(String tag, String imageAbsoluteUrl, final RequestCallback<String> callback) {
        MyParams myParams = new MyParams();
        // The record updated is the one named by UserSession.getUsersGuid(), so this always
        // targets the signed-in user and takes no user id from the caller.
        myParams.put("guid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("headFace",imageAbsoluteUrl);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/UpdateUserInfo", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> value, Call call, Response response) {
                // The caller receives value.getMessage() rather than the data, so the String
                // passed to onSuccess is the server's message text, with no null check.
                callback.onSuccess(value.getMessage());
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
     * 设置默认团长
     */
    public void setDefaultColonel(String tag, String guid,boolean status,String type,final RequestCallback<Boolean> callback) {
        MyParams myParams =new MyParams();
        myParams.put("guid", guid);
        // status is put as a boolean value, while the other keys here are strings; the true or
        // false passed in reaches the request as is.
        myParams.put("status", status);
        myParams.put("type", type);
        // The guid, status and type triple is posted as given, and no local default is applied
        // when type is empty.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/defaultColonel", myParams, new JsonCallback<DataResult<Boolean>>() {
            @Override
            public void onSuccess(DataResult<Boolean> value, Call call, Response response) {
                // Reported as true on any completed reply, regardless of the Boolean inside it.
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
     * 获取店铺
     * * @<b>param </b>: tag
     * * @<b>param </b>: callback
     */
    public void getMiniProgramShopList(String tag, final RequestCallback<List<MiniProgramShopBean>> callback) {
        MyParams myParams =new MyParams();
        // Uses REQUEST_FAILED_READ_CACHE like getContactLineRegions, so the shop list falls back
        // to the last cached reply when the network request fails.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "zyxy/miniProgramShopList"
            , myParams,CacheMode.REQUEST_FAILED_READ_CACHE,new JsonCallback<DataResult<RecordsData<MiniProgramShopBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<MiniProgramShopBean>> value, Call call, Response response) {
                // A non-empty records list is handed on without its wrapper; no shops at all
                // arrive as a NO_DATA failure rather than an empty list.
                if (value.getData()!=null&&EmptyUtils.isNotEmpty(value.getData().getRecords())) {
                    callback.onSuccess(value.getData().getRecords());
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
