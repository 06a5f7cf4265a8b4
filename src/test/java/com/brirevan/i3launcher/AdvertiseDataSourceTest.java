package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.negativescreen.data.shortcutv2.net.AdvertiseParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The negative screen's advert cards: fetched from the server once a day, served from the cache
 * in between.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseDataSourceTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void advertsAreFetchedOnceADayThenCached() {
        Application app = RuntimeEnvironment.getApplication();
        WatchHost.backend().answer("/watch-func/secSystemModule/getAdvertisement", "{\"version\":7,"
                + "\"advertiseParamList\":[{\"packageName\":\"com.brirevan.shop\",\"showName\":\"Shop\",\"sort\":1},"
                + "{\"packageName\":\"com.brirevan.story\",\"showName\":\"Story\",\"sort\":2}]}");

        List<AdvertiseParam> fetched = new AdvertiseDataSource(app).getAdvertiseData().toBlocking().first();
        assertEquals(2, fetched.size());
        assertEquals("Shop", fetched.get(0).getShowName());

        List<AdvertiseParam> cached = new AdvertiseDataSource(app).getAdvertiseData().toBlocking().first();
        assertEquals("Story", cached.get(1).getShowName());
        int requests = 0;
        for (String request : WatchHost.backend().getRequests()) {
            requests += request.startsWith("GET /watch-func/secSystemModule/getAdvertisement") ? 1 : 0;
        }
        assertEquals(1, requests);
    }
}
