/*
 * Holds three image fields for a league level, without the ItemData base.
 */
package com.alratec.module.darenbang.bean;

public class DarenLeagueLevelBean {
    public String imgSrc1;
    public String imgSrc2;
    public String imgSrc3;
}
