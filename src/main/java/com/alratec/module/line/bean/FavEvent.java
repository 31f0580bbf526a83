/*
 * Plain holder pairing a line's product type and guid with an adapter position.
 */
package com.alratec.module.line.bean;

public class FavEvent {
    public String productType;
    public String lineGuid;
    public int adapterPosition;
}
