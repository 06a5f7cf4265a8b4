/*
 * Declares an empty final class whose private constructor blocks outside instantiation.
 */
package com.brirevan.i3launcher;

public final class ConstantHolder {

    private ConstantHolder() {
    }
}
