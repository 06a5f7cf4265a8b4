package com.brirevan.i3launcher

/**
 * 带Long标签的值
 */
data class LongTagged<out B>(val tag: Long, val value: B)
