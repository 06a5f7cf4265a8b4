/*
 * Abstract base that receives either a completion signal or an error.
 */
package com.brirevan.i3launcher;

public abstract class SuccessHandler implements ExceptionCallback, SuccessCallback {

}
