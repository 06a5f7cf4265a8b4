package com.brirevan.i3launcher;

/**
 * 包装一个不为 null 的对象
 */
class NonNullWrapper<T> {

    final T wrappedObject;

    NonNullWrapper(T object) {
        if (object == null) {
            throw new IllegalArgumentException("Wrapped Object can not be null.");
        }
        wrappedObject = object;
    }
}
