package com.android.systemui.screenshot;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.ShadowWatchScreenCapture;
import com.brirevan.systemui.Screens;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screenshot: the bound service answers a capture request (what=1) with what=1; a capture shows the
 * overlay, whose Done opens the share screen and whose Cancel closes it; the share screen's Save
 * saves the picture under the path it was given and says so (and closes without saving when the
 * storage is not mounted), its Share opens the chat app's share page.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeScreenshotServiceTest {

    @Test
    public void captureRequestIsAnsweredWhenDone() throws Exception {
        // The system holds the running service; its handler only keeps a weak reference to it.
        TakeScreenshotService running = Robolectric.setupService(TakeScreenshotService.class);
        Messenger service = new Messenger(running.onBind(new Intent()));
        final List<Integer> replies = new ArrayList<>();
        Message request = Message.obtain(null, 1, 1, 0);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        });

        service.send(request);

        assertTrue(Screens.await(() -> !replies.isEmpty()));
        assertEquals(Integer.valueOf(1), replies.get(0));
        Reference.reachabilityFence(running);
    }

    @Test
    @Config(shadows = {ShadowWatchScreenCapture.class, ShadowWatchScreenCapture.Displays.class})
    public void overlayDoneSharesTheCaptureAndCancelClosesIt() throws Exception {
        TakeScreenshotService running = Robolectric.setupService(TakeScreenshotService.class);
        Messenger service = new Messenger(running.onBind(new Intent()));

        Screens.tap(capture(service).getRightArea());
        assertNull(overlay());
        assertEquals(ScreenshotShareActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        Screens.tap(capture(service).getLeftButton());
        assertNull(overlay());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Reference.reachabilityFence(running);
    }

    /** Asks the service for a capture and waits until the overlay's buttons have faded in. */
    private static DoubleFlatButton capture(Messenger service) throws Exception {
        Message request = Message.obtain(null, 1, 1, 0);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        service.send(request);
        assertTrue(Screens.await(() -> overlay() != null));
        Screens.idle(Duration.ofSeconds(1));
        return overlay();
    }

    /** The button bar of the screenshot overlay's window, or null while it is not added. */
    private static DoubleFlatButton overlay() {
        for (View window : Screens.windows()) {
            if (window.findViewById(R.id.global_screenshot_btn) != null) {
                return window.findViewById(R.id.global_screenshot_btn);
            }
        }
        return null;
    }

    @Test
    @Config(shadows = {ShadowWatchScreenCapture.class, ShadowWatchScreenCapture.Displays.class})
    public void saveWritesThePictureAndSaysSo() throws Exception {
        // The watch's data partition has 64 MB free (the floor is 51 MB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16384, 16384, 16384);
        TakeScreenshotService running = Robolectric.setupService(TakeScreenshotService.class);
        Screens.tap(capture(new Messenger(running.onBind(new Intent()))).getRightArea());
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScreenshotShareActivity activity = Robolectric.buildActivity(ScreenshotShareActivity.class,
                shared).setup().get();

        Screens.tap(activity.findViewById(R.id.saveRl));

        assertTrue(Screens.await(() -> activity.isFinishing()));
        assertTrue(new File(shared.getStringExtra("screenshotNoteValue")).length() > 0);
        assertEquals(activity.getString(R.string.screenshot_save_success), ShadowToast.getTextOfLatestToast());
        Reference.reachabilityFence(running);
    }

    @Test
    public void shareOpensTheChatsSharePage() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.brirevan.weichat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.metaData = new Bundle();
        chat.applicationInfo.metaData.putString("com.brirevan.open.share.chat.activity", "com.brirevan.weichat.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        File target = new File(Environment.getExternalStorageDirectory(), "Screenshots/shared.png");
        ScreenshotShareActivity activity = Robolectric.buildActivity(ScreenshotShareActivity.class,
                shareIntent(target)).setup().get();

        Screens.tap(activity.findViewById(R.id.shareRl));

        assertTrue(Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("com.brirevan.weichat.ShareActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithoutStorageClosesWithoutSaving() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File target = new File(Environment.getExternalStorageDirectory(), "Screenshots/none.png");
        ScreenshotShareActivity activity = Robolectric.buildActivity(ScreenshotShareActivity.class,
                shareIntent(target)).setup().get();

        Screens.tap(activity.findViewById(R.id.saveRl));

        assertTrue(activity.isFinishing());
        assertTrue(!target.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static Intent shareIntent(File target) {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Intent(app, ScreenshotShareActivity.class)
                .putExtra("screenshot", png.toByteArray())
                .putExtra("screenshotNoteValue", target.getPath());
    }
}
