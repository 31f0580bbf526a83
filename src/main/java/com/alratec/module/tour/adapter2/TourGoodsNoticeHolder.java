package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.RouteBackUpdateRuleActivity;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.skocken.efficientadapter.lib.c.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the notice block of the tour goods detail page, which reads all of its data from the
 * hosting TourGoodsDetailActivity, so it only works inside that activity.
 */
public class TourGoodsNoticeHolder extends a_2<ItemData> {

    public TourGoodsNoticeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData itemBean) {
        //插入订购须知，附加说明，出行提示，附近完善数据
        b(R.id.shopping_explain_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a click that follows another one too quickly, so a double tap opens only
                // one page.
                if(CommonUtils.isFastClick()){
                    return;
                }

                // Without a goods id the web page has nothing to show, so the click does nothing.
                if(TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                // Asks the web page to hide its own header.
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) f()).getGoodsId());
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.WEB_BASE_URL + "Short/line_mode/ShoppingNote.aspx?" + CommonUtils.toQueryString(params), f());
            }
        });
        b(R.id.additional_explain_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isFastClick()){
                    return;
                }

                if(TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) f()).getGoodsId());
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.WEB_BASE_URL + "Short/line_mode/SupplementNote.aspx?" + CommonUtils.toQueryString(params), f());
            }
        });
        b(R.id.notice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isFastClick()){
                    return;
                }

                if(TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) f()).getGoodsId());
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.WEB_BASE_URL + "Short/line_mode/AttentionNote.aspx?" + CommonUtils.toQueryString(params), f());
            }
        });

        // Product type "2" swaps the whole block: the recommended route, return fee and pickup
        // rows show, and the three note rows are hidden.
        if(TextUtils.equals("2", ((TourGoodsDetailActivity) f()).getProductType())){
            c(R.id.recommend_route_layout, View.VISIBLE);
            c(R.id.recommend_line, View.VISIBLE);
            c(R.id.back_fee_layout, View.VISIBLE);
            c(R.id.back_fee_line, View.VISIBLE);
            c(R.id.shopping_explain_layout, View.GONE);
            c(R.id.additional_explain_layout, View.GONE);
            c(R.id.notice_layout, View.GONE);
            c(R.id.shopping_line, View.GONE);
            c(R.id.additional_line, View.GONE);
            c(R.id.notice_line, View.GONE);
            // The pickup row shows only after the activity has loaded the pickup service;
            // otherwise it stays hidden.
            if(((TourGoodsDetailActivity) f()).pickServiceLoaded){
                c(R.id.airport_pickup_layout, View.VISIBLE);
                c(R.id.airport_pickup_line, View.VISIBLE);
                b(R.id.airport_pickup_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(CommonUtils.isFastClick()){
                            return;
                        }

                        // The shuttle detail needs both the line id and the departure id, so the
                        // click does nothing if either is empty.
                        if(TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getGoodsId())||
                                TextUtils.isEmpty(((TourGoodsDetailActivity) f()).departureGuid)){
                            return;
                        }
                        NativeRouter.open("native://order/?act=shuttle_detail&lineGuid="+((TourGoodsDetailActivity) f()).getGoodsId()+"&groupGuid="+((TourGoodsDetailActivity) f()).departureGuid, f());
                    }
                });
            }else{
                c(R.id.airport_pickup_layout, View.GONE);
                c(R.id.airport_pickup_line, View.GONE);
            }
            b(R.id.recommend_route_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isFastClick()){
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "友情提示");
                    // With no recommended route, the rich text page shows a placeholder instead of
                    // an empty body.
                    map.put("content", !TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getRecommendRoute())?((TourGoodsDetailActivity) f()).getRecommendRoute():"暂无信息");
                    NativeRouter.open("native://web/?act=richText&" + CommonUtils.toQueryString(map), f());
                }
            });
            b(R.id.back_fee_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isFastClick()){
                        return;
                    }
                    if(TextUtils.isEmpty(((TourGoodsDetailActivity) f()).getGoodsId())){
                        return;
                    }
                    Intent intent=new Intent(f(), RouteBackUpdateRuleActivity.class);
                    intent.putExtra("routeGuid", ((TourGoodsDetailActivity) f()).getGoodsId());
                    ((BaseActivity) f()).startActivity(intent);
                }
            });
        }else{
            // For every other product type the type "2" rows are hidden, including supplier
            // brands, which the type "2" branch never sets.
            c(R.id.airport_pickup_layout, View.GONE);
            c(R.id.airport_pickup_line, View.GONE);
            c(R.id.recommend_route_layout, View.GONE);
            c(R.id.recommend_line, View.GONE);
            c(R.id.back_fee_layout, View.GONE);
            c(R.id.back_fee_line, View.GONE);
            c(R.id.supplier_brands_layout, View.GONE);
            //订购须知
            if(!TextUtils.isEmpty(((TourGoodsDetailActivity) f()).shoppingNote)){
                c(R.id.shopping_explain_layout, View.VISIBLE);
            }else{
                c(R.id.shopping_explain_layout, View.GONE);
            }
            //附加说明
            if(!TextUtils.isEmpty(((TourGoodsDetailActivity) f()).supplement)){
                c(R.id.additional_explain_layout, View.VISIBLE);
            }else{
                c(R.id.additional_explain_layout, View.GONE);
            }
            c(R.id.notice_layout, View.VISIBLE);
            c(R.id.shopping_line, View.VISIBLE);
            c(R.id.additional_line, View.VISIBLE);
            c(R.id.notice_line, View.VISIBLE);
        }
        // The peer reminder row shows only when reminder text exists, for any product type.
        if(!TextUtils.isEmpty(((TourGoodsDetailActivity) f()).reminderText)){
            c(R.id.order_notice_line, View.VISIBLE);
            c(R.id.order_notice, View.VISIBLE);
            b(R.id.order_notice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isFastClick()){
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "同业提醒");
                    map.put("content", ((TourGoodsDetailActivity) f()).reminderText);
                    // For type "2", the rich text page gets an extra flag so it can show the
                    // reminder differently.
                    if(TextUtils.equals("2", ((TourGoodsDetailActivity) f()).getProductType())){
                        map.put("isSpecialRemind", "1");
                    }
                    NativeRouter.open("native://web/?act=richText&" + CommonUtils.toQueryString(map), f());
                }
            });
        }else{
            c(R.id.order_notice_line, View.GONE);
            c(R.id.order_notice, View.GONE);
        }
        //插入附件
        LinearLayout layout = (LinearLayout) b(R.id.attachment_list_layout);
        // Attachments are never listed for product type "2", even when some exist.
        if(EmptyUtils.isNotEmpty(((TourGoodsDetailActivity) f()).getAttachments())&&
                !TextUtils.equals("2", ((TourGoodsDetailActivity) f()).getProductType())){
            ((TourGoodsDetailActivity) f()).addAttachments(((TourGoodsDetailActivity) f()).getAttachments(), layout);
            b(R.id.attachment_layout).setVisibility(View.VISIBLE);
            c(R.id.attachment_line, View.VISIBLE);
        }
        else{
            b(R.id.attachment_layout).setVisibility(View.GONE);
            c(R.id.attachment_line, View.GONE);
        }
    }
}
