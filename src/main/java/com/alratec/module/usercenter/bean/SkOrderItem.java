/*
 * Declares a class with no fields or methods of its own.
 */
package com.alratec.module.usercenter.bean;

public class SkOrderItem {
}
