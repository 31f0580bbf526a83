/*
 * EventBus message posted by SaleOrderTitleViewHolder; parent is the tapped order-source TextView.
 */
package com.alratec.module.saler.bean;

import android.view.View;

public class OrderSouceEvent {
    public View parent;
}
