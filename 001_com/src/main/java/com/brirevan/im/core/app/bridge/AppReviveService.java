/*
 * Takes start intents that carry one of two push payloads, a parcelable PushInfo or a raw byte
 * array, and hands each to the matching PushInfoManager method. As an IntentService, it runs
 * onHandleIntent on a worker thread one intent at a time and stops itself once the queue is empty.
 * The action string decides which extra is read, so senders must pair ACTION_PUSH_INFO with
 * EXTRA_PUSH_INFO and ACTION_PUSH_DATA with EXTRA_PUSH_DATA.
 */
package com.brirevan.im.core.app.bridge;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PushInfoManager;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.status.PushInfo;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.common.utils.ForegroundUtil;

/**
 * 接入应用的复活
 */
public class AppReviveService extends IntentService {

    public static final String ACTION_PUSH_INFO = "com.brirevan.im.app.revive.pushinfo";
    public static final String EXTRA_PUSH_INFO = "pushinfo";
    public static final String ACTION_PUSH_DATA = "com.brirevan.im.app.revive.pushdata";
    public static final String EXTRA_PUSH_DATA = "pushdata";
    public static final String PACKAGE_PREFIX = "com.brirevan.im";
    private static final String LOG_TAG = LogTag.tag("AppReviveService");

    public AppReviveService() {
        super("AppReviveService");
    }


    @Override
    public void onCreate() {
        // ForegroundUtil.raisePriority runs only from API 26 (O) on, where background limits apply
        // to started services. It is called before super.onCreate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ForegroundUtil.raisePriority(this);
        }
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Logger.warning(LOG_TAG, "intent is null.");
            return;
        }
        String action = intent.getAction();
        // An intent with no action is dropped without logging. Only a non-empty unknown action
        // reaches ExceptionUtils.e below.
        if (TextUtils.isEmpty(action)) return;
        if (ACTION_PUSH_INFO.equals(action)) {
            // If the extra is absent, getParcelableExtra returns null, and that null is passed to
            // deliverPushInfo unchecked.
            PushInfo pushInfo = intent.getParcelableExtra(EXTRA_PUSH_INFO);
            Logger.info(LOG_TAG, "app get pushInfo by start AppReviveService,pushInfo: " + pushInfo);
            PushInfoManager.deliverPushInfo(pushInfo);
        } else if (ACTION_PUSH_DATA.equals(action)) {
            byte[] data = intent.getByteArrayExtra(EXTRA_PUSH_DATA);
            Logger.debug(LOG_TAG, "app get pushInfo by start AppReviveService");
            PushInfoManager.deliverData(data);
        } else {
            ExceptionUtils.e(LOG_TAG, "action error,:" + action);
        }
    }
}
