package com.brirevan.i3launcher

/**
 * 带Int标签的值
 */
data class IntTagged<out B>(val tag: Int, val value: B)
