package com.brirevan.i3launcher

/**
 * App constants
 */
object AppConstants {
    /**
     * The unit of this value is set by the code that uses it.
     */
    const val TIMEOUT = 10L
}
