package com.brirevan.i3launcher.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.brirevan.i3launcher.FlashlightController;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SosFlashlightDialog;
import com.brirevan.systemui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The flashlight, opened from the quick-settings tile: the light page opens and lights the screen
 * at full brightness; the SOS dialog of the tile's long press opens it from its switch, which
 * says so, and shows its SOS light off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(FlashlightCompat.class, "INSTANCE");
        Jobs.clearSingleton(FlashlightController.class, "instance");
    }

    @Test
    public void tileOpensTheLightAtFullBrightness() throws Exception {
        assertTrue(FlashlightCompat.getInstance(app).openFlashlightPage(app));

        Intent opened = shadowOf(app).getNextStartedActivity();
        ResolveInfo page = app.getPackageManager().resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(FlashLightActivity.class.getName(), page.activityInfo.name);
        FlashLightActivity light = Robolectric.buildActivity(FlashLightActivity.class, opened).setup().get();

        // the brightness ramps up over the page's first moments
        assertTrue(Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return light.getWindow().getAttributes().screenBrightness == 1.0f;
        }));
    }

    @Test
    public void theSosDialogsSwitchOpensTheLightPage() throws Exception {
        // the watch's flip camera is up, with its flash
        ShadowSystemProperties.override("persist.sys.hall.open", "true");
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", flash);
        // the dialog a long press on the tile shows, over the pull-down
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FlashlightCompat.getInstance(app).showFlashlightDialog(home));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sos = ShadowDialog.getLatestDialog();
        assertTrue(sos instanceof SosFlashlightDialog);
        // its SOS button, and its switch, which shows and says what it opens
        assertEquals("[SOS][Flashlight]", Screens.text(sos.getWindow().getDecorView()));
        View light = sos.findViewById(R.id.v_switch_instead);
        assertTrue(light.isShown() && light.getBackground() != null);

        // a finger on its switch, SOS being off
        Screens.tap(light);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashLightActivity.ACTION_FLASH_LIGHT, opened.getAction());

        // its SOS light, no button of its own, shows off, and on once a finger on SOS starts it
        ImageButton sosLight = sos.findViewById(R.id.ib_sos_switch);
        assertTrue(sosLight.isShown() && sosLight.getBackground() == null && sosLight.getHeight() > 0);
        int off = ((GradientDrawable) sosLight.getDrawable().getCurrent()).getColor().getDefaultColor();
        Screens.tap(sos.findViewById(R.id.btn_sos_title));
        assertTrue(sosLight.isSelected());
        assertNotEquals(off, ((GradientDrawable) sosLight.getDrawable().getCurrent()).getColor().getDefaultColor());
    }
}
