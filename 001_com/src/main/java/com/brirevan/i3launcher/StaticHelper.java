/*
 * Declares a final class whose private constructor prevents any instances.
 */
package com.brirevan.i3launcher;

/**
 * 一个静态帮助类。
 *
 */
public final class StaticHelper {

    private StaticHelper() {
    }
}
