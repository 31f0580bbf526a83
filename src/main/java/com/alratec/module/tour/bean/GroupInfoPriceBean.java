/*
 * Holds one price option of a tour group as strings and turns the numeric ones into int or double
 * on demand. Each numeric getter follows the same pattern: a null or empty field, or text the
 * parser rejects, prints the stack trace and yields 0, so callers cannot tell a missing value from
 * a real zero. The promotion getters differ because they fall back to 1 instead of 0. The
 * promotion text itself is private and can be read only through getPromotionStr.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoPriceBean extends ItemData {
    public String guid;
    public String name;
    public String installmentCount;
    public String installmentPrice;

    /**
     * 单房差
     */
    public String additionTotalAmount;

    /**
     * priceType=2 机位上的 和自由行的往返机票的数据
     */
    public String cabinLimitNumber;
    public String cabinOrdered;
    public String cabinOccupantNum;
    public String cabinArea;
    public String cabinGuid;

    public String priceType;
    public List<GroupTagBean> tagItems;
    public String lineType;
    public String limitNumber; // 限定人数
    public String ordered; // 已报
    public String paymentProductType;
    public String retailPrice; // 零售价
    public String settlementPrice; // 结算价
    public String rebatePrice; // 返佣
    public String promotionName; // 促销名称
    public String isTicket; // 门票是否单独标识
    public String isStay; // 住宿
    public String isParkingLot; //是否停车场
    public String singleRoomPrice;//新添加，单房差，需要和单房差逻辑整合
    /**
     * Initialised to an empty list, so it is non-null on a fresh instance unless something assigns
     * null to it.
     */
    public List<GroupTagBean> tagItemsWidthSingleRoomPrice = new ArrayList<>();//存放包含和不包含的单房差内容,目前要点进去包房要是否显示，所以会动tagItems，这邊作為保留
    public List<GroupTagBean> detailTagItems;//详情页面使用
    public String isDefault;
    public String priceTypeName;
    /**
     * Plain int with no string parsing; it starts at 0 on every new instance.
     */
    public int inputNum;


    public int getCabinLimitNumber() {
        if (!TextUtils.isEmpty(cabinLimitNumber)) {
            try {
                // Integer.parseInt rejects decimals and surrounding spaces, so "12.0" or " 12"
                // land in the catch and give 0.
                return Integer.parseInt(cabinLimitNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public int getCabinOrdered() {
        if (!TextUtils.isEmpty(cabinOrdered)) {
            try {
                return Integer.parseInt(cabinOrdered);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    /**
     * 分期的每期价格
     */
    public double getInstallmentPrice() {
        if (!TextUtils.isEmpty(installmentPrice)) {
            try {
                // Double.parseDouble trims whitespace and accepts forms such as "1e3" and "NaN",
                // so these come back as 1000.0 and NaN rather than 0.
                return Double.parseDouble(installmentPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 等于0的情况是老的版本
     */
    private String promotion;

    /**
     * Any value that is missing, does not parse, or parses to zero or below becomes 1.0. For
     * example, "0.8" gives 0.8, while "0", "-2" and null all give 1.0.
     */
    public double getPromotion() {
        double promotionNum = 0.0D;
        if (!TextUtils.isEmpty(promotion)) {
            try {
                promotionNum = Double.parseDouble(promotion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (promotionNum > 0) {
            return promotionNum;
        } else {
            return 1.0D;
        }
    }

    /**
     * Uses Integer.parseInt, so a decimal such as "0.8" throws and the result is 1, where
     * getPromotion returns 0.8 for the same text. "3" gives 3.
     */
    public int getPromotionInt() {
        int promotionNum = 0;
        if (!TextUtils.isEmpty(promotion)) {
            try {
                promotionNum = Integer.parseInt(promotion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (promotionNum > 0) {
            return promotionNum;
        } else {
            return 1;
        }
    }

    public String getPromotionStr() {
        // Returns the raw text without checking that it is numeric or positive. "0" therefore
        // comes back as "0", while getPromotion and getPromotionInt give 1 for it. Only null or
        // empty becomes "1".
        if (!TextUtils.isEmpty(promotion)) {
            return promotion;
        } else {
            return "1";
        }
    }

    public int getLimitNumber() {
        if (!TextUtils.isEmpty(limitNumber)) {
            try {
                return Integer.parseInt(limitNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getOrdered() {
        if (!TextUtils.isEmpty(ordered)) {
            try {
                return Integer.parseInt(ordered);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double getRebatePrice() {
        if (!TextUtils.isEmpty(rebatePrice)) {
            try {
                return Double.parseDouble(rebatePrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public double getRetailPrice() {
        if (!TextUtils.isEmpty(retailPrice)) {
            try {
                return Double.parseDouble(retailPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 价格信息的保险可能已经存在的额外添加的单房差
     */
    public double getAdditionTotalAmount() {
        if (!TextUtils.isEmpty(additionTotalAmount)) {
            try {
                return Double.parseDouble(additionTotalAmount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 结算价格
     */
    public double getSettlementPrice() {
        if (!TextUtils.isEmpty(settlementPrice)) {
            try {
                return Double.parseDouble(settlementPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    //获取单房差的信息
    public double getSingleRoomPrice(){
        if(!TextUtils.isEmpty(singleRoomPrice)){
            try {
                return Double.parseDouble(singleRoomPrice);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return 0;
    }
}
