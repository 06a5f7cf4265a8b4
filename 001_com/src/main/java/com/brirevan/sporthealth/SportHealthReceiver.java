/*
 * Handles three broadcast actions: it posts a notification that opens the wear guide screen,
 * passes a fever reminder on to HighTemperatureActivity with all of its extras, and saves an
 * integer wear state in preferences. onReceive logs and drops a null intent or an empty action,
 * and ignores actions it does not know. The handlers share no state beyond the class constants,
 * and each runs once for the broadcast that triggered it.
 */
package com.brirevan.sporthealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brirevan.common.resource.constant.HealthConstants;
import com.brirevan.i3launcher.PrefsValues;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.sporthealth.wearguide.WearGuide3Activity;

/**
 * 这个Receiver是公版运动健康和健康数据中心
 * Receiver
 */
public class SportHealthReceiver extends BroadcastReceiver {

    private static final String tag = "SportHealthReceiver";
    /**
     * Extra key that saveWearState reads the wear state from.
     */
    private static final String wearStateKey = "wearState";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            Logger.error(tag, "onReceive intent is null");
            return;
        }
        if (TextUtils.isEmpty(intent.getAction())) {
            Logger.error(tag, "onReceive intent action is empty");
            return;
        }
        String action = intent.getAction();
        Logger.info(tag, "SportHealthReceiver action = " + action);
        // A switch on a String compares with equals, so an action must match one of these literals
        // exactly, case included.
        switch (action){
            case "ACTION_CREATE_WEAR_REMIND_NOTIFICATION":
                //强制带好手表挑战赛开启，开启提醒
                showWearReminderNotification(context.getApplicationContext());
                break;
            case "ACTION_LOW_FEVER_REMINDER":
                // The application context is passed here, as it is for the notification, rather
                // than the receiver's context.
                startHighTemperatureActivity(context.getApplicationContext(), intent);
                break;
            case "ACTION_UPDATE_WEAR_STATE":
                saveWearState(context, intent);
                break;
            default:
                break;
        }
    }


    /** 保存当前佩戴状态 */
    private void saveWearState(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        //取广播发送过来的佩戴状态(无值则默认为hallOpen)
        int currentState = intent.getIntExtra(wearStateKey, HealthConstants.WearState.hallOpen.getCode());
        // Overwrites any earlier value stored under this key, so only the most recent broadcast
        // state is kept.
        PrefsValues.saveInt(context, "KEY_SENSOR_WEAR_STATE", currentState);
    }

    /**
     * 跳转到体温异常提醒界面
     */
    private void startHighTemperatureActivity(Context context, Intent intent) {
        Intent startIntent = new Intent(context, HighTemperatureActivity.class);
        startIntent.setAction("ACTION_LOW_FEVER_REMINDER");
        // Copies every extra of the incoming broadcast, so the activity reads the same fields the
        // sender supplied.
        startIntent.putExtras(intent);
        context.startActivity(startIntent);
    }


    /**
     * 显示带好手表的通知栏
     * @param appContext 应用全局context
     */
    private void showWearReminderNotification(Context appContext) {
        // Called before the builder so that any channel it registers exists when the notification
        // is posted.
        NotificationUtils.createNotificationChannel(appContext);
        NotificationManager notificationManager = (NotificationManager) appContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(appContext, WearGuide3Activity.class);
        intent.setAction("com.brirevan.i3launcher.action.wearreminder");
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse one PendingIntent and
        // refresh its intent instead of adding a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_push_official_news_large);

        // The second argument is the channel id, which has to match a channel registered on the
        // device for the notification to be shown on newer Android versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext.getApplicationContext(), "1024");
        builder.setContentTitle(appContext.getString(R.string.wear_challenge_title))
                .setContentText(appContext.getString(R.string.wear_challenge_content))
                .setSmallIcon(R.drawable.ic_push_official_news_small)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setTicker(appContext.getString(R.string.one_health_sport_remind))
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis()).build();

        // Because the id is fixed, a second reminder replaces the one already shown rather than
        // stacking beside it.
        notificationManager.notify(3, builder.build());
    }
}
