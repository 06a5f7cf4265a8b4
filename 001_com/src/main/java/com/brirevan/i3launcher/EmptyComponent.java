/*
 * Declares a class with no members beyond Java's implicit default constructor.
 */
package com.brirevan.i3launcher;

public class EmptyComponent
{
}
