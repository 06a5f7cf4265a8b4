package com.brirevan.i3launcher.other.newContact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Calling a contact from the contacts page: the call screen shows the contact; a video call asks
 * the server whether the callee can take it and then starts the video chat; a phone call in
 * airplane mode only asks to turn airplane mode off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VideoChatCallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    private VideoChatCallActivity callScreen() {
        Intent intent = new Intent(app, VideoChatCallActivity.class).putExtra(VideoChatCallActivity.EXTRA_CONTACT,
                "{\"salutation\":\"Mum\",\"mobileNumberNew\":\"13800138000\",\"mobileId\":\"m-1\"}");
        return Robolectric.buildActivity(VideoChatCallActivity.class, intent).setup().get();
    }

    @Test
    public void videoCallAsksTheServerThenStartsTheChat() throws Exception {
        WatchHost.backend().answer("/videocall-service/videocall/verifyCalleeStatus", "{\"calleeStatus\":\"success\"}");
        VideoChatCallActivity screen = callScreen();
        assertEquals("Mum", ((TextView) screen.findViewById(R.id.tv_dideo_chat_name)).getText().toString());
        assertEquals("138 0013 8000", ((TextView) screen.findViewById(R.id.tv_dideo_chat_phone)).getText().toString());

        screen.findViewById(R.id.iv_choose_video).performClick();

        assertTrue(Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.videochat.START_VIDEO_CHAT", chat.getAction());
        assertTrue(WatchHost.backend().getBody("POST /videocall-service/videocall/verifyCalleeStatus").contains("m-1"));
    }

    @Test
    public void phoneCallInAirplaneModeOnlyAsksToTurnItOff() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);

        callScreen().findViewById(R.id.iv_choose_phone).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.string_pls_close_airplane_mode), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
