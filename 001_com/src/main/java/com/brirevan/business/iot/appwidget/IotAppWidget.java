/*
 * Receives the broadcasts for the device-list home screen widget and turns them into widget
 * redraws, data refreshes or navigation. List-data-update broadcasts and onUpdate both rebuild the
 * RemoteViews in updateWidgetViews, which shows either the empty view or a list backed by
 * RemoteViewServiceImp, depending on the device list cached in IotListRemoteViewsFactory. Refresh
 * triggers (explicit update, Bluetooth turning off, bind or unbind, the half-on action and the
 * widget becoming visible) start IotDeviceUpdateService with type 0 for a database refresh or type
 * 1 for a network refresh. Item and empty-view clicks open the device manager app or a device
 * page, or ask for that app to be installed when it is missing. The static lastRefreshTime is
 * shared by all receiver instances and throttles refreshes driven by visibility.
 */
package com.brirevan.business.iot.appwidget;

import com.brirevan.i3launcher.CollectionUtils2;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.IotListRemoteViewsFactory;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * IOT widget的广播接收者
 */
public class IotAppWidget extends AppWidgetProvider {

  private static final String TAG = "IotAppWidget";
  /**
   * Minimum gap between refreshes started by handleWidgetVisibility; TimeUnit turns the 15 seconds
   * into 15000 ms for the comparison.
   */
  private static final long REFRESH_INTERVAL_SECONDS = 15;

  /**
   * widget刷新后发出的广播
   */
  public static final String ACTION_WIDGET_UPDATE = "com.brirevan.i3launcher.action.XTC_WIDGET_UPDATE";
  /**
   * 随刷新广播携带的widget id
   */
  public static final String EXTRA_APP_WIDGET_IDS = "appWidgetIds";
  public static final String EXTRA_PACKAGE_NAME = "packageName";

  /**
   * Static so the value outlives each receiver object. Starting at 0 means the first visibility
   * event always passes the throttle, because the current time minus 0 is far above 15000 ms.
   */
  private static volatile long lastRefreshTime = 0;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // An empty action returns before super.onReceive, so such a broadcast reaches no callback at
    // all.
    if (TextUtils.isEmpty(action)) {
      return;
    }
    // Without this system feature every broadcast is dropped, including the super.onReceive
    // dispatch at the end, so onUpdate, onEnabled and onDisabled never run on such devices.
    if (!context.getPackageManager().hasSystemFeature("android.software.xtc.widget")) {
      return;
    }
    Logger.debug(TAG, "onReceive: " + action);
    switch (action) {
      case "com.brirevan.launcher.listDataUpdate":
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
          Logger.error(TAG, "appWidgetManager is null");
          return;
        }
        // Redraws every widget instance of this provider, not only the ids named in an intent.
        updateWidgetViews(context, appWidgetManager,
            appWidgetManager.getAppWidgetIds(new ComponentName(context, IotAppWidget.class)));
        break;
      case "com.brirevan.launcher.iotListItemClick":
        // The position defaults to 0 and is only logged; the DbBindDevice extra alone decides
        // where the click leads.
        int position = intent.getIntExtra("position", 0);
        DbBindDevice bindDevice = (DbBindDevice) intent.getSerializableExtra("DbBindDevice");
        if (bindDevice == null) {
          Logger.error(TAG, "onReceive: bindDevice is null");
          return;
        }
        Logger.debug(TAG, "onReceive: position = " + position + "bindDevice = " + bindDevice.toString());
        // The device manager app is checked before either branch, because both the marker item and
        // a normal item navigate into it.
        if (!PackageUtils.isPackageInstalled(context, "com.brirevan.devicemanager")) {
          showInstallDialog(context);
          return;
        }
        // watchJumpType -1 marks the trailing "..." item that
        // IotDeviceUpdateService.getConnectDeviceList appends to a non-empty list.
        if (bindDevice.getWatchJumpType() == -1) {
          // 如果用户点击的是最后一个emptyView，跳转到设备管理
          IotDeviceLauncher.startDeviceApp(context);
        } else {
          // 如果用户点击的是普通的item，跳到设备管理的设备详情页
          DbBindDevice storedDevice = TextUtils.isEmpty(bindDevice.getMac()) ? null
              : BindDeviceDao.getInstance(context.getApplicationContext())
                  .queryByMac(bindDevice.getMac());
          // The clicked item is a serialized copy, so the row is re-read by MAC and the page opens
          // with the stored data; an empty MAC or a MAC with no stored row ends here without
          // navigation.
          if (storedDevice == null) {
            Logger.error(TAG, "onReceive: device not bound, mac = " + bindDevice.getMac());
            return;
          }
          openDeviceH5(context, storedDevice);
        }
        break;
      case "com.brirevan.launcher.iotEmptyViewClick":
        // 点击空白view，跳转到设备管理
        if (!PackageUtils.isPackageInstalled(context, "com.brirevan.devicemanager")) {
          showInstallDialog(context);
          return;
        }
        IotDeviceLauncher.startDeviceApp(context);
        break;
      case "com.brirevan.launcher.IotAppWidgetUpdate":
        // 从数据库刷新设备数据
        startUpdateService(context, 0);
        break;
      case "com.brirevan.i3launcher.ACTION_IOT_BT_HALF_ON":
        // 延迟1秒后从数据库刷新设备数据
        RxUtils.runAfterMain(() -> refreshWidget(context), 1_000);
        break;
      // Binding and unbinding both fall through to a network refresh (type 1), because only the
      // server list reflects the change.
      case "xtc.iot.action.BIND_DEVICE":
      case "xtc.iot.action.UNBIND_DEVICE":
        // 监听设备绑定与解绑，去刷新数据
        startUpdateService(context, 1);
        break;
      // Nothing to do here: super.onReceive below turns this standard action into a call to
      // onUpdate.
      case "android.appwidget.action.APPWIDGET_UPDATE":
        break;
      case BluetoothAdapter.ACTION_STATE_CHANGED:
        int nowStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        // Only the switch to STATE_OFF triggers a refresh; turning Bluetooth on does not, and a
        // missing extra (-1) matches no state.
        if (nowStatus == BluetoothAdapter.STATE_OFF) {
          Logger.debug(TAG, "ACTION_STATE_CHANGED: nowStatus = [" + nowStatus + "]");
          startUpdateService(context, 0);
        }
        break;
      case "ACTION_NEGATIVE_FRAGMENT_IS_SHOW":
        // A missing extra counts as hidden, so the connection listener is unregistered.
        boolean isShow = intent.getBooleanExtra("EXTRA_NEGATIVE_FRAGMENT_STATE", false);
        handleWidgetVisibility(context, isShow);
        break;
      default:
        break;
    }
    // Passes standard app widget actions such as update, enabled and disabled on to their
    // callbacks; custom actions fall through without effect.
    super.onReceive(context, intent);
  }

  /**
   * Same as a type-0 update request; used by the delayed half-on action.
   */
  private void refreshWidget(Context context) {
    startUpdateService(context, 0);
  }

  /**
   * Keeps connection monitoring active only while the widget page is visible, and throttles the
   * refresh that showing the page starts.
   */
  private void handleWidgetVisibility(Context context, boolean isShow) {
    Logger.debug(TAG, "enterAppWidget() called with: isShow = [" + isShow + "]");
    if (isShow) {
      // 负一屏 Widget 展示时注册连接变化监听器，保持数据更新及时
      BleClientManager.getInstance(context.getApplicationContext())
          .setFallbackConnectionListener(
              response -> {
                Logger.debug(TAG, "onDeviceConnectionStateChange: " +
                    response.getMacAddress() + ",connectState = " +
                    response.getConnectState() + ",bindState = " +
                    response.getBindingState() + "firmwareVersion = " +
                    response.getFirmwareVersion());
                int bindingState = response.getBindingState();
                // A device in binding state 1 always triggers a refresh. For any other state, a
                // refresh happens only if its MAC is already stored. The refresh broadcast comes
                // back to onReceive as IotAppWidgetUpdate, which runs a database refresh.
                if (1 == bindingState) {
                  context.getApplicationContext().sendBroadcast(
                      new Intent("com.brirevan.launcher.IotAppWidgetUpdate"));
                } else {
                  DbBindDevice bindDevice = BindDeviceDao
                      .getInstance(context.getApplicationContext())
                      .queryByMac(response.getMacAddress());
                  if (bindDevice != null) {
                    // 数据库中存在该设备时刷新列表
                    context.getApplicationContext()
                        .sendBroadcast(new Intent("com.brirevan.launcher.IotAppWidgetUpdate"));
                  }
                }
              }
          );
      // Unregisters before registering, so each show event starts from a fresh registration of the
      // connect-state listener.
      BleClientManager.getInstance(context.getApplicationContext())
          .unregisterConnectStateListener();
      BleClientManager.getInstance(context.getApplicationContext())
          .registerConnectStateListener();
      //负一屏展示时可能会多次触发广告位可见性变化，
      //这里只有距上次刷新超过15s才刷新数据
      if (System.currentTimeMillis() - lastRefreshTime >
          TimeUnit.SECONDS.toMillis(REFRESH_INTERVAL_SECONDS)) {
        // Example: a show event at t=0 s refreshes and stores the time, an event at 10 s is
        // skipped because 10000 ≤ 15000, and an event at 16 s refreshes again.
        startUpdateService(context, 0);
        lastRefreshTime = System.currentTimeMillis();
      }
    } else {
      // 当前不在负一屏时取消注册连接变化监听
      BleClientManager.getInstance(context.getApplicationContext())
          .unregisterConnectStateListener();
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    Logger.debug(TAG, "onUpdate: " + "appWidgetManager = " + appWidgetManager +
        "appWidgetIds = " + Arrays.toString(appWidgetIds));
    // A redraw started by the system uses only the ids it passes in; the device list comes from
    // the cached factory data, not from a new fetch.
    updateWidgetViews(context, appWidgetManager, appWidgetIds);
  }

  /**
   * 刷新当前的所有widget
   *
   * @param context          上下文
   */
  private static void updateWidgetViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

    // A single RemoteViews is built and applied to every id in appWidgetIds.
    RemoteViews updateRemoteViews = new RemoteViews(context.getPackageName(), R.layout.iot_app_widget);
    // With no cached devices the empty view is shown, and both the list and its mask overlay are
    // hidden.
    if (CollectionUtils2.isEmpty(IotListRemoteViewsFactory.getDevices())) {
      updateRemoteViews.setViewVisibility(R.id.ic_empty_show, View.VISIBLE);
      updateRemoteViews.setViewVisibility(R.id.gl_iot_list, View.GONE);
      updateRemoteViews.setViewVisibility(R.id.ic_list_mask, View.GONE);
    } else {
      updateRemoteViews.setViewVisibility(R.id.ic_empty_show, View.GONE);
      updateRemoteViews.setViewVisibility(R.id.gl_iot_list, View.VISIBLE);
      updateRemoteViews.setViewVisibility(R.id.ic_list_mask, View.VISIBLE);
      // 设置适配器
      Intent serviceIntent = new Intent(context, RemoteViewServiceImp.class);
      // Binds the list to RemoteViewServiceImp; the notify call below makes the host ask the
      // factory for fresh data instead of reusing the rows it already has.
      updateRemoteViews.setRemoteAdapter(R.id.gl_iot_list, serviceIntent);
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gl_iot_list);
    }
    //设置列表项点击的广播模板
    Intent templateIntent = new Intent();
    // The template carries no action of its own; a row click sends the broadcast only after the
    // row's fill-in intent is merged into it. The request code R.id.gl_iot_list keeps it apart
    // from the empty-view PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an
    // existing one.
    PendingIntent templatePendingIntent = PendingIntent
        .getBroadcast(context, R.id.gl_iot_list, templateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    updateRemoteViews.setPendingIntentTemplate(R.id.gl_iot_list, templatePendingIntent);

    //设置空白页被点击时的广播
    Intent emptyIntent = new Intent("com.brirevan.launcher.iotEmptyViewClick");
    // A tap on the empty view comes back as iotEmptyViewClick, which opens the device manager app.
    PendingIntent emptyPendingIntent = PendingIntent
        .getBroadcast(context, R.id.ic_empty_show, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    updateRemoteViews.setOnClickPendingIntent(R.id.ic_empty_show, emptyPendingIntent);
    // Replaces the whole layout of each listed widget, so every visibility and click binding set
    // above must be present in this one update.
    appWidgetManager.updateAppWidget(appWidgetIds, updateRemoteViews);
    Logger.info(TAG, "appWidgetIds -> " + Arrays.toString(appWidgetIds));
    //通知widget已刷新
    Intent sendIntent = new Intent();
    sendIntent.setAction(ACTION_WIDGET_UPDATE);
    sendIntent.putExtra(EXTRA_APP_WIDGET_IDS, appWidgetIds);
    sendIntent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
    // Announces the redraw with the affected ids and this package name, for any receiver of
    // ACTION_WIDGET_UPDATE.
    context.sendBroadcast(sendIntent);
  }

  /**
   * 当小部件第一次被创建的时候回调该方法
   *
   * @param context
   */
  @Override
  public void onEnabled(Context context) {
    Logger.debug(TAG, "onEnabled: ");
  }

  /**
   * 最后一个小部件被删除时回调该方法
   *
   * @param context
   */
  @Override
  public void onDisabled(Context context) {
    Logger.debug(TAG, "onDisabled: ");
  }

  /**
   * 引导去安装设备管理
   *
   * @param context
   */
  private void showInstallDialog(Context context) {
    // Does not show a dialog here: it broadcasts a request naming the device manager package and a
    // display label, for another component to act on.
    Intent intent = new Intent("ACTION_SHOW_INSTALL_DIALOG");
    intent.putExtra("packageName", "com.brirevan.devicemanager");
    intent.putExtra("showInstallName",
        context.getString(R.string.str_smart_device));
    context.sendBroadcast(intent);
  }

  /**
   * 开启数据更新的service 在onReceiver 中被调用，广播到来的时候开启服务
   *
   * @param context    上下文
   * @param updateType 0 从数据库更新
   *                   1 从网络更新
   */
  private void startUpdateService(Context context, int updateType) {
    // onHandleIntent reads the type extra; 0 and 1 pick database or network, and any other value
    // does nothing.
    Intent intent = new Intent(context, IotDeviceUpdateService.class);
    intent.putExtra("type", updateType);
    context.startService(intent);
  }

  /**
   * Builds the page request from the stored row rather than the clicked copy; the flag 101 is
   * passed through as is.
   */
  private void openDeviceH5(Context context, DbBindDevice bindDevice) {
    StartH5Bean startH5Bean = new StartH5Bean();
    startH5Bean.setId(bindDevice.getId());
    startH5Bean.setDeviceName(bindDevice.getName());
    startH5Bean.setUrl(bindDevice.getWatchH5Url());
    startH5Bean.setMac(bindDevice.getMac());
    startH5Bean.setModel(bindDevice.getModel());
    startH5Bean.setConnectState(bindDevice.getConnectState());
    startH5Bean.setIntentFlag(101);
    startH5Bean.setFirmwareVersion(bindDevice.getFirmwareVersion());
    startH5Bean.setDeviceType(bindDevice.getDeviceType());
    startH5Bean.setMajorDeviceClass(bindDevice.getMajorDeviceClass());
    startH5Bean.setDeviceClass(bindDevice.getDeviceClass());
    IotDeviceLauncher.startDeviceH5(context, startH5Bean);
  }

}
