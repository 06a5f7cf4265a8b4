/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package com.brirevan.i3launcher;

public final class UtilityHolder {

    private UtilityHolder() {
    }

}
