/*
 * Final class with no members, and its private constructor prevents instantiation.
 */
package com.brirevan.i3launcher;

public final class ReservedHolder {

    private ReservedHolder() {
    }
}
