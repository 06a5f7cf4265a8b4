/*
 * Hotline provider that reads no resources and always returns an empty string.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class EmptyHotline implements HotlineProvider {
  @Override
  public String getHotline(Context context) {
    return "";
  }
}
