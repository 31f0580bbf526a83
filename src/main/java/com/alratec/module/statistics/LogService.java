/*
 * Sends each statistics event to the server as an asynchronous JSON POST, with every method
 * following the same path. Each builds a MyParams body from its arguments and, for most events,
 * from ids read from UserSession. It appends "_donot_relogin" to the caller's tag to form the
 * request action, posts to AppConstants.apiBaseUrl joined with an event-specific path, and relays
 * the outcome to the caller's RequestCallback. No method reads the parsed response body: any
 * onSuccess from the HTTP layer becomes onSuccess(true), failures pass the RequestError through
 * unchanged, and onFinish is forwarded. The class holds no state, so calls can run in any order
 * and may overlap.
 */
package com.alratec.module.statistics;

import android.text.TextUtils;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stateless, so callers may share one instance or create new ones freely.
 */
public class LogService {
    /**
     * Sends a login event. Every method here dereferences the caller's callback without a null
     * check in each response path, so the callback must not be null.
     */
    public void addLoginLog(String tag, String loginType, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        // userType is the fixed string "1" in every method that sends it.
        myParams.put("userType", "1");
        // The current user is read from the session at call time, so a log sent before login
        // carries whatever UserSession returns at that moment.
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("loginType", loginType);
        // Only loginType "2" adds a token key, with an empty value; any other type, including
        // null, sends no token field.
        if (TextUtils.equals("2", loginType))
            myParams.put("token", "");
        // The action string is the tag plus a suffix; for example, "AddLoginLog" becomes
        // "AddLoginLog_donot_relogin", and HttpUtils receives it as the request's action name.
        String action = tag + "_donot_relogin";

        // The URL is built by plain concatenation with no slash inserted, so the configured base
        // must supply any separator before "Log/AddLoginLog".
        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddLoginLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
                // Reports true for any response delivered here; result, call and response are
                // never read.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(RequestError error) {
                // Passes the same RequestError object through to the caller.
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Relays the HTTP layer's finish signal to the caller unchanged.
                callback.onFinish();
            }
        });
    }

    /**
     * Favorites event: the favorite id and type are sent exactly as given, nulls included.
     */
    public void addFavoritesLog(String tag, String favoritesGuid, String favoritesType, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("favoritesGuid", favoritesGuid);
        myParams.put("favoritesType", favoritesType);
        String action = tag + "_donot_relogin";

        // Each method uses a fresh anonymous JsonCallback typed to DataResult<ItemData>. That type
        // only shapes parsing inside HttpUtils, since no method looks at the parsed value.
        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddFavoritesLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Phone line-detail event; LogActionHandler has already rejected an empty line id before
     * calling this.
     */
    public void addPhoneLineDetailLog(String tag, String lineGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("lineGuid", lineGuid);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddPhoneLineDetailLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Search keyword event; the keyword is sent unmodified, so an empty or null keyword is still
     * posted.
     */
    public void addSearchKeyWordLog(String tag, String keyWord, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("keyWord", keyWord);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddSearchKeyWordLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Line-detail visit event, the only method here that fills in a default for a missing visit
     * type.
     */
    public void addVisitLineDetailLog(String tag, String lineGuid, String visitType, String productType, String msgGuid, boolean isRoute, final RequestCallback<Boolean> callback) {
        // An empty or null visitType becomes "5": a missing key, passed on by the handler as null,
        // is sent as "5", while a value such as "3" is kept.
        visitType = TextUtils.isEmpty(visitType) ? "5" : visitType;
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("lineGuid", lineGuid);
        // A null or empty msgGuid becomes "", so this field carries a string rather than null.
        myParams.put("msgGuid", TextUtils.isEmpty(msgGuid) ? "" : msgGuid);
        myParams.put("visitType", visitType);
        myParams.put("productType", productType);
        // Put as a boolean rather than a string, unlike every other field in this body.
        myParams.put("isRoute", isRoute);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddVisitLineDetailLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Share event. It posts under the statistics/ path rather than Log/ and sends no userType; the
     * parameter named lineGuid holds whatever share id the caller passes.
     */
    public void addShare(String tag, String shareType, String lineGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        // The store, site and supplier ids all come from the session, not from the caller.
        myParams.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        myParams.put("lineGuid", lineGuid);
        myParams.put("shareType", shareType);
        myParams.put("siteGuid", UserSession.INSTANCE.getSiteGuid());
        myParams.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "statistics/AddShare", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Liked event; its outcome is the one LogActionHandler turns into a router reply.
     */
    public void addLikedLog(String tag, String sourceGuid, String likedType, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("sourceGuid", sourceGuid);
        myParams.put("likedType", likedType);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddLikedLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Coupon-setting event under Log/daren/, sending only the notice id and the session user id.
     */
    public void addCouponSettingLog(String tag, String noticeGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("noticeGuid", noticeGuid);
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/daren/addCouponSettingLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Welfare comment event, with the same two-field shape as the coupon-setting log.
     */
    public void addWelfareCommentLog(String tag, String welfareGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("welfareGuid", welfareGuid);
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/daren/addWelfareCommentLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Unlike most events, this one sends no user id, only the notice id.
     */
    public void addDarenAdLog(String tag, String noticeGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("noticeGuid", noticeGuid);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/daren/addDarenAdLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Welfare share event; it sends the welfare id alone, with no session fields.
     */
    public void addWelfareShareLog(String tag, String welfareGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("welfareGuid", welfareGuid);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/daren/addWelfareShareLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Start-page ad event under Log/ad/, which adds the site-area and store ids from the session
     * to the ad id.
     */
    public void addStartPageAdLog(String tag, String adGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("adGuid", adGuid);
        myParams.put("siteAreaGuid", UserSession.INSTANCE.getSiteAreaGuid());
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        myParams.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/ad/addStartPageAdLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Welfare event carrying only the origin type and the welfare id, with no session user.
     */
    public void addWelfareLog(String tag, String originType, String welfareGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("originType", originType);
        myParams.put("welfareGuid", welfareGuid);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/daren/addWelfareLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Line-detail ad event, where the ad id is the only field sent.
     */
    public void addLineDetailAdLog(String tag, String adGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("adGuid", adGuid);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/ad/addLineDetailAdLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Message info event; like the line-visit log, it turns a null or empty msgGuid into "".
     */
    public void addMsgInfoLog(String tag, String msgGuid, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("userType", "1");
        myParams.put("msgGuid", TextUtils.isEmpty(msgGuid) ? "" : msgGuid);
        myParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddMsgInfoLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
     * Shop-page visit event; the three ids are sent exactly as received, with no session fields
     * and no userType.
     */
    public void addVisitShopPageLog(String tag, String objectGuid, String shopGuid, String visitType, final RequestCallback<Boolean> callback) {
        MyParams myParams = new MyParams();
        myParams.put("objectGuid", objectGuid);
        myParams.put("shopGuid", shopGuid);
        myParams.put("visitType", visitType);
        String action = tag + "_donot_relogin";

        HttpUtils.postJsonAsync2(action, AppConstants.apiBaseUrl + "Log/AddVisitShopPageLog", myParams, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> result, Call call, Response response) {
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
}
