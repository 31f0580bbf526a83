/*
 * Wraps the account, registration and site-lookup endpoints found under AppConstants.apiBaseUrl.
 * Each method builds a fresh MyParams and sends it with HttpUtils.postJsonAsync2, except
 * uploadIdCard, which uses postAsync with files. An anonymous JsonCallback then adapts the
 * DataResult reply to the caller's RequestCallback. Replies either have their payload unwrapped,
 * with missing or empty data turned into a -200 failure, or are reported as plain true. No state
 * is kept between calls, so the methods can be called in any order. The caller's tag is handed to
 * HttpUtils unchanged.
 */
package com.alratec.module.login;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lorlefen.PrettyLogger;
import com.alratec.module.framework.base.Md5Util;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.bean.User;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.login.bean.RegisterBean;
import com.alratec.module.login.bean.SiteBean;
import com.alratec.module.login.bean.SubSiteBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.alratec.module.login.bean.VerifyUserBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Has no fields, so one instance can serve any number of concurrent calls. Results reach the
 * caller only through the RequestCallback passed to each method.
 */
public class LoginApi {

    //登录接口
    public void signIn(String tag, String account, String password, final RequestCallback<User> callback) {
        // A new params object per call, so no values carry over from a previous request.
        MyParams params = new MyParams();
        params.put("account", account);
        try {
            // The password is MD5-hashed by Md5Util and the hash is URL-encoded as UTF-8, so the
            // server receives the encoded hash rather than the typed text. If encoding throws, the
            // exception is only printed, no password entry is put, and the request is still sent.
            params.put("password", URLEncoder.encode(Md5Util.md5(password), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends token as an empty string, as every method here does except updateUmToken.
        params.put("token", "");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/SignIn", params, new JsonCallback<DataResult<User>>() {
            @Override
            public void onSuccess(DataResult<User> data, Call call, Response response) {
                // Hands over data.getData() without a null check, so the caller may receive a null
                // User, unlike register, which turns null into a failure.
                callback.onSuccess(data.getData());
            }

            @Override
            public void onFailure(RequestError error) {
                // Errors reported by HttpUtils are passed to the caller unchanged, and the same
                // forwarding is repeated in every method below.
                callback.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Forwards the finish signal as given by HttpUtils, leaving any loading-state
                // clean-up to the caller.
                callback.onFinish();
            }
        });
    }

    //注册接口
    public void register(String tag, String account, String password, String verificationCode, String siteGuid, String travelAgencyName, String userName, final RequestCallback<RegisterBean> callback) {
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("account", account);
        // Puts the password in as supplied by the caller, with none of the hashing that signIn
        // applies.
        params.put("password", password);
        params.put("verificationCode", verificationCode);
        params.put("siteGuid", siteGuid);
        params.put("travelAgencyName", travelAgencyName);
        params.put("userName", userName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/Register", params, new JsonCallback<DataResult<RegisterBean>>() {
            @Override
            public void onSuccess(DataResult<RegisterBean> data, Call call, Response response) {
                // A null payload becomes a failure with code -200 and the ERROR.NO_DATA message,
                // so onSuccess only ever receives a non-null RegisterBean.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.NO_DATA.value()));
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

    //完善注册资料接口
    public void fillDetails(String tag, String userGuid, String areaGuid, String cityGuid, String travelAgencyName, String userName, final RequestCallback<Boolean> callback) {
        // Sends the area, city, agency and user name for an existing userGuid. The reply is
        // reduced to a Boolean.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("areaGuid", areaGuid);
        params.put("cityGuid", cityGuid);
        params.put("travelAgencyName", travelAgencyName);
        params.put("userGuid", userGuid);
        params.put("userName", userName);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/FillDetails", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                // Ignores the ItemData payload: any reply that reaches onSuccess counts as done,
                // so the callback never receives false.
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

    //重置密码
    public void resetPassword(String tag, String account, String password, String smsCheckCode, final RequestCallback<Boolean> callback) {
        // account, the new password and smsCheckCode go in one request, with the password passed
        // as given.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("account", account);
        params.put("password", password);
        params.put("smsCheckCode", smsCheckCode);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/ResetPassword", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                // Logs the whole DataResult through its toString at debug level before reporting
                // true.
                PrettyLogger.debug(data.toString());
                // As in fillDetails, success is always true, and the payload is used only for the
                // log line above.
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

    //扫描上传证件
    public void uploadIdCard(String tag, String type, List<File> files, final RequestCallback<UploadIDCardBean> callback) {
        // Only token and type go in params. The files travel separately in the postAsync call
        // below.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("type", type);
        // Uses postAsync instead of postJsonAsync2, passing every entry of files under the name
        // "file" together with the params.
        HttpUtils.postAsync(tag,AppConstants.apiBaseUrl + "user/fileUpLoadAndScan", params, "file", files, new JsonCallback<DataResult<UploadIDCardBean>>() {
            @Override
            public void onSuccess(DataResult<UploadIDCardBean> data, Call call, Response response) {
                // An absent UploadIDCardBean becomes a -200 failure carrying ERROR.REQUEST_ERROR,
                // not the NO_DATA message that the other checks in this class use.
                if (data.getData() != null) {
                    callback.onSuccess(data.getData());
                }else {
                    callback.onFailure(new RequestError(-200,ERROR.REQUEST_ERROR.value()));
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

    //注册保存证件
    public void saveCertificates(String tag, String userGuid, String unitLegalCardNum, String unitLegalCardPath, String unitCertificateNum, String unitCertificatePath, String unitLicenseNum, String unitLicensePath, final RequestCallback<Boolean> callback) {
        // Three number/path pairs are sent with userGuid in a single request. Each pair describes
        // one certificate.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("unitLegalCardNum", unitLegalCardNum);
        params.put("unitLegalCardPath", unitLegalCardPath);
        params.put("unitCertificateNum", unitCertificateNum);
        params.put("unitCertificatePath", unitCertificatePath);
        params.put("unitLicenseNum", unitLicenseNum);
        params.put("unitLicensePath", unitLicensePath);
        params.put("userGuid", userGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/SaveCertificates", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                // The payload is ignored and success is reported as true.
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

    //获取所有的站点
    public void getAllSites(String tag, final RequestCallback<List<SiteBean>> callback) {
        // Only the empty token is sent. The server decides which sites are returned.
        MyParams params = new MyParams();
        params.put("token", "");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "site/GetAllSite", params, new JsonCallback<DataResult<RecordsData<SiteBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SiteBean>> data, Call call, Response response) {
                // Checks the wrapper before its records, so getRecords is never reached on a null
                // wrapper. A reply with zero records still counts as failure: records of size 0
                // lead to onFailure(-200, NO_DATA), never onSuccess with an empty list.
                if (EmptyUtils.isNotEmpty(data.getData()) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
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

    //获取可注册的站点
    public void getRegistrableSites(String tag, final RequestCallback<List<SiteBean>> callback) {
        // Same request shape and reply handling as getAllSites, aimed at a different endpoint.
        MyParams params = new MyParams();
        params.put("token", "");
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "site/GetRegistrableSite", params, new JsonCallback<DataResult<RecordsData<SiteBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SiteBean>> data, Call call, Response response) {
                // Same empty-is-failure rule: a caller never gets an empty site list through
                // onSuccess.
                if (EmptyUtils.isNotEmpty(data.getData()) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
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

    //选中站点获取子站点
    public void getSubSites(String tag, String siteGuid, final RequestCallback<List<SubSiteBean>> callback) {
        // siteGuid names the parent site whose sub-sites are asked for.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("siteGuid", siteGuid);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "site/GetSubSite", params, new JsonCallback<DataResult<RecordsData<SubSiteBean>>>() {
            @Override
            public void onSuccess(DataResult<RecordsData<SubSiteBean>> data, Call call, Response response) {
                // A missing wrapper or zero sub-site records ends in the -200 NO_DATA failure, so
                // a successful list always has at least one entry.
                if (EmptyUtils.isNotEmpty(data.getData()) && EmptyUtils.isNotEmpty(data.getData().getRecords())) {
                    callback.onSuccess(data.getData().getRecords());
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

    //更新友盟token
    public void updateUmToken(String tag, String brand, String deviceName, String deviceToken, String systemVersion, String umToken, String version, String versionCode, final RequestCallback<Boolean> callback) {
        // Puts no token entry, unlike every other method in this class. All seven device and
        // version values are sent as given.
        MyParams params = new MyParams();
        params.put("brand", brand);
        params.put("deviceName", deviceName);
        params.put("deviceToken", deviceToken);
        params.put("systemVersion", systemVersion);
        params.put("umToken", umToken);
        params.put("version", version);
        params.put("versionCode", versionCode);
        // Uses DataResult<Object> because the reply body is never inspected.
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/UpdateUMToken", params, new JsonCallback<DataResult<Object>>() {
            @Override
            public void onSuccess(DataResult<Object> data, Call call, Response response) {
                // Any reply reaching onSuccess is reported as true.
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

    //根据注册手机号发送验证码
    public void sendPhoneVerificationCode(String tag, String account, String sessionId, String verificationCode, final RequestCallback<Boolean> callback) {
        // sessionId and the caller's verification code go with the account. Both are forwarded as
        // received.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("account", account);
        params.put("sessionId", sessionId);
        // The key is written "verficationCode". The server sees exactly this key name, so renaming
        // it changes the request.
        params.put("verficationCode", verificationCode);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/sendPhoneVerficationCode", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                // Debug-logs the reply and then reports true whatever the payload holds.
                PrettyLogger.debug(data.toString());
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

    //发送重置密码验证码
    public void sendResetPasswordCode(String tag, String account, String sessionId, String verificationCode, final RequestCallback<Boolean> callback) {
        // Same parameters and key names as sendPhoneVerificationCode; only the endpoint path
        // differs.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("account", account);
        params.put("sessionId", sessionId);
        params.put("verficationCode", verificationCode);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/send-reset-password-code", params, new JsonCallback<DataResult<ItemData>>() {
            @Override
            public void onSuccess(DataResult<ItemData> data, Call call, Response response) {
                // As in sendPhoneVerificationCode, the reply is logged and then reported as true.
                PrettyLogger.debug(data.toString());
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

    //校验手机号
    public void verifyPhone(String tag, String account, final RequestCallback<VerifyUserBean> callback) {
        // Sends only the account, with the empty token.
        MyParams params = new MyParams();
        params.put("token", "");
        params.put("account", account);
        HttpUtils.postJsonAsync2(tag, AppConstants.apiBaseUrl + "user/phone", params, new JsonCallback<DataResult<VerifyUserBean>>() {
            @Override
            public void onSuccess(DataResult<VerifyUserBean> data, Call call, Response response) {
                // EmptyUtils decides emptiness here. A null VerifyUserBean, or one EmptyUtils
                // treats as empty, becomes the -200 NO_DATA failure.
                if (EmptyUtils.isNotEmpty(data.getData())) {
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
