/*
 * Names one tailored bus seat type and its code, both as text.
 */
package com.alratec.module.tour.bean;

public class TailoredBusSeatTypeBean {
    /**
     * "name": "九座",
     * "code": "3"
     */
    public String name;

    public String code;

}
