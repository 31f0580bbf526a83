/*
 * Extended free-ticket campaign with its rules; its fields arrive as strings, and two getters turn
 * the end date and quota into numbers.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;

import java.util.Date;
import java.util.List;

/**
 * 延期免票活动
 */
public class ExtendTicketPlanBean extends ItemData {

    public String guid;
    public String planName; //活动名称
    public String rangeType; //使用范围 ，1-站点 2-分站
    public String customizeRangeType; //自定义使用范围
    public String isArriveQuota; //是否使用配额 ，0-不用 1-使用
    public String quota; //使用配额
    public String validBeginDate; //优惠券活动起始时间
    public String validEndDate; //优惠券活动结束时间
    public List<ExtendTicketPlanRuleBean> rules; //延期免票规则集合
    public String ticketAmountSum; //累计报名成人一口价

    /**
     * 0 means not parsed yet; once a date parses, the value is kept and endDate is not read again.
     */
    private long _endDate;

    /**
     * Parses validEndDate with the pattern yyyy-MM-dd HH:mm:ss on first success and returns its
     * millisecond time, or 0 when the string is empty or does not parse.
     */
    public long getValidEndDate() {
        if (_endDate == 0 && !TextUtils.isEmpty(validEndDate)) {
            Date date = DateUtils2.parseDate(validEndDate, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                _endDate = date.getTime();
            }
        }
        return _endDate;
    }

    /**
     * Returns quota as a double, not cached; e.g. "5000" gives 5000.0, and empty or non-numeric
     * text gives 0.
     */
    public double getQuota() {
        if (!TextUtils.isEmpty(quota)) {
            try {
                return Double.parseDouble(quota);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
