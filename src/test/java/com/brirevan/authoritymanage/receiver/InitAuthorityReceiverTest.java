package com.brirevan.authoritymanage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.function.api.auth.bean.DbAuthorityWhiteList;
import com.brirevan.function.api.auth.bean.DbOauthRelation;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * Remote permission management: with the server's switch 2453 on, the init broadcast fetches the
 * permission relations and white list, stores them, and uploads the permissions of the apps on the
 * launcher (its app provider, with their installed version codes) once.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAuthorityReceiverTest {

    private Application app;

    @After
    public void tearDown() {
        new DatabaseDao<>(app, DbOauthRelation.class, "i3launcher.db").deleteAll();
        new DatabaseDao<>(app, DbAuthorityWhiteList.class, "i3launcher.db").deleteAll();
        ReflectionHelpers.setStaticField(ModuleSwitchConfig.class, "defaultConfig", null);
        WatchHost.backend().clear();
    }

    @Test
    public void initFetchesTheRelationsAndUploadsThePermissions() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        DbModuleSwitch authorityManage = new DbModuleSwitch();
        authorityManage.setModule(2453);
        authorityManage.setDisplay(0);
        ModuleSwitchConfig.getDefault().updateSwitches(Collections.singletonList(authorityManage), 0);
        BackendServer backend = WatchHost.backend();
        backend.answer("/appstore/userAppAuthority/getOauthRelation", "{\"oauthRelationList\":["
                + "{\"authorityKey\":\"CAMERA\",\"authorityName\":\"Camera\",\"scopeId\":1},"
                + "{\"authorityKey\":\"RECORD_AUDIO\",\"authorityName\":\"Microphone\",\"scopeId\":2}],"
                + "\"gdprWhiteList\":[\"com.brirevan.setting\",\"com.brirevan.camera\"]}");
        backend.answer("/appstore/userAppAuthority/initUserAppAuthorities", "1");

        Jobs.home();
        Jobs.install("com.example.paint", "com.example.paint.Main");
        PackageInfo paint = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.paint");
        paint.applicationInfo.targetSdkVersion = 30;
        paint.requestedPermissions = new String[]{"android.permission.READ_CONTACTS"};
        paint.versionCode = 48;
        Jobs.packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.paint");
        assertTrue(Jobs.idleUntil(() -> AppServeImpl.getInstance(app).getAppByPackage("com.example.paint") != null));

        app.sendBroadcast(new Intent("com.brirevan.launcher.moduleswitch.INIT_ACTION"));

        assertNotNull(WatchHost.awaitRequest("GET /appstore/userAppAuthority/getOauthRelation"));
        String upload = WatchHost.awaitRequest("POST /appstore/userAppAuthority/initUserAppAuthorities");
        assertTrue(upload, upload.contains("\"watchId\":\"W777\""));
        assertTrue(upload, upload.contains("\"userAppAuthorityList\":[{\"packageName\":\"com.example.paint\""));
        assertTrue(upload, upload.contains("\"appAuthorities\":[{\"authorityKey\":\"android.permission.READ_CONTACTS\""));
        assertTrue(upload, upload.contains("\"versionCode\":48"));
        try (Cursor relations = app.getContentResolver().query(
                Uri.parse("content://com.brirevan.i3launcher.oauth.relation/oauthRelation"), null, null, null, null)) {
            assertEquals(2, relations.getCount());
        }
        try (Cursor whiteList = app.getContentResolver().query(
                Uri.parse("content://com.brirevan.i3launcher.gdpr.white.list/authorityWhiteList"), null, null, null, null)) {
            whiteList.moveToFirst();
            assertTrue(whiteList.getString(whiteList.getColumnIndexOrThrow("whiteList")).contains("com.brirevan.camera"));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
