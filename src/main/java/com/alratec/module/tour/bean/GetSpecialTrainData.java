/*
 * Whether a special bus can be booked, its price type and its config id.
 */
package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * 获取专车信息
 */
public class GetSpecialTrainData extends ItemData {

    public String isCanUse;//是否能订 1 能订 0 不能定
    public String tailoredBusPriceType;//区间价格类型1-按单程2-按往返
    public String siteBusStopPloy;//配置id

    /**
     * True only for "1" or "true"; "0", null or any other text means it cannot be booked.
     */
    public boolean isCanUse() {
        return TextUtils.equals(isCanUse, "1")
                || TextUtils.equals(isCanUse, "true");
    }
}
