/*
 * A plain name, guid and menuGuid triple that does not extend ItemData.
 */
package com.alratec.module.tour.bean;

public class UseDestinationsResult {
    public String name;
    public String guid;
    public String menuGuid; //资源类别 int类型
}
