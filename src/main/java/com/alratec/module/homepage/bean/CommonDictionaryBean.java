/*
 * A code–name pair carried as an ItemData row. The no-argument constructor leaves both fields
 * null.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class CommonDictionaryBean extends ItemData {
    public String code;
    public String name;

    public CommonDictionaryBean() {
    }

    public CommonDictionaryBean(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
