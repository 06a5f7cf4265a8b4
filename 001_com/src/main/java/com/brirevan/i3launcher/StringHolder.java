/*
 * Mutable holder for one string, which is null until it is set by the constructor or setText.
 */
package com.brirevan.i3launcher;

public class StringHolder {
  private String text;

  public StringHolder() {
  }

  public StringHolder(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
