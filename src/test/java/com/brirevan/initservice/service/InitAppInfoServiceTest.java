package com.brirevan.initservice.service;

import android.content.Intent;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.server.BackendServer;
import com.brirevan.utils.security.XtcSecurity;

import org.junit.After;
import org.junit.Before;
import com.brirevan.initservice.TestWatch;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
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
        startSync();

        String body = WatchHost.awaitRequest("POST /smartwatch/rsa/getToken");
        assertTrue(body, body != null && body.contains("\"keyId\"") && body.contains("\"encryptContent\""));
        // An earlier test's token may still be kept: this one's is there once the fetch is done.
        assertEquals("T1", keptToken("T1"));
        assertEquals(1, RsaAuthManager.getInstance().getHttpTokenState());
    }

    /** The boot sync of a bound watch (BN001) whose backend gives the token T1; the backend. */
    private static BackendServer startSync() {
        ShadowSystemProperties.override("ro.boot.bindnumber", "BN001");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/BN001", "\"0\"");
        backend.answer("/smartwatch/rsa/v2", "{\"publicKey\":\"K1\",\"oldPublicKey\":\"PK\",\"status\":0}");
        backend.answer("/smartwatch/rsa/getToken", "{\"token\":\"T1\"}");
        Robolectric.buildService(InitAppInfoService.class, new Intent()).create().startCommand(0, 1);
        return backend;
    }

    /** The token the manager keeps, decoded, once its fetch is done and it is EXPECTED (up to 30 s). */
    private static String keptToken(String expected) throws InterruptedException {
        String token = null;
        for (long end = System.currentTimeMillis() + 30_000; !(expected.equals(token) && RsaAuthManager.getInstance().getHttpTokenState() == 1) && System.currentTimeMillis() < end; ) {
            String kept = RsaAuthManager.getInstance().getEncryptSelfRsaPublicKey();
            token = kept == null ? null : XtcSecurity.b(kept);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return token;
    }

    @Test
    public void expiredTokenIsFetchedAgainAtMostOnceAMinute() throws Exception {
        BackendServer backend = startSync();
        assertEquals("T1", keptToken("T1"));
        int fetches = TestWatch.requests(backend, "POST /smartwatch/rsa/getToken");
        backend.answer("/smartwatch/rsa/getToken", "{\"token\":\"T2\"}");
        Intent expired = new Intent("com.brirevan.watch.http.TOKEN_EXPIRE").putExtra("is_expire", true);

        // Within a minute of the last fetch the server's complaint is not acted on.
        RuntimeEnvironment.getApplication().sendBroadcast(expired);
        TestWatch.settle();
        assertEquals(fetches, TestWatch.requests(backend, "POST /smartwatch/rsa/getToken"));

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        RuntimeEnvironment.getApplication().sendBroadcast(expired);

        assertEquals("T2", keptToken("T2"));
        assertTrue(TestWatch.requests(backend, "POST /smartwatch/rsa/getToken") > fetches);
    }
}
