/*
 * Data holder for a home page list item, carrying only its type string.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

public class HomeBean extends ItemData {

    /**
     * 类型
     */
    public String type;

}
