package com.brirevan.sporthealth;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirevan.i3launcher.PrefsValues;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.sporthealth.wearguide.WearGuide3Activity;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sport health, started by the watch's sensors' broadcasts: a low fever opens the reminder, where
 * "unwell" tells the protocol and the server and "fine" only gets advice; the wear reminder's
 * notification opens the wear guide, whose Start asks the server and shows the reward; the wear
 * state is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SportHealthReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void unwellAfterLowFeverIsReported() throws Exception {
        WatchHost.backend();
        app.sendBroadcast(new Intent("ACTION_LOW_FEVER_REMINDER")
                .putExtra("timestamp", 1765760000000L).putExtra("temperature", 37.6f));
        Screens.idle(Duration.ofMillis(100));
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(HighTemperatureActivity.class.getName(), reminder.getComponent().getClassName());
        HighTemperatureActivity activity = Robolectric.buildActivity(HighTemperatureActivity.class, reminder).setup().get();

        Screens.tap(activity.findViewById(R.id.cl_fever_card));
        Screens.idle(Duration.ofSeconds(3));

        Intent protocol = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (HighTemperatureActivity.ACTION_LOW_TEMPERATURE.equals(sent.getAction())) {
                protocol = sent;
            }
        }
        assertEquals(37.6f, protocol.getFloatExtra("temperature", 0), 0.01f);
        String body = WatchHost.awaitRequest("POST /sport-service/temperature/temperatureRemind");
        assertTrue(body, body.contains("\"remindType\":2") && body.contains("37.6")
                && body.contains("1765760000000"));
    }

    @Test
    public void feelingFineAfterLowFeverGetsAdviceAndTellsNoOne() {
        app.sendBroadcast(new Intent("ACTION_LOW_FEVER_REMINDER")
                .putExtra("timestamp", 1765760000000L).putExtra("temperature", 37.4f));
        Screens.idle(Duration.ofMillis(100));
        HighTemperatureActivity activity = Robolectric.buildActivity(HighTemperatureActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // OK shows only after a choice; a finger on the "fine" card picks it
        assertFalse(activity.findViewById(R.id.btn_confirm).isShown());
        Screens.tap(activity.findViewById(R.id.cl_normal_card));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_normal)).isChecked());
        Screens.idle(Duration.ofSeconds(3));

        assertEquals(app.getString(R.string.low_fever_reminder_normal_content),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rg_fever).getVisibility());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals(HighTemperatureActivity.ACTION_LOW_TEMPERATURE, sent.getAction());
        }
        Screens.tap(activity.findViewById(R.id.btn_confirm));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wearReminderLeadsToTheReward() throws Exception {
        WatchHost.backend().answer("/sport-service/health/common/watchWearVideo", "{\"status\":1}");
        app.sendBroadcast(new Intent("ACTION_UPDATE_WEAR_STATE").putExtra("wearState", 2));
        app.sendBroadcast(new Intent("ACTION_CREATE_WEAR_REMIND_NOTIFICATION"));
        Screens.idle(Duration.ofMillis(100));
        assertEquals(2, PrefsValues.getInt(app, "KEY_SENSOR_WEAR_STATE", 0));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(3);
        assertEquals(app.getString(R.string.wear_challenge_title), shadowOf(reminder).getContentTitle().toString());
        Intent guide = shadowOf(reminder.contentIntent).getSavedIntent();
        FragmentActivity activity = Robolectric.buildActivity(WearGuide3Activity.class, guide).setup().get();

        activity.findViewById(R.id.btn_confirm).performClick();

        assertNotNull(WatchHost.awaitRequest("POST /sport-service/health/common/watchWearVideo"));
        assertTrue(Screens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("WearRewardDialog") != null));
    }
}
