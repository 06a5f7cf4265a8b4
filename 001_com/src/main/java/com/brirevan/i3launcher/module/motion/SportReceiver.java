/*
 * Tracks whether a sport session is running, using status broadcasts, and keeps that flag in
 * static fields shared by all receiver instances. A start broadcast carries an IBinder from the
 * sender inside a Bundle. The receiver links a death recipient to that binder so the flag is
 * cleared if the sender's process dies without sending a stop. Each handled status, binder death
 * or failure ends by posting EventUpdateStatusBar on the default EventBus.
 */
package com.brirevan.i3launcher.module.motion;

import org.greenrobot.eventbus.EventBus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brirevan.clockwidget.data.EventUpdateStatusBar;
import com.brirevan.i3launcher.Logger;

/**
 * 运动模式
 */
public class SportReceiver extends BroadcastReceiver {
    public static final String TAG =  "SportReceiver";
    /**
     * This public static flag is written on start, stop, binder death and any exception.
     */
    public static boolean sportActive = false;

    private static final int STATUS_STOP = 0;
    private static final int STATUS_START = 1;

    public  static final String ACTION_SPORT_STATUS = "com.brirevan.sport.action.SPORT_STATUS";
    public  static final String EXTRA_SPORT_STATUS = "SPORT_STATUS";
    public  static final String EXTRA_BUNDLE = "BUNDLE";
    public  static final String EXTRA_BINDER = "BINDER";

    /**
     * Only one binder link is kept at a time; these three fields are set and cleared together.
     */
    private static boolean deathLinked = false;
    private static IBinder linkedBinder;
    private static IBinder.DeathRecipient linkedRecipient;



    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
            // A missing status extra is treated as a stop.
            final  int sportStuts = intent.getIntExtra(EXTRA_SPORT_STATUS, STATUS_STOP);
            // A missing bundle makes this line throw, which lands in the catch below and forces
            // the inactive state.
            final  IBinder binder = bundle.getBinder(EXTRA_BINDER);
            Logger.info(TAG, "onReceive ； intExtra = " + sportStuts);
            // A recipient is built for every broadcast but is linked only on a start while nothing
            // else is linked.
            final  IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger.info(TAG, "binderDied() ");
                    sportActive = false;
                    binder.unlinkToDeath(this, 0);
                    // Clears the shared link only if this recipient is the stored one, so the
                    // death of an older, replaced recipient's binder cannot wipe a newer link.
                    if (linkedRecipient == this) {
                        linkedBinder = null;
                        linkedRecipient = null;
                        deathLinked = false;
                    }
                    togglerMotion();
                }
            };

            // Status values other than STATUS_START and STATUS_STOP match neither branch and
            // change nothing, not even the status bar.
            if (sportStuts == STATUS_START) {
                Logger.info(TAG, "onReceive() linkToDeath");

                // A repeated start while already linked keeps the earlier binder and does not
                // watch the new one.
                if (!deathLinked) {
                    binder.linkToDeath(deathRecipient, 0);
                    linkedBinder = binder;
                    linkedRecipient = deathRecipient;
                    deathLinked = true;
                }
                sportActive = true;
                togglerMotion();
            } else if (sportStuts == STATUS_STOP) {
                Logger.info(TAG, "onReceive() unlinkToDeath");

                // Unlinks the stored binder, not the one carried by this broadcast.
                if (deathLinked) {
                    linkedBinder.unlinkToDeath(linkedRecipient, 0);
                    linkedBinder = null;
                    linkedRecipient = null;
                    deathLinked = false;
                }
                sportActive = false;
                togglerMotion();
            }


        } catch (Exception e) {
            // On any failure the session is treated as ended.
            Logger.warning(TAG, TAG, e);
            sportActive = false;
            togglerMotion();
        }

    }

    /**
     * Posted after every start or stop, after a failure in onReceive, and from binderDied.
     */
    private void togglerMotion() {
        EventBus.getDefault().post(new EventUpdateStatusBar());
    }

}
