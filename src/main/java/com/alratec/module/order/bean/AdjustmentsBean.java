package com.alratec.module.order.bean;

/**
 * Amounts arrive as strings; getAmount converts on demand.
 */
public class AdjustmentsBean {
    public String subject;//subject（费用名称）
    public String amount;//amount（金额）
    public String guid;

    public double getAmount() {
        double r = 0;
        try {
            // A null amount or malformed text falls back to 0.
            r = Double.parseDouble(amount);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return r;
    }
}
