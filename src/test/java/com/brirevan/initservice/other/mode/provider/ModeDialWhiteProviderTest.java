package com.brirevan.initservice.other.mode.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.classmode.ClassModeServiceImplTest;
import com.brirevan.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The dial whitelist of a restriction mode: while class mode runs and the parent allows calls in
 * it, the phone app reads the numbers it may dial from the provider; outside the mode it gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeDialWhiteProviderTest {

    private static final Uri WHITELIST = Uri.parse("content://com.brirevan.contact.provider.classmode/classModeDialWhiteTable");

    /** The per-mode contact settings live for the process: each test loads its own. */
    private static void forgetContactSettings() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(ModeContactManager.class, "INSTANCE").set(null);
    }

    @Before
    public void setUp() {
        forgetContactSettings();
    }

    @After
    public void tearDown() {
        TestWatch.realTimers();
        TestWatch.unbind();
        forgetContactSettings();
    }

    private static String whitelist() {
        // In one process the provider hands out its own cursor: read it without closing it.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(WHITELIST, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        StringBuilder numbers = new StringBuilder();
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            numbers.append(numbers.length() > 0 ? "," : "").append(cursor.getString(0));
        }
        return numbers.toString();
    }

    /** A bound watch in class mode whose parent allows calls in class (classModeCall 1). */
    private static BackendServer inClassWithCallsAllowed() throws Exception {
        WatchHost.contacts().add("Mum,138 0000 0001,0,0");
        WatchHost.contacts().add("Classmate,13800000009,1,3");
        BackendServer backend = WatchHost.backend();
        backend.answer("/watch-func/disableModeSetting/getSetting", "{\"classModeCall\":1,\"sleepModeCall\":0}");
        TestWatch.fastTimers();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        // The account service announces the synced account 20 s later.
        TestWatch.advance(20);
        assertNotNull(WatchHost.awaitRequest("POST /watch-func/disableModeSetting/getSetting"));
        assertNull(whitelist());

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(1));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE
                && whitelist() != null));
        return backend;
    }

    @Test
    public void classModeLetsThroughOnlyTheFamilysNumbers() throws Exception {
        BackendServer backend = inClassWithCallsAllowed();

        assertEquals("13800000001", whitelist());
        assertTrue(SystemProperties.getBoolean("persist.sys.rejectcall", false));

        ClassModeServiceImplTest.pushClasses(backend, ClassModeServiceImplTest.classes(0));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertNull(whitelist());
    }

    @Test
    public void parentsChangeDuringClassIsAppliedAtOnce() throws Exception {
        inClassWithCallsAllowed();
        Application app = RuntimeEnvironment.getApplication();

        // The parent forbids calls in class (push 24014 to the launcher).
        JSONObject message = new JSONObject().put("type", 24014).put("content", "{\"classModeCall\":0}")
                .put("timestamp", System.currentTimeMillis());
        app.sendBroadcast(new Intent(app.getPackageName() + ".im.data").setPackage(app.getPackageName())
                .putExtra("data", new JSONObject().put("message", message).put("msgId", "m24014").toString()));

        assertTrue(TestWatch.idleUntil(() -> whitelist() == null));
        assertEquals(Mode.CLASS_MODE, ModeManager.getInstance().getCurrentMode());
    }
}
