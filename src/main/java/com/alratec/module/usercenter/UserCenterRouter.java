/*
 * Routes native links for the user centre. handle reads the "act" parameter, compares it
 * case-insensitively against a fixed list and starts the matching activity, passing further
 * parameters as intent extras. Null params, a missing or null "act", "index" and any unlisted
 * value do nothing. Only the first matching branch runs, and the single enum INSTANCE serves as
 * the route handler.
 */
package com.alratec.module.usercenter;

import android.content.Context;
import android.content.Intent;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.usercenter.activity.BillInvoiceListActivity;
import com.alratec.module.usercenter.activity.DarenDetailActivity;
import com.alratec.module.usercenter.activity.FindDarenActivity;
import com.alratec.module.usercenter.activity.MyCustomerActivity;
import com.alratec.module.usercenter.activity.MyDataActivity;
import com.alratec.module.usercenter.activity.MyEmployeeActivity;
import com.alratec.module.usercenter.activity.MyFavActivity;
import com.alratec.module.usercenter.activity.MyFxDarenActivity;
import com.alratec.module.usercenter.activity.MyFxMasterActivity;
import com.alratec.module.usercenter.activity.MyLuckyDrawActivity;
import com.alratec.module.usercenter.activity.MyStorageRackActivity;
import com.alratec.module.usercenter.activity.PersonalInfoActivity;
import com.alratec.module.usercenter.activity.SettingsActivity;
import com.alratec.module.usercenter.activity.StoreCouponActivity;
import com.alratec.module.usercenter.activity.StoreHomeDecorateActivity;

import java.util.HashMap;

public enum  UserCenterRouter implements NativeRouter.RouteHandler {
    INSTANCE;

    @Override
    public void handle(HashMap<String, String> params, Context context, NativeRouter.RouteCallback callback) {
        // Each branch below checks the value for null again, because a key mapped to null still
        // passes containsKey.
        if (params != null && params.containsKey("act")) {

            // 我的
            if (null != params.get("act") && (params.get("act").equalsIgnoreCase("index"))) {

            }
            // 员工管理
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("staff"))) {
                // Matching ignores case, so act=STAFF or act=Staff both open the staff screen.
                context.startActivity(new Intent(context, MyEmployeeActivity.class));
            }
            // 达人管理
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("daren"))) {
                context.startActivity(new Intent(context, MyFxDarenActivity.class));
            }
            // 顾客管理
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("customer"))) {
                context.startActivity(new Intent(context, MyCustomerActivity.class));
            }
            // 商品货架
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("shelves"))) {
                context.startActivity(new Intent(context, MyStorageRackActivity.class));
            }
            // 我的收藏
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("collect"))) {
                context.startActivity(new Intent(context, MyFavActivity.class));
            }
            // 我的卡卷
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("coupons"))) {
                context.startActivity(new Intent(context, StoreCouponActivity.class));
            }
            // 我的订单
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("billing"))) {
                // Orders belong to another route: this forwards to the native order link with
                // act=billing instead of starting an activity here.
                NativeRouter.open("native://order/?act=billing", context);
            }
            // 订单发票管理
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("billingInvoice"))) {
                // Acts like this one start the activity with no extras, so any other query values
                // are dropped.
                context.startActivity(new Intent(context, BillInvoiceListActivity.class));
            }
            // 店铺装修及设置
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("decorate"))) {
                context.startActivity(new Intent(context, StoreHomeDecorateActivity.class));
            }
            // 发展总数
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("totalData"))) {
                // The four statistics acts (totalData, staffData, darenData, dashiData) open
                // MyDataActivity the same way; the act itself is not passed, so only "type", sent
                // on as "numType", tells them apart.
                Intent intent = new Intent(context, MyDataActivity.class);
                // A missing "type" key puts a null extra.
                intent.putExtra("numType", params.get("type"));
                context.startActivity(intent);
            }
            // 员工发展详情
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("staffData"))) {
                Intent intent = new Intent(context, MyDataActivity.class);
                intent.putExtra("numType", params.get("type"));
                context.startActivity(intent);
            }
            // 达人发展详情
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("darenData"))) {
                Intent intent = new Intent(context, MyDataActivity.class);
                intent.putExtra("numType", params.get("type"));
                context.startActivity(intent);
            }
            // 大师发展详情
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("dashiData"))) {
                Intent intent = new Intent(context, MyDataActivity.class);
                intent.putExtra("numType", params.get("type"));
                context.startActivity(intent);
            }
            // 我要发现达人
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("find_daren"))) {
                context.startActivity(new Intent(context, FindDarenActivity.class));
            }
            // 设置
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("setting"))) {
                context.startActivity(new Intent(context, SettingsActivity.class));
            }
            // 个人信息
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("userinfo"))) {
                context.startActivity(new Intent(context, PersonalInfoActivity.class));
            }
            // 选择行程
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("select_route"))) {
                // Unlike "collect", which opens the same activity, this registers the caller's
                // RouteCallback with NativeRouter and hands the activity the returned id, its only
                // link back to that callback; "isGroup" passes as a string, null if absent.
                Intent intent = new Intent(context, MyFavActivity.class);
                intent.putExtra("callBackId", NativeRouter.registerCallback(callback));
                intent.putExtra("isGroup", params.get("isGroup"));
                context.startActivity(intent);
            }
            // 开通大师
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("dashi"))) {
                // Distinct from "dashiData", which opens the statistics screen.
                context.startActivity(new Intent(context, MyFxMasterActivity.class));
            }
            // 发展总数详情
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("userDetail"))) {
                // Copies six parameters to extras under the same names; any missing key gives a
                // null extra.
                Intent intent = new Intent(context, DarenDetailActivity.class);
                intent.putExtra("lineType", params.get("lineType"));
                intent.putExtra("userType", params.get("userType"));
                intent.putExtra("userGuid", params.get("userGuid"));
                intent.putExtra("numType", params.get("numType"));
                intent.putExtra("role", params.get("role"));
                intent.putExtra("name", params.get("name"));
                context.startActivity(intent);
            }
            // 我的抽奖
            else if (null != params.get("act") && (params.get("act").equalsIgnoreCase("wonPrize"))) {
                // Last branch; the callback given to handle is used only by select_route.
                context.startActivity(new Intent(context, MyLuckyDrawActivity.class));
            }

        }
    }
}
