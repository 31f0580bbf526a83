/*
 * Splits coupons into used, unused and expired lists; none is initialised, so each may be null.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DarenCouponData extends ItemData {
    public List<DarenCouponBean> used;
    public List<DarenCouponBean> unused;
    public List<DarenCouponBean> expired;
}
