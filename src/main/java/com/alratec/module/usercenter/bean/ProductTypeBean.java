/*
 * A product type with a name, a code and a select flag. The constructor takes name before code.
 */
package com.alratec.module.usercenter.bean;

import java.io.Serializable;

/**
 * 产品类型
 */
public class ProductTypeBean implements Serializable {
    public String code;
    public String name;
    public boolean select;

    public ProductTypeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

}
