/*
 * Declares an empty public class that has no fields or methods.
 */
package com.brirevan.i3launcher;

public class EmptyPlaceholder2 {
}
