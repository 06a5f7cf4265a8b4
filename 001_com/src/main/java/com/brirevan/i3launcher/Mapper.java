package com.brirevan.i3launcher;

/**
 * 把一个值映射为另一个值（也用作判断条件：R 为 Boolean）
 *
 * @param <T> 输入类型
 * @param <R> 输出类型
 */
public interface Mapper<T, R> {

    R apply(T t);
}
