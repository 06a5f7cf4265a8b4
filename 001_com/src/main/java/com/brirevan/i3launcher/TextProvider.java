package com.brirevan.i3launcher;

/**
 * Interface for getting text which may keep styling attributes.
 */
public interface TextProvider {
  /**
   * Get the text content.
   */
   CharSequence getText();
}
