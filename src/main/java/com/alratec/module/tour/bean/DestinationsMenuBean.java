/*
 * Menu entry for destination browsing, keyed by line type and menu code; the three-argument
 * constructor leaves menuIcon null, the four-argument one sets it.
 */
package com.alratec.module.tour.bean;

public class DestinationsMenuBean {

    public String menuCode;
    public String menuName;
    public String menuIcon;
    public String lineType;

    public DestinationsMenuBean(String lineType, String menuCode, String menuName) {
        this.lineType = lineType;
        this.menuCode = menuCode;
        this.menuName = menuName;
    }

    public DestinationsMenuBean(String lineType, String menuCode, String menuName, String menuIcon) {
        this.lineType = lineType;
        this.menuCode = menuCode;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
    }


}
