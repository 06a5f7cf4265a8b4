/*
 * Generic single-method converter that turns a result of type T into a FaceImage.
 */
package com.brirevan.i3launcher;

public interface Transformer2<T> {

    FaceImage transform(T result);

}
