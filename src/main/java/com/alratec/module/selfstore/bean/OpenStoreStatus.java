/*
 * Store opening status as a list item. A nested enum pairs five display states with the ints 0 to
 * 4, and the raw account status string is parsed to a number only when read.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 开店状态
 *
 */

public class OpenStoreStatus extends ItemData {

    public enum SHOW_TYPE {
        NOT_OPENED(0),
        VERIFYING(1),
        PASSED(2),
        UNPASSED(3),
        OPENED(4);

        private int _value;

        SHOW_TYPE(int value) {
            this._value = value;
        }

        public int value() {
            return this._value;
        }
    }
    // 如果从另一接口获取开店状态，值如下：0-暂无或未审核:1-待审核:2-审核通过:3-审核不通过 ；
    // 如果从异宝接口获取开店状态，值如下：
            /*1-身份证上传成功
            002-营业执照上传成功
            003-企业信息上传成功
            004-银行卡信息上传成功
            005-开店成功
            006-上传失败
            007-开店申请提交中
            008-正在跳转
            009-开店状态审核中
            010-开店审核不通过*/
    private String iSVAccountStatus;

    public Integer getISVAccountStatus() {
        try {
            // Null or non-numeric text makes parseInt throw NumberFormatException, which is logged
            // and turned into 0. For example "002" gives 2 and "abc" gives 0.
            return Integer.parseInt(iSVAccountStatus);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
