/*
 * Declares an empty class with no fields or methods, so its instances differ only by identity.
 */
package com.brirevan.i3launcher;

public class RankPlaceholder {
}
