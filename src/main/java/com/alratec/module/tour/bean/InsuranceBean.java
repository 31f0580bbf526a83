/*
 * Holds an insurance option's title and checked state, together with a reference to the ImageView
 * that displays it.
 */
package com.alratec.module.tour.bean;

import android.widget.ImageView;

import com.alratec.module.framework.bean.ItemData;

public class InsuranceBean extends ItemData {
    public String title;
    public boolean checked;
    public ImageView checkedImage;
}
