/*
 * Has no members, and the private constructor blocks instances.
 */
package com.lorlefen;

public final class StaticHelpers {
    private StaticHelpers() {
    }
}
