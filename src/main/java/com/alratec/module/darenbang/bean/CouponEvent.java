/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.alratec.module.darenbang.bean;

public class CouponEvent {
}
