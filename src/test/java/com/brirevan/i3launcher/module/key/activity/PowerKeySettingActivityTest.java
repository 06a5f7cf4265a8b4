package com.brirevan.i3launcher.module.key.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.support.v7.widget.RecyclerView;

import com.brirevan.i3launcher.R;
import com.brirevan.ui.widget.item.clickScale.RightIconItemWithExtraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Power-key settings: the screen names the chosen functions, and each list stores a new choice. */
@RunWith(RobolectricTestRunner.class)
public class PowerKeySettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T openFromSettings(int item, Class<T> list) {
        PowerKeySettingActivity settings = Robolectric.buildActivity(PowerKeySettingActivity.class).setup().get();
        settings.findViewById(item).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(list.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(list, opened).setup().get();
    }

    @Test
    public void shortPressChoiceIsShownAndChanged() throws Exception {
        SystemProperties.set("persist.sys.power.click.type", "8");
        PowerKeySettingActivity settings = Robolectric.buildActivity(PowerKeySettingActivity.class).setup().get();
        String summary = ((RightIconItemWithExtraInfo) settings.findViewById(R.id.lii_short_press)).getTvExtra().getText().toString();
        assertEquals(app.getString(R.string.power_func_app_more), summary);

        RecyclerView list = openFromSettings(R.id.lii_short_press, PowerKeyShortPressFunctionActivity.class).findViewById(R.id.list);
        // Row 0 is the title, then go home (7), app list (8) and sleep (9).
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rii_func).performClick();

        for (long end = System.currentTimeMillis() + 30_000; SystemProperties.getInt("persist.sys.power.click.type", 0) != 7 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(7, SystemProperties.getInt("persist.sys.power.click.type", 0));
    }

    @Test
    public void longPressListReplacesAnUnknownStoredFunction() {
        SystemProperties.set("persist.sys.power.func.type", "99");

        RecyclerView list = openFromSettings(R.id.lii_long_press, PowerKeyLongPressFunctionActivity.class).findViewById(R.id.list);

        assertEquals(5, SystemProperties.getInt("persist.sys.power.func.type", 0));
        assertTrue(list.getAdapter().getItemCount() > 1);
    }
}
