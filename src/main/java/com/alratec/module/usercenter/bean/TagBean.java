/*
 * Pairs a tag's display name with its color, both held as strings.
 */
package com.alratec.module.usercenter.bean;

public class TagBean {
    public String tagName;
    public String tagColor;
}
