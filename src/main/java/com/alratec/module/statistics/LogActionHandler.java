/*
 * Routes native-router requests to statistics logging calls. handle reads the "act" parameter and
 * matches it case-insensitively against a fixed set of action names. It then pulls that action's
 * fields out of the same parameter map and hands them to the shared LogService, which posts them
 * to the server. Because the handler is a single enum instance, one LogService is reused across
 * every route. Most actions fire and forget with empty callbacks; only the liked, coupon-setting,
 * welfare-comment and start-page-ad actions answer the router callback, with a map holding
 * "success" and, on failure, "errorMsg". Requests with no params, no "act" or an unknown act do
 * nothing and never call back.
 */
package com.alratec.module.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;

import java.util.HashMap;

/**
 * An enum with one constant gives a single handler instance, whose LogService field lives as long
 * as the class is loaded.
 */
public enum LogActionHandler implements NativeRouter.RouteHandler {
    INSTANCE;

    /**
     * Created eagerly, and handle recreates it when it is null before any branch uses it, so no
     * branch needs its own null test.
     */
    private LogService logService = new LogService();

    /**
     * Dispatches on params["act"] through a chain of case-insensitive comparisons, and the first
     * matching name wins. Each other key is read only by the branch that needs it; missing keys
     * arrive as null and are passed on unchanged unless a branch returns early. The anonymous
     * request callbacks capture the route callback and the context, so a reply can still be sent
     * after the asynchronous request completes.
     */
    @Override
    public void handle(HashMap<String, String> params, final Context context, final NativeRouter.RouteCallback callback) {
        // Without a map or an "act" key there is nothing to dispatch, and the callback is not
        // invoked.
        if(params!=null && params.containsKey("act")) {
            String act = params.get("act");
            if(logService==null) {
                logService = new LogService();
            }
            // act can still be null when the key is present with a null value, hence the repeated
            // null test in every branch. The name passed as the first argument becomes the request
            // tag in LogService.
            if(act!=null && act.equalsIgnoreCase("AddLoginLog")) {
                // Login, favorites and several other actions ignore both outcomes, so the router
                // gets no reply for them.
                logService.addLoginLog("AddLoginLog",params.get("loginType"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddFavoritesLog")) {
                logService.addFavoritesLog("AddFavoritesLog",params.get("favoritesGuid"),params.get("favoritesType"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddPhoneLineDetailLog")) {
                // A missing or empty line id ends handling here, before any request is made and
                // without calling back.
                String lineGuid = params.get("lineGuid");
                if(TextUtils.isEmpty(lineGuid)) {
                    return;
                }
                // The map is read again for the line id, which yields the same value that passed
                // the check above.
                logService.addPhoneLineDetailLog("AddPhoneLineDetailLog",params.get("lineGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddSearchKeyWordLog")) {
                logService.addSearchKeyWordLog("AddSearchKeyWordLog",params.get("keyWord"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddVisitLineDetailLog")) {
                // Same guard as the phone line-detail branch: with no line id there is no request
                // and no reply.
                String lineGuid = params.get("lineGuid");
                if(TextUtils.isEmpty(lineGuid)) {
                    return;
                }
                // Only the exact string "2" gives true; "1", an empty string or a missing key all
                // give false.
                boolean isRoute = TextUtils.equals("2",params.get("isRoute"))?true:false;
                // visitType, productType and msgGuid may be null here; LogService substitutes
                // defaults for visitType and msgGuid but sends productType as given.
                logService.addVisitLineDetailLog("AddVisitLineDetailLog",lineGuid,
                        params.get("visitType"),params.get("productType"),params.get("msgGuid"),isRoute,new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddShare")) {
                String shareType = params.get("shareType");
                String shareGuid = params.get("shareGuid");
                // Both the share type and the share id must be non-empty. If either is null or "",
                // the branch stops with no request and no reply.
                if(EmptyUtils.isEmpty(shareType) || EmptyUtils.isEmpty(shareGuid)) {
                    return;
                }
                // The share id is passed into LogService's lineGuid parameter and sent under that
                // key.
                logService.addShare("AddShare",shareType,shareGuid,new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddLikedLog")) {
                // First of the four actions whose outcome is reported back to the router.
                logService.addLikedLog("AddLikedLog",params.get("sourceGuid"),params.get("likedType"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        // A null route callback is allowed: the request is still sent and its
                        // result is simply dropped.
                        if(callback!=null) {
                            // Reply on success is {"success": result}, and LogService.addLikedLog
                            // only ever passes true, so the value is true.
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", result);
                            callback.onBack(hashMap,context);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // The reply reads error.getMessage(), so the failure path relies on a
                        // non-null RequestError.
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            // errorMsg is present only in failure replies, so a reader of the
                            // reply should test "success" before looking for it.
                            hashMap.put("errorMsg",error.getMessage());
                            callback.onBack(hashMap,context);
                        }
                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddCouponSettingLog")) {
                // The coupon-setting, welfare-comment and start-page-ad branches build the same
                // success and failure reply as the liked-log branch.
                logService.addCouponSettingLog("AddCouponSettingLog",params.get("noticeGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", result);
                            callback.onBack(hashMap,context);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("errorMsg",error.getMessage());
                            callback.onBack(hashMap,context);
                        }
                    }
                });
            }else if(act!=null && act.equalsIgnoreCase("AddWelfareCommentLog")) {
                logService.addWelfareCommentLog("AddWelfareCommentLog",params.get("welfareGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", result);
                            callback.onBack(hashMap,context);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("errorMsg",error.getMessage());
                            callback.onBack(hashMap,context);
                        }
                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("addDarenAdLog")) {
                // Lower-case names such as this one are also matched case-insensitively, so an act
                // of "AddDarenAdLog" selects this branch too.
                logService.addDarenAdLog("addDarenAdLog",params.get("noticeGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("addWelfareShareLog")) {
                logService.addWelfareShareLog("addWelfareShareLog",params.get("welfareGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddStartPageAdLog")) {
                logService.addStartPageAdLog("AddStartPageAdLog",params.get("adGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", result);
                            callback.onBack(hashMap,context);
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if(callback!=null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("success", false);
                            hashMap.put("errorMsg",error.getMessage());
                            callback.onBack(hashMap,context);
                        }
                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("addWelfareLog")) {
                // The origin type comes before the welfare id, matching addWelfareLog's parameter
                // order rather than the order the keys are read.
                logService.addWelfareLog("addWelfareLog",params.get("originType"),params.get("welfareGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("addLineDetailAdLog")) {
                logService.addLineDetailAdLog("addLineDetailAdLog",params.get("adGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("addMsgInfoLog")) {
                logService.addMsgInfoLog("addMsgInfoLog",params.get("msgGuid"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            } else if(act!=null && act.equalsIgnoreCase("AddVisitShopPageLog")) {
                // All three shop-page fields pass through unchecked, so a null or empty object or
                // shop id is still sent.
                logService.addVisitShopPageLog("AddVisitShopPageLog",params.get("objectGuid"),params.get("shopGuid"),params.get("visitType"),new RequestCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {

                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });
            }
        }
    }
}
