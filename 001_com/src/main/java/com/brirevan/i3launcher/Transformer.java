package com.brirevan.i3launcher;

/**
 * 转换业务的接口
 */

public interface Transformer<T> {

    /**
     * 转换数据
     */
    T transform(T data);

}
