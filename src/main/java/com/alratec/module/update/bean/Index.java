/*
 * Holds two int fields, guangbo and huandeng, with no behaviour.
 */
package com.alratec.module.update.bean;

public class Index {

    public int guangbo;

    public int huandeng;

}
