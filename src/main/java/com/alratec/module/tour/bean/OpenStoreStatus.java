/*
 * Holds a store-opening status received as text and exposes it as an integer meant to match one of
 * the SHOW_TYPE codes 0 to 4, which callers can compare through value().
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *开通店铺的状态
 */
public class OpenStoreStatus extends ItemData {
    /**
     * 响应字段
     */
    private String iSVAccountStatus;
    public enum SHOW_TYPE {
        /**
         * 未开通
         */
        NOT_OPENED(0),
        /**
         * 审核中
         */
        VERIFYING(1),
        /**
         * 审核通过
         */
        PASSED(2),
        /**
         * 审核不通过
         */
        UNPASSED(3),
        /**
         * 开通完成
         */
        OPENED(4);

        private int _value;

        SHOW_TYPE(int value){
            this._value = value;
        }

        public int value(){
            return this._value;
        }
    }

    /**
     * Returns 0, the NOT_OPENED code, when the text is null, empty or not an integer, because
     * Integer.parseInt throws NumberFormatException in each case; "2" gives 2, equal to
     * PASSED.value().
     */
    public Integer getISVAccountStatus() {
        int status = 0;
        try {
            status = Integer.parseInt(iSVAccountStatus);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return status;
    }
}
