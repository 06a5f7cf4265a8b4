/*
 * Declares an empty public class with no fields or methods.
 */
package com.brirevan.i3launcher;

public class ReservedPlaceholder2 {
}
