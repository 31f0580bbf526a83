/*
 * Pairs an action code and display name with a drawable id.
 */
package com.alratec.module.usercenter.bean;

public class BillHandleModel {
    public String code;
    public String name;
    public int drawableId;
}
