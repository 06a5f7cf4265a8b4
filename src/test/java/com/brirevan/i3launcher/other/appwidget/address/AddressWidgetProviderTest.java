package com.brirevan.i3launcher.other.appwidget.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The address-recommendation widget on the home screen: placed, it asks its data service, which
 * fetches the recommended places from the server and hands them back; the widget shows one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void placedWidgetShowsARecommendedPlaceFromTheServer() throws Exception {
        WatchHost.backend().answer("/recommend-service/userRecommendLocation/getList",
                "{\"recommendLocationList\":[{\"id\":1,\"type\":1,\"cause\":\"Books you like\","
                        + "\"placeName\":\"Central Library\",\"pictureUrl1\":\"\"}],\"refreshTime\":30}");
        // the watch's widget support (a system feature of its firmware)
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.xtc.widget", true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        int id = widgets.createWidget(AddressWidgetProvider.class, R.layout.item_address_parent);
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getComponent() == null
                || !AddressDataService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(AddressDataService.class, service).create().startCommand(0, 1);

        assertNotNull(WatchHost.awaitRequest("POST /recommend-service/userRecommendLocation/getList"));
        assertTrue(Jobs.idleUntil(() -> "Central Library".contentEquals(
                ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_address)).getText())));
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.rl_content).getVisibility());
        assertEquals("Books you like", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_content)).getText().toString());
    }
}
