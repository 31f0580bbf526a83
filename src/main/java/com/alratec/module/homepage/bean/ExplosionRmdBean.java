/*
 * Home-page recommended product item whose fields are all strings; isShare() turns the string
 * share flag into a boolean.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 首页推荐爆款Bean
 */

public class ExplosionRmdBean extends ItemData {
    public String lineGuid,lineTitle, miniatureFileName,
            settlementPrice, infoIntroduce,
            url, msgGuid,msgCategoryGuid,title,price,profitPrice,remainSeats,canUseDarenCoupon,isShare,useTicketMoney,totalDiscount;
    public String[] departdates;

    /**
     * Only exactly "false" or "0" count as off; null, empty or any other value counts as shared.
     */
    public boolean isShare() {
        return !TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare);
    }

}
