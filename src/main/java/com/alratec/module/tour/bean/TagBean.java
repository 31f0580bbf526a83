/*
 * Holds one tag's display name and colour, both as plain strings.
 */
package com.alratec.module.tour.bean;

public class TagBean {

    public String tagName;

    public String tagColor;
}
