/*
 * Combines ValueSupplier and Runnable into one type, adding no members.
 */
package com.brirevan.i3launcher;

public interface RunnableValueSupplier extends ValueSupplier,Runnable {
}
