/*
 * Consumed is a singleton, and fromBoolean(false) always returns one cached Unconsumed instead of
 * allocating a new one.
 */
package com.brirevan.i3launcher

sealed class KeyResult {

    object Consumed : KeyResult()

    class Unconsumed : KeyResult()

    companion object {
        private val UNCONSUMED = Unconsumed()

        fun fromBoolean(value: Boolean) = if (value) Consumed else UNCONSUMED
    }
}
