/*
 * Holds a single count as a string, and is not an ItemData.
 */
package com.alratec.module.homepage.bean;

public class CountBean {
    public String count;
}
