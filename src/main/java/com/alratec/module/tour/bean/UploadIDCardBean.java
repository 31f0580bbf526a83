/*
 * Holds name, sex, birthday, card number and image path, with an int type marked by the
 * ItemTypeMarker annotation.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.http.annotation.ItemTypeMarker;

public class UploadIDCardBean {
    public String name;
    public String sex;
    public String birthday;
    public String cardNo;
    public String path;
    @ItemTypeMarker
    public int type;// 0正常图片 1错误图片
}
