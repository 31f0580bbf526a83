/*
 * Plain holder for a file path, personal card fields and an int type tagged with ItemTypeMarker.
 */
package com.alratec.module.login.bean;

import com.alratec.module.framework.http.annotation.ItemTypeMarker;

public class UploadIDCardBean {
    public String path;
    public String birthday;
    public String name;
    public String cardNo;
    public String sex;
    @ItemTypeMarker
    public int type;
}
