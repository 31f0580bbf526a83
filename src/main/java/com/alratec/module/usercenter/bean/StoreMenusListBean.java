/*
 * Holds the store's menus in a list that starts as an empty ArrayList rather than null.
 */
package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class StoreMenusListBean extends ItemData {
    public List<StoreMenuBean> storeMenus = new ArrayList<>();
}
