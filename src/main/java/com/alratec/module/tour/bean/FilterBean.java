/*
 * Filter option with a name, an optional value and a selected flag; the constructors set none, the
 * name, or both.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class FilterBean extends ItemData {

    public String name;
    public String value;
    public boolean select;

    public FilterBean() {
    }

    public FilterBean(String name) {
        this.name = name;
    }

    public FilterBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
