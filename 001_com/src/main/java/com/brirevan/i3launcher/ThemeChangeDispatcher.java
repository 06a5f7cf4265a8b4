/*
 * Routes theme broadcast intents by action to the matching server singleton. The work is posted
 * through HandlerUtil2, so the calling thread returns at once. Actions not listed are ignored.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

/**
 * 分发各模块主题变更广播
 */
public class ThemeChangeDispatcher {

    private static final String TAG = "ThemeChangePresenter";

    public static void dispatchThemeChange(final Context context,final Intent intent) {
        // Intents without an action are dropped before anything is posted. The action is read
        // again inside the runnable.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Logger.debug(TAG, "dealThemeChange action:" + intent.getAction());
        HandlerUtil2.postToBackground(new Runnable() {
            @Override
            public void run() {
                // Two CLOCK_CHANGE actions with different prefixes go to different DialServer
                // methods. Unmatched actions fall through and do nothing.
                switch (intent.getAction()) {
                    case "com.brirevan.i3launcher.action.ICON_CHANGE":
                        IconServer.getInstance(context).handleIconChange(intent);
                        break;
                    case "com.brirevan.i3launcher.action.BACKGROUND_CHANGE":
                        BackgroundServer.getInstance(context).handleBackgroundIntent(intent);
                        break;
                    case "com.brirevan.i3launcher.action.THEME_PACK_CHANGE":
                        ThemePackManager.getInstance(context).onThemePackChange(intent);
                        break;
                    case "com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE":
                        ChargeServer.getInstance(context).handleChargeIntent(intent);
                        break;
                    case "com.brirevan.setting.action.CLOCK_CHANGE":
                        DialServer.getInstance(context).dealClockChange(intent);
                        break;
                    case "com.brirevan.dialstore.action.CLOCK_CHANGE":
                        DialServer.getInstance(context).handleSourceNameChange(intent);
                        break;
                    case "com.brirevan.dialstore.action.REMOVE_DIAL_CACHE":
                        // Only the "sourceName" extra is forwarded. If that extra is missing, the
                        // value passed is null.
                        DialServer.getInstance(context).notifySourceChanged(intent.getStringExtra("sourceName"));
                        break;

                }
            }
        });
    }



}
