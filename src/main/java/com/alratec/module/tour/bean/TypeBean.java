/*
 * A name and code option with a parent code, a pinyin name and a select flag. toString prints only
 * code and name.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class TypeBean extends ItemData {

    /**
     * name : 可提前预定至5天前
     * code : 5
     */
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

    /**
     * Sets only name and code, so parent_code and namePinyin stay null and select stays false.
     */
    public TypeBean(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
