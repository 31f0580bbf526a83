/*
 * Declares a public class that has no declared fields or methods.
 */
package com.alratec.module.share;

public class ShareHelper {
}
