/*
 * Daily sign-up settlement campaign with its pricing rules; getValidEndDate turns the endDate
 * string into epoch milliseconds and keeps the result.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;

import java.util.Date;
import java.util.List;

/**
 * 每日结算
 */
public class DailySettleBean extends ItemData {

    public String guid;
    public String name; //名称
    public String beginDate; //开始日期
    public String endDate; //截至日期
    @SerializedName("range")
    public String activityRange; //使用范围（1-站点 2-分站）
    public String remark; //填写规则备注
    public String isReserve; //是否预留名额 ， 1-预留， 2-不预留
    public String limitNumber; //成团人数不足，降至该数量时，生效 ， 可空
    public String quota;// 使用配额
    public List<DailySettleRuleBean> rules; //促销规则集合

    /**
     * Cache for getValidEndDate; 0 means not parsed yet, so an empty or unparseable endDate is
     * tried again on every call.
     */
    private long _endDate;

    /**
     * Parses endDate with the pattern yyyy-MM-dd HH:mm:ss on first success and returns its
     * millisecond time, or 0 when endDate is empty or DateUtils2 returns null.
     */
    public long getValidEndDate() {
        if (_endDate == 0 && !TextUtils.isEmpty(endDate)) {
            Date date = DateUtils2.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                _endDate = date.getTime();
            }
        }
        return _endDate;
    }
}
