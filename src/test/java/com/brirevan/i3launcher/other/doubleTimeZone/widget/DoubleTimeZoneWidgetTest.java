package com.brirevan.i3launcher.other.doubleTimeZone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TimeZoneConstants;
import com.brirevan.i3launcher.TimeZoneDbManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.other.doubleTimeZone.view.DoubleTimeZoneActivity;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The dual-time-zone widget: a tap opens the zone picker (the server's zone list), the child picks
 * a city and confirms, and the widget shows that city as its second clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleTimeZoneWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView area = list.getChildAt(i).findViewById(R.id.tv_area_name);
            if (area != null && name.contentEquals(area.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pickedCityBecomesTheWidgetsSecondClock() throws Exception {
        WatchHost.backend().answer("/smartwatch/globalTimeZone/getAll",
                "[{\"timeZoneId\":\"Asia/Tokyo\",\"gmt\":\"GMT+09:00\",\"areaNameMap\":{\"en\":\"Tokyo\"}},"
                        + "{\"timeZoneId\":\"Europe/Paris\",\"gmt\":\"GMT+01:00\",\"areaNameMap\":{\"en\":\"Paris\"}}]");
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.xtc.widget", true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DoubleTimeZoneWidget.class, R.layout.widget_double_time_zone);

        widgets.getViewFor(id).findViewById(R.id.rl_root).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(DoubleTimeZoneActivity.class.getName(), picker.getComponent().getClassName());
        DoubleTimeZoneActivity activity = Robolectric.buildActivity(DoubleTimeZoneActivity.class, picker).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertTrue("zones listed", Jobs.idleUntil(() -> row(list, "Tokyo") != null));

        row(list, "Tokyo").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_zone_confirm).performClick();

        assertTrue(Jobs.idleUntil(() -> "Tokyo".contentEquals(
                ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_second_name)).getText())));
        assertTrue(activity.isFinishing());
    }

    private RecyclerView openPicker() {
        Intent picker = new Intent(app, DoubleTimeZoneActivity.class).putExtra("requestCode", "widget");
        return Robolectric.buildActivity(DoubleTimeZoneActivity.class, picker).setup().get()
                .findViewById(R.id.recycle_view);
    }

    @Test
    public void zonesFromTheServerAreKeptForTheNextOpening() throws Exception {
        // the bundled list was taken on an earlier opening, and no zone is stored
        SharedManager.getInstance(app).saveBoolean(TimeZoneConstants.SP_NAME, true);
        TimeZoneDbManager.getInstance(app).saveSortTimeZones(new ArrayList<>());
        WatchHost.backend().answer("/smartwatch/globalTimeZone/getAll",
                "[{\"timeZoneId\":\"Atlantic/Reykjavik\",\"gmt\":\"GMT+00:00\",\"areaNameMap\":{\"en\":\"Reykjavik\"}}]");
        RecyclerView list = openPicker();
        assertTrue("zones listed", Jobs.idleUntil(() -> row(list, "Reykjavik") != null));

        // the server gives no list this time
        WatchHost.backend().clear();
        RecyclerView again = openPicker();
        assertTrue("zones kept", Jobs.idleUntil(() -> row(again, "Reykjavik") != null));
    }

    @Test
    public void enterSearchesWithoutTheEmptySearchWarning() throws Exception {
        RecyclerView list = openPicker();
        assertTrue("zones listed", Jobs.idleUntil(() -> row(list, "Tokyo") != null));
        EditText search = list.getChildAt(0).findViewById(R.id.et_search);
        search.setText("Tok");

        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(app.getString(R.string.string_search_time_null), ShadowToast.getTextOfLatestToast());
    }
}
