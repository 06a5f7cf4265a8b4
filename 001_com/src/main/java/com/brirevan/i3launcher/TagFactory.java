/*
 * Builds log tags by putting a shared prefix in front of the given name.
 */
package com.brirevan.i3launcher;

public class TagFactory {

  public static String buildTag(String tag) {
    return "AssistantApi_" + tag;
  }
}
