/*
 * Bundles four sections of topic management: a hot recommendation, a time-limited sale, a mobile
 * VIP item and a list of special topics.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 专题管理的bean
 */

public class SpecialTopicManageBean extends ItemData {

    /**
     * "explosionRmd":{HotRecommendBean},
     * "limitTimeSale":{LimitTimeSaleBean},
     * "mobileVip":{MobileVipBean},
     * "specials":[SpecialTopicBean]
     */

    public HotRecommendBean explosionRmd;
    public LimitTimeSaleBean limitTimeSale;
    public MobileVipBean mobileVip;
    public List<SpecialTopicBean> specials;
}
