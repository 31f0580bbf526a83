/*
 * A destination record that can be duplicated with clone(). Gson fills desGuid from the JSON key
 * guid.
 */
package com.alratec.module.homepage.bean;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationBean extends ItemData implements Cloneable{
    @SerializedName("guid")
    public String desGuid;
    public String name;//目的地名称
    public String defaultImg;//图片
    public String lineType;
    public List<SubDestinationBean> subDestinations;

    //以下为目的地tag
    public String desName; //目的地名
    public String productType;
    public boolean isEdit;
    public boolean isRefresh;
    public boolean pointShow;
    public boolean select;

    /**
     * Shallow copy through Object.clone: both copies share the same subDestinations list, while
     * the boolean flags are copied. The class implements Cloneable, so the catch branch and its
     * null return are not reached.
     */
    public DestinationBean clone() {
        try {
            return (DestinationBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
