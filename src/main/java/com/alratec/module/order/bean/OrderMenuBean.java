/*
 * Order-center menu entry with type, name, count, link and icon text. isLast is a list-state flag
 * marked with ItemTypeMarker.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.annotation.ItemTypeMarker;

public class OrderMenuBean extends ItemData {

    public String menuType;//类型
    public String guid;
    public String menuName;//菜单名称
    public String newOrderCount;//订单数量
    public String url;//链接
    public String menuImg;//图标
    @ItemTypeMarker
    public boolean isLast;
}
