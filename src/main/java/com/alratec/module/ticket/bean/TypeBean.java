/*
 * A named code item with a parent code, pinyin name and selection flag. The constructor sets only
 * name and code, and toString shows only those two.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class TypeBean extends ItemData {
    public String name;
    public String code;
    public String parent_code;
    public String namePinyin;
    public boolean select;

    @Override
    public String toString() {
        return "TypeBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public TypeBean(String name, String code){
        this.name = name;
        this.code = code;
    }

}
