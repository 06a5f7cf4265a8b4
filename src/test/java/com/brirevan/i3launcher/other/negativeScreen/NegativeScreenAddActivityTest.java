package com.brirevan.i3launcher.other.negativeScreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.brirevan.i3launcher.AppWidgetManager2;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SingletonRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The negative screen's "add a card" page lists the cards of the widgets the watch's apps offer:
 * with the weather app's widget installed, its card can be added.
 */
@RunWith(RobolectricTestRunner.class)
public class NegativeScreenAddActivityTest {

    private static final String WEATHER = "com.brirevan.weather";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anInstalledWidgetIsOfferedAsACard() throws Exception {
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = WEATHER;
        receiver.name = WEATHER + ".appwidget.WeatherWidgetProvider";
        receiver.nonLocalizedLabel = "Rain radar";
        receiver.applicationInfo = new ApplicationInfo();
        receiver.applicationInfo.packageName = WEATHER;
        PackageInfo weatherApp = new PackageInfo();
        weatherApp.packageName = WEATHER;
        weatherApp.applicationInfo = receiver.applicationInfo;
        weatherApp.receivers = new ActivityInfo[]{receiver};
        shadowOf(app.getPackageManager()).installPackage(weatherApp);
        AppWidgetProviderInfo widget = new AppWidgetProviderInfo();
        widget.provider = new ComponentName(WEATHER, receiver.name);
        widget.providerInfo = receiver;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(widget);
        SingletonRegistry.get(AppWidgetManager2.class).refresh();

        ActivityController<NegativeScreenAddActivity> page =
                Robolectric.buildActivity(NegativeScreenAddActivity.class).setup();
        RecyclerView cards = page.get().findViewById(R.id.rl_card_add);
        boolean offered = false;
        for (int i = 0; i < 100 && !offered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            cards.measure(0, 0);
            cards.layout(0, 0, 400, 4000);
            for (int c = 0; c < cards.getChildCount(); c++) {
                TextView title = cards.getChildAt(c).findViewById(R.id.tv_wight_title);
                offered |= title != null && "Rain radar".contentEquals(title.getText());
            }
            Thread.sleep(20);
        }
        page.destroy();
        assertTrue(offered);
    }
}
