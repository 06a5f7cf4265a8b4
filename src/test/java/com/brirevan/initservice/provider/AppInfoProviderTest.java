package com.brirevan.initservice.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HTTP auth parameters for the watch's other apps: after the device authenticated, a caller
 * signed as the watch's apps reads the stored key and encryption switch; any other caller gets
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoProviderTest {

    private static final Uri ITEM = Uri.parse("content://com.brirevan.initservice/item");

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    private static void install(Application app, String packageName, String key) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(key)};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void watchAppsReadTheAuthParametersOthersGetNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        // The watch's apps are signed with the watch's key; a stranger isn't.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b0c")};
        install(app, "com.brirevan.setting", "0a0b0c");
        install(app, "com.example.stranger", "0d0e0f");

        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(ITEM)) {
            shadowOf(client.getLocalContentProvider()).setCallingPackage("com.brirevan.setting");
            try (Cursor cursor = client.query(ITEM, null, null, null, null)) {
                assertNotNull(cursor);
                assertTrue(cursor.moveToFirst());
                assertEquals("init_service", cursor.getString(cursor.getColumnIndexOrThrow("tag")));
                assertEquals("PK", cursor.getString(cursor.getColumnIndexOrThrow("rsaPublicKey")));
                assertEquals("1", cursor.getString(cursor.getColumnIndexOrThrow("encSwitch")));
            }

            shadowOf(client.getLocalContentProvider()).setCallingPackage("com.example.stranger");
            assertNull(client.query(ITEM, null, null, null, null));
        }
    }
}
