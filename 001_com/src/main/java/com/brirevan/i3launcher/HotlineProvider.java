/*
 * Common contract for the regional providers, each returning a service hotline string through a
 * Context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface HotlineProvider {
  String getHotline(Context context);
}
