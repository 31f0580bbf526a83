package com.alratec.module.framework.bean;

import java.io.Serializable;

/**
 * Base of the list beans: item_type picks the adapter's view type, item_name a title row's text.
 * The server sends plain objects; both fields are set on the client.
 */
public class ItemData implements Serializable {
    /**
     * item_type stays 0 and item_name stays null unless a constructor or the client sets them.
     */
    public int item_type;
    public String item_name;

    public ItemData() {
    }

    public ItemData(int item_type) {
        this.item_type = item_type;
    }

    public ItemData(String item_name) {
        this.item_name = item_name;
    }

    public ItemData(int item_type, String item_name) {
        this.item_type = item_type;
        this.item_name = item_name;
    }
}
