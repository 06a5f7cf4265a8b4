/*
 * Keeps a process-wide list of pending power-on requests, each holding a time and a type, and
 * points one power-on alarm at the earliest of them. An AUTO_POWERON broadcast with open set adds
 * an entry, sorts the list, drops times already past and arms the alarm for the earliest remaining
 * one. With open unset, it removes every entry of the given type and re-arms only if the earliest
 * entry was removed. Whenever the list ends up empty, the alarm is cancelled.
 */
package com.brirevan.initservice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.system.SystemAlarm;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class AutoOpenReceiver extends BroadcastReceiver {
    private static final String TAG = "AutoOpenReceiver";

    /**
     * The same value is passed to both setPowerOnAlarm and cancelPowerOnAlarm.
     */
    private final int RTC_POWER_ON_WAKEUP = 5;
    /**
     * Static, so entries persist across receiver instances for the life of the process. Despite
     * its name, it is a LinkedList kept sorted by time.
     */
    private static List<PowerOn> priorityQueue = new LinkedList<>();
    private boolean receiveNewPowerOn = true;
    private String notForbidType = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        switch (action) {
            case "com.brirevan.initservice.action.AUTO_POWERON":
                setPowerOn(intent, context);
                break;

            default:
                break;
        }
    }

    private void setPowerOn(Intent intent, Context context) {

        String to = intent.getStringExtra("openType");
        boolean r = intent.getBooleanExtra("open", false);
        Logger.debug(TAG, "AutoReceiver: to:  " + to + "  " + r);

        if (r) {
            long t = intent.getLongExtra("openTime", 0);
            Logger.debug(TAG, "AutoReceiver: t " + t);
            PowerOn po = new PowerOn(t, to);
            priorityQueue.add(po);
            // Sorts ascending by time.
            Collections.sort(priorityQueue, new Comparator<PowerOn>() {

                @Override
                public int compare(PowerOn lhs, PowerOn rhs) {
                    return lhs.time > rhs.time ? 1 : -1;
                }
            });

            long mark = System.currentTimeMillis();
            long time = 0;

            // 移除已过期的开机时间，并取出最早的有效时间
            for (int i = priorityQueue.size() - 1; i >= 0; i--) {
                if (priorityQueue.get(i).time < mark) {
                    priorityQueue.remove(i);
                } else {
                    time = priorityQueue.get(i).getTime();
                }
            }


            if (priorityQueue.isEmpty()) {
                SystemAlarm.cancelPowerOnAlarm(context, RTC_POWER_ON_WAKEUP);
            } else {
                setNextPowerOn(context, time);
            }
        } else {
            Logger.debug(TAG, "AutoReceiver: r remove");
            boolean noSetAgain = true;
            // The alarm needs re-arming only when the current earliest entry has the type being
            // removed; otherwise it already targets an entry that stays.
            if (priorityQueue.size() > 0 && priorityQueue.get(0).getType().equals(to)) {
                noSetAgain = false;
                Logger.debug(TAG, "Same type, need set alarm again.");
            }

            for (int i = priorityQueue.size() - 1; i >= 0; i--) {
                if (priorityQueue.get(i).getType().equals(to)) {
                    priorityQueue.remove(i);
                }
            }

            if (priorityQueue.isEmpty()) {
                SystemAlarm.cancelPowerOnAlarm(context, RTC_POWER_ON_WAKEUP);
            } else {
                Logger.debug(TAG, "noSetAgain:  " + noSetAgain);
                // After removal, index 0 holds the new earliest entry, because removals keep the
                // list in sorted order.
                long timeN = priorityQueue.get(0).getTime();
                if (!noSetAgain) {
                    setNextPowerOn(context, timeN);
                }
            }

        }
    }

    private void setNextPowerOn(Context context, long time) {
        Logger.debug(TAG, "setNextPowerOn:  " + time);
        SystemAlarm.setPowerOnAlarm(context, RTC_POWER_ON_WAKEUP, time);
    }


    /**
     * Holds an epoch-millisecond time, compared against System.currentTimeMillis, and the type
     * string that requested it.
     */
    class PowerOn {
        long time;
        String type;

        public PowerOn(long time, String type) {
            this.time = time;
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}
