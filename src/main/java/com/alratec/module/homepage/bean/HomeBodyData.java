/*
 * Wraps a RecyclerView adapter so that it can travel as a list item.
 */
package com.alratec.module.homepage.bean;

import android.support.v7.widget.RecyclerView;

import com.alratec.module.framework.bean.ItemData;

public class HomeBodyData extends ItemData {
    public RecyclerView.Adapter adapter;
}
