/*
 * Process-wide singleton that saves a DialConfig through DialConfigManager in the background and
 * checks that a dial's local files exist before a switch. updateDatabaseAsync runs the save on an
 * RxJava io thread and retries failures through RetryWithDelay. checkSourceExist runs on the
 * caller's thread, shows a toast when a file is missing, and returns whether the switch can go
 * ahead.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.system.RetryWithDelay;
import com.brirevan.themelib.common.dial.DialConfig;

import java.io.File;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DialManager {

    private static final String TAG = "DialTag_DialManager";

    private DialConfigManager dialDatabase;

    private Context appContext;

    private static DialManager instance;

    /**
     * Only the first caller's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized DialManager getInstance(Context context) {
        if (instance == null) {
            instance = new DialManager(context);
        }
        return instance;
    }

    private DialManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's own
        // context.
        appContext = context.getApplicationContext();
        dialDatabase = DialConfigManager.getInstance(context);
    }

    /**
     * 方法描述：执行更新表盘数据库的操作
     *
     */
    public void updateDatabaseAsync(final DialConfig config) {
        // Returns at once. The work runs later on an io thread, and the caller learns of the
        // outcome only through what RxUtils logs.
        Observable.just(true)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return updateDatabase((Boolean) o);
                    }

                    // Throws unless isDialSet is true and saveDial succeeds. The exception is what
                    // triggers retryWhen, and each failed attempt writes the log line.
                    public Boolean updateDatabase(Boolean aBoolean) {
                        if (dialDatabase.isDialSet()) {
                            if (dialDatabase.saveDial(config)) {
                                return true;
                            }
                        }
                        Logger.info(TAG, "切换表盘更新数据库失败");
                        throw new RuntimeException("切换表盘更新数据库失败");
                    }
                })
                .retryWhen(new RetryWithDelay(3, 3000))
                .subscribeOn(Schedulers.io())
                .subscribe(RxUtils.logNext(TAG + "_asyncUpdateDatabase"),
                        RxUtils.logError(TAG + "_asyncUpdateDatabase"));
    }

    private static Boolean photoBackgroundExists(String dialName) {
        String bgPhotoPath = DialConstants.EXTERNAL_DIAL_PATH + dialName + File.separator
                + "all_background.png";
        return new File(bgPhotoPath).exists();
    }

    /**
     * 防止切换至一个不存在的表盘,若不存在,则需重新下载
     */
    public boolean checkSourceExist(DialConfig config) {
        int clockType = config.getClockType();
        String dialSourceName = config.getSourceName();
        Logger.debug(TAG, "checkSourceExist:clockType=" + clockType + ",sourceName=" + dialSourceName);
        // Types 2 and 3 depend on all_background.png in the dial's folder under
        // DialConstants.EXTERNAL_DIAL_PATH.
        if (clockType == 2
                || clockType == 3) {
            boolean isPhotoBackgroundExist = photoBackgroundExists(dialSourceName);
            Logger.debug(TAG, "checkSourceExist:isPhotoBackgroundExist=" + isPhotoBackgroundExist);
            if (!isPhotoBackgroundExist) {
                ToastUtil.show(appContext, appContext.getString(R.string.retry_sync_photo_dial));
            }
            return isPhotoBackgroundExist;
        }

        // Only types 1, 7, 8 and 10 fall through to the file check. Any other type, for example 5,
        // returns true without touching the disk.
        if (clockType != 1 && clockType != 7) {
            if (clockType != 10
                    && clockType != 8) {
                return true;
            }
        }
        boolean sApkExist;
        String dialFilePath = DialFolderUtils.getDialFilePath(config);
        File file = new File(dialFilePath);
        sApkExist = file.exists();
        Logger.debug(TAG, "checkSourceExist:sApkExist=" + sApkExist);
        if (!sApkExist) {
            ToastUtil.show(appContext, appContext.getString(R.string.retry_download_dial));
        }
        return sApkExist;
    }
}
