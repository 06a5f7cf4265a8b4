/*
 * Holds one public, non-final static prefix string that any code can reassign.
 */
package com.brirevan.i3launcher;

public class ThemeClientConstants {
	public static String themeClientPrefix  = "theme_client_";
}
