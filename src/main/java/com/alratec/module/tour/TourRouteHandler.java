/*
 * Turns a router request, given as a map of string arguments, into the launch of one tour screen.
 * The "act" value picks the branch, compared case-insensitively, and the other entries are copied
 * into Intent extras, sometimes under new keys or with defaults. Branches that take a callback
 * register it with NativeRouter and hand the returned id to the screen as "callBackId". The detail
 * branch also opens a statistics route after launching. When no Context is given, a wrapper over
 * the application context is used so screens can still start.
 */
package com.alratec.module.tour;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.activity.CustomerServiceSelectActivity;
import com.alratec.module.tour.activity.DepartureDestinationActivity;
import com.alratec.module.tour.activity.DestinationProductDetailActivity;
import com.alratec.module.tour.activity.DestinationSearchActivity;
import com.alratec.module.tour.activity.ExplosionRmdActivity;
import com.alratec.module.tour.activity.GroupBookingActivity;
import com.alratec.module.tour.activity.GroupBookingDestinationActivity;
import com.alratec.module.tour.activity.InformationStrategyActivity;
import com.alratec.module.tour.activity.RouteBackUpdateRuleActivity;
import com.alratec.module.tour.activity.SearchActivity;
import com.alratec.module.tour.activity.SiteSwitchActivity;
import com.alratec.module.tour.activity.SupplierDesManagerActivity;
import com.alratec.module.tour.activity.SupplierStoreHomeActivity;
import com.alratec.module.tour.activity.SupplierZTLineListActivity;
import com.alratec.module.tour.activity.TailOrderListActivity;
import com.alratec.module.tour.activity.TourGoodsActivity;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.activity.ZyRouteActivity;

import java.util.HashMap;

/**
 * 功能:提供给安卓和H5使用的路由规则
 */
public enum TourRouteHandler implements NativeRouter.RouteHandler {
    /**
     * Single enum constant, so one handler instance serves every route without any per-call state.
     */
    INSTANCE;

    /**
     * Finds the first branch whose name matches "act" and launches its screen; an unmatched act
     * falls through every branch, so nothing starts and the callback is neither registered nor
     * invoked.
     */
    @Override
    public void handle(HashMap<String, String> args, Context context, NativeRouter.RouteCallback callback) {
        // Requests without an "act" key end here; a present key with a null value passes this
        // check but then matches no branch below.
        if (args == null || !args.containsKey("act")) {
            return;
        }
        String act = args.get("act");
        if (null == context) {
            // The application context is not an activity, and Android rejects startActivity from
            // such a context unless FLAG_ACTIVITY_NEW_TASK is set, so this wrapper adds the flag
            // on every launch made through it.
            context = new ContextWrapper(AppContext.getContext()) {
                @Override
                public void startActivity(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    super.startActivity(intent);
                }
            };
        }
        // equalsIgnoreCase lets "SEARCH" or "Search" reach the same screen as "search".
        if (act != null && act.equalsIgnoreCase("search")) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("desSearch")) {
            Intent intent = new Intent(context, DestinationSearchActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("destination")) { //目的地
            // Shares its screen with the "origin" branch; only this branch passes an id and a
            // productType.
            Intent intent = new Intent(context, DepartureDestinationActivity.class);
            intent.putExtra("id", args.get("id"));
            intent.putExtra("productType", args.get("productType"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("destinationDetail")) { //目的地详情
            Intent intent = new Intent(context, DestinationProductDetailActivity.class);
            intent.putExtra("subDesGuid", args.get("subDesGuid"));
            intent.putExtra("desGuid", args.get("desGuid"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("origin")) { //出发地，出发国家切换
            Intent intent = new Intent(context, DepartureDestinationActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("switch_site")) { //站点切换
            Intent i = new Intent(context, SiteSwitchActivity.class);
            i.putExtra("supplierGuid", args.get("supplierGuid"));
            i.putExtra("paymentProductType", args.get("paymentProductType"));
            // The screen gets only the id NativeRouter returns; the callback itself stays
            // registered in NativeRouter so the screen can report back through that id.
            i.putExtra("callBackId", NativeRouter.registerCallback(callback));
            context.startActivity(i);
        } else if (act != null && act.equalsIgnoreCase("index")) { //列表页
            Intent intent = new Intent(context, TourGoodsActivity.class);
            intent.putExtra("supplierGuid", args.get("supplierGuid"));
            intent.putExtra("title", args.get("title"));
            intent.putExtra("beginDate", args.get("beginDate"));
            intent.putExtra("beginPrice", args.get("beginPrice"));
            intent.putExtra("day", args.get("day"));
            intent.putExtra("desGuid", args.get("desGuid"));
            intent.putExtra("endDate", args.get("endDate"));
            intent.putExtra("endPrice", args.get("endPrice"));
            intent.putExtra("lineType", args.get("lineType"));
            intent.putExtra("portGuid", args.get("portGuid"));
            intent.putExtra("saleType", args.get("saleType"));
            intent.putExtra("sort", args.get("sort"));
            intent.putExtra("subDesGuid", args.get("subDesGuid"));
            intent.putExtra("keyword", args.get("keyword"));
            String productType = args.get("productType");
            // A missing or empty productType becomes "1", so a request without it opens the list
            // as type "1"; any other value, such as "2", passes through unchanged.
            intent.putExtra("productType", TextUtils.isEmpty(productType) ? "1" : productType);
            intent.putExtra("siteGuid", args.get("siteGuid"));
            intent.putExtra("subSiteGuid", args.get("subSiteGuid"));
            intent.putExtra("destinations", args.get("destinations"));
            intent.putExtra("paymentProductType", args.get("paymentProductType"));
            intent.putExtra("cruiseCompanyGuid", args.get("cruiseCompanyGuid"));
            intent.putExtra("cruiseGuid", args.get("cruiseGuid"));
            intent.putExtra("intoGroupCityGuid", args.get("intoGroupCityGuid"));
            intent.putExtra("themeCode", args.get("themeCode"));
            intent.putExtra("routeType", args.get("routeType"));
            intent.putExtra("sorts", args.get("sorts"));
            intent.putExtra("routeTag", args.get("routeTag"));
            intent.putExtra("playWayConfigGuid", args.get("playWayConfigGuid"));
            intent.putExtra("IsValuationTraffic", args.get("IsValuationTraffic"));
            intent.putExtra("routeSubType", args.get("routeSubType"));
            intent.putExtra("menuCode",args.get("menuCode"));
            intent.putExtra("supplierLineTypes",args.get("supplierLineTypes"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("detail")) { //详情页
            Intent intent = new Intent(context, TourGoodsDetailActivity.class);
            intent.putExtra("id", args.get("id"));
            String productType = args.get("productType");
            // Same default as the list branch: absent or empty productType is sent as "1".
            intent.putExtra("productType", TextUtils.isEmpty(productType) ? "1" : productType);
            intent.putExtra("siteGuid", args.get("siteGuid"));
            intent.putExtra("subSiteGuid", args.get("subSiteGuid"));
            intent.putExtra("callBackId", NativeRouter.registerCallback(callback));
            intent.putExtra("isSupplierDes",args.get("isSupplierDes"));
            context.startActivity(intent);

            String visitType = args.get("visitType");
            // A missing or empty visitType is logged as "5".
            visitType = TextUtils.isEmpty(visitType) ? "5" : visitType;
            // Missing values are filled differently: msgGuid becomes an empty string, while a
            // missing id or productType is formatted by %s as the text "null". For example, id
            // "abc" with no other arguments gives
            // lineGuid=abc&visitType=5&productType=1&msgGuid=&isRoute=null. isRoute takes the raw
            // productType, not the "1" default sent to the screen.
            String m = String.format("native://statistics/?act=AddVisitLineDetailLog&lineGuid=%s&visitType=%s&productType=1&msgGuid=%s&isRoute=%s", args.get("id"), visitType, TextUtils.isEmpty(args.get("msgGuid")) ? "" : args.get("msgGuid"), productType);
            // Runs after the detail screen has been started, through the same context, including
            // the new-task wrapper when no context was supplied.
            NativeRouter.open(m, context);
        } else if (act != null && act.equalsIgnoreCase("supplier")) { //地接社店铺
            Intent intent = new Intent(context, SupplierStoreHomeActivity.class);
            intent.putExtra("id", args.get("id"));
            intent.putExtra("callBackId", NativeRouter.registerCallback(callback));

            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("ziying")) { //自营路线
            Intent intent = new Intent(context, ZyRouteActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("news")) {
            // The target class is chosen from showType below, so the Intent starts without a
            // component.
            Intent i = new Intent();
            i.putExtra("msgCategoryGuid", args.get("msgCategoryGuid"));
            String showType = args.get("showType");
            // TextUtils.equals accepts null, so a missing showType opens ExplosionRmdActivity;
            // only exactly "1" opens InformationStrategyActivity.
            if (TextUtils.equals(showType, "1")) {
                i.setClass(context, InformationStrategyActivity.class);
            } else {
                i.setClass(context, ExplosionRmdActivity.class);
            }
            context.startActivity(i);
        } else if (act != null && act.equalsIgnoreCase("weidanList")) { // 尾单列表
            Intent intent = new Intent(context, TailOrderListActivity.class);
            intent.putExtra("msgGuid", args.get("msgGuid"));
            intent.putExtra("isShare",args.get("isShare"));
            intent.putExtra("share_url",args.get("share_url"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("booking")) { //交易预订入口
            Intent intent = new Intent();
            String productType = args.get("productType");
            // Only productType "2" opens the destination booking screen; null, empty or any other
            // value opens GroupBookingActivity.
            if (TextUtils.equals(productType, "2")) {
                intent.setClass(context, GroupBookingDestinationActivity.class);
            } else {
                intent.setClass(context, GroupBookingActivity.class);
            }
            // Argument keys are renamed for the booking screens: id becomes lineGuid, orderGuid
            // becomes wapOrderGuid and lowestPriceDate becomes defaultDepartureDate.
            intent.putExtra("lineGuid", args.get("id"));
            intent.putExtra("productType", productType);
            intent.putExtra("wapOrderGuid", args.get("orderGuid"));
            intent.putExtra("defaultDepartureDate", args.get("lowestPriceDate"));
            // A requestCode of "12" gives 12; a missing or non-numeric value makes parseInt throw,
            // the exception is printed and the code stays 0.
            int requestCode = 0;
            try {
                requestCode = Integer.parseInt(args.get("requestCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a BaseActivity caller gets the result back through startActivityForResult; the
            // new-task wrapper and other contexts start the screen with no result delivered.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else if (act != null && act.equalsIgnoreCase("confirmBooking")) { //交易预订入口
            Intent intent = new Intent();
            String productType = args.get("productType");
            if (TextUtils.equals(productType, "2")) {
                intent.setClass(context, GroupBookingDestinationActivity.class);
            } else {
                intent.setClass(context, GroupBookingActivity.class);
            }
            intent.putExtra("lineGuid", args.get("id"));
            intent.putExtra("productType", productType);
            intent.putExtra("wapOrderGuid", args.get("orderGuid"));
            int requestCode = 0;
            try {
                requestCode = Integer.parseInt(args.get("requestCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else if (act != null && act.equalsIgnoreCase("customerServiceSelect")) { //去客服中心列表
            Intent i = new Intent(context, CustomerServiceSelectActivity.class);
            String lineUrl = args.get("lineUrl");
            String airTicketUrl = args.get("airTicketUrl");
            String  contactName    = args.get("contactName");
            String  contactPhone   = args.get("contactPhone");
            i.putExtra("lineUrl",lineUrl);
            i.putExtra("airTicketUrl",airTicketUrl);
            // Contact details go under the air-ticket keys only when lineUrl is empty and
            // airTicketUrl is not; every other case, including both URLs empty, stores them under
            // the line keys.
            if(EmptyUtils.isEmpty(lineUrl) && EmptyUtils.isNotEmpty(airTicketUrl)){
                i.putExtra("airTicketName",contactName);
                i.putExtra("airTicketPhone",contactPhone);
            }else{
                i.putExtra("lineName",contactName);
                i.putExtra("linePhone",contactPhone);
            }
            context.startActivity(i);
        } else if (act != null && act.equalsIgnoreCase("sBannersDetail")) { //供应商专题线路列表
            // Passes the id and type values through unchanged under the same keys.
            Intent i = new Intent(context, SupplierZTLineListActivity.class);
            String id = args.get("id");
            String type = args.get("type");
            i.putExtra("id", id);
            i.putExtra("type",type);
            context.startActivity(i);
        } else if (act != null && act.equalsIgnoreCase("supplierDesManager")) { //条件参团管家配置
            Intent i = new Intent(context, SupplierDesManagerActivity.class);
            context.startActivity(i);
        } else if (act != null && act.equalsIgnoreCase("desBackRule")) {  //条件参团返点规则查看
            // Only routeGuid is forwarded; a missing value is put as a null extra.
            Intent i = new Intent(context, RouteBackUpdateRuleActivity.class);
            String routeGuid = args.get("routeGuid");
            i.putExtra("routeGuid",routeGuid);
            context.startActivity(i);
        }
    }
}
