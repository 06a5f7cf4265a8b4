package com.brirevan.i3launcher

/**
 * 两个 Long 组成的值对
 */
data class LongPair(val first: Long, val second: Long)
