/*
 * Holds no members; its private constructor stops any instance being created.
 */
package com.brirevan.i3launcher;

public final class Constants3 {

    private Constants3() {}

}
