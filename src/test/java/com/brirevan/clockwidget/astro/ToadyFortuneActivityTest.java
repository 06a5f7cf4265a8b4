package com.brirevan.clockwidget.astro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TodayFortunePresenter;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

/**
 * Today's horoscope, opened from the dial: the theme store's fortune for today is shown; when the
 * store has none, the screen offers to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class ToadyFortuneActivityTest {

    @Before
    public void setUp() {
        WatchHost.backend();
        TodayFortunePresenter.clearCache();
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        TodayFortunePresenter.clearCache();
    }

    @Test
    public void todaysFortuneIsShown() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        WatchHost.backend().answer("/themestore/horoscope/getHoroscope", "{\"date\":\"" + today
                + "\",\"jrtx\":\"A good day to read\",\"qz\":\"Read\",\"bz\":\"Argue\","
                + "\"xyys\":\"Green\",\"xysz\":\"7\",\"zhys\":\"Fine\"}");

        Activity activity = Robolectric.buildActivity(ToadyFortuneActivity.class, new Intent()).setup().get();

        assertTrue(Screens.await(() -> Screens.text(activity.getWindow().getDecorView()).contains("A good day to read")));
        String text = Screens.text(activity.getWindow().getDecorView());
        assertTrue(text, text.contains("[Read][Argue]") || (text.contains("[Read]") && text.contains("[Argue]")));
        assertTrue(text, text.contains("[Green]") && text.contains("[7]"));
    }

    @Test
    public void noFortuneOffersReload() throws Exception {
        Activity activity = Robolectric.buildActivity(ToadyFortuneActivity.class, new Intent()).setup().get();

        assertTrue(Screens.await(() -> activity.findViewById(R.id.ll_retry_load) != null
                && activity.findViewById(R.id.ll_retry_load).isShown()));
        assertTrue(Screens.text(activity.getWindow().getDecorView()).contains(activity.getString(R.string.retry_load)));
        assertTrue(activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    @Test
    public void retryLoadsTheFortune() throws Exception {
        Activity activity = Robolectric.buildActivity(ToadyFortuneActivity.class, new Intent()).setup().get();
        assertTrue(Screens.await(() -> activity.findViewById(R.id.ll_retry_load) != null
                && activity.findViewById(R.id.ll_retry_load).isShown()));

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        WatchHost.backend().answer("/themestore/horoscope/getHoroscope", "{\"date\":\"" + today
                + "\",\"jrtx\":\"A good day to read\"}");
        activity.findViewById(R.id.ll_retry_load).performClick();

        assertTrue(Screens.await(() -> Screens.text(activity.getWindow().getDecorView()).contains("A good day to read")));
        assertTrue(activity.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }
}
