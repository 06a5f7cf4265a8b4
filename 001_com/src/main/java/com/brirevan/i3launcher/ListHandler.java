/*
 * Abstract base that receives either a list of values or an error.
 */
package com.brirevan.i3launcher;

public abstract class ListHandler<T> implements ExceptionCallback, ListCallback<T> {

}
