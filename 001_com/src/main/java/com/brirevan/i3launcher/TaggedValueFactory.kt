/*
 * Declares infix helpers that pair a Long or Int key with a value, or join two Longs.
 */
@file:JvmName("TaggedValueFactory")

package com.brirevan.i3launcher

inline infix fun <B> Long.wrapLongValue(value: B): LongTagged<B> = LongTagged(this, value)

inline infix fun <B> Int.wrapIntValue(value: B): IntTagged<B> = IntTagged(this, value)

inline infix fun Long.pairOfLongs(l: Long): LongPair = LongPair(this, l)
