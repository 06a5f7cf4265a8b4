package com.brirevan.initservice.service;

import android.content.Intent;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.server.BackendServer;
import com.brirevan.utils.security.XtcSecurity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Device authentication at the first sync: the init service asks the backend for the watch's
 * key, then for an HTTP token with a request the key store signed, and keeps the token.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAppInfoServiceTest {

    @Before
    @After
    public void freshAuthentication() {
        ReflectionHelpers.setStaticField(RsaAuthManager.class, "sInstance", null);
        WatchHost.backend().clear();
    }

    @Test
    public void firstSyncFetchesAndKeepsTheHttpToken() throws Exception {
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/BN001", "\"0\"");
        backend.answer("/smartwatch/rsa/v2", "{\"publicKey\":\"K1\",\"oldPublicKey\":\"PK\",\"status\":0}");
        backend.answer("/smartwatch/rsa/getToken", "{\"token\":\"T1\"}");

        Robolectric.buildService(InitAppInfoService.class, new Intent()).create().startCommand(0, 1);

        String body = WatchHost.awaitRequest("POST /smartwatch/rsa/getToken");
        assertTrue(body, body != null && body.contains("\"keyId\"") && body.contains("\"encryptContent\""));
        String token = null;
        // The key store lives for the JVM (an earlier test may have left a token): the fetch is
        // done once the manager's state says so.
        for (int i = 0; i < 100 && (token == null || RsaAuthManager.getInstance().getHttpTokenState() != 1); i++) {
            token = RsaAuthManager.getInstance().getEncryptSelfRsaPublicKey();
            Thread.sleep(50);
        }
        assertEquals("T1", XtcSecurity.b(token));
        assertEquals(1, RsaAuthManager.getInstance().getHttpTokenState());
    }
}
