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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirevan.common.widget.viewpager.ViewPager;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The flashlight, opened from the quick-settings tile: the light page opens and lights the screen
 * at full brightness, white with its title and the clock, and a finger's swipe brings the flash
 * page; the SOS dialog of the tile's long press opens it from its switch, which says so, and
 * shows its SOS light off and on.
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
        FlashLightActivity light = openFromTheTile();

        // the brightness ramps up over the page's first moments
        assertTrue(Jobs.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return light.getWindow().getAttributes().screenBrightness == 1.0f;
        }));
    }

    @Test
    public void theLightPageShowsAndAFingersSwipeBringsTheFlashingPage() throws Exception {
        // frames come as the clock moves on (else the pager's settling and the endless flash run
        // their next frame at once, each frame, and the main looper never idles)
        ShadowChoreographer.setPaused(true);
        FlashLightActivity light = openFromTheTile();
        ViewPager pager = light.findViewById(R.id.vp_flash_light);
        View screen = light.findViewById(android.R.id.content);
        Screens.idle(Duration.ofMillis(100));
        // the light fills the screen in white, with the clock
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), pager.getWidth() + "x" + pager.getHeight());
        View lightBack = page(pager, "Light").findViewById(R.id.v_back);
        assertTrue(lightBack.isShown() && lightBack.getAlpha() == 1f);
        assertEquals(pager.getWidth() + "x" + pager.getHeight(), lightBack.getWidth() + "x" + lightBack.getHeight());
        assertEquals(Color.WHITE, ((ColorDrawable) lightBack.getBackground()).getColor());
        TextView time = light.findViewById(R.id.tv_time);
        assertTrue(time.isShown() && time.getHeight() > 0 && time.getText().toString().matches("\\d\\d:\\d\\d"));
        // its title, faded out since the page opened, shows again under a finger
        Screens.tap(pager);
        TextView title = page(pager, "Light").findViewById(R.id.tv_title);
        assertTrue(title.isShown() && title.getHeight() > 0);

        // a finger's swipe brings the flash page, whose white flashes over its black ground
        Screens.swipeLeft(pager, pager.getWidth() / 2);
        assertEquals(1, pager.getCurrentItem());
        View flash = page(pager, "Flash");
        assertTrue(flash.findViewById(R.id.tv_title).isShown() && flash.findViewById(R.id.tv_title).getHeight() > 0);
        assertEquals(Color.BLACK, ((ColorDrawable) flash.getBackground()).getColor());
        View flashBack = flash.findViewById(R.id.v_back);
        assertTrue(flashBack.isShown());
        assertEquals(pager.getWidth() + "x" + pager.getHeight(), flashBack.getWidth() + "x" + flashBack.getHeight());
        boolean dark = false;
        boolean lit = false;
        for (int frame = 0; frame < 500 && !(dark && lit); frame++) {
            Screens.idle(Duration.ofMillis(20));
            dark |= flashBack.getAlpha() == 0f;
            lit |= dark && flashBack.getAlpha() == 1f;
        }
        assertTrue("dark " + dark + ", lit again " + lit, dark && lit);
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

    /** The tile opens the page through the manifest's activity for its intent. */
    private FlashLightActivity openFromTheTile() {
        assertTrue(FlashlightCompat.getInstance(app).openFlashlightPage(app));
        Intent opened = shadowOf(app).getNextStartedActivity();
        ResolveInfo page = app.getPackageManager().resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(FlashLightActivity.class.getName(), page.activityInfo.name);
        return Robolectric.buildActivity(FlashLightActivity.class, opened).setup().get();
    }

    /** The pager's page whose title reads the text. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (title.contentEquals(shown.getText())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }
}
