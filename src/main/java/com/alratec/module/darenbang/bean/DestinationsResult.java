/*
 * Describes one destination menu with its name, icon, code and flags, and three DestinationBean
 * lists, used by line selection and line publishing.
 */
package com.alratec.module.darenbang.bean;

import java.util.List;

public class DestinationsResult {
    public String menuGuid;
    public String menuName;
    public String menuIcon;
    public String menuCode;
    public String name;
    public boolean checked;
    public boolean select;
    public List<DestinationBean> useDestinations;//选择线路专用
    public List<DestinationBean> salesTops;//发布线路专用
    public String guid;
    public List<DestinationBean> destinations;

    /**
     * Omits menuCode, name, select and guid, and wraps the boolean checked in quotes; the lists
     * print through their own toString.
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
