/*
 * Binds the notices block of a tour goods detail page. It reads its data from the hosting
 * TourGoodsDetailActivity rather than from the bound ItemData. The product type selects between
 * two sets of rows. For type "2" it shows recommended route, refund rules and an optional airport
 * pickup row. Other types get the shopping note, supplement and notice rows, which open web pages
 * keyed by the goods id. The reminder row and the attachment list are set up after either branch.
 * Every click handler first drops repeated taps through CommonUtils.isDoubleClick, then routes
 * through NativeRouter or starts an activity.
 */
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
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;
import java.util.Map;

public class TourGoodsNoticeHolder extends EfficientViewHolder<ItemData> {

    public TourGoodsNoticeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemBean) {
        //插入订购须知，附加说明，出行提示，附近完善数据
        findViewByIdEfficient(R.id.shopping_explain_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that CommonUtils.isDoubleClick flags as a repeat is dropped, so one tap
                // opens the page only once.
                if(CommonUtils.isDoubleClick()){
                    return;
                }

                // Without a goods id the page URL would have no Guid, so the tap does nothing.
                if(TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                // Each of the three web rows sends the same two parameters, hidden_WebHeader=1 and
                // Guid. The rows differ only in the page path appended to webBaseUrl.
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) getContext()).getGoodsId());
                // The query string from CommonUtils.buildQueryString is appended after the "?" in
                // the page path.
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.webBaseUrl + "Short/line_mode/ShoppingNote.aspx?" + CommonUtils.buildQueryString(params), getContext());
            }
        });
        // Same flow as the shopping note row, but it opens the supplement page.
        findViewByIdEfficient(R.id.additional_explain_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isDoubleClick()){
                    return;
                }

                if(TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) getContext()).getGoodsId());
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.webBaseUrl + "Short/line_mode/SupplementNote.aspx?" + CommonUtils.buildQueryString(params), getContext());
            }
        });
        // Same flow again, opening the attention notes page. These three listeners are attached on
        // every bind, including for type "2", where the rows are hidden just below.
        findViewByIdEfficient(R.id.notice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isDoubleClick()){
                    return;
                }

                if(TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getGoodsId())){
                    return;
                }
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("Guid", ((TourGoodsDetailActivity) getContext()).getGoodsId());
                com.alratec.module.framework.router.NativeRouter.open(AppConstants.webBaseUrl + "Short/line_mode/AttentionNote.aspx?" + CommonUtils.buildQueryString(params), getContext());
            }
        });

        // Product type "2" is compared as a string on each bind. The branch shows its own rows and
        // hides the three web rows and their divider lines.
        if(TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())){
            setVisibility(R.id.recommend_route_layout, View.VISIBLE);
            setVisibility(R.id.recommend_line, View.VISIBLE);
            setVisibility(R.id.back_fee_layout, View.VISIBLE);
            setVisibility(R.id.back_fee_line, View.VISIBLE);
            setVisibility(R.id.shopping_explain_layout, View.GONE);
            setVisibility(R.id.additional_explain_layout, View.GONE);
            setVisibility(R.id.notice_layout, View.GONE);
            setVisibility(R.id.shopping_line, View.GONE);
            setVisibility(R.id.additional_line, View.GONE);
            setVisibility(R.id.notice_line, View.GONE);
            // The pickup row appears only when the host's hasPickService flag is set. In the other
            // case its listener stays whatever was attached before, and the row is hidden.
            if(((TourGoodsDetailActivity) getContext()).hasPickService){
                setVisibility(R.id.airport_pickup_layout, View.VISIBLE);
                setVisibility(R.id.airport_pickup_line, View.VISIBLE);
                findViewByIdEfficient(R.id.airport_pickup_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(CommonUtils.isDoubleClick()){
                            return;
                        }

                        // Both ids go into the route below, so the tap is ignored if either one is
                        // empty.
                        if(TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getGoodsId())||
                                TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).departureGuid)){
                            return;
                        }
                        // The native route carries the goods id as lineGuid and the host's
                        // departureGuid as groupGuid.
                        NativeRouter.open("native://order/?act=shuttle_detail&lineGuid="+((TourGoodsDetailActivity) getContext()).getGoodsId()+"&groupGuid="+((TourGoodsDetailActivity) getContext()).departureGuid, getContext());
                    }
                });
            }else{
                setVisibility(R.id.airport_pickup_layout, View.GONE);
                setVisibility(R.id.airport_pickup_line, View.GONE);
            }
            findViewByIdEfficient(R.id.recommend_route_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isDoubleClick()){
                        return;
                    }
                    // The route content opens in a rich text page, with a fixed title and a
                    // fallback text when the host has no recommended route.
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "友情提示");
                    // getRecommendRoute is read twice, once for the empty check and once for the
                    // value.
                    map.put("content", !TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getRecommendRoute())?((TourGoodsDetailActivity) getContext()).getRecommendRoute():"暂无信息");
                    NativeRouter.open("native://web/?act=richText&" + CommonUtils.buildQueryString(map), getContext());
                }
            });
            findViewByIdEfficient(R.id.back_fee_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isDoubleClick()){
                        return;
                    }
                    if(TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getGoodsId())){
                        return;
                    }
                    // The refund rules screen is started as an explicit activity and gets the
                    // goods id under the key routeGuid.
                    Intent intent=new Intent(getContext(), RouteBackUpdateRuleActivity.class);
                    intent.putExtra("routeGuid", ((TourGoodsDetailActivity) getContext()).getGoodsId());
                    ((BaseActivity) getContext()).startActivity(intent);
                }
            });
        }else{
            // For other product types, every type "2" row and line is hidden, along with
            // supplier_brands_layout.
            setVisibility(R.id.airport_pickup_layout, View.GONE);
            setVisibility(R.id.airport_pickup_line, View.GONE);
            setVisibility(R.id.recommend_route_layout, View.GONE);
            setVisibility(R.id.recommend_line, View.GONE);
            setVisibility(R.id.back_fee_layout, View.GONE);
            setVisibility(R.id.back_fee_line, View.GONE);
            setVisibility(R.id.supplier_brands_layout, View.GONE);
            //订购须知
            if(!TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).shoppingNote)){
                // The shopping note and supplement rows appear only when the host has non-empty
                // text for them. The notice row and the three divider lines are always shown in
                // this branch.
                setVisibility(R.id.shopping_explain_layout, View.VISIBLE);
            }else{
                setVisibility(R.id.shopping_explain_layout, View.GONE);
            }
            //附加说明
            if(!TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).supplement)){
                setVisibility(R.id.additional_explain_layout, View.VISIBLE);
            }else{
                setVisibility(R.id.additional_explain_layout, View.GONE);
            }
            // The notice row has no content check: it is shown for every non-"2" product.
            setVisibility(R.id.notice_layout, View.VISIBLE);
            setVisibility(R.id.shopping_line, View.VISIBLE);
            setVisibility(R.id.additional_line, View.VISIBLE);
            setVisibility(R.id.notice_line, View.VISIBLE);
        }
        // The reminder row appears whenever the host's reminderText is non-empty, for any product
        // type, and its listener sends that same text.
        if(!TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).reminderText)){
            setVisibility(R.id.order_notice_line, View.VISIBLE);
            setVisibility(R.id.order_notice, View.VISIBLE);
            findViewByIdEfficient(R.id.order_notice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isDoubleClick()){
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "同业提醒");
                    map.put("content", ((TourGoodsDetailActivity) getContext()).reminderText);
                    // Only type "2" adds isSpecialRemind=1 to the rich text route's parameters.
                    if(TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())){
                        map.put("isSpecialRemind", "1");
                    }
                    NativeRouter.open("native://web/?act=richText&" + CommonUtils.buildQueryString(map), getContext());
                }
            });
        }else{
            setVisibility(R.id.order_notice_line, View.GONE);
            setVisibility(R.id.order_notice, View.GONE);
        }
        //插入附件
        LinearLayout layout = (LinearLayout) findViewByIdEfficient(R.id.attachment_list_layout);
        // Attachments appear only for products other than type "2" that have at least one
        // attachment. The host's showAttachments fills the list layout before the section is
        // shown, and otherwise the section and its line are hidden.
        if(EmptyUtils.isNotEmpty(((TourGoodsDetailActivity) getContext()).getAttachments())&&
                !TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())){
            ((TourGoodsDetailActivity) getContext()).showAttachments(((TourGoodsDetailActivity) getContext()).getAttachments(), layout);
            findViewByIdEfficient(R.id.attachment_layout).setVisibility(View.VISIBLE);
            setVisibility(R.id.attachment_line, View.VISIBLE);
        }
        else{
            findViewByIdEfficient(R.id.attachment_layout).setVisibility(View.GONE);
            setVisibility(R.id.attachment_line, View.GONE);
        }
    }
}
