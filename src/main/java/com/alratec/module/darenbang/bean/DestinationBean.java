/*
 * Describes a destination with sub-destinations, names, ids and line type, plus select, edit,
 * refresh and point flags for the screens, and a shallow copy through clone.
 */
package com.alratec.module.darenbang.bean;

import com.google.gson.annotations.SerializedName;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class DestinationBean extends ItemData implements Cloneable {

    /**
     * 选择线路专用
     */
    public boolean select;
    public boolean isEdit;
    public List<SubDestinationBean> subDestinations;
    //////////////发布线路///////////////////////
    public String desName;
    public String defaultImg;
    /**
     * Gson reads the JSON key "guid" into desGuid.
     */
    @SerializedName("guid")
    public String desGuid;
    public String lineType;
    public String name;
    public boolean isRefresh;
    public boolean pointShow;//当前目的地是选择还是非选择  true 为 选择状态
    public String productType;


    /**
     * Object.clone copies fields by reference, so unless ItemData changes that, the copy shares
     * the subDestinations list with the original; if super.clone throws, the trace is printed and
     * null is returned.
     */
    @Override
    public DestinationBean clone() {
        DestinationBean o = null;
        try{
            o = (DestinationBean)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

}
