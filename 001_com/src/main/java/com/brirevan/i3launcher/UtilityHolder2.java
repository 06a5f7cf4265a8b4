/*
 * Final class whose private constructor blocks instantiation; it declares no other members.
 */
package com.brirevan.i3launcher;

public final class UtilityHolder2 {

    private UtilityHolder2() {
    }

}
