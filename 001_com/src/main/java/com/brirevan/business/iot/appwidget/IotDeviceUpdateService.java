/*
 * Handles widget refresh requests on the IntentService worker thread, one intent at a time. Type 0
 * registers this service as a connection listener and asks BleClientManager to sync connection
 * states. Type 1 first fetches the bound-device list over HTTP with retries, merges it into the
 * database, and then does the same sync. The listener callback getConnectDeviceList stores the
 * reported states, sorts the stored devices and publishes them, with a trailing marker item, to
 * IotListRemoteViewsFactory for the widget. The fields context and deviceManager are set for each
 * intent and read by the later callbacks.
 */
package com.brirevan.business.iot.appwidget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.i3launcher.IotListRemoteViewsFactory;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.IotDeviceHttpClient;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.BindDeviceSorter;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 桌面小组件数据更新的服务，刷新数据库和连接状态
 */
public class IotDeviceUpdateService extends IntentService implements BleClientManager.ConnectDeviceListener {

  private static final String TAG = "IotDeviceUpdateService";

  /**
   * Set in onHandleIntent; getConnectDeviceList and the Rx callbacks read it, so it must be set
   * before either update path runs.
   */
  private BindDeviceDao deviceManager;

  private Context context;


  public IotDeviceUpdateService() {
    super("IotDeviceUpdateService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      Logger.debug(TAG, "onHandleIntent: intent is null");
      return;
    }
    // Assigned before dispatch because the listener callback and the Rx chain read these fields
    // instead of taking parameters.
    context = getApplicationContext();
    deviceManager = BindDeviceDao.getInstance(context);
    // A missing type falls back to 0, which is a database-only refresh.
    int updateType = intent.getIntExtra("type", 0);
    Logger.debug(TAG, "onHandleIntent: updateType = " + updateType);
    switch (updateType) {
      case 0:
        updateDeviceListByDb();
        break;
      case 1:
        updateDeviceListByNet();
        break;
      default:
        break;
    }

  }

  /**
   * 只从数据库里获取 然后添加连接监听并且去外设连接
   */
  private void updateDeviceListByDb() {
    Logger.debug(TAG, "updateDeviceListByDb: ");
    //本地刷所有设备的连接和绑定状态，更新列表
    BleClientManager.getInstance(context).addConnectDeviceListener(this);
    BleClientManager.getInstance(context).syncConnectDeviceList();
  }

  /**
   * 从网络获取数据， 1.更新设备数据2. 添加连接监听并且去外设连接
   */
  private void updateDeviceListByNet() {
    Logger.debug(TAG, "updateDeviceListByNet: ");
    //本地添加连接信息更新监听
    BleClientManager.getInstance(context).addConnectDeviceListener(this);
    // Order: create the HTTP client, fetch the bound list, merge it into the database, and only
    // then sync connection states.
    RxUtils.callOnMain(new Callable<IotDeviceHttpClient>() {
          @Override
          public IotDeviceHttpClient call() throws Exception {
            return createClient();
          }

          public IotDeviceHttpClient createClient() {
            return new IotDeviceHttpClient(context);
          }
        })
        .flatMap(new Func1<IotDeviceHttpClient, Observable<List<DbBindDevice>>>() {

          @Override
          public Observable<List<DbBindDevice>> call(IotDeviceHttpClient iotDeviceHttpClient) {
            return iotDeviceHttpClient.getBindingList()
                .retryWhen(errors -> retryOnError(errors));
          }

          // 失败时最多重试3次，间隔按2的指数增长
          private Observable<?> retryOnError(Observable<? extends Throwable> errors) {
            // Pairs each error with attempt 1 to 3, then waits 2^attempt seconds: 2 s, 4 s and 8
            // s, about 14 s in total. An error after the third retry is passed on and retrying
            // stops.
            return errors.zipWith(Observable.range(1, 4), (e, attempt) -> {
              // range(1, 4) supplies a fourth value so that the fourth error reaches this branch
              // and is rethrown. With only three values, the zip would complete instead, and the
              // fetch would end without an error.
              if (attempt > 3) {
                return Observable.<Long>error(e);
              }
              Logger.info(TAG, "retryUpload : " + attempt + " ; " + e);
              return Observable.timer((long) Math.pow(2, attempt), TimeUnit.SECONDS);
            }).flatMap(timer -> timer);
          }

        })
        .doOnNext(new Action1<List<DbBindDevice>>() {

          @Override
          public void call(List<DbBindDevice> dbBindDevicesFromNet) {
            updateDbFromNet(dbBindDevicesFromNet);
          }

          public void updateDbFromNet(List<DbBindDevice> dbBindDevicesFromNet) {
            Logger.debug(TAG, "call: dbBindDevicesFromNet size" + dbBindDevicesFromNet.size());
            // The server list is reconciled against the current rows through syncBindList rather
            // than simply replacing them.
            List<DbBindDevice> dbBindDevicesFromDb = deviceManager.queryAll();
            deviceManager.syncBindList(dbBindDevicesFromDb, dbBindDevicesFromNet);

          }
        })
        //所有更新完成，刷新数据到list上
        .doOnCompleted(new Action0() {
          // Runs only after the fetch has succeeded, possibly after retries; the data is marked
          // ready after the sync request is sent.
          @Override
          public void call() {
            //同步连接状态后刷新列表
            BleClientManager.getInstance(context).syncConnectDeviceList();
            IotListRemoteViewsFactory.setDataReady(true);
          }
        })
        .doOnError(new Action1<Throwable>() {

          @Override
          public void call(Throwable throwable) {
            logUpdateError(throwable);
            // The stored devices are still listed with their connection state.
            BleClientManager.getInstance(context).syncConnectDeviceList();
          }

          // Marks the data as not ready, which doOnCompleted sets back to ready on a later
          // success.
          public void logUpdateError(Throwable throwable) {
            Logger.error(TAG, "updateDeviceListByNet error-> ", throwable);
            IotListRemoteViewsFactory.setDataReady(false);
          }
        })
        .subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
  }

  @Override
  public void getConnectDeviceList(List<BleConnectResponse> devices) {
    // Removes itself first, so this request handles a single connection list.
    BleClientManager.getInstance(context).removeConnectDeviceListener(this);
    deviceManager.updateConnectState(devices);
    // States are written before querying, so the sort by connect state sees the new values.
    List<DbBindDevice> newDbBindDevices = BindDeviceSorter.sortByConnectState(deviceManager.queryAll());
    if (CollectionUtils3.isEmpty(newDbBindDevices)) {
      Logger.debug(TAG, "RemoteViewsFactoryImp: newDbBindDevices null");
      // An empty list is published without the marker item, so there is no "..." entry to tap.
      IotListRemoteViewsFactory.updateDevices(context, newDbBindDevices);
    } else {
      Logger.debug(TAG, "RemoteViewsFactoryImp: add data ");
      //List尾部添加一个特殊的设备来代表"..."
      DbBindDevice emptyViewItem = new DbBindDevice();
      // Example: with two stored devices the published list has three entries; the third has
      // watchJumpType -1, which IotAppWidget treats as a click that opens the device manager app.
      emptyViewItem.setWatchJumpType(-1);
      newDbBindDevices.add(emptyViewItem);
      IotListRemoteViewsFactory.updateDevices(context, newDbBindDevices);
    }
  }
}
