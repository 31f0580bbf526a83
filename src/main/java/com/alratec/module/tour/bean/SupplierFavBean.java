/*
 * Holds a supplier favourite state as a single text field.
 */
package com.alratec.module.tour.bean;

public class SupplierFavBean {
    public String state;
}
