/*
 * Holds one traveler row in the order-edit list. The list-state flags isSelected and isExpand are
 * marked with ItemTypeMarker. The flag-like fields singleRoomDiff, _oldSingleRoomDiff and
 * aTransport are private strings, read through has... methods that accept either "1" or "true".
 * The setters always write "true" or "false", so the stored value is normalized once it has been
 * set. The traveler's price options live in prices, next to the currently chosen priceGuid and the
 * kept _oldPriceGuid.
 */
package com.alratec.module.order.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

import java.util.ArrayList;

/**
 * 订单出游人修改，出游人Bean
 */

public class DesOrderUpdateTouristInfo extends ItemData {

    public String sex;
    public String idType;//证件类型
    public String guid;
    public String name;
    public String idNo;
    /**
     * Kept as text so that either "1" or "true" from the data counts as set; change it only
     * through the setter below.
     */
    private String singleRoomDiff;
    private String _oldSingleRoomDiff;
    public String birthdate;
    public String applyOpName;
    public String phone;
    public String remark;
    public String salesCompanyPrice;
    public String priceGuid;
    @ItemTypeMarker
    public boolean isSelected;//当前客人是否被选中
    @ItemTypeMarker
    public boolean isExpand;//更换机票开关是否打开

    //transport
    public String airTicketPrice;//机票价格
    public String travelMode;//隐藏项，获取方式不同值用于区分是往返还是单价机票
    public String salePrice;//往返交通价格
    public String trainTicketPrice;
    private String aTransport;//隐藏项，机票运输标识(单程，往返)
    public String _oldPriceGuid;
    public String priceName;
    public String marketPrice;

    public ArrayList<DesOrderUpdatePriceBean> prices;
    public String priceType;
    public String singleRoomPrice;
    public String updatePersonInfoType;

    /**
     * Null, empty or any other text, such as "0" or "TRUE", yields false, because TextUtils.equals
     * is an exact, null-tolerant comparison.
     */
    public boolean hasSingleRoomDiff() {
        return TextUtils.equals(singleRoomDiff, "1") || TextUtils.equals(singleRoomDiff, "true");
    }

    /**
     * Writes the word form, so a value that arrived as "1" reads back as "true" after this call;
     * hasSingleRoomDiff gives the same answer either way.
     */
    public void setSingleRoomDiff(boolean hasSingleRoomDiff) {
        if (hasSingleRoomDiff)
            singleRoomDiff = "true";
        else
            singleRoomDiff = "false";
    }

    /**
     * Same rule as hasSingleRoomDiff, but applied to the separate _oldSingleRoomDiff copy, which
     * keeps its own value.
     */
    public boolean hasOldSingleRoomDiff() {
        return TextUtils.equals(_oldSingleRoomDiff, "1") || TextUtils.equals(_oldSingleRoomDiff, "true");
    }

    public void setOldSingleRoomDiff(boolean hasSingleRoomDiff) {
        if (hasSingleRoomDiff)
            _oldSingleRoomDiff = "true";
        else
            _oldSingleRoomDiff = "false";
    }

    /**
     * Only reads aTransport; the class has no setter for it, so the value comes only from how the
     * object was filled.
     */
    public boolean hasTransport() {
        return TextUtils.equals(aTransport, "1") || TextUtils.equals(aTransport, "true");
    }

}
