/*
 * Abstract base that receives either one value or an error.
 */
package com.brirevan.i3launcher;

public abstract class ValueHandler<T> implements ExceptionCallback, ValueCallback<T> {

}
