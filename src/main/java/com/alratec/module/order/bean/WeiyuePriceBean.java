package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * @Description: 违约包含的价格选项
 */

public class WeiyuePriceBean extends ItemData {
    /**
     * Amount typed in by the user, kept apart from the quoted amounts.
     */
    public String _inputAmount;
    //价格名字
    public String weiyue_priceName;
    public String weiyue_priceAmount;
    //count 报价 数量
    public String weiyue_count;

    //totalAmount 本数量报价金额
    public String weiyue_totalAmount;

}
