package com.brirevan.i3launcher;

/**
 * 数据转换器
 *
 * @see PooledMessage
 */
public interface DataConverter<T> {

    /**
     * 转换器
     *
     * @param data 待转换的数据
     *
     * @return 转化后的数据 {@link PooledMessage}
     */
    PooledMessage convert(T data);
}
