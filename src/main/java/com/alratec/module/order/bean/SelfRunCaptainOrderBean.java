/*
 * Order row for a team captain view: title, captain profile, sale amount and commission, and the
 * order, pay, delivery and refund statuses as strings.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class SelfRunCaptainOrderBean extends ItemData {

    public String name;             //标题
    public String orderType;
    public String nickname;         //队长昵称
    public String phone;            //队长手机号
    public String headSculpture;    //队长头像
    public String createDate;       //创建时间
    public String saleAmount;       //订单销售额
    public String commissionAmountOfColonel; //队长佣金
    public String orderStatus;      //订单状态
    public String payStatus;        //支付状态
    public String deliveryType;     //配送方式
    public String deliveryStatus;   //配送状态
    public String withdrawStatus;   //退票状态
    public String coverImage;       //路线封面
    public String sourceOrder;      // 来源订单

    public String sourceOrderGuid;  //源订单guid
    public String isLocalSpecialty;
    public String isCommodity;//是否商品单

    /**
     * True only for the exact texts "1" or "true". Null, "", "TRUE" and "0" all give false,
     * because TextUtils.equals is null-safe and case-sensitive.
     */
    public boolean IsCommodity() {
        return TextUtils.equals("1",isCommodity)||TextUtils.equals("true",isCommodity);
    }
}
