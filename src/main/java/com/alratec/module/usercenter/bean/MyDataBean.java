/*
 * One serializable statistics item: a total number with line, system, product and item type codes,
 * all strings.
 */
package com.alratec.module.usercenter.bean;

import java.io.Serializable;

public class MyDataBean implements Serializable {
    public String lineType;
    public String systemType;
    public String totalNum;
    public String productTopType;
    public String totalItemType;
    public String totalItemTypeName;
    public String numType;
}
