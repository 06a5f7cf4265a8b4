/*
 * Declares an empty public class with no members or behaviour.
 */
package com.brirevan.i3launcher;

public class ReservedPlaceholder {
}
