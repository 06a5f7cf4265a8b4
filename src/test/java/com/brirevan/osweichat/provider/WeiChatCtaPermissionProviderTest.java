package com.brirevan.osweichat.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.AttributionSource;
import android.content.ContentProviderClient;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's WeChat app asks whether its privacy statement was accepted and marks it accepted;
 * only the maker's own apps are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiChatCtaPermissionProviderTest {

    private static final String AUTHORITY = "com.brirevan.osweichat.WeiChatCtaPermissionProvider";

    @Test
    public void weChatReadsAndSetsTheStatementFlag() throws RemoteException {
        assertFalse(call("com.brirevan.weichat", "isDeclare").getBoolean("key_is_Declare"));
        assertNotNull(call("com.brirevan.weichat", "setDeclare"));
        assertTrue(call("com.brirevan.weichat", "isDeclare").getBoolean("key_is_Declare"));
        assertNull(call("com.brirevan.weichat", "unknown"));
    }

    @Test
    public void otherAppsAreNotAnswered() throws RemoteException {
        assertNull(call("com.evil.app", "isDeclare"));
    }

    /** A call as the calling app makes it: through the provider's binder, with its identity. */
    private static Bundle call(String callingPackage, String method) throws RemoteException {
        PackageInfo caller = new PackageInfo();
        caller.packageName = callingPackage;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = callingPackage;
        caller.applicationInfo.uid = Process.myUid();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(AUTHORITY)) {
            AttributionSource source = new AttributionSource.Builder(Process.myUid())
                    .setPackageName(callingPackage).build();
            return client.getLocalContentProvider().getIContentProvider()
                    .call(source, AUTHORITY, method, null, null);
        }
    }
}
