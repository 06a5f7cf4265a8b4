/*
 * Declares an empty class with no fields or methods.
 */
package com.brirevan.i3launcher;

public class EmptyPageHolder {
}
