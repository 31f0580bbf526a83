/*
 * Describes one sub-destination with its parent, type, line and product categories, cruise ids,
 * and edit and selection flags. Gson fills subDesGuid from the JSON key guid and subDesName from
 * desName; every other field uses its own name as key.
 */
package com.alratec.module.tour.bean;

import com.google.gson.annotations.SerializedName;

public class SubDestinationBean {
    /**
     * 子目的地id
     */
    @SerializedName("guid")
    public String subDesGuid;

    /**
     * 子目的地名称
     */
    @SerializedName("desName")
    public String subDesName;

    /**
     * 子目的地目的地id
     */
    public String desGuid;

    /**
     * 父目的地名称
     */
    public String parentDesName;

    /**
     * 父目的地id
     */
    public String parentGuid;

    /**
     * 子目的地目的地类型
     */
    public String desType;

    /**
     * 编辑状态
     */
    public boolean isEdit;

    /**
     * 选择状态
     */
    public boolean isSelect;

    public String lineType;

    public String productType;
    /**
     * Separate from isSelect; no code here links the two flags.
     */
    public boolean select;
    //游轮公司的guid
    public String cruiseCompanyGuid;
    //游轮的guid
    public String cruiseGuid;
}
