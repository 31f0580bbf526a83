/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.alratec.module.web;

public class WebUtils {
}
