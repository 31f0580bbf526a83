/*
 * Holds one employee's contact details, order number, system-account flag, active status, and edit
 * and selection flags for a list. The nested STATUS_TYPE maps LOCKED to "0" and UNLOCKED to "1".
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

public class MyEmployeeBean extends ItemData {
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
         * Parses the code string. Both codes are digits, so this gives 0 for LOCKED and 1 for
         * UNLOCKED.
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

    public String guid;
    public String name;
    public String phone;
    public String telephone;
    public String headFace;
    public String eMail; // 邮箱
    public String qq;
    public String orderNumber;
    public boolean isSystemAccount;
    /**
     * Boxed Integer, so it can be null when unset. Comparing it with STATUS_TYPE.intValue()
     * unboxes it, and that throws on null, so check for null first.
     */
    public Integer activeStatus;
    public boolean isEdit;
    public boolean isSelected;          //选中
}
