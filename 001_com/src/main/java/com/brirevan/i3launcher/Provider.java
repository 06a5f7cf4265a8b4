/*
 * Supplies an instance of T through its single get method, so a lambda or method reference can
 * implement it.
 */
package com.brirevan.i3launcher;

/**
 * 提供实例的函数式接口
 */
@FunctionalInterface
public interface Provider<T> {

    T get();
}
