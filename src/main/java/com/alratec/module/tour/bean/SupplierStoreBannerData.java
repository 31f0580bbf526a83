/*
 * Groups the banners of one banner type for the store named by shopGuid; the list starts empty.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class SupplierStoreBannerData extends ItemData {

    /**
     * bannerType：banner类型
     * shopGuid：店铺guid
     */

    public String bannerType;
    public String shopGuid;

    public List<SupplierStoreBannerBean> bannerList = new ArrayList<>();
}
