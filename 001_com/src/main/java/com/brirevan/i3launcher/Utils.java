/*
 * Holds no members; the private constructor blocks instances.
 */
package com.brirevan.i3launcher;

public final class Utils {

    private Utils() {}
}
