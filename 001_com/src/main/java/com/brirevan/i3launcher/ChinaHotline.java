/*
 * Supplies the China service hotline, read as a string resource through the given context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class ChinaHotline implements HotlineProvider {
  @Override
  public String getHotline(Context context) {
    return context.getString(com.brirevan.funlist.R.string.service_hotline_china);
  }
}
