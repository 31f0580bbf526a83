/*
 * Returns the groups running on one date of a line, together with pickup and big-traffic flags and
 * tag settings. The group list comes from either groupInfo or scheduleInfo, chosen in
 * getGroupInfo. Both lists are private, so that getter is the only way to read them.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * title：根据LineGuid获取当前日期的团队
 */
public class LineGroupsOfOneDateData extends ItemData {
    /**
     * 团队列表，为空时使用scheduleInfo
     */
    private List<GroupInfoBean> groupInfo;
    private List<GroupInfoBean> scheduleInfo;
    public String isPickUp; // 是否有接送点
    public String lineGuid;
    public String paymentProductType; // 如果有三种形态，需要不同的逻辑，注意了！！！
    public String isIncludeBigTraffic; // 是否含有大交通
    public String isRecommendBigTraffic; // 是否推荐大交通(移动端弹框)

    public boolean isPickUp() {
        // Only "true" counts here, while the big-traffic getters below also accept "1".
        if (TextUtils.equals(isPickUp, "true")) {
            return true;
        }
        return false;
    }

    public List<GroupInfoBean> getGroupInfo() {
        // EmptyUtils.isEmpty treats null and an empty list alike, so scheduleInfo is returned in
        // both cases. When both lists are missing, the result is scheduleInfo's value, possibly
        // null.
        if(EmptyUtils.isEmpty(groupInfo)){
            return scheduleInfo;
        }else {
            return  groupInfo;
        }
    }

    /**
     * 是否包含大交通
     *
     * @return 为空时false
     */
    public boolean getIsIncludeBigTraffic() {
        return TextUtils.equals("true", this.isIncludeBigTraffic)
                || TextUtils.equals("1", this.isIncludeBigTraffic);
    }

    /**
     * 是否推荐大交通（用来移动端界面非必须性显示）
     *
     * @return 默认false
     */
    public boolean getIsRecommendBigTraffic() {
        return TextUtils.equals("true", this.isRecommendBigTraffic)
                || TextUtils.equals("1", this.isRecommendBigTraffic);
    }
    /** 标签设置 */
    public List<GroupTagBean> tagSettings;

    /** 团队guid */
    public String versionGuid;

}
