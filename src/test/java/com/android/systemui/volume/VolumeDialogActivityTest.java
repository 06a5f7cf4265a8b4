package com.android.systemui.volume;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.systemui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Safe media volume warning: the audio stack opens the screen, which asks at once; OK lifts the
 * limit, closes the screen and tells the launcher the volume changed.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeDialogActivityTest {

    @Test
    public void okClosesAndAnnouncesTheVolumeUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        VolumeDialogActivity activity = Robolectric.buildActivity(VolumeDialogActivity.class,
                new Intent(app, VolumeDialogActivity.class)).setup().get();
        CommonDialog2 dialog = (CommonDialog2) ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains(
                activity.getString(com.brirevan.i3launcher.AppResources14.StringRes.safe_media_volume_title)));

        Screens.tap(dialog.getButtonBar().getRightButton());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(VolumeDialogActivity.VOLUME_UPDATE_ACTION, last.getAction());
    }
}
