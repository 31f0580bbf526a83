/*
 * Describes one photo to upload by its numeric type, file path and card number.
 */
package com.alratec.module.login.bean;

public class UploadPhotoBean {

    /**
     * 照片类型
     */
    public int type;
    /**
     * 图片路径
     */
    public String path;
    /**
     * 卡号
     */
    public String cardNo;

}
