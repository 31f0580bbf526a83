/*
 * A result payload that adds to DataResult an InformationBean list, a single InformationBean, a
 * LimitTimeSaleBean and an ExplosionRmdBean.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.line.bean.ExplosionRmdBean;

import java.util.List;

public class HomeNoticesNewResult extends DataResult {

    public List<InformationBean> informations;//公告列表
    public LimitTimeSaleBean limitTimeSale;//限时秒杀
    public InformationBean information;//活动专区
    public ExplosionRmdBean explosionRmd;//惊爆价
}
