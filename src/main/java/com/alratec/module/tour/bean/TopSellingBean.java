/*
 * Holds the best-selling destinations for one menu and product type, with edit and refresh flags
 * for the list that shows them.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 供应商目的地产品页畅销目的地(用于子楼层头部显示)
 */
public class TopSellingBean extends ItemData {
    public String menuGuid;
    public String productType;
    public List<DestinationBean> topSellings;
    /**
     * 是否处于编辑状态
     */
    public boolean isEdit;
    public boolean isRefresh;
}
