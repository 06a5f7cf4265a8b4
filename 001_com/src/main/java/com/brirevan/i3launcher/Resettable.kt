/*
 * Declares one no-argument reset method for implementers to define.
 */
package com.brirevan.i3launcher

/**
 * 可重置接口
 *
 */
interface Resettable {

    fun reset()
}
