/*
 * List item for one dictionary entry: a guid, a code and a display name.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 字典
 */

public class DictionaryBean extends ItemData{

    public String guid;

    public String code;

    public String name;
}
