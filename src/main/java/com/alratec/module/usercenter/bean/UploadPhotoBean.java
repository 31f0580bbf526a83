/*
 * Plain holder of a guid, a path and an int type.
 */
package com.alratec.module.usercenter.bean;

public class UploadPhotoBean {
	public String guid;
	public String path;
	public int type;
}
