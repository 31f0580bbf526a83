/*
 * Holds one coupon: amounts, validity dates, ticket and serial numbers, the order it was used on,
 * an effective flag and a line-type code. Two nested enums give string codes for coupon status
 * (valid "1", used "2", expired "3") and for line type (COMMON "0" up to ABROAD "3"). value()
 * returns the code and intValue() parses it.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class StoreCouponBean extends ItemData {

    /**
     * uAmount : string
     * lAmount : string
     * endDate : string
     * amount : string
     * beginDate : string
     * ticketNO : string
     * serial : string
     * orderCode : string
     * orderCreateDate : string
     * reason : string
     * effective : true
     */
    public String uAmount;
    public String lAmount;
    public String endDate;
    public String amount;
    public String beginDate;
    public String ticketNO;
    public String serial;
    public String orderCode;
    public String orderCreateDate;
    public String reason;
    public boolean effective;
    public String guid;

    public String orderGuid;
    /**
     * Defaults to 0, which equals LineType.COMMON.intValue().
     */
    public int couponLineType = 0;

    public enum STATUS_TYPE {
        /**
         * Constants are declared in descending code order, so ordinal() does not match the code:
         * EXPIRED has ordinal 0 but code 3.
         */
        EXPIRED("3"),//1：有效  2：已使用  3：已过期
        USED("2"),
        VALID("1");

        private String _value;

        STATUS_TYPE(String value) {
            _value = value;
        }

        public String value() {
            return _value;
        }

        /**
         * All three codes are single digits, so this returns 1, 2 or 3 and the fallback 0 is not
         * reached.
         */
        public int intValue() {
            int value = 0;
            try {
                value = Integer.parseInt(_value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    /**
     * Declared from "3" down to "0" as well, so ABROAD has ordinal 0 and COMMON has ordinal 3.
     */
    public enum LineType {
        ABROAD("3"),
        LONG("2"),
        SHORT("1"),
        COMMON("0");

        private String _value;

        LineType(String value) {
            _value = value;
        }

        public String value() {
            return _value;
        }

        public int intValue() {
            int value = 0;
            try {
                value = Integer.parseInt(_value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
