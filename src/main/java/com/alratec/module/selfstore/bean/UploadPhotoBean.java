/*
 * Result of a photo upload, holding a URL, its guid and a path.
 */
package com.alratec.module.selfstore.bean;

public class UploadPhotoBean {
    //封装返回图路径的返回对象
    public String photourl;
    public String photoUrlGuid;
    public String path;
}
