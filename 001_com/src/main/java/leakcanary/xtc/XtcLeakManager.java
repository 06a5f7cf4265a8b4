/*
 * Turns on LeakCanary watching when a system property, the SDK level and two policy values allow
 * it. It swaps LeakCanary's stock toast listener and root-view watcher for custom ones and adds
 * ignore rules for known fields. Each leak trace in a successful heap analysis becomes log lines,
 * an analytics event and a notification. initAsync disables LeakCanary's own activities, stores
 * the Application in a static field that the later steps read, checks the switches and parses a
 * JSON config from policy, then moves to the main thread. There, setConfig runs before
 * manualInstall and setLogger. Results travel from the appended event listener through
 * dealAnalysisResult, dealLeakList and waringLeak.
 */
package leakcanary.xtc;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.SystemPropertyHelper;
import kotlin.jvm.functions.Function1;
import leakcanary.AppWatcher;
import leakcanary.InstallableWatcher;
import leakcanary.LeakCanary;
import leakcanary.RootViewWatcher;
import leakcanary.ToastEventListener;
import shark.AndroidBuildMirror;
import shark.ReferenceMatcher;
import shark.SharkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import leakcanary.EventListener;
import leakcanary.xtc.bean.LeakConfig;

import shark.AndroidReferenceMatchers;
import shark.Leak;
import shark.LeakTrace;

public class XtcLeakManager {

  private static final String TAG = "LEAK-Canary";
  static Application application;

  /**
   * forbidLeakActivity runs before the switch check, so LeakCanary's own screens stay disabled
   * even when watching stays off. The static application field is set here and must be set before
   * setConfig, which builds XtcToastEventListener and XtcMetadataExtractor from it.
   */
  public void initAsync(Application application) {

    forbidLeakActivity(application);
    XtcLeakManager.application = application;
    if (!checkSwitch(application)) {
      return;
    }
    // Policy key 3063 is read here as a JSON string and in checkSwitch as a boolean. A null parse
    // result or a thrown parse exception leaves the default LeakConfig in place.
    String configJson = PolicyHelper.getString(application, 3063, "");
    LeakConfig defaultLeakConfig = new LeakConfig();
    try {
      LeakConfig config = new Gson().fromJson(configJson, LeakConfig.class);
      if (config != null) {
        defaultLeakConfig = config;
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      Logger.debug(TAG, "defaultLeakConfig: " + defaultLeakConfig);
    }
    final LeakConfig finalLeakConfig = defaultLeakConfig;

    // The config update and the watcher install are deferred to the main thread. The values read
    // so far are passed in through the final local.
    RxUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        initOnMainThread(application, finalLeakConfig);
      }
    });
  }

  /**
   * All four conditions must hold. The property and policy 3063 default to true, while policy 105
   * defaults to false, so it has to be set explicitly. The SDK must be at least O_MR1.
   */
  private boolean checkSwitch(Application application) {
    boolean prop = SystemPropertyHelper.getBoolean(
        "persist.sys.enable_leak_canary", true);
    boolean sdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;

    boolean adb = PolicyHelper.getBoolean(application, 105, false);
    boolean user = PolicyHelper.getBoolean(application, 3063, true);

    boolean allow = prop && user && sdk && adb;
    Logger.debug(TAG, "leakcanaryOpen: " + allow
        + ";adb = " + adb
        + ";prop = " + prop
        + ";sdk = " + Build.VERSION.SDK_INT
        + ";switch = " + user);
    return allow;
  }

  /**
   * The config, with its custom listeners and reference matchers, is applied before any watcher is
   * installed, so nothing retained can be reported under the stock config.
   */
  void initOnMainThread(Application application, LeakConfig config) {
    setConfig(config);
    manualInstall(application);
    setLogger();
  }

  private void setLogger() {
    /** 设置内存分析日志输出 */
    SharkLog.INSTANCE.setLogger(new SharkLog.Logger() {
      @Override public void d(String message) {
        d(null, message);
      }

      @Override public void d(Throwable throwable, String message) {
        // The full result message is dropped because waringLeak already logs every trace
        // separately.
        if (message.contains("HEAP ANALYSIS RESULT")) {
          return;
        }
        // Each line goes out as its own error-level entry, and when a throwable is present it is
        // attached to every line.
        String[] logs = message.split("\n");
        for (int i = 0; i < logs.length; i++) {
          if (throwable == null) {
            Logger.e(TAG, logs[i]);
          } else {
            Logger.e(TAG, logs[i], throwable);
          }
        }
      }
    });
  }

  /**
   * The default watchers are copied in their original order. Only RootViewWatcher is swapped for
   * XtcRootViewWatcher, and the replacement shares the same ObjectWatcher.
   */
  private void manualInstall(Application application) {
    List<InstallableWatcher> defaultWatchers = AppWatcher.INSTANCE.appDefaultWatchers(application,
        AppWatcher.INSTANCE.getObjectWatcher());
    List<InstallableWatcher> watchersToInstall = new ArrayList<>(defaultWatchers.size());
    for (int i = 0; i < defaultWatchers.size(); i++) {
      InstallableWatcher watcher = defaultWatchers.get(i);
      if (watcher instanceof RootViewWatcher) {
        watchersToInstall.add(new XtcRootViewWatcher(AppWatcher.INSTANCE.getObjectWatcher()));
      } else {
        watchersToInstall.add(watcher);
      }
    }
    // 5 seconds becomes 5000 ms, which is passed as the delay LeakCanary's manualInstall takes for
    // watched objects.
    AppWatcher.INSTANCE.manualInstall(application, TimeUnit.SECONDS.toMillis(5), watchersToInstall);
  }

  /**
   * The listener list is rebuilt with ToastEventListener replaced in place, so the other listeners
   * keep their positions. The analysis handler is appended last, which is why the capacity is the
   * size plus one.
   */
  private void setConfig(LeakConfig config) {
    LeakCanary.Config defaultConfigBuilder = LeakCanary.getConfig();
    List<EventListener> eventListeners = defaultConfigBuilder.getEventListeners();
    List<EventListener> listeners = new ArrayList<>(eventListeners.size() + 1);
    for (int i = 0; i < eventListeners.size(); i++) {
      EventListener eventListener = eventListeners.get(i);
      if (eventListener instanceof ToastEventListener) {
        listeners.add(new XtcToastEventListener(application));
      } else {
        listeners.add(eventListener);
      }
    }
    listeners.add(event -> {
      if (event instanceof EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded) {
        dealAnalysisResult((EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded) event);
      }
    });

    // These matchers go into the copied config together with the config's visible-retained
    // threshold and max stored dumps, the custom metadata extractor and the rebuilt listener list.
    // The literal true sits in the retained-heap-size slot, which is what lets XtcLeakTraceObject
    // report sizes.
    List<ReferenceMatcher> list = buildCustomLeakWhitelist(defaultConfigBuilder);

    /** update config */
    LeakCanary.setConfig(defaultConfigBuilder.copy(
        defaultConfigBuilder.getDumpHeap(),
        defaultConfigBuilder.getDumpHeapWhenDebugging(),
        config.retainedVisibleThreshold,
        list,
        defaultConfigBuilder.getObjectInspectors(),
        defaultConfigBuilder.getOnHeapAnalyzedListener(),
        new XtcMetadataExtractor(application),
        true,
        config.maxStoredHeapDumps,
        defaultConfigBuilder.getRequestWriteExternalStoragePermission(),
        defaultConfigBuilder.getLeakingObjectFinder(),
        defaultConfigBuilder.getHeapDumper(),
        listeners,
        defaultConfigBuilder.getShowNotifications(),
        defaultConfigBuilder.getUseExperimentalLeakFinders()
    ));
  }

  /**
   * The class and field pairs are appended to the list taken from the current config, and that
   * same list is returned.
   */
  private List<ReferenceMatcher> buildCustomLeakWhitelist(LeakCanary.Config defaultConfigBuilder) {
    List<ReferenceMatcher> list = defaultConfigBuilder.getReferenceMatchers();
    addItem(list, "com.brirevan.ultraframework.keyguard.KeyguardEventManager", "mCallback");
    addItem(list, "com.brirevan.more.classify.ClassifyView", "mDragView");
    addItem(list, "com.brirevan.keyguard.UnlockViewImpl", "callback");
    addItem(list, "com.brirevan.keyguard.SlideUnlockView", "onTriggerCallback");
    addItem(list, "com.brirevan.keyguard.SlideUnlockView", "mParent");
    addItem(list, "com.brirevan.ui.widget.toast.view.ToastUtil", "toast");
    addItem(list, "android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper", "this$0");
    addItem(list, "android.service.wallpaper.WallpaperService$IWallpaperServiceWrapper",
        "this$0");
    addItem(list, "android.service.wallpaper.WallpaperService$Engine$2", "this$1");
    addItem(list, "android.service.wallpaper.WallpaperService$IWallpaperServiceWrapper",
        "mTarget");
    addItem(list, "android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper", "mEngine");
    addItem(list,
        "com.brirevan.clockwidget.module.engine.SpecialDialWallpaperService$SpecialEngine", "this$0");
    addItem(list, "com.android.systemui.keyguard.KeyguardViewMediator", "unlockGui");
    addItem(list, "com.android.systemui.keyguard.KeyguardViewMediator", "mInputPasswordLayout");
    return list;
  }

  /**
   * This predicate accepts every Android build, so the matchers built with it apply on all builds.
   */
  private final Function1<AndroidBuildMirror, Boolean> mirrorBooleanFunctionOfTrue = mirror -> true;

  /**
   * Each pair is registered twice: once as a known instance-field leak with an empty description,
   * and once as an ignored instance field.
   */
  private void addItem(List<ReferenceMatcher> list, String className, String fieldName) {
    list.add(AndroidReferenceMatchers.instanceFieldLeak(className, fieldName, "",
        mirrorBooleanFunctionOfTrue));
    list.add(AndroidReferenceMatchers.ignoredInstanceField(className, fieldName));
  }

  /**
   * The checking flag that XtcToastEventListener sets on DumpingHeap is cleared here. Then every
   * trace of every leak is reported on its own.
   */
  private void dealAnalysisResult(
      EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded succeeded) {
    BigDataPrefs.getInstance().saveBoolean(XtcToastEventListener.LEAK_STATE_CHECKING, false);
    Iterator<Leak> iterator = succeeded.getHeapAnalysis()
        .getAllLeaks().iterator();
    while (iterator.hasNext()) {
      Leak leak = iterator.next();
      List<LeakTrace> leakTraces = leak.getLeakTraces();
      dealLeakList(leakTraces, succeeded);
    }
  }

  private void dealLeakList(List<LeakTrace> list,
      EventListener.Event.HeapAnalysisDone.HeapAnalysisSucceeded success) {
    for (int i = 0; i < list.size(); i++) {
      LeakTrace leakTrace = list.get(i);
      waringLeak(new XtcLeakException(leakTrace, success.getHeapAnalysis()));
    }
  }

  /**
   * The steps run in order: log the report line by line, send the analytics event, then post the
   * notification.
   */
  private void waringLeak(XtcLeakException exception) {
    String[] split = (exception.toString()).split("\n");
    Logger.e(TAG, "\n");
    for (int i = 0; i < split.length; i++) {
      Logger.e(TAG, split[i]);
    }
    Logger.e(TAG, "\n");

    Logger.e(TAG, "大数据埋点");
    recordBigdata(exception);

    Logger.e(TAG, "发送内存泄漏通知栏");
    sendNotification(exception);
  }

  /**
   * This method reads the static application field, so initAsync must have run first. It uses the
   * same channel and id as the leak notification, so each replaces the other.
   */
  public void sendNotificationTips() {
    NotificationUtils.createNotificationChannel(application);

    NotificationManager systemService = (NotificationManager) application.getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);

    Bitmap contentLarge = BitmapFactory.decodeResource(application.getResources(),
        R.drawable.ic_push_official_news_large);
    Notification notification = new NotificationCompat.Builder(application.getApplicationContext(),
        "1024")
        .setContentTitle("ANR问题告知")
        .setContentText("刚刚由于内存分析导致ANR发生，已知问题请知悉")
        .setSmallIcon(R.drawable.ic_push_official_news_small)
        .setLargeIcon(contentLarge)
        .setTicker("请忽略上一次ANR")
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
        .setWhen(System.currentTimeMillis())
        .build();
    // Id 9002 is fixed, so a new post replaces the notification already shown rather than adding
    // one.
    systemService.notify(9002, notification);
  }

  private void sendNotification(XtcLeakException exception) {
    NotificationUtils.createNotificationChannel(application);
    NotificationManager systemService = (NotificationManager) application.getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Bitmap contentLarge = BitmapFactory.decodeResource(application.getResources(),
        R.drawable.ic_push_official_news_large);
    Notification notification = new NotificationCompat.Builder(application.getApplicationContext(),
        "1024")
        .setContentTitle("内存泄漏警告")
        .setContentText("泄漏对象：" + exception.getLeakObject())
        .setSmallIcon(R.drawable.ic_push_official_news_small)
        .setLargeIcon(contentLarge)
        .setTicker("1条内存泄漏信息")
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
        .setWhen(System.currentTimeMillis())
        .build();
    // All traces share id 9002, so when one analysis finds several traces, only the last one's
    // notification stays visible.
    systemService.notify(9002, notification);
  }

  /**
   * leak_info holds the whole toString report, which includes the complete analysis text.
   */
  private void recordBigdata(XtcLeakException exception) {
    HashMap<String, String> map = new HashMap<>();
    map.put("leak_object",
        exception.getLeakObject());
    map.put("leak_size",
        exception.getLeakSize());
    map.put("leak_info",
        exception.toString());
    BehaviorUtil.reportEvent(application, "app_memory_leak", map);
  }

  /**
   * DONT_KILL_APP lets the running process survive the component state change.
   */
  private void forbidLeakActivity(Application application) {
    PackageManager packageManager = application.getPackageManager();
    String packageName = application.getPackageName();
    packageManager.setComponentEnabledSetting(
        new ComponentName(packageName, "leakcanary.internal.activity.LeakActivity"),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    packageManager.setComponentEnabledSetting(
        new ComponentName(packageName, "leakcanary.internal.activity.LeakLauncherActivity"),
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
  }

}
