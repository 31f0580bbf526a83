/*
 * Routes native "share" and "openMiniP" commands that arrive as string parameter maps. A share
 * request first checks a session preference, which must be the string "true"; otherwise it can
 * only show a toast. When sharing is allowed, it reads the share fields from the map, turns the
 * flag parameters into booleans and hands the route callback to the ShareUtil singleton. It then
 * either copies the link to the clipboard or opens a ShareDialog on the calling activity. The
 * openMiniP action passes its url straight to WxUtil, and a private helper can rebuild a URL
 * without its clientType, version and token query parameters.
 */
package com.alratec.module.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter.RouteCallback;
import com.alratec.module.framework.router.NativeRouter.RouteHandler;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.share.model.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Set;

public enum ShareDispatcher implements RouteHandler {
    /**
     * As an enum constant, INSTANCE is the one handler object, created once by the JVM.
     */
    INSTANCE;

    private final static String TAG = "ShareDispatch";

    @Override
    public void handle(HashMap<String, String> params, Context context, RouteCallback callback) {
        // A null map or a map without an "act" key ends the call at once, without touching the
        // context or the callback.
        if(params == null || !params.containsKey("act")){
            return;
        }
        String action = params.get("act");

        // The action match ignores case, so "SHARE" also takes this branch; a null or unknown
        // action falls through both branches and does nothing.
        if (action != null && action.equalsIgnoreCase("share")) {

            // TextUtils.equals is null-safe, so an absent preference counts as unbound, and only
            // the exact lowercase "true" lets sharing proceed. The toast appears only when the
            // context is a BaseActivity; otherwise the refusal is silent.
            if (!TextUtils.equals(UserSession.INSTANCE.getPrefValue("isBindExpert"),"true")) {
                //代表账号是否已经解绑
                if (context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).showToast("抱歉，当前账号已解绑，无法进行分享操作！");
                }
            } else {
                String platform = params.get("platform");//是否 微信 朋友 朋友圈
                String title = params.get("title");//标题
                String content = params.get("ct");//内容
                String url = params.get("url");//分享链接
                String imgUrl = params.get("img");//图片
                String shareType = params.get("shareType");//分享类型：商品、活动那
                String shareGuid = params.get("shareGuid");//消息guid
                String isWxMini = params.get("wxmini");//是否是小程序分享
                String isSmallProgramStr = params.get("sp");
                String posterTypeStr = params.get("posterType");
                String createModes = params.get("createModes");
                String lineImgUrls = params.get("lineImgUrls");//创建线路海报 线路图片信息
                String lineImg1Url1 = params.get("lineImg1Url1");
                String lineImg1Url2 = params.get("lineImg1Url2");
                String dest = params.get("destination");//目的地
                String day = params.get("days");//天数
                String price = params.get("price");//价格
                String tags = params.get("tags");//标签
                String subTitle = params.get("subTitle");//副标题
                String banqis = params.get("banqis");//班期
                String themes = params.get("themes");//主题
                String subRouteTypeName =  params.get("subRouteTypeName");//路线子类型
                String isCommodityStr = params.get("isCommodity");//是否是商品
                String hasPriceStr = params.get("isHiddenPrice");//是否隐藏价格
                String isHiddenPriceUnit = params.get("isHiddenPriceUnit");//是否隐藏价格单位

                // Each flag is true only for the exact string "1", so "true", "yes" or a missing
                // key all give false.
                boolean isWXMini = TextUtils.equals("1", isWxMini);//如果参数传的是1 ，那么就是小程序分享
                boolean isSmallProgram = TextUtils.equals("1", isSmallProgramStr);
                // Only the string "2" gives posterType 2; any other value, a missing key included,
                // gives 1, so posterType is always 1 or 2.
                int posterType = TextUtils.equals("2", posterTypeStr) ? 2 : 1;
                boolean isCommodity = TextUtils.equals("1", isCommodityStr);
                boolean hidePrice = TextUtils.equals("1", hasPriceStr);
                boolean hidePriceUnit = TextUtils.equals("1", isHiddenPriceUnit);

                SHARE_MEDIA shareMedia = null;
                shareMedia = SHARE_MEDIA.WEIXIN;
                // The callback is handed over here, before the context check below, so it is set
                // even when that check ends the call with nothing shown.
                ShareUtil.getInstance().setCallback(callback);

                if ("wxsession".equals(platform)) {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                } else if ("wxtimeline".equals(platform)) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if ("qq".equals(platform)) {
                    shareMedia = SHARE_MEDIA.QQ;
                } else if ("qzone".equals(platform)) {
                    shareMedia = SHARE_MEDIA.QZONE;
                } else if ("email".equals(platform)) {
                    shareMedia = SHARE_MEDIA.EMAIL;
                } else if ("sms".equals(platform)) {
                    shareMedia = SHARE_MEDIA.SMS;
                } else {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                }

                // Each absent or empty field becomes "" instead of null, so all four ShareContent
                // strings are non-null.
                ShareContent shareContent = new ShareContent();
                shareContent.title = !TextUtils.isEmpty(title) ? title : "";
                shareContent.content = TextUtils.isEmpty(content) ? "" : content;
                shareContent.imageUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
                shareContent.url = TextUtils.isEmpty(url) ? "" : url;

                // Neither the copy nor the dialog branch runs unless the context is a
                // FragmentActivity, because showDialog takes one.
                if (context != null && context instanceof FragmentActivity) {
                    if (TextUtils.equals(platform, "copy")) {
                        //复制功能
                        ClipboardManager clipboard = (ClipboardManager) ActivityStack.getInstance().getTopActivity().getSystemService(Context
                                .CLIPBOARD_SERVICE);
                        // The clipboard comes from the top activity on ActivityStack, not from the
                        // given context; an empty url copies nothing.
                        if (clipboard != null && !TextUtils.isEmpty(shareContent.url)) {
                            ClipData clip = null;
                            if (shareContent.url.startsWith("http://") || shareContent.url.startsWith("https://")) {
                                clip = ClipData.newRawUri("", Uri.parse(shareContent.url));
                            } else {
                                clip = ClipData.newPlainText("", shareContent.url);
                            }
                            clipboard.setPrimaryClip(clip);
                        }
                    } else {

                        // The raw title is also passed as a separate argument, so the dialog
                        // receives both the ""-defaulted title inside shareContent and the
                        // original value, which may be null.
                        ShareDialog shareDialog = ShareDialog.newInstance(shareContent, shareType, shareGuid,
                                platform, isWXMini, isSmallProgram,posterType, createModes,lineImgUrls,lineImg1Url1,lineImg1Url2,dest,day
                                ,title,price,tags,subTitle,banqis,themes,subRouteTypeName,
                                isCommodity,hidePrice,hidePriceUnit);
                        shareDialog.showDialog((FragmentActivity) context);
                    }
                }
            }
        } else if (action != null && action.equalsIgnoreCase("openMiniP")) {
            // Only the url parameter is read for openMiniP; it is null when the key is absent.
            String url = params.get("url");
            WxUtil.getInstance().openMiniProgram(context, url);
        }
    }

    private String stripIgnoredParams(String url) {
        String result = url;

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        try {
            Uri uri = Uri.parse(url);
            // getQueryParameterNames throws UnsupportedOperationException for a non-hierarchical
            // URI such as "mailto:a@b"; the catch below then returns the input unchanged.
            Set<String> params = uri.getQueryParameterNames();

            StringBuffer stringBuffer = new StringBuffer();
            for (String p : params) {
                if (isIgnoredParam(p)) {
                    continue;
                }
                // getQueryParameter returns only the first value of a repeated key, already
                // decoded, and the value is appended without re-encoding, so "a=1&a=2" becomes
                // "a=1".
                stringBuffer.append(p).append("=").append(uri.getQueryParameter(p)).append("&");
            }

            // Removes the trailing "&" that the loop leaves after the last kept pair.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }

            if (stringBuffer.length() > 0) {
                // Only the scheme, authority, path and kept pairs are reassembled, so any fragment
                // of the input is dropped.
                result = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath() + "?" + stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The matches are exact and case-sensitive, so keys such as "Token" or "VERSION" are kept.
     */
    private boolean isIgnoredParam(String key) {
        if (TextUtils.equals(key, "clientType")) {
            return true;
        } else if (TextUtils.equals(key, "version")) {
            return true;
        } else if (TextUtils.equals(key, "token")) {
            return true;
        }

        return false;
    }

}
