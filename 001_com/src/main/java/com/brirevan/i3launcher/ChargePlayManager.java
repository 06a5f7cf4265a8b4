/*
 * Keeps the list of package names that may be used for entertainment while charging, and reports
 * charge-play events. refresh chooses between a network fetch and the local database. Both routes
 * end in applyChargePlayApps, which filters by installed version and hands the names to
 * ForbidListener. ForbidListener in turn calls onChargePlayApp; the first report after each
 * refresh is sent and remembered for later high-temperature reports.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.charge.play.bean.DbChargePlayApp;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.initservice.behavior.BehaviorEvent;

import java.util.ArrayList;
import java.util.List;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ChargePlayManager implements ChargePlayRefreshable, ForbidListener.ChargePlayCallback {

    public static final String TAG = "mChargePlay";
    private final Context context;
    private static volatile ChargePlayManager instance;
    private ChargePlayAppApi chargePlayApi;
    private ChargePlayAppDao chargePlayDao;
    /**
     * Lets only one fetch run at a time; it is cleared when the fetch completes or fails.
     */
    private boolean requesting = false;
    //存放充电可以播放的App包名
    private List<String> chargePlayApps = new ArrayList<>();
    //正在娱乐的App包名
    private String playingApp = "";
    //是否已经统计了
    private boolean uploaded = false;

    private ChargePlayManager(Context context) {
        this.context = context;
        this.chargePlayApi = new ChargePlayAppApi(context);
        this.chargePlayDao = new ChargePlayAppDao(context);
        ForbidListener.Instance.setChargePlayCallback(this);
    }

    /**
     * Uses double-checked locking on a volatile field. The application context is kept, so the
     * singleton holds no shorter-lived context.
     */
    public static ChargePlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargePlayManager.class) {
                if (instance == null) {
                    instance = new ChargePlayManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

     public void initLocalApps() {
         Logger.debug(TAG, "initLocalApps...");
         HandlerUtil.postInBackground(new Runnable(){
             @Override
             public void run(){
                 loadLocalApps();
             }
         });
     }

    @Override
    public void refresh() {
        // Clearing uploaded lets the next onChargePlayApp be reported again after each refresh.
        uploaded = false;
        if (needRequest()) {
            Logger.warning(TAG, "statRequestAppList...");
            requestAppList();
        } else {
            Logger.warning(TAG, "no need request...");
            initLocalApps();
        }
    }

    private void requestAppList() {
        // The flag is checked and set under the lock, so concurrent refreshes start at most one
        // request.
        synchronized (this) {
            if (requesting) {
                return;
            }
            requesting = true;
        }
        // The fetch runs on the io scheduler, and a failed fetch falls back to the database copy.
        chargePlayApi.fetchChargePlayAppList().subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object chargePlayApps) {
                handleRequestedApps((List<DbChargePlayApp>) chargePlayApps);
            }

            @Override
            public void onCompleted() {
                Logger.debug(TAG, "request onCompleted");
                requesting = false;
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "request onError: ", e);
                loadLocalApps();
                requesting = false;
            }
        });
    }

    private boolean needRequest() {
        boolean need = false;
        long lastTime = LauncherPrefs.getLong(context, "key_charge_play_app", 0L);
        // A missing timestamp (0), or one older than the interval, triggers a fetch. The timestamp
        // is saved only after a successful insert, so an empty reply or a failed insert leads to a
        // fetch on every refresh.
        if (0 == lastTime) {
            need = true;
        } else {
            long gap = System.currentTimeMillis() - lastTime;
            if (gap > getRequestIntervalMillis()) {
                need = true;
            }
        }
        return need;
    }

    /**
     * 要求策略需要：
     * 如果本地有，则使用本地的，
     * 如果本地没有且网络失败，则更新失败；
     */
    private void loadLocalApps() {
        List<DbChargePlayApp> localApps = chargePlayDao.queryForAll();
        if (CollectionUtils2.isEmpty(localApps)) {
            Logger.error(TAG, "local apps is empty");
        } else {
            Logger.debug(TAG, "use local apps");
            applyChargePlayApps(localApps);
        }
    }

    private void handleRequestedApps(List<DbChargePlayApp> newApps) {
        // An empty server reply wipes both memory and database and publishes an empty list,
        // without saving the request time.
        if (CollectionUtils2.isEmpty(newApps)) {
            //服务器说不存在充电娱乐应用，需要删除本地数据库
            Logger.warning(TAG, "request empty, delete all local apps");
            chargePlayApps.clear();
            chargePlayDao.deleteAll();
            ForbidListener.Instance.setChargePlayAppList(chargePlayApps);
            return;
        }
        //本地最新的
        List<DbChargePlayApp> localApps = chargePlayDao.queryForAll();
        if (!CollectionUtils2.isEmpty(localApps)) {
            chargePlayDao.clearTableData();//有的话就删除
        }
        Logger.warning(TAG, "request apps, size=" + newApps.size());
        // The request time is stored only if the batch insert succeeds, but the fetched list is
        // applied either way.
        boolean status = chargePlayDao.insertForBatch(newApps);
        if (status) {
            Logger.debug(TAG, "insert all apps success");
            LauncherPrefs.saveLong(context, "key_charge_play_app", System.currentTimeMillis());
        } else {
            Logger.error(TAG, "insert all apps failed");
        }
        applyChargePlayApps(newApps);
    }

    private void applyChargePlayApps(List<DbChargePlayApp> result) {
        chargePlayApps.clear();
        for (DbChargePlayApp dbApp : result) {
            boolean allow = true;
            int versionCode = dbApp.getVersionCode();
            // A positive versionCode is a minimum: with 120 required and 118 installed the app is
            // left out. Zero or a negative value means no version check.
            if (versionCode > 0) {
                int deviceVersionCode = InstalledApkManager.getVersionCode(context, dbApp.getPackageName());
                allow = deviceVersionCode >= dbApp.getVersionCode();
                Logger.debug(TAG, dbApp.toString());
            }
            if (allow) {
                chargePlayApps.add(dbApp.getPackageName());
            }
        }
        // The same list instance is passed on every update; it is cleared and refilled in place on
        // later updates.
        ForbidListener.Instance.setChargePlayAppList(chargePlayApps);
    }

    public void reportHighTemperature(String temperature) {
        // Reports only while plugged in and after onChargePlayApp has set playingApp; nothing in
        // this class clears playingApp.
        if(!BatteryMonitor.getInstance(context).isPluggedIn()){
            //如果不是充电模式下不能统计
            return;
        }
        if (TextUtils.isEmpty(playingApp)) {
            //如果没有在娱乐过程中，就不需要统计
            return;
        }
        Logger.warning(TAG, "dealHighTemperature=" + temperature + ", onPlayingApp: " + playingApp);
        BehaviorEvent.chargePlayEvent(context, playingApp, temperature);
    }

    @Override
    public void onChargePlayApp(String packageName) {
        //上报之后就不要在统计了
        if (uploaded) {
            Logger.error(TAG, "alreadyUpload, do not upload =" + packageName);
            return;
        }
        Logger.warning(TAG, "onChargePlay: " + packageName);
        BehaviorEvent.chargePlayEvent(context, packageName, "");
        playingApp = packageName;
        uploaded = true;
    }

    private long getRequestIntervalMillis() {
        // 24 hours: 1000 * 3600 * 24 = 86,400,000 ms, which fits in an int before being widened to
        // long.
        return 1000 * 3600 * 24;
    }
}
