/*
 * Supplies the widget list's adapter: each onGetViewFactory call returns a new
 * IotListRemoteViewsFactory bound to this service, and IotAppWidget attaches this service to its
 * list.
 */
package com.brirevan.business.iot.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.brirevan.i3launcher.IotListRemoteViewsFactory;

/**
 * 供给AppWidget显示的数据
 */
public class RemoteViewServiceImp extends RemoteViewsService {

  public static final String TAG = "RemoteViewServiceImp";

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return new IotListRemoteViewsFactory(this);
  }

}
