/*
 * Turns route requests for the order module into screens. handle reads the "act" key from the
 * parameter map and picks an order activity. It copies chosen map values into Intent extras and
 * starts that activity from the given context. Several branches read the shared UserSession
 * account type and open a different screen when it equals ACCOUNT_TYPE_2. One branch registers the
 * route callback with NativeRouter and passes its id on. Another goes back through
 * NativeRouter.open with a rebuilt native URL instead of starting an activity.
 */
package com.alratec.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.activity.BaoTuanOrderDetailActivity;
import com.alratec.module.order.activity.BaoTuanOrderListActivity;
import com.alratec.module.order.activity.BigTrafficOrderDetailActivity;
import com.alratec.module.order.activity.BillSettleListActivity;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.activity.DestinationOrderListActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailFxsActivity;
import com.alratec.module.order.activity.GroupInlandOrderListActivity;
import com.alratec.module.order.activity.GroupInlandRequestSheetActivity;
import com.alratec.module.order.activity.GroupInlandRequestSheetDetailActivity;
import com.alratec.module.order.activity.GroupOrderDetailActivity;
import com.alratec.module.order.activity.GroupOrderListActivity;
import com.alratec.module.order.activity.OrderCenterActivity;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.activity.PickupServiceActivity;
import com.alratec.module.order.activity.SelfRunOrderDetailActivity;
import com.alratec.module.order.activity.SelfRunOrderListActivity;
import com.alratec.module.order.activity.SkOrderListActivity;
import com.alratec.module.order.activity.SupplierDesOrderDetailActivity;
import com.alratec.module.order.activity.SupplierDestinationOrderListActivity;
import com.alratec.module.order.activity.TeamLeaderOrderListActivity;
import com.alratec.module.order.activity.TouristOrderActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.activity.UpdateOrderActivity;
import com.alratec.module.order.activity.VehicleOrderListActivity;
import com.alratec.module.order.activity.VehicleOrderMenuActivity;
import com.alratec.module.order.activity.VisaOrderDetailActivity;
import com.alratec.module.order.activity.VisaOrderListActivity;

import java.util.HashMap;

/**
 * 路由
 */

public enum OrderUrlRouter implements NativeRouter.RouteHandler {

    /**
     * The single enum constant gives one handler per process, which can be handed to NativeRouter
     * by reference.
     */
    INSTANCE;

    /**
     * Tests act against a fixed chain of names, and the first match wins. An act that matches none
     * falls through without starting anything, and the callback is used by only one branch.
     */
    @Override
    public void handle(HashMap<String, String> map, Context context, NativeRouter.RouteCallback callback) {
        // A null map, or one without act, returns quietly. A key that is present but holds null
        // still passes here, which is why every branch also checks act for null.
        if (map == null || !map.containsKey("act")) {
            return;
        }
        String act = map.get("act");
        // equalsIgnoreCase makes act=INDEX or act=Index open the order center as well.
        if (act != null && act.equalsIgnoreCase("index")) {
            // 订单中心首页
            Intent intent = new Intent(context, OrderCenterActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("list")) {
            // 所有订单列表
            Intent intent = new Intent(context, SkOrderListActivity.class);
            // map.get returns null for a missing key, so the extra is put as a null String rather
            // than left out.
            intent.putExtra("userGuid", map.get("userGuid"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("tourist")) {
            // 跟团游分销商订单
            Intent intent = new Intent(context, TouristOrderActivity.class);
            // Values stay strings exactly as they came from the map, so flags such as isSaler and
            // hiddenOpration reach the screen unparsed.
            intent.putExtra("userGuid", map.get("userGuid"));
            intent.putExtra("lineType", map.get("lineType"));
            intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
            intent.putExtra("isSaler", map.get("isSaler"));
            intent.putExtra("startDate", map.get("startDate"));
            intent.putExtra("endDate", map.get("endDate"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("individual")) {
            // 团队游分销商订单
            Intent intent = new Intent(context, SkOrderListActivity.class);
            intent.putExtra("userGuid", map.get("userGuid"));
            intent.putExtra("lineType", map.get("lineType"));
            intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
            intent.putExtra("isSaler", map.get("isSaler"));
            // The same list screen as act=list is reused here, with productType fixed at "1" and
            // isSkList set to true.
            intent.putExtra("productType", "1");
            intent.putExtra("startDate", map.get("startDate"));
            intent.putExtra("endDate", map.get("endDate"));
            intent.putExtra("orderSource", map.get("orderSource"));
            intent.putExtra("isSkList", true);
            intent.putExtra("orderState", map.get("orderState"));
            intent.putExtra("orderStateName", map.get("orderStateName"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("desOrder")) {
            // 地接和当地参团
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                // 直采
                Intent intent = new Intent(context, SupplierDestinationOrderListActivity.class);
                // Taken when the session account type equals ACCOUNT_TYPE_2. Both desOrder screens
                // get productType "2". Only this one forwards orderState and orderStateName, and
                // it leaves out isSaler.
                intent.putExtra("userGuid", map.get("userGuid"));
                intent.putExtra("lineType", map.get("lineType"));
                intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
                intent.putExtra("productType", "2");
                intent.putExtra("startDate", map.get("startDate"));
                intent.putExtra("endDate", map.get("endDate"));
                intent.putExtra("orderSource", map.get("orderSource"));
                intent.putExtra("isSkList", true);
                intent.putExtra("orderState", map.get("orderState"));
                intent.putExtra("orderStateName", map.get("orderStateName"));
                context.startActivity(intent);
            } else {
                // Any other account type, including null unless the constant itself is null, opens
                // this list, which gets isSaler but no order state.
                Intent intent = new Intent(context, DestinationOrderListActivity.class);
                intent.putExtra("userGuid", map.get("userGuid"));
                intent.putExtra("lineType", map.get("lineType"));
                intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
                intent.putExtra("isSaler", map.get("isSaler"));
                intent.putExtra("productType", "2");
                intent.putExtra("startDate", map.get("startDate"));
                intent.putExtra("endDate", map.get("endDate"));
                intent.putExtra("orderSource", map.get("orderSource"));
                intent.putExtra("isSkList", true);
                context.startActivity(intent);
            }

        } else if (act != null && act.equalsIgnoreCase("desOrder_detail")) {
            // 地接和当地参团详情
            if (TextUtils.equals("1", map.get("type"))) {
                // 地接单
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    // 直采
                    Intent intent = new Intent(context, SupplierDesOrderDetailActivity.class);
                    // type "1" chooses the detail screen by account type as above, and only the
                    // other screen also receives isTourist.
                    intent.putExtra("id", map.get("id"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DestinationOrderDetailActivity.class);
                    intent.putExtra("id", map.get("id"));
                    intent.putExtra("isTourist", map.get("isTourist"));
                    context.startActivity(intent);
                }
            } else if (TextUtils.equals("2", map.get("type")) || TextUtils.equals("3", map.get("type"))) {
                // 国际团单 、 参团单
                String trafficType = "";
                // type "2" becomes trafficType "1" and type "3" becomes "2", so type=3 sends "2".
                // The outer check ensures one of these matches, so the empty default is never
                // sent. A type outside 1 to 3, or a missing type, opens nothing.
                if (TextUtils.equals("2", map.get("type"))) {
                    trafficType = "1";
                } else if (TextUtils.equals("3", map.get("type"))) {
                    trafficType = "2";
                }
                Intent intent = new Intent(context, BigTrafficOrderDetailActivity.class);
                intent.putExtra("trafficType", trafficType);
                intent.putExtra("id", map.get("id"));
                intent.putExtra("routeOrderGuid", map.get("routeOrderGuid"));
                // This is the only branch that passes the callback on. The callback object is
                // registered with NativeRouter, and only the returned id string goes into the
                // intent, under callBackId.
                String callbackId = NativeRouter.registerCallback(callback);
                intent.putExtra("callBackId", callbackId);
                context.startActivity(intent);
            }

        } else if (act != null && act.equalsIgnoreCase("groupDemand")) {
            // 我的国内团需求单
            Intent intent = new Intent(context, GroupInlandRequestSheetActivity.class);
            // The request sheet list gets guid, while the detail act below forwards id and
            // quotationId.
            intent.putExtra("guid", map.get("guid"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("groupDemand_detail")) {
            // 国内团需求单详情
            Intent intent = new Intent(context, GroupInlandRequestSheetDetailActivity.class);
            intent.putExtra("id", map.get("id"));
            intent.putExtra("quotationId", map.get("quotationId"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("groupInland")) {
            // 国内团
            Intent intent = new Intent(context, GroupInlandOrderListActivity.class);
            // Unlike the desOrder and individual lists, this one gets no userGuid, only the saler
            // flag, hiddenOpration and the date range.
            intent.putExtra("isSaler", map.get("isSaler"));
            intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
            intent.putExtra("startDate", map.get("startDate"));
            intent.putExtra("endDate", map.get("endDate"));

            context.startActivity(intent);
        } else if (act != null &&act.equalsIgnoreCase("groupInland_detail")) {
            // 国内团详情
            Intent intent = new Intent();
            // The intent is created without a target so the class can be chosen after the
            // account-type check. Both detail screens then receive only id.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                // 直采
                intent.setClass(context, GroupInlandOrderDetailActivity.class);
            } else {
                intent.setClass(context, GroupInlandOrderDetailFxsActivity.class);
            }
            intent.putExtra("id", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("group")) {
            // 国际团订单列表
            Intent intent = new Intent(context, GroupOrderListActivity.class);
            // Same four filters as groupInland, sent to the international group list screen.
            intent.putExtra("isSaler", map.get("isSaler"));
            intent.putExtra("hiddenOpration", map.get("hiddenOpration"));
            intent.putExtra("startDate", map.get("startDate"));
            intent.putExtra("endDate", map.get("endDate"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("visa")) {
            // 签证订单列表
            Intent intent = new Intent(context, VisaOrderListActivity.class);
            // The visa list and the vehicle menu below start with no extras from the map.
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("vehicle")) {
            // 用车订单菜单
            context.startActivity(new Intent(context, VehicleOrderMenuActivity.class));
        } else if (act != null && act.equalsIgnoreCase("vehicleList")) {
            // 用车订单列表
            Intent intent = new Intent(context, VehicleOrderListActivity.class);
            // The map's id value is forwarded under the extra name type, not id.
            intent.putExtra("type", map.get("id"));
            intent.putExtra("menuName", map.get("menuName"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("tourist_detail")) {
            // 跟团详情
            Intent intent = new Intent(context, TouristOrderDetailActivity.class);
            intent.putExtra("id", map.get("id"));
            // Any non-empty requestCode, whatever its value, switches to startActivityForResult
            // with the fixed request code 1. This casts context to Activity, so a caller passing a
            // non-Activity context gets a ClassCastException on this path.
            if (!TextUtils.isEmpty(map.get("requestCode"))) {
                ((Activity) context).startActivityForResult(intent, 1);
            } else {
                context.startActivity(intent);
            }
        } else if (act != null && act.equalsIgnoreCase("individual_detail")) {
            // 个人详情
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The individual, group, visa and baotuan detail screens each take only id from the
            // map.
            intent.putExtra("id", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("group_detail")) {
            // 国际团详情
            Intent intent = new Intent(context, GroupOrderDetailActivity.class);
            intent.putExtra("id", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("visa_detail")) {
            // 签证详情
            Intent intent = new Intent(context, VisaOrderDetailActivity.class);
            intent.putExtra("id", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("shuttle_detail")) {
            // 接送机订单详情
            Intent intent = new Intent(context, PickupServiceActivity.class);
            // The pickup screen is keyed by lineGuid and groupGuid rather than by an order id.
            intent.putExtra("lineGuid", map.get("lineGuid"));
            intent.putExtra("groupGuid", map.get("groupGuid"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("route_order_update")) {
            // 修改行程
            Intent intent = new Intent(context, UpdateOrderActivity.class);
            // The route update screen takes guid directly from the map.
            intent.putExtra("guid", map.get("guid"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("billing")) {
            // 对账结算
            Intent intent = new Intent(context, BillSettleListActivity.class);
            // The billing, baotuan and cusOrder lists read nothing from the map.
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("baotuan")) {
            // 包团订单列表
            Intent intent = new Intent(context, BaoTuanOrderListActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("baotuan_detail")) {
            // 包团详情
            Intent intent = new Intent(context, BaoTuanOrderDetailActivity.class);
            intent.putExtra("id", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("cusOrder")) {
            // 定制游订单列表
            Intent intent = new Intent(context, SelfRunOrderListActivity.class);
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("cusOrder_detail")) {
            // 定制游订单详情
            Intent intent = new Intent(context, SelfRunOrderDetailActivity.class);
            // The map's id is renamed to guid for this detail screen.
            intent.putExtra("guid", map.get("id"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("octopusOrder")) {
            // 团长订单列表
            Intent intent = new Intent(context, TeamLeaderOrderListActivity.class);
            // id again becomes guid, and appType is passed on as selectedChannel.
            intent.putExtra("guid", map.get("id"));
            intent.putExtra("selectedChannel", map.get("appType"));
            context.startActivity(intent);
        } else if (act != null && act.equalsIgnoreCase("teamPlane")) {
            // 机票订单
            String startDate = "";
            // A missing or empty date is kept as "" so the concatenated URL never contains the
            // text "null".
            if (!TextUtils.isEmpty(map.get("startDate"))) {
                startDate = map.get("startDate");
            }
            String endDate = "";
            if (!TextUtils.isEmpty(map.get("endDate"))) {
                endDate = map.get("endDate");
            }
            NativeRouter.open("native://homepage/?act=teamPlane&startDate=" + startDate + "&endDate=" + endDate, context);
        }
    }

}
