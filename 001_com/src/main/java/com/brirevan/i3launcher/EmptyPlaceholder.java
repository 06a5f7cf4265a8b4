/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.brirevan.i3launcher;

public class EmptyPlaceholder {
}
