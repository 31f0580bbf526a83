/*
 * Holds one account's profile, order count, locked and hidden flags, and its edit and selection
 * state in a list. The nested STATUS_TYPE maps LOCKED to code "0" and UNLOCKED to "1".
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class DarenBean extends ItemData {

    /**
     * 状态类型（Enum，0：禁用，1：启用）
     */
    public enum STATUS_TYPE {
        LOCKED("0"),
        UNLOCKED("1");
        private String _value;
        STATUS_TYPE(String value) {
            _value = value;
        }
        public String value() {
            return _value;
        }
        /**
         * Parses the code string. Both codes are digits, so this returns 0 or 1, and the fallback
         * 0 is never reached for these constants.
         */
        public int intValue(){
            int value = 0;
            try {
                value = Integer.parseInt(_value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    public String name;
    public String phone;
    public String headFace;
    public String accountType;
    /**
     * Kept as a string, unlike the boolean locked below.
     */
    public String activeStatus;
    public String guid;
    public String orderCount;
    public boolean locked;
    public boolean hidden;
    public boolean isEdit;
    public boolean isSelected;          //选中
}
