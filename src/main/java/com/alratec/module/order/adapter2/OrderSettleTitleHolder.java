/*
 * Binds one settlement-summary list item to its row, showing the price breakdown of an order. For
 * list-based fees (tourist prices, air and train tickets, insurance, coupons, adjustments, other
 * fees), it rebuilds a child list from the bean and hides the section when there is nothing to
 * show. For single-value fees (discount, room, refund loss, complaint, procedures, channel), it
 * shows or hides a one-line row. Child rows come from private factory methods that inflate one of
 * two shared item layouts. The total label, the per-person price and the commission line depend on
 * the account type read from UserSession, and a tap on the arrow row shows or hides the fee detail
 * block.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AdjustmentsBean;
import com.alratec.module.order.bean.DesOrderAirPriceDetailBean;
import com.alratec.module.order.bean.DesOrderTrainPriceDetailBean;
import com.alratec.module.order.bean.InsuranceListBean;
import com.alratec.module.order.bean.OrderCouponBean;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.OtherFerentTialItem;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * The adapter library reuses this holder across binds and calls updateView each time, so
 * everything shown must be set again there rather than once in the constructor.
 */
public class OrderSettleTitleHolder extends EfficientViewHolder<ItemData> {

    private LinearLayout feeLayout;
    private ImageView arrowIcon;
    private int height;
    private boolean visible=true;
    /**
     * Tracks whether toggleExpand last showed fee_layout; it starts false, so the first tap
     * expands. It lives in the holder, not in the bound item, so it keeps its value when the
     * holder is rebound.
     */
    private boolean expanded;

    public OrderSettleTitleHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {

        // The adapter must hand this holder an OrderSettleTitleBean; any other ItemData subtype
        // makes this cast throw ClassCastException.
        OrderSettleTitleBean data= (OrderSettleTitleBean) itemData;

        //出行人价格//////////////////////////////////////
        LinearLayout touristLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_trip_price_outer_layout);
        LinearLayout tourist_trip_price_layout = (LinearLayout) findViewByIdEfficient(R.id.tourist_trip_price_layout);
        // Every list section uses the same pattern: a null or empty list hides the outer layout,
        // otherwise the inner layout is cleared and refilled. The removeAllViews call matters
        // because a rebound holder would otherwise keep the rows from its previous item and append
        // new ones after them.
        if( EmptyUtils.isNotEmpty( data.touristsPrice )){
            tourist_trip_price_layout.removeAllViews();
            for( OrderTouristPriceBean itemBean : data.touristsPrice ){
                View itemView = createTouristPriceItem(itemBean  );
                tourist_trip_price_layout.addView(itemView);
            }
            touristLayout.setVisibility(View.VISIBLE);
        }else{
            touristLayout.setVisibility(View.GONE);
        }


        //机票价格//////////////////////////////////////////////////
        LinearLayout air_ticket_outer_layout = (LinearLayout) findViewByIdEfficient(R.id.air_ticket_outer_layout) ;
        LinearLayout air_tickets_settle_price_layout = (LinearLayout) findViewByIdEfficient(R.id.air_tickets_settle_price_layout);
        // Air ticket rows may carry a round-trip or flight-number suffix in their label; see
        // createAirPriceItem.
        if( EmptyUtils.isNotEmpty(data.airticketprice)){
            air_tickets_settle_price_layout.removeAllViews();
            for( DesOrderAirPriceDetailBean itemBean : data.airticketprice ){
                View itemView = createAirPriceItem( itemBean );
                air_tickets_settle_price_layout.addView( itemView );
            }
            air_ticket_outer_layout.setVisibility(View.VISIBLE);
        }else{
            air_ticket_outer_layout.setVisibility(View.GONE);
        }

        // 火车票///////////////////////////////////
        LinearLayout train_ticket_outer_layout = (LinearLayout) findViewByIdEfficient(R.id.train_ticket_outer_layout);
        LinearLayout train_tickets_settle_price_layout = (LinearLayout) findViewByIdEfficient(R.id.train_tickets_settle_price_layout);
        if (EmptyUtils.isNotEmpty(data.trainTicketPrice)) {
            train_tickets_settle_price_layout.removeAllViews();
            for (DesOrderTrainPriceDetailBean itemBean : data.trainTicketPrice) {
                View itemView = createTrainPriceItem(itemBean);
                train_tickets_settle_price_layout.addView(itemView);
            }
            train_ticket_outer_layout.setVisibility(View.VISIBLE);
        }else{
            train_ticket_outer_layout.setVisibility(View.GONE);
        }


        // 保险
        LinearLayout insurance_outer_layout = (LinearLayout) findViewByIdEfficient(R.id.insurance_outer_layout);
        LinearLayout insurance_settle_price_layout = (LinearLayout) findViewByIdEfficient(R.id.insurance_settle_price_layout);
        // Insurance rows compute their own total from price and quantity instead of reading a
        // total field.
        if( EmptyUtils.isNotEmpty( data.airTicketInsurancePrice)){
            insurance_settle_price_layout.removeAllViews();
            for( InsuranceListBean itemBean : data.airTicketInsurancePrice ){
                View itemView = createInsuranceItem( itemBean );
                insurance_settle_price_layout.addView( itemView );
            }
            insurance_outer_layout.setVisibility(View.VISIBLE);
        }else{
            insurance_outer_layout.setVisibility(View.GONE);
        }

        //优惠/////////////////////////////////////////////
        LinearLayout air_youhui_layout = (LinearLayout) findViewByIdEfficient(R.id.air_youhui_layout );
        // The zero test compares the formatted value with "0.00", so "0", "0.0" and "0.00" all
        // hide the row, but the text shown is the raw string; "12.5" becomes "¥ 12.5" with a space
        // after the sign.
        if( TextUtils.isEmpty( data.discountAmount )||TextUtils.equals( "0.00", CommonUtils.formatTwoDecimals( data.discountAmount ) )){
            air_youhui_layout.setVisibility(View.GONE);
        }else{
            air_youhui_layout.setVisibility(View.VISIBLE);
            setText(R.id.air_youhui_price,"¥ "+data.discountAmount);
        }

        //优惠券
        LinearLayout coupon_outer_layout = (LinearLayout) findViewByIdEfficient(R.id.coupon_outer_layout );
        LinearLayout coupon_layout = (LinearLayout) findViewByIdEfficient(R.id.coupon_layout);
        // Coupons with a zero numeric price are skipped, so the section can be empty even when the
        // list is not; this flag records whether at least one row was actually added.
        boolean isShow =false;
        if( EmptyUtils.isNotEmpty( data.preferential)){
            coupon_layout.removeAllViews();
            for( OrderCouponBean itemBean : data.preferential ){
                if( itemBean.getPrice() != 0 ){
                    View itemView = createCouponItem( itemBean );
                    coupon_layout.addView( itemView );
                    isShow=true;
                }
            }
            coupon_outer_layout.setVisibility(View.VISIBLE);
        }else{
            coupon_outer_layout.setVisibility(View.GONE);
        }
        // This decides the final visibility of the coupon section, overriding the branch above.
        // For example, a list of two coupons that both report price 0 leaves coupon_layout cleared
        // and the section hidden.
        if(isShow){
            coupon_outer_layout.setVisibility(View.VISIBLE);
        }else{
            coupon_outer_layout.setVisibility(View.GONE);
        }


        //调整/////////////////////////////////////////////////
        LinearLayout adjustments_outer_layout= (LinearLayout) findViewByIdEfficient(R.id.adjustments_outer_layout);
        LinearLayout adjustments_layout = (LinearLayout) findViewByIdEfficient(R.id.adjustments_layout);
        if( EmptyUtils.isNotEmpty( data.adjustments )){
            adjustments_layout.removeAllViews();
            // Index-based loop, same effect as the for-each loops above: one adjustment row per
            // list entry, in list order.
            for( int j = 0; j < data.adjustments.size(); j++ ){
                AdjustmentsBean itemBean = data.adjustments.get( j );
                View itemView = createAdjustmentItem( itemBean );
                adjustments_layout.addView( itemView );
            }
            adjustments_outer_layout.setVisibility(View.VISIBLE);
        }else{
            adjustments_outer_layout.setVisibility( View.GONE );
        }

        //其他费用/////////////////////////////////////////////////
        LinearLayout otherfee_outer_layout = (LinearLayout) findViewByIdEfficient(R.id.otherfee_outer_layout );
        LinearLayout other_layout = (LinearLayout) findViewByIdEfficient(R.id.otherfee_layout);
        if (EmptyUtils.isNotEmpty( data.otherferential)){
            other_layout.removeAllViews();
            for( OtherFerentTialItem item : data.otherferential ){
                View itemView = createOtherFeeItem( item );
                other_layout.addView( itemView );
            }
            otherfee_outer_layout.setVisibility(View.VISIBLE);
        }else{
            otherfee_outer_layout.setVisibility(View.GONE);
        }

        //房费////////////////////////////////////

        if( TextUtils.isEmpty( data.singleRoomPrice ) || TextUtils.equals( data.singleRoomPrice, "0")
                || TextUtils.equals( data.singleRoomPrice, "0.0" ) || TextUtils.equals( data.singleRoomPrice, "0.00" )){
            // Only the exact strings "0", "0.0" and "0.00" count as zero here, not a formatted
            // comparison, so a value such as "0.000" would still show the room row.
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility( View.GONE );
        }else{
            setText(R.id.total_room_price_text,"¥"+(!TextUtils.isEmpty( data.singleRoomPrice ) ? data.singleRoomPrice : "0" ) );
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility(View.VISIBLE);
        }

        //退票损失费
        LinearLayout withdraw_loss_fee_layout= (LinearLayout) findViewByIdEfficient(R.id.withdraw_loss_fee_layout);
        TextView withdrawLossFeeText = (TextView) findViewByIdEfficient(R.id.withdraw_loss_fee_text);
        // Same literal-zero rule as the room price; a non-zero value is shown as "¥" plus the raw
        // string, with no formatting.
        if( TextUtils.isEmpty( data.withdrawLossFee ) ||TextUtils.equals( data.withdrawLossFee,"0" )
                ||TextUtils.equals( data.withdrawLossFee,"0.0" )||TextUtils.equals( data.withdrawLossFee,"0.00" )){
            withdraw_loss_fee_layout.setVisibility(View.GONE);
        }else{
            withdrawLossFeeText.setText( "¥" + data.withdrawLossFee);
            withdraw_loss_fee_layout.setVisibility(View.VISIBLE);
        }


        //客诉损失费/////////////////
        LinearLayout complaint_fee_layout = (LinearLayout) findViewByIdEfficient(R.id.complaint_fee_layout);
        // Same formatted-zero rule as the discount row, and the text also keeps the raw string
        // after "¥ ".
        if(TextUtils.isEmpty( data.complaintCharge ) || TextUtils.equals( "0.00",CommonUtils.formatTwoDecimals( data.complaintCharge ) ) ){
            complaint_fee_layout.setVisibility(View.GONE);
        }
        else{
            complaint_fee_layout.setVisibility(View.VISIBLE);
            setText(R.id.complaint_fee_text,"¥ "+data.complaintCharge);
        }



        //手续费////////////////////////////////
        if (data.getProceduresFee() > 0) {
            // Visibility is decided by the numeric getter being positive, while the text
            // concatenates the proceduresFee field directly.
            setText(R.id.shouxufee_text,"¥"+data.proceduresFee);
            setVisibility(R.id.shouxufee_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.shouxufee_layout, View.GONE);
        }

        //渠道费////////////////////////////////
        if( TextUtils.isEmpty( data._tradeChargeRateAmount ) || TextUtils.equals( "0.00",CommonUtils.formatTwoDecimals( data._tradeChargeRateAmount ) ) ){
            // Hidden when the channel charge is empty or formats to "0.00"; otherwise shown as "¥"
            // plus the raw string.
            setVisibility(R.id.qudaofee_layout, View.GONE);
        } else {
            setText(R.id.qudaofee_text,"¥"+data._tradeChargeRateAmount);
            setVisibility(R.id.qudaofee_layout, View.VISIBLE);
        }

        // 按账户类型区分合计显示
        if( TextUtils.equals( UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2 ) ){
            // For the account type matched here, the total shows amountBuyer unformatted and the
            // commission line is always hidden. Other accounts get a formatted total and a
            // possible commission line.
            setText(R.id.price_label,"合计应收");
            setText(R.id.settle_price_text,"¥"+( !TextUtils.isEmpty( data.amountBuyer ) ? data.amountBuyer :"0"));
            setVisibility(R.id.fenxiao_profit_layout,View.GONE);
        }else{
            setText( R.id.price_label,"合计" );
            setText(R.id.settle_price_text,"¥"+( !TextUtils.isEmpty( data.amountBuyer ) ?
                    CommonUtils.formatTwoDecimals( data.amountBuyer ) :"0"));

            // The commission text is built from up to two parts. For example, store "5" and fans
            // "3" give "店主获佣¥5 ; 分销返佣¥3". Store alone keeps the trailing " ; ". Fans alone gives
            // just the second part, and neither gives "", which hides the row.
            String profit_str="";
            if( !TextUtils.isEmpty( data.commissionAmountOfStore ) ){
                profit_str="店主获佣¥"+data.commissionAmountOfStore+" ; ";
            }

            if( !TextUtils.isEmpty( data.commissionAmountOfColonelFans ) ){
                profit_str += "分销返佣¥"+data.commissionAmountOfColonelFans;
            }

            setText(R.id.fenxiao_profit_text,profit_str);
            if( !TextUtils.isEmpty( profit_str) ){
                setVisibility(R.id.fenxiao_profit_layout,View.VISIBLE);
            }
            else{
                setVisibility(R.id.fenxiao_profit_layout,View.GONE);
            }
        }

        // The listener is set again on every bind and captures this bind's views, so a tap always
        // toggles the layout of the item currently shown.
        ImageView iconArrow = (ImageView) findViewByIdEfficient(R.id.icon_arrow);
        LinearLayout fee_layout = (LinearLayout) findViewByIdEfficient(R.id.fee_layout);
        View arrow_layout = findViewByIdEfficient(R.id.arrow_layout);
        arrow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is wrapped in the monitoring agent's click enter and exit hooks; the
                // exit call must follow the work so the event is closed.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleExpand(iconArrow, fee_layout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The label falls back from priceName to priceTypeName to "". The price column shows "¥" +
     * formatted unit price + " x " + count. The total uses the bean's totalPrice and is not
     * computed here.
     */
    private View createTouristPriceItem(OrderTouristPriceBean data ){
        // Inflating with a null parent means the root layout attributes of the item layout are not
        // applied; the row gets the container's default layout params when it is added.
        View itemView = LayoutInflater.from( getContext() ).inflate( R.layout.order_sk_destination_settle_price_item_layout, null );

        String item_name="";
        if( !TextUtils.isEmpty( data.priceName ) ){
            item_name = data.priceName;
        }
        else if( !TextUtils.isEmpty( data.priceTypeName) ){
            item_name = data.priceTypeName;
        }

        TextView name_text = itemView.findViewById(R.id.name_text);
        name_text.setText( item_name+"："  );

        // The unit price shown depends on the account type: supplyPrice for the matched type,
        // salesCompanyPrice otherwise; an empty value shows "0.00" and an empty count shows "0".
        if( TextUtils.equals( UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2 ) ){
            TextView price_text = itemView.findViewById(R.id.pprice_text);
            price_text.setText("¥"+ ( !TextUtils.isEmpty( data.supplyPrice ) ?
                    CommonUtils.formatTwoDecimals( data.supplyPrice ) : "0.00" )+" x "+( !TextUtils.isEmpty( data.count )? data.count:"0" ) );
        }

        else{
            TextView price_text = itemView.findViewById(R.id.pprice_text);
            price_text.setText("¥"+ ( !TextUtils.isEmpty( data.salesCompanyPrice ) ?
                    CommonUtils.formatTwoDecimals( data.salesCompanyPrice ) : "0.00" )+" x "+( !TextUtils.isEmpty( data.count )? data.count:"0" ) );
        }

        TextView total_price = itemView.findViewById(R.id.total_price);
        total_price.setText("¥" + ( !TextUtils.isEmpty(data.totalPrice) ? CommonUtils.formatTwoDecimals(data.totalPrice): "0.00" ));

        return itemView ;

    }

    //机票/飞机票价格项
    private View createAirPriceItem( DesOrderAirPriceDetailBean data ){

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout, null);
        String item_name_suffix = "";
        // Round trip takes precedence over the flight number, so a round-trip item never shows its
        // flight number. With neither, the label is just priceName followed by "：".
        if( data.isRoundTrip() ){
            item_name_suffix = "(往返)";
        }else if( !TextUtils.isEmpty( data.flightno ) ){
            item_name_suffix = "("+data.flightno+")";
        }

        TextView name_text = itemView.findViewById(R.id.name_text);
        String item_name =!TextUtils.isEmpty( data.priceName ) ? data.priceName : "";
        name_text.setText(item_name +item_name_suffix+"：");
        TextView pprice_text= itemView.findViewById(R.id.pprice_text);
        // Unit price and count fall back to "0.00" and "0" when empty, so the column always reads
        // like "¥<price> x <count>".
        pprice_text.setText("¥"+ ( !TextUtils.isEmpty( data.pprice ) ? CommonUtils.formatTwoDecimals( data.pprice ) : "0.00" )+" x "+ ( !TextUtils.isEmpty( data.count ) ? data.count : "0" )  );
        TextView total_price = itemView.findViewById(R.id.total_price);
        total_price.setText("¥" + ( !TextUtils.isEmpty(data.totalPrice) ? CommonUtils.formatTwoDecimals(data.totalPrice): "0.00" ));

        return itemView;

    }

    //火车票价格项
    private View createTrainPriceItem(DesOrderTrainPriceDetailBean data ){
        View itemView = LayoutInflater.from( getContext() ).inflate(
                R.layout.order_sk_destination_settle_price_item_layout
                , null );

        // The train number, when present, is appended in parentheses after the price name, the
        // same way the flight number is for air tickets.
        String train_no_suffix="";
        if( !TextUtils.isEmpty( data.trainNo) ){
            train_no_suffix = "("+data.trainNo+")";
        }

        String item_name = "";
        if( !TextUtils.isEmpty( data.priceName ) ){
            item_name = data.priceName;
        }
        TextView name_text = itemView.findViewById(R.id.name_text);
        name_text.setText( item_name + train_no_suffix+"："  );
        TextView price_text= itemView.findViewById(R.id.pprice_text);
        price_text.setText("¥"+ ( !TextUtils.isEmpty( data.pprice ) ? CommonUtils.formatTwoDecimals( data.pprice ) : "0.00" )+" x "+ ( !TextUtils.isEmpty( data.count ) ? data.count : "0" )  );

        TextView total_price = itemView.findViewById(R.id.total_price);
        // As with the other ticket rows, the total is taken from the bean's totalPrice, not from
        // price × count.
        total_price.setText("¥" + ( !TextUtils.isEmpty(data.totalPrice) ? CommonUtils.formatTwoDecimals(data.totalPrice): "0.00" ));

        return itemView;
    }

    //其它价格项
    private View createPriceItem(String name, String totalPrice, String num ){

        View itemView = LayoutInflater.from( getContext() ).inflate(
                R.layout.order_sk_destination_settle_price_item_layout
                , null );

        TextView name_text = itemView.findViewById(R.id.name_text);
        name_text.setText( name+"："  );
        TextView pprice_text= itemView.findViewById(R.id.pprice_text);
        pprice_text.setText("¥"+ ( !TextUtils.isEmpty( totalPrice ) ? CommonUtils.formatTwoDecimals( totalPrice ) : "0.00" )+" x "+ ( TextUtils.isEmpty( num ) ?"0" : num ));

        return itemView;
    }

    private View createInsuranceItem(InsuranceListBean data ){

        View itemView =
                LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout,null);
        TextView name=  itemView.findViewById(R.id.name_text);
        name.setText((!TextUtils.isEmpty( data.airTicketInsuranceName )?data.airTicketInsuranceName :"")+"："  );
        TextView pprice= itemView.findViewById(R.id.pprice_text);
        // Empty price or quantity fall back to "" here, not zero, so an item with neither reads "¥
        // x ".
        pprice.setText("¥"+(!TextUtils.isEmpty( data.price )?data.price:"")+" x " + (!TextUtils.isEmpty( data.insuranceQty )?data.insuranceQty :"") );
        TextView total_price= itemView.findViewById(R.id.total_price);
        // The total is computed locally as price × quantity. For example "25.5" and "2" give 51.0.
        // It is shown with two decimals, so it shows "¥51.00". Any parse
        // failure, including a non-integer quantity, leaves it at 0.0.
        double price=0.0;
        if(     !TextUtils.isEmpty( data.price )
                && !TextUtils.isEmpty( data.insuranceQty ) ){

            try {
                double total = Double.parseDouble(data.price);
                int num = Integer.parseInt(data.insuranceQty);
                price = total * num;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        total_price.setText("¥"+CommonUtils.formatTwoDecimals(String.valueOf(price)));
        return itemView;
    }

    //优惠券项
    private View createCouponItem( OrderCouponBean data ){
        // Coupon, adjustment and other-fee rows share the two-column coupon item layout: a name
        // and a price, with no quantity column.
        View itemView = LayoutInflater.from( getContext() ).inflate(
                R.layout.order_sk_destination_settle_price_coupon_item_layout
                , null );

        TextView name_text = itemView.findViewById(R.id.name_text);
        TextView price_text= itemView.findViewById(R.id.price_text);

        name_text.setText( (!TextUtils.isEmpty( data.name )? data.name :"" ) );
        // The text uses the string price field, while updateView filters on the numeric
        // getPrice(); an empty string shows "¥ 0".
        price_text.setText("¥ " + ( !TextUtils.isEmpty( data.price) ? data.price : "0" ) );

        return itemView;
    }

    private  View createAdjustmentItem( AdjustmentsBean data ){
        View itemView = LayoutInflater.from( getContext() ).inflate(
                R.layout.order_sk_destination_settle_price_coupon_item_layout
                , null );

        TextView name_text = itemView.findViewById(R.id.name_text);
        TextView price_text= itemView.findViewById(R.id.price_text);

        name_text.setText( (!TextUtils.isEmpty( data.subject )? data.subject :"" ) );
        // Adjustments are labelled by subject and show the amount unformatted, with "0" as the
        // fallback.
        price_text.setText("¥" + ( !TextUtils.isEmpty( data.amount) ? data.amount : "0"  ));

        return itemView;
    }

    private View createOtherFeeItem( OtherFerentTialItem data ){
        View itemView = LayoutInflater.from( getContext() ).inflate(
                R.layout.order_sk_destination_settle_price_coupon_item_layout
                , null );

        TextView name_text = itemView.findViewById(R.id.name_text);
        TextView price_text= itemView.findViewById(R.id.price_text);

        name_text.setText( (!TextUtils.isEmpty( data.name )? data.name :"" ) );
        // Other fees show the raw price string with "¥" and no space, unlike coupons, which have a
        // space after the sign.
        price_text.setText("¥" + ( !TextUtils.isEmpty( data.price) ? data.price : "0"  ));

        return itemView;
    }

    /**
     * Reads the flag before flipping it: when collapsed, it shows fee_layout with the up arrow;
     * when expanded, it hides it with the down arrow. The flag is flipped last so that the next
     * tap takes the other branch.
     */
    private void  toggleExpand(ImageView iconArrow, LinearLayout fee_layout) {
        if (!expanded) {
            iconArrow.setImageResource(R.drawable.icon_arrow_up_lightgray);
            fee_layout.setVisibility(View.VISIBLE);
        } else {
            iconArrow.setImageResource(R.drawable.icon_arrow_down_lightgray);
            fee_layout.setVisibility(View.GONE);
        }
        expanded = !expanded;
    }

    private void collapse(final View v, final int initialHeight, Animation.AnimationListener listener) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }

    private void expand(final View v, final int targetHeight, Animation.AnimationListener listener) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }

        a.setDuration(300);
        v.startAnimation(a);
    }

}
