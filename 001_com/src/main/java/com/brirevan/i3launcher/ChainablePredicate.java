package com.brirevan.i3launcher;

/**
 * 对单个元素的判断条件，可写成lambda
 */
public interface ChainablePredicate<T> {

    boolean test(T t);
}
