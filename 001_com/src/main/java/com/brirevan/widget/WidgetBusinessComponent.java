/*
 * Registers an AppWidgetManager2Impl under the AppWidgetManager2 type when the component's
 * services are configured; its init and start-task hooks do nothing.
 */
package com.brirevan.widget;

import android.content.Context;

import com.brirevan.component.dispatch.BaseComponent;
import com.brirevan.i3launcher.AppWidgetManager2;
import com.brirevan.i3launcher.AppWidgetManager2Impl;

public class WidgetBusinessComponent extends BaseComponent {

  @Override
  public void init(Context context) {

  }

  @Override
  public void configStartTask(Context context) {

  }

  @Override
  public void configService(Context context) {
    addService(AppWidgetManager2.class, new AppWidgetManager2Impl(context));
  }
}
