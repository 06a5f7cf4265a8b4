/*
 * Holds one shared constant, the default version number, set to 1.
 */
package com.brirevan.i3launcher;

public class ConfigConstants {
  public static final int DEFAULT_VERSION = 1;
}
