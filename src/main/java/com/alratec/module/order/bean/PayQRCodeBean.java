/*
 * Pairs a payment type label with a ready-made QR code Bitmap.
 */
package com.alratec.module.order.bean;

import android.graphics.Bitmap;

import com.alratec.module.framework.bean.ItemData;

public class PayQRCodeBean extends ItemData {
    public String typeName;
    public Bitmap bitmap;

}
