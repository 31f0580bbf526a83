/*
 * One price entry of an order with supplier, market and room-difference prices as text, and a flag
 * for showing the room difference.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class DesOrderUpdatePriceBean extends ItemData {
    public String salesCompanyPrice;//salesCompanyPrice（供应商价）
    private String showSingleRoom;//showSingleRoom (true,false 是否显示房差)
    public String guid;//guid（关联guid）
    public String marketPrice;//marketPrice（市场价）
    public String singleRoomPrice;//singleRoomPrice（房差）
    public String priceName;//priceName（名称）
    public String priceType;//priceType（0行程价格 1保险价格 2 服务款项 3 其他款项）

    /**
     * True only for "1" or "true" in the private showSingleRoom field.
     */
    public boolean isShowSingleRoom() {
        return TextUtils.equals(showSingleRoom, "1") || TextUtils.equals(showSingleRoom, "true");
    }
}
