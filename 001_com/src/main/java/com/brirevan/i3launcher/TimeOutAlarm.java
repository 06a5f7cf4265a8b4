/*
 * Runs per-request timeouts on AlarmManager wakeup alarms and calls back when one fires. applyTag
 * records a Tag with the request id, timeout and callback, then schedules a broadcast at elapsed
 * real time plus the timeout. signalTag removes the tag and cancels that broadcast. Alarms are
 * keyed by the callback's hashCode, used as both the PendingIntent request code and an extra. The
 * receiver registered in the constructor looks the tag up by that code and invokes its callback.
 * The list is copy-on-write so the receiver can scan it while tags are added or removed.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeOutAlarm {

    public static final String ACTION_TIME_OUT = "com.brirevan.im.core.push.task.TimeOutAlarm.TIME_OUT";
    public static final String EXTRA_HASH_CODE = "com.brirevan.im.core.push.task.TimeOutAlarm.HASH_CODE";
    private static final String TAG = LogTag.tag("TimeOutAlarm");

    private Context context;
    private AlarmManager alarmManager;
    /**
     * Pending timeouts in the order applied; findTag returns the first whose callback hash
     * matches.
     */
    private CopyOnWriteArrayList<Tag> tags;

    public TimeOutAlarm(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        new TimeOutReceiver().register(this.context);
        tags = new CopyOnWriteArrayList<>();
    }

    /**
     * Synchronized with signalTag so adding a tag and scheduling its alarm happen as one step.
     * timeout is milliseconds from now on elapsed real time, so it keeps counting through deep
     * sleep and ignores wall-clock changes.
     */
    public synchronized Tag applyTag(int requestId, long timeout, TimeOutCallback timeOutCallback) {
        Tag tag = new Tag();
        tag.setRequestId(requestId);
        tag.setTimeout(timeout);
        tag.setTimeOutCallback(timeOutCallback);
        tags.add(tag);
        Logger.info(TAG,"await apply tag = " + tag);
        scheduleAlarm(timeout, createPendingIntent(context, tag));
        return tag;
    }

    /**
     * Cancelling rebuilds the PendingIntent for the same callback. AlarmManager matches it by
     * request code and intent action and package, not extras, so the same hash cancels the alarm
     * applyTag set.
     */
    public synchronized void signalTag(Tag tag) {
        Logger.info(TAG,"signal tag = " + tag);
        tags.remove(tag);
        cancelAlarm(createPendingIntent(context, tag));
    }

    private void scheduleAlarm(long timeout, PendingIntent pendingIntent) {
        long triggerAtTime = SystemClock.elapsedRealtime() + timeout;
        // Above API 19 setExact is used; on API 19 and below plain set is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    private void cancelAlarm(PendingIntent pendingIntent) {
        alarmManager.cancel(pendingIntent);
    }

    /**
     * FLAG_UPDATE_CURRENT makes tags whose callbacks hash alike share one PendingIntent. Example:
     * two callbacks hashing to 42 both use request code 42, so the second applyTag replaces the
     * first alarm and findTag returns the earlier tag.
     */
    private PendingIntent createPendingIntent(Context context, Tag tag) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_TIME_OUT);
        intent.putExtra(EXTRA_HASH_CODE, tag.getTimeOutCallback().hashCode());
        return PendingIntent.getBroadcast(context, tag.getTimeOutCallback().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Linear scan over a snapshot of the list; returns the first tag whose callback hash equals
     * code, or null when none matches.
     */
    private Tag findTag(int code) {
        Tag tTag = null;
        Iterator<Tag> iterator = tags.iterator();
        while (iterator.hasNext()) {
            Tag tag =  iterator.next();
            if(tag.getTimeOutCallback().hashCode() == code) {
                tTag = tag;
                break;
            }
        }
        return tTag;
    }

    class TimeOutReceiver extends BroadcastReceiver {

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TIME_OUT);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are logged and ignored.
            if(intent == null || TextUtils.isEmpty(intent.getAction())) {
                Logger.error(TAG, "intent is null");
                return;
            }
            if(ACTION_TIME_OUT.equals(intent.getAction())) {
                // -1 is the default when the extra is absent, and such intents are ignored.
                int hashCode = intent.getIntExtra(EXTRA_HASH_CODE, -1);
                if(hashCode != -1) {
                    Tag tag = findTag(hashCode);
                    // A tag removed by signalTag before the alarm arrives is only logged. A found
                    // tag stays in the list after its callback runs; only signalTag removes it.
                    if(tag != null) {
                        Logger.info(TAG, "receive time out alarm tag = " + tag);
                        tag.getTimeOutCallback().onTimeOut();
                    } else {
                        Logger.warning(TAG, "receive time out alarm tag is null");
                    }
                }
            }
        }
    }

    /**
     * Plain holder filled by applyTag; its callback's hashCode is what alarms and lookups are
     * keyed on.
     */
    public static class Tag {
        private int requestId;
        private long timeout;
        private TimeOutCallback timeOutCallback;

        public int getRequestId() {
            return requestId;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public TimeOutCallback getTimeOutCallback() {
            return timeOutCallback;
        }

        public void setTimeOutCallback(TimeOutCallback timeOutCallback) {
            this.timeOutCallback = timeOutCallback;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "rId=" + requestId +
                    ", timeout=" + timeout +
                    ", timeOutCallback=" + timeOutCallback +
                    '}';
        }
    }
    public interface TimeOutCallback {
        void onTimeOut();
    }
}
