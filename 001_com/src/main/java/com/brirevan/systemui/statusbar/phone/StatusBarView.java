/*
 * Builds and drives a status bar row. The constructor inflates the layout, caches the icon views
 * and creates helpers for Bluetooth, alarm, download, location, signal, Wi-Fi and battery, then
 * seeds the icons once. Attaching to a window registers callbacks with those helpers, EventBus and
 * the headset, BLE and screen managers, and detaching removes them. setShowing is the gate: while
 * isShowing is false, mobile-state callbacks only cache the new state and battery callbacks are
 * dropped. Showing reapplies the cached state, refreshes the Bluetooth, hotspot and headset icons,
 * and starts a one-second packet-counter poll that animates the traffic arrows. Bluetooth icon
 * visibility is shared between the classic and BLE paths through two static flags, so either path
 * can keep the icon up.
 */
package com.brirevan.systemui.statusbar.phone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.client.listener.XtcBleConnectStateListener;
import com.brirevan.client.response.BleConnectResponse;
import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.headset.protocol.IHeadset;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.i3launcher.BatteryState;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.CollectionUtils3;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.DateUtil4;
import com.brirevan.i3launcher.DeviceInfo6;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.HeadsetConnectStateAdapter;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.HelperContracts;
import com.brirevan.i3launcher.HelperFactory;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.NotificationService;
import rx.Observable;
import rx.functions.Action1;
import com.brirevan.i3launcher.RetryWithDelay2;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ScreenOnStats;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.StatusBarTipEvent;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import com.brirevan.i3launcher.common.util.TypeUtil;
import com.brirevan.initservice.other.mode.im.IMInterceptManager;
import com.brirevan.initservice.serve.ISimService;
import com.brirevan.initservice.serve.helper.HotSpotHelper;
import com.brirevan.initservice.serve.helper.IScreenDataService;
import com.brirevan.initservice.serve.helper.ScreenReceiver;
import com.brirevan.initservice.serve.helper.SignalHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.impl.SimServiceImpl;
import com.brirevan.initservice.util.SpnDisplayUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 状态栏的视图，布局和类
 */
public class StatusBarView extends RelativeLayout implements IHeadset.BatteryLevelListener {

  /**
   * Patterns passed to DateUtil4.formatNow when the operator text shows the clock; the 24-hour one
   * is chosen when DateFormat.is24HourFormat reports the system setting on.
   */
  public static final String TIME_FORMAT_12H = "hh:mm";
  public static final String TIME_FORMAT_24H = "HH:mm";
  private static final String TAG = "StatusBarView";
  private static final String ACTION_STATUS_BAR_SHOW = "com.brirevan.action.STATUS_BAR_SHOW";
  private static final String ACTION_STATUS_BAR_HIDE = "com.brirevan.action.STATUS_BAR_HIDE";
  /**
   * Values for showContext: MODE_OPERATOR puts the carrier or SIM status in telecomOperatorsText,
   * and MODE_TIME replaces it with the current time. With any other value, updateTelecomOperators
   * leaves the text unchanged.
   */
  public static final int MODE_OPERATOR = 0;
  public static final int MODE_TIME = 1;
  /**
   * Static, so shared by every StatusBarView and by the static BleStateListener. It is true while
   * the last connected-device query found a BLE device in state 2, and while true it stops classic
   * Bluetooth from hiding the icon.
   */
  private static boolean bleConnected;
  /**
   * Also static; holds the last value given to updateBluetoothVisibility. BleStateListener hides
   * the icon only when this is false, and refreshBluetoothVisibility ANDs it in, so once false
   * only onEnabledChanged(true) can set it true again.
   */
  private static boolean classicBluetoothShown;
  private Context context;
  private SignalHelper signalHelper;
  private SignalHelper.MobileState mobileState;
  private BatteryState batteryState;
  private WifiHelper wifiHelper;
  private Subscription trafficSubscription;
  private HotSpotHelper hotSpotHelper;
  private final HelperContracts.BluetoothHelperApi bluetoothManager;
  private final HelperContracts.StatusHelperApi alarmClockManager;
  private final HelperContracts.DownloadHelperApi downloadManager;
  private HelperContracts.LocationHelperApi locationHelper;
  private LinearLayout mainLayout;
  private LinearLayout statusRightLayout;
  private ImageView signalLevelIcon;
  private ImageView airplaneModeIcon;
  private LinearLayout dataTrafficLayout;
  private ImageView networkTypeIcon;
  protected ImageView dataTrafficReceivedIcon;
  protected ImageView dataTrafficTransmittedIcon;
  private ImageView wifiIcon;
  private ImageView hotspotIcon;
  private ImageView headsetIcon;
  private ImageView hdVoiceIcon;
  private ImageView bluetoothIcon;
  private ImageView alarmClockIcon;
  private ImageView downloadIcon;
  private ImageView batteryIcon;
  private TextView batteryNumText;
  private TextView telecomOperatorsText;
  private ImageView internationalRoamingIcon;
  private FrameLayout dataUpDownLayout;
  private ImageView gpsIcon;
  /**
   * Last mobile Rx and Tx packet counts sampled by the traffic poll. Each tick compares the new
   * counts with these and then overwrites them; since they start at zero, the first tick reports
   * activity whenever the counters are above zero.
   */
  private long dataTrafficReceived;
  private long dataTrafficTransmitted;
  /**
   * Time of the last forced signalHelper.dealMobileStateChange in setShowing; starting at zero
   * lets the first no-service check through.
   */
  private long lastMobileStateCheck;
  /**
   * Drawable id last applied to each traffic arrow. Starting at -1, which is not a valid Android
   * resource id, makes the first emission set both images; later emissions skip setImageResource
   * when the id is unchanged.
   */
  protected long lastReceivedIconRes = -1;
  protected long lastTransmittedIconRes = -1;
  /**
   * Set only by setShowing. While false, mobile-state and battery callbacks skip view updates, and
   * screenOn stops the traffic poll instead of starting it.
   */
  private boolean isShowing = false;
  /**
   * Either MODE_OPERATOR or MODE_TIME, set through setShowContext; it also picks the text size
   * that setShowing applies to telecomOperatorsText.
   */
  private int showContext = MODE_OPERATOR;
  /**
   * Created at the end of the constructor, added in onAttachedToWindow and removed in
   * onDetachedFromWindow.
   */
  private BleStateListener bleStateListenerImpl;
  private ClassicBluetoothListener classicBluetoothListenerImpl;
  /**
   * Registered with ScreenReceiver while attached. Screen on passes a timestamp to ScreenOnStats
   * and syncs the traffic poll with isShowing. Screen off reports the screen-on stats and resets
   * the notification service's last sound key. Lock events are only logged.
   */
  private IScreenDataService.IScreenListener screenListener = new IScreenDataService.IScreenListener() {
    @Override
    public void screenOn() {
      Logger.debug(TAG, "receive screenOn, isShow = " + isShowing);
      ScreenOnStats.onScreenOn(getContext(), System.currentTimeMillis());
      // The poll may still be running from before the screen went off, so screen on starts it when
      // shown and stops it when hidden. startTrafficUpdate and stopTrafficUpdate each return early
      // if the poll is already in that state.
      if (isShowing) {
        startTrafficUpdate();
      } else {
        stopTrafficUpdate();
      }
    }

    @Override
    public void screenOff() {
      Logger.debug(TAG, "receive screenOff");
      ScreenOnStats.reportScreenOn(getContext());
      NotificationService.getInstance().resetLastSoundKey();
    }

    @Override
    public void lockOn() {
      Logger.debug(TAG, "receive lockOn");
    }

    @Override
    public void lockOff() {
      Logger.debug(TAG, "receive lockOff");
    }
  };
  /**
   * Added in initLocationIcon only when CTA is supported. The GPS icon shows only if the helper
   * reports location on and CTA support still holds when the callback runs.
   */
  private HelperContracts.LocationHelperApi.LocationStateListener locationListener = new HelperContracts.LocationHelperApi.LocationStateListener() {
    @Override
    public void onLocationStateChanged(boolean isShow) {
      Logger.debug(TAG, "locationCallback onLocationStateChanged isShow: " + isShow);
      if (isShow && CtaPermissionUtil
          .isCtaSupported(getContext())) {
        gpsIcon.setVisibility(View.VISIBLE);
      } else {
        gpsIcon.setVisibility(View.GONE);
      }
    }
  };

  /**
   * Setup runs in a fixed order: inflate, look up views, pick the HD voice drawable, set up
   * location, create the helpers and bind their listeners, then seed state through initStatusData.
   * The helpers must exist before initStatusData uses them. The BLE and classic listeners are
   * built last, before any attach registers them.
   */
  public StatusBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    long start = System.currentTimeMillis();
    // Inflates with this view as root and attaches to it, so the returned view is this
    // StatusBarView and findViewById searches its new children.
    View mainView = LayoutInflater.from(context)
        .inflate(AppResources14.LayoutRes.statusbar_bar, this);
    signalLevelIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_signal_level);
    airplaneModeIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_airplane_mode);
    dataTrafficLayout = (LinearLayout) mainView.findViewById(AppResources14.IdRes.ll_data_traffic);
    networkTypeIcon = (ImageView) mainView
        .findViewById(AppResources14.IdRes.iv_data_traffic_network_type);
    dataTrafficReceivedIcon = (ImageView) mainView
        .findViewById(AppResources14.IdRes.tv_data_traffic_received);
    dataTrafficTransmittedIcon = (ImageView) mainView
        .findViewById(AppResources14.IdRes.tv_data_traffic_transmitted);
    wifiIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_wifi);
    hotspotIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_hotspot);
    // imStateIcon is declared further down, in the IM block; Java lets the constructor assign it
    // regardless of where the field appears in the source.
    imStateIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_im_state);
    downloadIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_download);
    hdVoiceIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_hd_voice);
    updateHdVoiceIcon(hdVoiceIcon);
    telecomOperatorsText = (TextView) mainView
        .findViewById(AppResources14.IdRes.tv_telecom_operators);
    mainLayout = (LinearLayout) mainView.findViewById(AppResources14.IdRes.linear_layout);
    statusRightLayout = (LinearLayout) mainView.findViewById(AppResources14.IdRes.ll_status_right);
    bluetoothIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_bluetooth);
    internationalRoamingIcon = (ImageView) mainView
        .findViewById(AppResources14.IdRes.iv_international_roaming);
    alarmClockIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_alarm_clock);
    batteryIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_battery);
    batteryNumText = (TextView) mainView.findViewById(AppResources14.IdRes.tv_battery_num);
    headsetIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_headset);
    dataUpDownLayout = (FrameLayout) mainView.findViewById(AppResources14.IdRes.fl_data_up_down);

    // Runs after the view lookups. It may create locationHelper, which stays null when CTA is
    // unsupported.
    initLocationIcon(mainView);
    hotSpotHelper = HotSpotHelper.getInstance(context);
    bluetoothManager = HelperFactory.createBluetoothHelper(context);
    // The listeners are bound here once; register and start on these helpers are called later, in
    // onAttachedToWindow.
    bluetoothManager.setListener(bluetoothStateListener);
    alarmClockManager = HelperFactory.createStatusHelper(context, alarmClockListener);
    downloadManager = HelperFactory.createDownloadHelper(context);
    downloadManager.setListener(downloadListener);
    initStatusData();
    // Returns true for every touch, so the bar consumes the touches that reach it and they don't
    // fall through to views behind it.
    mainView
        .setOnTouchListener(
            (view, motionEvent) -> {
              return true;
            });
    statusTipView = (StatusTipView) findViewById(AppResources14.IdRes.stv_tip);
    // While a tip is visible it takes over the bar: the left layout, operator text and right icon
    // group are hidden, and they come back when the tip hides.
    statusTipView.setVisibilityChangedListener(new StatusTipView.VisibilityListener() {
      @Override
      public void onVisibilityChanged(int v) {
        if (v == View.VISIBLE) {
          ViewUtils.setVisibility(mainLayout, View.GONE);
          ViewUtils.setVisibility(telecomOperatorsText, View.GONE);
          ViewUtils.setVisibility(statusRightLayout, View.GONE);
        } else {
          ViewUtils.setVisibility(mainLayout, View.VISIBLE);
          ViewUtils.setVisibility(telecomOperatorsText, View.VISIBLE);
          ViewUtils.setVisibility(statusRightLayout, View.VISIBLE);
        }

      }
    });

    // BleStateListener is static, so it gets the icon through a weak reference.
    // ClassicBluetoothListener is an inner class and reaches headsetIcon through this view.
    bleStateListenerImpl = new BleStateListener(context, bluetoothIcon);
    classicBluetoothListenerImpl = new ClassicBluetoothListener(context);
    Logger.debug(TAG,
        "StatusBarView,costTime:" + (System.currentTimeMillis() - start) + "ms");
  }

  /**
   * Builds flagged overseas by FeatureFlags.isOverseas get a separate HD voice drawable. Only the
   * image is chosen here; visibility follows IMS state in updateHdVoiceVisibility.
   */
  private void updateHdVoiceIcon(ImageView hdVoiceIcon) {
    if (FeatureFlags.isOverseas()) {
      hdVoiceIcon.setImageResource(AppResources14.DrawableIds.ic_hd_voice_oversea);
    } else {
      hdVoiceIcon.setImageResource(AppResources14.DrawableIds.ic_hd_voice);
    }
  }
  //----------------------------------------------{Location start}

  private void initLocationIcon(View mainView) {
    // Without CTA support the GPS icon is hidden and no location helper or listener is created,
    // which is why onDetachedFromWindow null-checks locationHelper.
    gpsIcon = (ImageView) mainView.findViewById(AppResources14.IdRes.iv_gps);
    boolean isCtaSupported = CtaPermissionUtil
        .isCtaSupported(getContext());
    if (!isCtaSupported) {
      gpsIcon.setVisibility(View.GONE);
      return;
    }
    Logger.debug("current is dealImg", "is cta true ");
    locationHelper = HelperFactory
        .createLocationHelper(getContext());
    locationHelper.addListener(locationListener);
  }
  //----------------------------------------------}Location end

  public void initStatusData() {
    // Seeds the airplane, Bluetooth, hotspot, IM, network and mobile indicators once from current
    // helper state, so the bar is drawn before any callback fires. The Bluetooth and hotspot
    // lookups go through RxUtils.callOnMain and are applied asynchronously.
    signalHelper = SignalHelper.getInstance(getContext());
    // Airplane mode is applied directly here because updateMobileState does nothing when the
    // current mobile state is null.
    boolean airplaneMode = SignalHelper.isAirplaneMode(getContext());
    updateAirplaneMode(airplaneMode);
    wifiHelper = WifiHelper.getInstance(getContext());
    batteryState = BatteryMonitor.getInstance(getContext());
    refreshBluetoothVisibility();
    refreshHotspotIcon();
    initImStateIcon();
    // The network icons come from the helper's two connection flags; updateMobileState then sets
    // the operator text, signal level and network type.
    updateNetworkIcons(signalHelper.mobConnected(), signalHelper.wifiConnected());
    updateMobileState(signalHelper.getCurrentMobileState());
  }

  //----------------------------------------------{Im start}
  private ImageView imStateIcon;

  /**
   * Only devices reporting IM support show the IM icon. Its image is switched between the online
   * and offline drawables each time IMInterceptManager calls onReceive.
   */
  private void initImStateIcon() {
    if (DeviceInfo6.isImSupported()) {
      imStateIcon.setVisibility(View.VISIBLE);
      IMInterceptManager.getInstance(getContext())
          .setImStateListener(new IMInterceptManager.OnImStateCallBack() {
            @Override
            public void onReceive(boolean isOnline) {
              updateImState(isOnline);
            }

            private void updateImState(boolean isOnline) {
              // The drawable change is passed to RxUtils.runInBackground rather than applied
              // directly in the callback.
              RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                  showImState(isOnline);
                }
              });
            }

            private void showImState(boolean isOnline) {
              if (isOnline) {
                imStateIcon.setImageResource(AppResources14.DrawableIds.im_online);
              } else {
                imStateIcon.setImageResource(AppResources14.DrawableIds.im_offline);
              }
            }
          });
    }
  }
  //----------------------------------------------}Im end



  //----------------------------------------------{bluetooth start}

  private void refreshBluetoothVisibility() {
    // Reads the adapter state ANDed with the static flag through RxUtils.callOnMain, then applies
    // the result on the main thread through updateBluetoothVisibility, which also rewrites
    // classicBluetoothShown. Errors are only logged.
    RxUtils.callOnMain(new Callable() {
      @Override
      public Object call() throws Exception {
        return queryShown();
      }

      public Boolean queryShown() throws Exception {
        // This also requires the last recorded flag, so a refresh can keep or clear the icon but
        // never show it. The icon becomes visible again only through onEnabledChanged(true)
        // or a BLE connection.
        return bluetoothManager.isEnabled() && classicBluetoothShown;
      }
    })
        .observeOn(MainThreadScheduler.mainThread())
        .doOnNext(new Action1<Boolean>() {
          @Override
          public void call(Boolean o) {
            applyShown(o);
          }

          public void applyShown(Boolean shown) {
            updateBluetoothVisibility(shown);
          }
        })
        .subscribe(RxUtils.<Boolean>logNext(TAG),
            RxUtils.<Throwable>logError(TAG));
  }
  //----------------------------------------------}bluetooth end


  //----------------------------------------------{hotspot start}

  private void refreshHotspotIcon() {
    // Same pattern as the Bluetooth refresh: ask HotSpotHelper, then show or hide the hotspot icon
    // on the main thread. No hotspot listener is registered, so the icon is refreshed from
    // initStatusData and from setShowing(true).
    RxUtils.callOnMain(new Callable() {
      @Override
      public Object call() throws Exception {
        return queryHotspot();
      }

      public Boolean queryHotspot() throws Exception {
        return hotSpotHelper.isHotSpotEnable();
      }
    })
        .observeOn(MainThreadScheduler.mainThread())
        .doOnNext(new Action1<Boolean>() {
          @Override
          public void call(Boolean o) {
            applyHotspot(o);
          }

          public void applyHotspot(Boolean enabled) {
            hotspotIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
          }
        })
        .subscribe(RxUtils.<Boolean>logNext(TAG),
            RxUtils.<Throwable>logError(TAG));
  }

  //----------------------------------------------}hotspot code end

  @Override
  protected void onAttachedToWindow() {
    // Registrations here are paired with removals in onDetachedFromWindow. connectivityCallback is
    // given to both signalHelper and wifiHelper, so a report from either one triggers
    // updateNetworkIcons.
    super.onAttachedToWindow();
    Logger.debug(TAG, "onAttachedToWindow:mShowContext=" + showContext);
    EventBus.getDefault().register(this);
    downloadManager.register();
    alarmClockManager.start();
    signalHelper.setMobileStateCallback(mobileStateCallback);
    signalHelper.setConnectivityCallback(connectivityCallback);
    batteryState.addListener(networkStatusListener);
    wifiHelper.setWiFiCallback(wifiCallback);
    wifiHelper.setConnectivityCallback(connectivityCallback);
    // The battery is drawn once on attach whatever isShowing is; later battery callbacks redraw
    // only while the bar is shown.
    updateBatteryLevel(batteryState.getLevel(),
        batteryState.isChargeFull(),
        batteryState.isPluggedIn());
    // BLE registration uses the application context, and the listener itself holds only weak
    // references.
    BleClientManager.getInstance(getContext().getApplicationContext())
        .addConnectStateListener(bleStateListenerImpl);
    HeadsetManager.getInstance(getContext()).addConnectStateChangListener(classicBluetoothListenerImpl);
    HeadsetManager.getInstance(getContext()).addBatteryLevelChangeListeners(this);
    // The same listener instance is passed to removeScreenListener on detach.
    ScreenReceiver.getInstance(getContext()).setScreenListener(screenListener);
  }
  //----------------------------------------------{Status tip}


  private StatusTipView statusTipView;

  /**
   * EventBus delivers this on the main thread, and only while attached, since registration happens
   * in onAttachedToWindow. The event carries the tip text and whether the tip should show.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowTip(StatusBarTipEvent tip) {
    statusTipView.showText(tip.getText(), tip.isVisible());
  }
  //----------------------------------------------}Status tip

  @Override
  protected void onDetachedFromWindow() {
    Logger.debug(TAG, "onDetachedFromWindow:");
    EventBus.getDefault().unregister(this);
    signalHelper.removeMobileStateCallback(mobileStateCallback);
    signalHelper.removeConnectivityCallback(connectivityCallback);
    wifiHelper.removeWiFiCallback(wifiCallback);
    wifiHelper.removeConnectivityCallback(connectivityCallback);
    BatteryMonitor.getInstance(getContext()).removeListener(networkStatusListener);
    // alarmClockManager.stop and downloadManager.unregister run only if isAttachedToWindow still
    // reports true here, before super.onDetachedFromWindow.
    if (isAttachedToWindow()) {
      alarmClockManager.stop();
      downloadManager.unregister();
    }
    // locationHelper is null when CTA was unsupported at construction.
    if (locationHelper != null && locationListener != null) {
      locationHelper.removeListener(locationListener);
    }
    BleClientManager.getInstance(getContext().getApplicationContext())
        .removeConnectStateListener(bleStateListenerImpl);
    HeadsetManager.getInstance(getContext()).removeConnectStateChangListener(classicBluetoothListenerImpl);
    HeadsetManager.getInstance(getContext()).removeBatteryLevelChangeListener(this);
    ScreenReceiver.getInstance(getContext()).removeScreenListener(screenListener);
    // Stops the one-second traffic poll so its subscription does not outlive the attached view.
    stopTrafficUpdate();
    super.onDetachedFromWindow();
  }

  /**
   * The new state is cached in mobileState even while hidden, so setShowing(true) can draw the
   * latest state; the views are updated only while isShowing. Both steps run through
   * RxUtils.runInBackground.
   */
  private SignalHelper.MobileStateCallback mobileStateCallback = new SignalHelper.MobileStateCallback() {
    @Override
    public void onMobileStateChange(final SignalHelper.MobileState mobileState) {
      RxUtils.runInBackground(new Runnable() {
        @Override
        public void run() {
          StatusBarView.this.mobileState = mobileState;
          if (isShowing) {
            updateMobileState(mobileState);
          }
        }
      });
    }
  };

  /**
   * Maps a MobileState to the signal icon, airplane icon, HD voice, roaming, operator text and
   * network type. Airplane mode wins in every branch, showing the airplane icon and label. With a
   * SIM, the operator text is first set from the network name and then overwritten by the airplane
   * label when airplane mode is on. A null state changes nothing, not even the network type.
   */
  private void updateMobileState(SignalHelper.MobileState mobileState) {
    if (mobileState == null) {
      return;
    }
    if (mobileState.simCard) {
      // SpnDisplayUtil derives the display name from the network name; with MODE_TIME active, this
      // call shows the time instead.
      updateTelecomOperators(SpnDisplayUtil.getSpnDisplayBySysProp(mobileState.networkName));
      if (mobileState.hasService) {
        if (mobileState.airplaneMode) {
          updateSignalLevel(mobileState.level, true);
          updateHdVoiceVisibility(false);
          updateInternationalRoaming(false);
          updateAirplaneMode(true);
          updateTelecomOperators(getResources().getString(
              AppResources14.StringRes.string_airplane_mode));
        } else {
          updateSignalLevel(mobileState.level, true);
          updateHdVoiceVisibility(mobileState.isImsRadioTechnology);
          updateInternationalRoaming(mobileState.internationalRoaming);
          updateAirplaneMode(false);
        }
      } else {//无服务
        if (mobileState.airplaneMode) {
          updateSignalLevel(mobileState.level, true);
          updateHdVoiceVisibility(false);
          updateInternationalRoaming(false);
          updateAirplaneMode(true);
          updateTelecomOperators(getResources().getString(
              AppResources14.StringRes.string_airplane_mode));
        } else {
          // SIM present, no service and not in airplane mode: the signal drops to level 0 with the
          // SIM drawable, and the SIM state is queried. A PIN or PUK lock replaces the operator
          // text with a lock message. Any other state yields null, which updateTelecomOperators
          // ignores, so the network name set above stays.
          updateSignalLevel(0, true);
          RxUtils.callOnMain(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
              return querySimCardState();
            }
          }).observeOn(MainThreadScheduler.mainThread())
              .doOnNext(new Action1<Integer>() {
                @Override
                public void call(Integer simState) {
                  showSimStateTip(simState);
                }
              })
              .subscribe(RxUtils.<Integer>logNext(TAG),
                  RxUtils.<Throwable>logError(TAG));
          updateHdVoiceVisibility(false);
          updateInternationalRoaming(false);
          updateAirplaneMode(false);
        }
      }
    } else {//非SIM卡了
      if (mobileState.airplaneMode) {
        updateSignalLevel(mobileState.level, true);
        updateHdVoiceVisibility(false);
        updateInternationalRoaming(false);
        updateAirplaneMode(true);
        updateTelecomOperators(getResources().getString(
            AppResources14.StringRes.string_airplane_mode));
      } else {
        // No SIM and not in airplane mode: isSim false selects the no-SIM drawable, so the level
        // argument has no effect.
        updateSignalLevel(0, false);
        updateHdVoiceVisibility(false);
        updateInternationalRoaming(false);
        updateAirplaneMode(false);
        //网络状态为无卡
        updateTelecomOperators(getResources().getString(AppResources14.StringRes.string_no_sim_card));
      }
    }
    // Runs for every non-null state, after all the branches, so the network type icon is updated
    // even in the airplane and no-SIM cases.
    updateNetworkType(mobileState.networkType);
  }

  /**
   * Builds a new SimServiceImpl on each query and calls getSimCardState twice, once for the log
   * and once for the returned value.
   */
  private Integer querySimCardState() throws Exception {
    ISimService simService = new SimServiceImpl(context);
    Logger.debug(TAG, "simService.getSimCardState(mContext) : " + simService.getSimCardState(context));
    return simService.getSimCardState(context);
  }

  private void showSimStateTip(Integer simState) {
    updateTelecomOperators(getSimStateTip(simState));
  }

  /**
   * PIN_REQUIRED maps to the protect message, and PUK_REQUIRED or PERM_DISABLED to the locking
   * message. Every other state returns null, so no text is written.
   */
  private String getSimStateTip(int simState) {
    if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
      return context.getResources().getString(AppResources14.StringRes.string_sim_protect);
    } else if (simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_PERM_DISABLED) {
      return context.getResources().getString(AppResources14.StringRes.string_sim_locking);
    } else {
      return null;
    }
  }

  //----------------------------------------------{SignalLevel start}

  /**
   * 信号
   */
  private void updateSignalLevel(int signalLevel, boolean isSim) {
    // A missing icon is logged and skipped, so a layout without this view does not crash.
    if (signalLevelIcon == null) {
      Logger.error(TAG, "dealSignalLevel ivSignalLevel is null");
      return;
    }
    Logger.debug(TAG, "dealSignalLevel:hasSimCard=" + isSim + ",level=" + signalLevel);
    // With a SIM, the drawable comes from SignalHelper.getSignalLevelResId for the level; without
    // one, a fixed no-SIM drawable is used.
    signalLevelIcon.setImageResource(
        isSim ? SignalHelper.getSignalLevelResId(signalLevel)
            : AppResources14.DrawableIds.ic_status_bar_no_sim_card);//没有sim卡的图片
  }


  /**
   * Shared by signalHelper and wifiHelper; each report recomputes both icons from the two
   * connection flags.
   */
  private WifiHelper.ConnectivityCallback connectivityCallback = new WifiHelper.ConnectivityCallback() {
    @Override
    public void onConnectivityChanged(boolean mobConnected, boolean wifiConnected) {
      updateNetworkIcons(mobConnected, wifiConnected);
    }
  };
  //----------------------------------------------}SignalLevel end


  //----------------------------------------------{traffic start}


  private void updateNetworkIcons(boolean mobConnected, boolean wifiConnected) {
    // Wi-Fi wins: when both are connected, only the Wi-Fi icon shows. Mobile alone shows the data
    // traffic group, and neither hides both. For example, mob=true and wifi=true hides the traffic
    // group and shows Wi-Fi.
    if (wifiConnected) {
      updateDataTrafficVisibility(false);
      updateWifiVisibility(true);
    } else {
      if (mobConnected) {
        updateWifiVisibility(false);
        updateDataTrafficVisibility(true);
      } else {
        updateWifiVisibility(false);
        updateDataTrafficVisibility(false);
      }
    }
  }

  //----------------------------------------------}traffic end



//----------------------------------------------{hdVoice start}

  private void updateHdVoiceVisibility(boolean isImsRegistered) {
    // Visibility is written only when it changes. The Wi-Fi, data traffic, Bluetooth, alarm and
    // download methods below use the same guard.
    if (hdVoiceIcon == null) {
      Logger.error("StatusBarFragment", "showHDVoice ivHDVoice is null");
      return;
    }
    if (isImsRegistered) {
      if (hdVoiceIcon.getVisibility() != View.VISIBLE) {
        hdVoiceIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (hdVoiceIcon.getVisibility() != View.GONE) {
        hdVoiceIcon.setVisibility(View.GONE);
      }
    }
  }
  //----------------------------------------------}hdVoice end

  //----------------------------------------------{InernationalRoaming start}

  private void updateInternationalRoaming(boolean isInternationalRoaming) {
    // Roaming and the traffic arrows never show together: roaming shows its icon and hides
    // dataUpDownLayout, and no roaming does the reverse. A missing roaming icon skips both
    // changes.
    if (internationalRoamingIcon == null) {
      Logger.error("StatusBarFragment", "dealInternationalRoaming ivInternationalRoaming is null");
    } else {
      if (isInternationalRoaming) {
        internationalRoamingIcon.setVisibility(View.VISIBLE);
        if (dataUpDownLayout != null) {
          dataUpDownLayout.setVisibility(View.GONE);
        }
      } else {
        internationalRoamingIcon.setVisibility(View.GONE);
        if (dataUpDownLayout != null) {
          dataUpDownLayout.setVisibility(View.VISIBLE);
        }
      }
    }
  }
  //----------------------------------------------}InternationalRoaming end



//---------------------------------------------{airplane mode start}

  /**
   * 处理飞行模式状态的图标
   */

  private void updateAirplaneMode(boolean airplaneMode) {
    // Airplane mode swaps the signal icon for the airplane icon. Both views must exist, or nothing
    // changes.
    if (signalLevelIcon == null || airplaneModeIcon == null) {
      Logger.error("StatusBarFragment", "dealAirplaneMode ivSignalLevel or ivAirplaneMode is null");
    } else {
      if (airplaneMode) {
        signalLevelIcon.setVisibility(View.GONE);
        airplaneModeIcon.setVisibility(View.VISIBLE);
      } else {
        airplaneModeIcon.setVisibility(View.GONE);
        signalLevelIcon.setVisibility(View.VISIBLE);
      }
    }
  }
  //----------------------------------------------}airplane mode end

  //----------------------------------------------{telecom operators start}

  /**
   * 显示运营商名字
   */

  private void updateTelecomOperators(String telecomOperators) {
    // Null text is ignored entirely, even in MODE_TIME. In MODE_TIME the argument is discarded and
    // the current time is shown. In MODE_OPERATOR, a China Telecom SIM on a build with telecom
    // restricted gets a fixed unsupported message instead of the given name.
    Logger.debug(TAG, "dealTelecomOperators telecomOperators = " + telecomOperators);
    if (telecomOperatorsText != null && telecomOperators != null) {
      Context context = getContext();
      if (showContext == MODE_TIME) {
        boolean is24 = DateFormat.is24HourFormat(context);
        telecomOperatorsText.setText(DateUtil4.formatNow(is24 ? TIME_FORMAT_24H : TIME_FORMAT_12H));
        return;
      } else if (showContext == MODE_OPERATOR) {
        if (FeatureFlags.isTelecomRestricted() &&
            TypeUtil.isChinaTelecom(context)) {
          telecomOperatorsText.setText(AppResources14.StringRes.operator_no_support_telecom);
        } else {
          telecomOperatorsText.setText(telecomOperators);
        }
      }
    }

  }
  //---------------------------------------------{telecom operators end}

//----------------------------------------------{network type start}

  /**
   * 网络类型
   */
  private void updateNetworkType(int networkType) {
    // When the network type is known but the traffic group is not visible, the network icons are
    // recomputed from signalHelper's current flags. This lets a newly known type bring the group
    // up if the helper reports mobile data connected.
    if (networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN && dataTrafficLayout.getVisibility() != View.VISIBLE) {
      updateNetworkIcons(signalHelper.mobConnected(), signalHelper.wifiConnected());
    }
    if (networkTypeIcon != null) {
      // The network-type drawable is set even while the traffic group is hidden, so it is already
      // correct when the group appears.
      int resId = SignalHelper.getNetWorkTypeResId(networkType);
      Logger.info("StatusBarFragment", "networkType is " + networkType);
      networkTypeIcon.setImageResource(resId);
    } else {
      Logger.error("StatusBarFragment", "ivDataTrafficNetworkType is null");
    }
  }
  //---------------------------------------------{networkType end}

  //----------------------------------------------{battery level start}

  /**
   * 显示电池电量
   */
  private void updateBatteryLevel(int level, boolean isChargeFull, boolean isPluggedIn) {
    // Both views must exist. Charging means plugged in and not full, so a full battery on the
    // charger gets the normal icon and dark text. For example, level 80, plugged in and not full
    // gives the charging icon and the clock text color.
    if (batteryIcon == null || batteryNumText == null) {
      return;
    }
    batteryIcon.setImageResource(batteryState.getBatteryIcon(level,
        isPluggedIn && !isChargeFull));
    batteryNumText.setText(String.valueOf(level));
    float textSizePx = getResources().getDimensionPixelSize((AppResources14.DimenRes.sp_8));
    // The unit is pixels, matching the pixel size read from the dimension.
    batteryNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    // The typeface is loaded from the system font file on every call, with BOLD applied on top.
    Typeface typeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
    batteryNumText.setTypeface(typeface, Typeface.BOLD);
    if (isPluggedIn && !isChargeFull) {
      batteryNumText.setTextColor(getResources().getColor(AppResources14.ColorRes.expanded_clock_text_color));
    } else {
      batteryNumText.setTextColor(getResources().getColor(AppResources14.ColorRes.color_ff333333));
    }
  }

  //---------------------------------------------{battery level end}


  //----------------------------------------------{battery listener start}

  private BatteryState.BatteryListener networkStatusListener =
      new BatteryState.BatteryListener() {
        // Redraws only while the bar is shown. The plug state passed to updateBatteryLevel is read
        // from batteryState.
        @Override
        public void onBatteryChanged(int level, boolean pluggedIn, boolean isChargeFull,
            boolean lowTemperature,
            boolean isPlugAdapterQuickCharger) {
          if (isShowing) {
            updateBatteryLevel(level, isChargeFull, batteryState.isPluggedIn());
          }
        }

        @Override
        public void onPluggedChanged(boolean pluggedIn) {
          // The level and full flag come from batteryState, and the plug state comes from this
          // event.
          if (isShowing) {
            updateBatteryLevel(batteryState.getLevel(), batteryState.isChargeFull(),
                pluggedIn);
          }
        }

        @Override
        public void onQuickChargeChanged(boolean isPlugAdapterQuickCharger) {

        }
      };
  //---------------------------------------------{battery listener end}

  //----------------------------------------------{wifi} start}

  /**
   * 显示wifi 信号强度
   */

  private WifiHelper.WiFiCallback wifiCallback = new WifiHelper.WiFiCallback() {
    // The first argument is a drawable id chosen by WifiHelper and is applied as is, whether or
    // not the icon is visible or the bar is shown. StatusBarView.this is needed because the
    // parameter hides the wifiIcon field.
    @Override
    public void onWifiRssiChanged(int wifiIcon, int wifiLevel) {
      StatusBarView.this.wifiIcon.setImageResource(wifiIcon);
    }
  };

  /**
   * 显示wifi图标
   */
  private void updateWifiVisibility(boolean wifiConnected) {
    if (wifiIcon == null) {
      Logger.error("StatusBarFragment", "ivWifi is null");
      return;
    }
    if (wifiConnected) {
      if (wifiIcon.getVisibility() != View.VISIBLE) {
        wifiIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (wifiIcon.getVisibility() != View.GONE) {
        wifiIcon.setVisibility(View.GONE);
      }
    }
  }

  //----------------------------------------------{wifi} end
  //----------------------------------------------{dataTraffic start}

  /**
   * 显示数据流量图标
   */
  private void updateDataTrafficVisibility(boolean networkConnected) {
    if (dataTrafficLayout == null) {
      Logger.error("StatusBarFragment", "llDataTraffic is null");
      return;
    }
    if (networkConnected) {
      if (dataTrafficLayout.getVisibility() != View.VISIBLE) {
        dataTrafficLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (dataTrafficLayout.getVisibility() != View.GONE) {
        dataTrafficLayout.setVisibility(View.GONE);
      }
    }
  }
  //----------------------------------------------}dataTraffic end

  //----------------------------------------------{bluetooth start}

  /**
   * 显示蓝牙开关
   */
  private void updateBluetoothVisibility(boolean bluetoothEnabled) {
    // The flag is recorded before the null check, so BleStateListener sees it even without an icon
    // view. Enabling shows the icon; disabling hides it only when no BLE device is connected, so a
    // BLE link keeps the icon up.
    classicBluetoothShown = bluetoothEnabled;
    Logger.debug(TAG, "isShowClassicBlueTooth :" + classicBluetoothShown + " isShowBle :" + bleConnected);
    if (bluetoothIcon == null) {
      Logger.error("StatusBarFragment", "ivBluetooth is null");
      return;
    }
    if (bluetoothEnabled) {
      if (bluetoothIcon.getVisibility() != View.VISIBLE) {
        bluetoothIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (bluetoothIcon.getVisibility() != View.GONE) {
        if (!bleConnected) {
          bluetoothIcon.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 切换蓝牙图标样式
   */
  private void updateBluetoothIcon(boolean isMateModel) {
    if (bluetoothIcon == null) {
      Logger.error("StatusBarFragment", "ivBluetooth is null");
      return;
    }
    // isMateModel, reported through onDiscoveringChanged, picks the mate drawable or the plain
    // Bluetooth drawable; visibility is not changed here.
    if (isMateModel) {
      bluetoothIcon.setImageResource(AppResources14.DrawableIds.ic_bluetooth_mate);
    } else {
      bluetoothIcon
          .setImageResource(AppResources14.DrawableIds.ic_bluetooth);
    }

  }

  /**
   * Bound to bluetoothManager in the constructor. Enable changes go through
   * updateBluetoothVisibility, which also updates the shared classicBluetoothShown flag.
   */
  private HelperContracts.BluetoothHelperApi.BluetoothStateListener bluetoothStateListener =
      new HelperContracts.BluetoothHelperApi.BluetoothStateListener() {
        @Override
        public void onEnabledChanged(boolean enabled) {
          updateBluetoothVisibility(enabled);
        }

        @Override
        public void onDiscoveringChanged(boolean isMateModel) {
          updateBluetoothIcon(isMateModel);
        }
      };

//----------------------------------------------{bluetooth end}

//----------------------------------------------{alarm start}

  /**
   * 显示闹钟开关
   */
  private void updateAlarmClockVisibility(boolean alarmClockEnabled) {
    if (alarmClockIcon == null) {
      Logger.error("StatusBarFragment", "ivAlarmClock is null");
      return;
    }
    if (alarmClockEnabled) {
      if (alarmClockIcon.getVisibility() != View.VISIBLE) {
        alarmClockIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (alarmClockIcon.getVisibility() != View.GONE) {
        alarmClockIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 闹钟开关状态变化
   */
  private HelperContracts.StatusHelperApi.StatusListener alarmClockListener =
      new HelperContracts.StatusHelperApi.StatusListener() {
        @Override
        public void onStatusChanged(boolean isAlarmEnabled) {
          updateAlarmClockVisibility(isAlarmEnabled);
        }
      };

  //----------------------------------------------{alarm end}

  //----------------------------------------------{download start}

  /**
   * 显示下载图标
   */
  private void updateDownloadVisibility(boolean visible) {
    if (downloadIcon == null) {
      Logger.error("StatusBarFragment", "ivDownload is null");
      return;
    }
    if (visible) {
      if (downloadIcon.getVisibility() != View.VISIBLE) {
        downloadIcon.setVisibility(View.VISIBLE);
      }
    } else {
      if (downloadIcon.getVisibility() != View.GONE) {
        downloadIcon.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Like bluetoothStateListener and alarmClockListener, this is a field initializer, so it is
   * assigned before the constructor body hands it to its helper. The download icon shows while a
   * download is unfinished and hides once the helper reports it finished.
   */
  private HelperContracts.DownloadHelperApi.DownloadStateListener downloadListener =
      new HelperContracts.DownloadHelperApi.DownloadStateListener() {
        @Override
        public void onDownloadStateChanged(boolean downloadFinished) {
          updateDownloadVisibility(!downloadFinished);
        }
      };
  //----------------------------------------------{download end}

  public void setShowing(boolean isShow, int panelHeight, boolean force) {
    // Showing redraws the battery, the operator text size and the mobile state, and forces a
    // mobile-state recheck when there is no service. It then refreshes the headset, Bluetooth and
    // hotspot icons, starts the traffic poll and broadcasts the show action. Hiding only stops the
    // poll.
    isShowing = isShow;
    if (isShow) {
      updateBatteryLevel(batteryState.getLevel(), batteryState.isChargeFull(),
          batteryState.isPluggedIn());
      // Operator mode and time mode use different text sizes, both read from dimensions and
      // applied in px.
      telecomOperatorsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(showContext == MODE_OPERATOR ? AppResources14.DimenRes.dimen_status_bar_text_size : AppResources14.DimenRes.dimen_status_bar_time_size));
      // The state cached while hidden is drawn first. The cache is then replaced with the helper's
      // current state for the no-service check below; that newer state is not drawn here.
      updateMobileState(mobileState);
      mobileState = signalHelper.getCurrentMobileState();
      // A no-service state triggers signalHelper.dealMobileStateChange at most once per 180000 ms,
      // which is three minutes. lastMobileStateCheck starts at 0, so the first showing with no
      // service passes the check.
      if (mobileState != null
          && !mobileState.hasService
          && System.currentTimeMillis() - lastMobileStateCheck > 180000) {
        signalHelper.dealMobileStateChange();
        lastMobileStateCheck = System.currentTimeMillis();
      }
      updateHeadsetIcon();
      refreshBluetoothVisibility();
      refreshHotspotIcon();
      startTrafficUpdate();
      sendStatusBarShowBroadcast();
    } else {
      stopTrafficUpdate();
    }
    Logger.debug("StatusBarFragment", "setShow isShow = " + isShow + "---dataTrafficReceived = " + dataTrafficReceived + "---dataTrafficTransmitted = " + dataTrafficTransmitted);
  }

  /**
   * The broadcast is implicit and carries only the show action; it is skipped when there is no
   * context.
   */
  private void sendStatusBarShowBroadcast() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    Intent intent = new Intent();
    intent.setAction(ACTION_STATUS_BAR_SHOW);
    context.sendBroadcast(intent);
  }

  /**
   * When the headset's connect state equals STATE_DISCONNECTED, getBondState() is read on the io
   * scheduler and passed as a level to HeadsetUtils.getStatusBarBatteryIcon. A negative value
   * raises an error, which goes to retryWhen with RetryWithDelay2(3, 200); an error that still
   * reaches the subscriber only prints its stack trace. Any other connect state hides the headset
   * icon.
   */
  private void updateHeadsetIcon() {
    HeadsetManager headsetManager = HeadsetManager.getInstance(getContext());
    IHeadset headset = headsetManager.getHeadset();
    boolean isDisconnect = headset.getConnectState() == BluetoothProfile.STATE_DISCONNECTED;
    if (isDisconnect) {
      Observable.create(new Observable.OnSubscribe() {
        @Override
        public void call(Object o) {
          emitBatteryLevel((Subscriber<? super Integer>) o);
        }

        public void emitBatteryLevel(Subscriber<? super Integer> subscriber) {
          // Read inside the source, so every subscription takes a fresh sample.
          int batteryLevel = HeadsetManager.getInstance(getContext()).getHeadset().getBondState();
          if (batteryLevel < 0) {
            subscriber.onError(new IllegalStateException("getBatteryLevel UnknownError"));
          } else {
            subscriber.onNext(batteryLevel);
          }
        }
      })
          .retryWhen(new RetryWithDelay2(3, 200))
          .subscribeOn(Schedulers.io())
          .observeOn(MainThreadScheduler.mainThread())
          .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer o) {
              applyBatteryLevel(o);
            }

            public void applyBatteryLevel(Integer batteryLevel) {
              int drawable = HeadsetUtils.getStatusBarBatteryIcon(batteryLevel);
              headsetIcon.setImageResource(drawable);
              headsetIcon.setVisibility(View.VISIBLE);
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable o) {
              printError(o);
            }

            public void printError(Throwable e) {
              e.printStackTrace();
            }
          });
    } else {
      if (headsetIcon != null) {
        headsetIcon.setVisibility(GONE);
      }
    }

  }

  /**
   * Does nothing while a live subscription exists, so screenOn and setShowing can both call it.
   * Every second, after a one-second delay, the io thread samples the mobile packet counters and
   * emits a pair: whether received grew, and whether transmitted grew. Repeated pairs are dropped,
   * and the main thread maps each flag to the changed or normal arrow drawable.
   */
  private void startTrafficUpdate() {
    if (trafficSubscription != null && !trafficSubscription.isUnsubscribed()) {
      return;
    }
    Logger.debug(TAG, "startTrafficUpdate:开始流量更新");
    trafficSubscription =
        Observable.interval(1, 1, TimeUnit.SECONDS).map(new Func1<Long, Pair<Boolean, Boolean>>() {
              @Override
              public Pair<Boolean, Boolean> call(Long aLong) {
                return readTraffic(aLong);
              }

              // Only growth counts. For example, a previous Rx of 100 and a current 130 gives
              // true, and 130 again on the next tick gives false. The stored counts are
              // overwritten every tick, so each comparison covers one interval.
              public Pair<Boolean, Boolean> readTraffic(Long aLong) {
                long currReceivedTraffic = TrafficStats.getMobileRxPackets();
                long currTransmittedTraffic = TrafficStats.getMobileTxPackets();
                boolean receivedTrafficChanged = currReceivedTraffic > dataTrafficReceived;
                boolean transmittedTrafficChanged = currTransmittedTraffic > dataTrafficTransmitted;
                dataTrafficReceived = currReceivedTraffic;
                dataTrafficTransmitted = currTransmittedTraffic;
                return new Pair<>(receivedTrafficChanged, transmittedTrafficChanged);
              }
            }).distinctUntilChanged(new Func1<Pair<Boolean, Boolean>, Pair<Boolean, Boolean>>() {
              @Override
              public Pair<Boolean, Boolean> call(Pair<Boolean, Boolean> booleanBooleanPair) {
                return booleanBooleanPair;
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(new Action1<Pair<Boolean, Boolean>>() {
              @Override
              public void call(Pair<Boolean, Boolean> o) {
                applyTrafficIcons(o);
              }

              // The stored ids are long fields compared with int drawable ids; the checks avoid
              // setting an unchanged drawable again.
              public void applyTrafficIcons(Pair<Boolean, Boolean> resListParis) {
                int currDataTrafficReceivedIconRes = resListParis.first ?
                    AppResources14.DrawableIds.ic_data_traffic_received_changed : AppResources14.DrawableIds.ic_data_traffic_received_normal;
                if (lastReceivedIconRes != currDataTrafficReceivedIconRes) {
                  lastReceivedIconRes = currDataTrafficReceivedIconRes;
                  dataTrafficReceivedIcon.setImageResource(currDataTrafficReceivedIconRes);
                }

                int currDataTrafficTransmittedIconRes = resListParis.second ?
                    AppResources14.DrawableIds.ic_data_traffic_transmitted_changed : AppResources14.DrawableIds.ic_data_traffic_transmitted_normal;
                if (lastTransmittedIconRes != currDataTrafficTransmittedIconRes) {
                  lastTransmittedIconRes = currDataTrafficTransmittedIconRes;
                  dataTrafficTransmittedIcon.setImageResource(currDataTrafficTransmittedIconRes);
                }
              }
            }, RxUtils.<Throwable>logError(TAG + "_startTrafficUpdate"));
  }

  /**
   * There is nothing to stop when the poll was never started or is already unsubscribed. The old
   * subscription stays in the field after unsubscribe, and startTrafficUpdate replaces it because
   * it reports isUnsubscribed.
   */
  private void stopTrafficUpdate() {
    if (trafficSubscription == null
        || trafficSubscription.isUnsubscribed()) {
      return;
    }
    Logger.debug(TAG, "stopTrafficUpdate:停止流量更新");
    trafficSubscription.unsubscribe();
  }

  /**
   * Switches between operator and time mode and refreshes the text with an empty string, which
   * passes the null check. Time mode shows the clock at once, while operator mode writes the empty
   * string, or the restricted-telecom message, until the next mobile state update. The text size
   * changes only on the next setShowing(true).
   */
  public void setShowContext(int showContext) {
    this.showContext = showContext;
    updateTelecomOperators("");
  }

  /**
   * Called by HeadsetManager while attached. A report for any device shows the headset icon with
   * the matching drawable, whatever isShowing is.
   */
  @Override
  public void onBatteryLevelChanged(BluetoothDevice device, int level) {
    if (headsetIcon != null) {
      int drawable = HeadsetUtils.getStatusBarBatteryIcon(level);
      headsetIcon.setImageResource(drawable);
      headsetIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Static, so it holds no reference to the view; the context and icon are weak references that
   * can be cleared. Each connection change queries the full list of connected devices rather than
   * using the single response.
   */
  static class BleStateListener implements XtcBleConnectStateListener {

    private WeakReference<Context> contextRef;
    private WeakReference<ImageView> viewRef;

    public BleStateListener(Context context, ImageView bluetoothIcon) {
      this.contextRef = new WeakReference<>(context);
      this.viewRef = new WeakReference<>(bluetoothIcon);
    }

    @Override
    public void onConnectionStateChange(BleConnectResponse bleConnectResponse) {
      final Context context = contextRef.get();
      final ImageView bluetoothIcon = viewRef.get();
      // Only a cleared context stops processing; with a cleared icon, the static bleConnected flag
      // is still updated.
      if (context == null) {
        return;
      }
      BleClientManager.getInstance(context.getApplicationContext())
          .getConnectDeviceList(bleConnectResponseList -> {
            // The first device found in state 2 sets bleConnected, shows the icon and returns, so
            // later entries are not checked. A list that CollectionUtils3 reports empty, or one
            // with no connected device, falls through and clears the flag.
            if (!CollectionUtils3.isEmpty(bleConnectResponseList)) {
              for (BleConnectResponse response : bleConnectResponseList) {
                int connectState = response.getConnectState();
                // 2：已连接
                if (connectState == 2) {
                  bleConnected = true;
                  RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                      // bluetoothIcon was taken from the weak reference before the query, so it
                      // may be null here.
                      if (bluetoothIcon != null) {
                        bluetoothIcon.setVisibility(VISIBLE);
                      }
                    }
                  });
                  return;
                }
              }
            }
            bleConnected = false;
            Logger.debug(TAG, "Ble...isShowClassicBlueTooth :" + classicBluetoothShown);
            // With no BLE device connected, the icon is hidden only if classic Bluetooth is not
            // also showing it.
            if (!classicBluetoothShown) {
              RxUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                  if (bluetoothIcon != null) {
                    bluetoothIcon.setVisibility(GONE);
                  }

                }
              });
            }
          });
    }

  }

  /**
   * Inner class, so it reaches headsetIcon through the enclosing view. Only disconnect and
   * Bluetooth-off have an effect here: both hide the headset icon, and connect does nothing.
   */
  class ClassicBluetoothListener extends HeadsetConnectStateAdapter {
    private WeakReference<Context> contextRef;

    public ClassicBluetoothListener(Context context) {
      // Stores the application context, not the view's context, in the weak reference.
      this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @Override
    public void onConnected2(BluetoothDevice bluetoothDevice, boolean isSupportA2DP) {
    }

    @Override
    public void onDisconnected2(BluetoothDevice bluetoothDevice) {
      if (headsetIcon != null) {
        headsetIcon.setVisibility(GONE);
      }
    }

    @Override
    public void onBluetoothClosed() {
      // The adapter's own handling runs first, then the headset icon is hidden.
      super.onBluetoothClosed();
      if (headsetIcon != null) {
        headsetIcon.setVisibility(GONE);
      }
    }
  }

}
