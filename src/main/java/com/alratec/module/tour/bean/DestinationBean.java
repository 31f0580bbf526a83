/*
 * Destination with its sub-destinations, read through Gson, plus UI flags for editing, point
 * display, refresh and selection.
 */
package com.alratec.module.tour.bean;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;

/**
 * 目的地
 */
public class DestinationBean extends ItemData implements Cloneable {
    /**
     * Gson fills desGuid from the JSON key guid.
     */
    @SerializedName("guid")
    public String desGuid;
    public String desType; //目的地类型，1-国际，2-国内
    public String name;
    public String desName;
    public String defaultImg;
    public ArrayList<SubDestinationBean> subDestinations;
    public String lineType; //产品类型

    // 目的地设置用
    public String productType;

    public boolean isEdit;
    public boolean pointShow;
    public boolean isRefresh; //是否更新了

    public boolean select;

    /**
     * Shallow copy through Object.clone: subDestinations is the same list in both copies, so
     * changing it changes both; returns null if cloning throws.
     */
    @Override
    public DestinationBean clone() {
        DestinationBean bean = null;
        try {
            bean = (DestinationBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
