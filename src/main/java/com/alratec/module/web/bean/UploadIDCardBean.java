/*
 * Public-field holder for an ID card's number, name, gender, path and type.
 */
package com.alratec.module.web.bean;

public class UploadIDCardBean {
    public String cardNo;
    public String name;
    public String gender;
    public String path;

    public int type;
}
