package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.brirevan.domain.Domain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Server routes: until an environment is chosen every domain points at the configured server; a
 * chosen environment (written as the net config file) gives its own addresses and id.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainRouteServiceTest {

    @Test
    public void chosenEnvironmentReplacesDefaultServer() {
        Context context = RuntimeEnvironment.getApplication();
        DomainRouteService routes = DomainRouteService.getInstance(context);
        assertEquals(Uri.parse(ServerUrls.getBaseUrl(context)).getAuthority(),
                routes.getAddress(Domain.IM_JOIN));

        RouteInfo grey = new RouteInfo("cn", 4, "grey",
                Collections.singletonMap(Domain.IM_JOIN.getName(), "im.example:9000"));
        assertTrue(DomainFileUtils.writeDomain(grey));

        assertEquals("im.example:9000", routes.getAddress(Domain.IM_JOIN));
        assertEquals(Integer.valueOf(4), routes.getConfigStatus());
        assertEquals("grey", routes.getConfigName());
    }
}
