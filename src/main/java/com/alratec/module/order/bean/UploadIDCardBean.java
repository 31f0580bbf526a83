/*
 * Holds one scanned identity card image: which side it shows, its file path, and the birthday,
 * sex, name and card number read from it.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.http.annotation.ItemTypeMarker;

/**
 * 扫描身份信息的时候用到的信息
 */
public class UploadIDCardBean {
    @ItemTypeMarker
    public int type; //1 正面 2 反面
    public String path;

    public String birthday;
    public String sex;
    public String name;
    public String cardNo;

}
