package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * Age, purchase-count and price limits arrive as strings and need parsing before comparison.
 */
public class TrainInsuranceBean extends ItemData {
    public String maxManAge, maxChildAge;
    public String minManAge, minChildAge;
    public String maxManBuyNum, maxChildBuyNum;
    public String insureUnitPrice;
    public String insureCode; // 保险code
    public String insureClause; // 保险说明，有问号按钮弹框展示
    public String insureName;       //string    非必填       保险名称
    public String insureTypeName;   //string    非必填       保险类型描述，访问商务政策的包含的险种描述，否则：查询类型描述
    public String insureDesc;       //string    非必填       保险描述，访问商务政策的包含的险种描述，否则：丰泰网销保险报价描述

    public String merchantName;     //string    非必填       供应商名称
    /**
     * Quota is in units of ten thousand, so "50" means 500,000.
     */
    public String insureQuota;      //string    必填       保险额度（单位：万）
    public String verificationTele; //string    非必填       理赔电话
    public String verificationHref; //string    非必填       理赔地址
    public String insureTypeCode;   //string    非必填       保险类型编号
                                         //1：机票险 2：剩余机票险 3：（目前自用）
                                         //4：综合意意外伤保险  5：（目前自用）
                                         //6：平安（AIG）航意险  7：（目前自用）
                                         //8：太平（计算5个及以上人数保险金额【上线前取消） 9：（目前自用）
                                         //10：平安（AIG）航意险续保 11：（目前自用）
                                         //12：平安（AIG）综合意外险(火车)
    public String insureDays;       //string    非必填       保险天数（0表示永久）
    /**
     * Only "1" marks a policy as purchasable and "2" as not purchasable.
     */
    public String insureFlag;       //string    非必填       保险标识（0:，1:可购买，2:不可以购买）
    public String pubPid;           //string    非必填       供应商pid
    public boolean __selected; //当前保险是否选中多选

    /**
     * Any parse failure or empty text yields 0.0, which a caller cannot tell apart from a free
     * policy.
     */
    public double getInsureUnitPrice() {
        double price = 0d;
        if (!TextUtils.isEmpty(insureUnitPrice)) {
            try {
                price = Double.parseDouble(insureUnitPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price;
    }
}
