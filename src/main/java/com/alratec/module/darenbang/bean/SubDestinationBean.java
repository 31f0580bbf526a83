/*
 * Describes a sub-destination with ids, names, line type, product type and select and edit flags.
 */
package com.alratec.module.darenbang.bean;

import com.google.gson.annotations.SerializedName;

public class SubDestinationBean {
    public boolean select;
    public boolean isEdit;
    /**
     * Gson maps JSON "guid" to subDesGuid and "desName" to subDesName, the same keys that
     * DestinationBean reads.
     */
    @SerializedName("guid")
    public String subDesGuid;
    /**
     * 选择线路使用
     */
    @SerializedName("desName")
    public String subDesName;
    /**
     * 枝江 宜昌
     */
    public String parentDesName;

    /////////发布线路///////////////
    public String desGuid;
    /**
     * 4条 线路/机票/邮轮
     */
    public String lineType;
    /**
     * 1选中 0 未选中
     */
    public boolean isSelect;

    public String productType;
}
