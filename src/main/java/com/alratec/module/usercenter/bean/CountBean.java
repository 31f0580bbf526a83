/*
 * Wraps a single count, held as a string rather than a number.
 */
package com.alratec.module.usercenter.bean;

public class CountBean {
    public String count;
}
