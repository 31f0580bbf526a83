/*
 * Event payload carrying a single head string.
 */
package com.alratec.module.selfstore.bean;

public class StoreHeadEventModel {
    public String head; // null就关闭
}
