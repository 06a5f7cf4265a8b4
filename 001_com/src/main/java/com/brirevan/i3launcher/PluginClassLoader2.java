/*
 * Loads classes from the dex files in dexPath through BaseDexClassLoader's constructor, asking the
 * given parent loader first.
 */
package com.brirevan.i3launcher;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

public class PluginClassLoader2 extends BaseDexClassLoader {

  public PluginClassLoader2(String dexPath, File optimizedDirectory, String librarySearchPath,
      ClassLoader parent) {
    super(dexPath, optimizedDirectory, librarySearchPath, parent);
  }
}
