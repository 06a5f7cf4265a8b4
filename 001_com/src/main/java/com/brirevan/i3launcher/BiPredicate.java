package com.brirevan.i3launcher;

/**
 * 双参predicate
 * @param <T> 参数1
 * @param <U> 参数2
 */
@FunctionalInterface
public interface BiPredicate<T, U> {

    /**
     * True when the pair t, u matches.
     */
    boolean test(T t, U u);
}
