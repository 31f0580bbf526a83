/*
 * Holds a line's content text and a special reminder as plain strings.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

public class LineContentBean extends ItemData {
    public String content;
    public String specialRemind;
}
