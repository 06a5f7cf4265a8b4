/*
 * Listens for the system close-dialogs broadcast, which Android sends when the Home key is
 * pressed, and reacts only once. On the first broadcast after registration it pings the share
 * helper and unregisters itself. A single shared instance owns the receiver and a registered flag,
 * so repeated register or unregister calls do nothing extra. Both calls need the application from
 * AppContext; when it is absent or the call fails, they log a warning code instead of throwing.
 */
package com.brirevan.i3launcher;

import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.bigdata.collector.receiver.HomePressReceiver;

public class HomeKeyMonitor {

    private static final String TAG = HomeKeyMonitor.class.getName();

    /**
     * Tracks receiver state so a second register adds no duplicate, and an unregister without a
     * prior register is skipped, since Android throws for an unknown receiver.
     */
    private boolean registered = false;


    private final HomePressReceiver homePressReceiver = new HomePressReceiver(new HomePressReceiver.OnHomePressListener() {
        @Override//当按下Home键的时候
        public void onHomePressed() {
            if (DebugConfig.enabled) {
                Logger.verbose(TAG, "按下了Home键");
            }
            ShareHelper.getInstance().pingTertiaryUri();
            unregisterHomeReceiver();
        }
    });

    private HomeKeyMonitor() {
    }

    public static HomeKeyMonitor getInstance() {
        return HomeKeyMonitor.SingletonHolder.INSTANCE;
    }

    public void registerHomeReceiver() {
        if (AppContext.isApplicationNull()) {
            Logger.warning(TAG, "02040103");
            return;
        }

        try {
            if (!registered) {
                AppContext.getApplication().registerReceiver(homePressReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                registered = true;
            }
        } catch (Exception e) {
            Logger.warning(TAG, e.toString());
            Logger.warning(TAG, "02040103");
        }
    }

    public void unregisterHomeReceiver() {
        if (AppContext.isApplicationNull()) {
            Logger.warning(TAG, "02040104");
            return;
        }

        try {
            if (registered) {
                AppContext.getApplication().unregisterReceiver(homePressReceiver);
                registered = false;
            }
        } catch (Exception e) {
            Logger.warning(TAG, e.toString());
            Logger.warning(TAG, "02040104");
        }
    }

    static class SingletonHolder {
        private static final HomeKeyMonitor INSTANCE = new HomeKeyMonitor();

        private SingletonHolder() {
        }
    }
}
