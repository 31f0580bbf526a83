/*
 * Holds a self-run line item's text fields and turns the stock count and the off-shelf and invalid
 * flags into typed values on demand.
 */
package com.alratec.module.line.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class LineSelfRunBean extends ItemData {
    public String isLineSelfRunOffShelf;
    public String isLineSelfRunInvalid;

    public boolean isLimitStock;

    public String code;

    public String coverImage;
    public String description;
    public String title;
    public String salePrice;
    public String rebatePrice;
    public String guid;

    public String stockCount;
    public String ordered;

    /**
     * Returns 0 for null, empty or non-numeric text; the int is boxed on return, so the result is
     * never null.
     */
    public Integer getStockCount() {
        int integer = 0;
        if (!TextUtils.isEmpty(stockCount)) {
            try {
                integer = Integer.parseInt(stockCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return integer;
    }

    /**
     * Only "true" or "1" set this; a null or any other value means false.
     */
    public boolean isOffSelf() {
        return TextUtils.equals("true", isLineSelfRunOffShelf) || TextUtils.equals("1", isLineSelfRunOffShelf);
    }

    public boolean isInvalid() {
        return TextUtils.equals("true", isLineSelfRunInvalid) || TextUtils.equals("1", isLineSelfRunInvalid);
    }
}
