/*
 * One destination menu with its frequent, top-selling and recommended destination lists, plus
 * select and checked UI flags.
 */
package com.alratec.module.tour.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationsResult {

    /**
     * Gson fills lineType from the JSON key menuCode, so the name lineType never appears in the
     * JSON.
     */
    @SerializedName("menuCode")
    public String lineType;
    public String menuGuid;
    public String guid;
    public String name; //与后台数据结构统一
    public String menuName;
    public String menuIcon;

    public boolean select;
    public boolean checked;

    public List<DestinationBean> useDestinations; //常用目的地
    public List<DestinationBean> salesTops;
    public List<DestinationBean> destinations; //推荐的目的地

    /**
     * Leaves out lineType, guid, name and select; the boolean checked is printed inside quotes
     * like the strings.
     */
    @Override
    public String toString() {
        return "DestinationsResult{" +
                "menuGuid='" + menuGuid + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuIcon='" + menuIcon + '\'' +
                ", checked='" + checked + '\'' +
                ", useDestinations=" + useDestinations +
                ", salesTops=" + salesTops +
                ", destinations=" + destinations +
                '}';
    }
}
