/*
 * Routes a parameter map to a native screen: the act value, matched case-insensitively, picks a
 * web or rich-text activity, and other entries are copied into that activity's intent extras. A
 * null map or a map without act does nothing, and an unknown act falls through every branch. For
 * palau, appendParams rebuilds the target url from the non-share entries, using isShareParam as
 * the filter. The callback is registered with NativeRouter and only its id travels in the intent.
 */
package com.alratec.module.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alratec.module.framework.ContextHolder;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.web.activity.OctopusWebActivity;
import com.alratec.module.web.activity.RichContentActivity;
import com.alratec.module.web.activity.RichWebViewActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * 处理Url对应的页面跳转等操作 根据act区分跳转的内容
 */
public enum UrlActionHandler implements NativeRouter.RouteHandler
{
	INSTANCE;//枚举类型只有一个值，天生具有了单例模式的所有优点。

	@Override
	public void handle(HashMap<String, String> params, Context cxt,
			NativeRouter.RouteCallback callback)
	{
		if (null == params || !params.containsKey("act"))
		{
			return;
		}

		String act = params.get("act");
		// The palau branch casts this context to BaseActivity to start for a result, so that
		// branch needs a BaseActivity context rather than an application context.
		if (null == cxt)
		{
			cxt = ContextHolder.getCurrentContext();// 返回最新的Activity或者Application
		}

		if (null != act && act.equalsIgnoreCase("index")) // 首页
		{
			Intent intent = new Intent(cxt, OctopusWebActivity.class);
			cxt.startActivity(intent);
		} else if (null != act && act.equalsIgnoreCase("html5")) // html5专用页面
		{
			Intent intent = new Intent(cxt, OctopusWebActivity.class);
			String url = params.get("url");
			intent.putExtra("url", url);
			cxt.startActivity(intent);
		}else if (null != act && act.equalsIgnoreCase("palau"))
		{
			Intent intent = new Intent(cxt, OctopusWebActivity.class);
			String url = appendParams(params.get("url"), params);

			String share_url = params.get("share_url");
			intent.putExtra("url", url);
			intent.putExtra("show_header", params.get("show_header"));
			intent.putExtra("share_immediately", params.get("share_immediately"));
			intent.putExtra("show_share", params.get("show_share"));
			intent.putExtra("share_title", params.get("share_title"));
			intent.putExtra("share_ct", params.get("share_ct"));
			intent.putExtra("share_img", params.get("share_img"));
			intent.putExtra("share_url", share_url);
			intent.putExtra("share_source", params.get("share_source"));
			intent.putExtra("share_guid", params.get("share_guid"));
			// The callback object is not put in the intent; only the id returned by NativeRouter
			// is passed.
			intent.putExtra("callBackId", NativeRouter.registerCallback(callback));
			// A missing requestCode keeps 0, and non-numeric text such as "abc" logs the
			// NumberFormatException and also falls back to 0.
			int requestCodeInt = 0;
			String requestCode = params.get("requestCode");
			if (!TextUtils.isEmpty(requestCode))
			{
				try {
					requestCodeInt = Integer.parseInt(requestCode);
				} catch (NumberFormatException e) {
					requestCodeInt = 0;
					e.printStackTrace();
				}
			}
			((BaseActivity) cxt).startActivityForResult(intent, requestCodeInt);
		}else if (!TextUtils.isEmpty(act) && act.equalsIgnoreCase("richText")) { // 富文本与H5混排
			// isSpecialRemind is passed on as a string, and RichWebViewActivity compares it with
			// "1" to choose its page template.
			Intent intent = new Intent(cxt, RichWebViewActivity.class);
			intent.putExtra("content", params.get("content"));
			intent.putExtra("title", params.get("title"));
			intent.putExtra("isSpecialRemind", params.get("isSpecialRemind"));
			cxt.startActivity(intent);
		}else if (!TextUtils.isEmpty(act) && act.equalsIgnoreCase("richContent")) { // 富文本
			Intent intent = new Intent(cxt, RichContentActivity.class);
			intent.putExtra("content", params.get("content"));
			intent.putExtra("title", params.get("title"));
			cxt.startActivity(intent);
		}
	}

	/**
	 * Returns "" for an empty url, and the url unchanged if building or encoding throws.
	 */
	private String appendParams(String url, HashMap<String, String> params) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(url);
			buf.append("?");

			Set<String> keys = params.keySet();
			for (String key : keys) {
				if (!isShareParam(key)) {
					buf.append(key);
					buf.append("=");
					// Values are URL-encoded as UTF-8, while keys are appended exactly as given.
					buf.append(URLEncoder.encode(params.get(key), "UTF-8"));
					buf.append("&");
				}
			}
			// The buffer already holds the url and "?", so the last character is dropped: the
			// trailing "&", or the "?" itself when every key was filtered out, which returns the
			// bare url.
			if (buf.length() > 0) {
				// 删除&
				buf.deleteCharAt(buf.length() - 1);
			}

			return buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}

	private String removeShareParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		try {
			Uri uri = Uri.parse(url);
			Set<String> keys = uri.getQueryParameterNames();
			StringBuffer buf = new StringBuffer();
			for (String key : keys) {
				if (!isShareParam(key)) {
					buf.append(key);
					buf.append("=");
					buf.append(uri.getQueryParameter(key));
					buf.append("&");
				}
			}
			if (buf.length() > 0) {
				// 删除&
				buf.deleteCharAt(buf.length() - 1);
			}

			if (buf.length() > 0) {
				return uri.getScheme() + "://" + uri.getAuthority()
						+ uri.getPath() + "?" + buf.toString();
			} else {
				return url;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}

	/**
	 * Keys for sharing, routing and the target url, plus ip, are all left out of the query built
	 * by appendParams.
	 */
	private boolean isShareParam(String key) {
		return TextUtils.equals(key, "show_header")
				|| TextUtils.equals(key, "share_immediately")
				|| TextUtils.equals(key, "show_share")
				|| TextUtils.equals(key, "share_title")
				|| TextUtils.equals(key, "share_ct")
				|| TextUtils.equals(key, "share_img")
				|| TextUtils.equals(key, "share_url")
				|| TextUtils.equals(key, "share_source")
				|| TextUtils.equals(key, "share_guid")
				|| TextUtils.equals(key, "ip") || TextUtils.equals(key, "act")
				|| TextUtils.equals(key, "url");
	}
}
