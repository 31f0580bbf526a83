/*
 * Holds one member promotion as plain string fields plus its list of rebate or reduction rules,
 * and turns the end-time text into epoch milliseconds on demand, caching the result in a private
 * field.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;

import java.util.Date;
import java.util.List;

/**
 * @desc: 会员活动信息类
 */
public class MemberActivityBean extends ItemData {
    /**
     * 活动guid
     */
    public String guid;

    /**
     * 活动名称
     */
    public String activityName;

    /**
     * 活动适用范围
     */
    public String activityRange;

    /**
     * 活动时间-开始时间
     */
    public String activitiesBeginDate;

    /**
     * 活动时间-结束时间
     */
    public String activitiesEndDate;

    /**
     * 活动类型
     */
    public String activityType;

    /**
     * 限时限量
     */
    public String limitNumber;

    /**
     * 是否返现
     */
    public String isFullBack;

    /**
     * 是否满减
     */
    public String isFullReduction;

    /**
     * 是否预约
     */
    public String isReserve;

    /**
     * 满减限额
     */
    public String quota;

    /**
     * 预约提示说明
     */
    public String remark;

    /**
     * 满减/返现 规则
     */
    public List<MemberActivityRuleBean> rules;

    /**
     * Cached end time in milliseconds; 0 means not yet parsed or not parseable, so once a nonzero
     * value is stored, later changes to activitiesEndDate are not reflected.
     */
    private long _endDate;

    /**
     * 活动的有效结束时间
     *
     * @return 有效结束时间，无结束时间或解析失败时为 0
     */
    public long getValidEndDate() {
        // An empty field or a null parse result leaves the cache at 0, so each later call tries
        // again; the text must follow the pattern below.
        if (_endDate == 0 && !TextUtils.isEmpty(activitiesEndDate)) {
            Date date = DateUtils2.parseDate(activitiesEndDate, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                _endDate = date.getTime();
            }
        }
        return _endDate;
    }
}
