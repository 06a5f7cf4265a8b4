package com.brirevan.business.iot.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.os.Bundle;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.i3launcher.IotDeviceInfoDao;
import com.brirevan.utils.encode.JSONUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * IoT device info for the maker's other apps: a model's synced device info, as JSON; callers from
 * other makers get nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    private static final String AUTHORITY = "com.brirevan.business.iot.DeviceInfoProvider";
    private ContentProviderClient client;

    @Before
    public void setUp() {
        client = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(AUTHORITY);
    }

    @After
    public void tearDown() {
        client.close();
    }

    private Bundle callFrom(String pkg, String method, String model) throws Exception {
        shadowOf(client.getLocalContentProvider()).setCallingPackage(pkg);
        return client.call(method, model, null);
    }

    @Test
    public void siblingAppGetsTheModelsDeviceInfo() throws Exception {
        DbIotDeviceInfo info = JSONUtil.fromJSON("{\"model\":\"Z1\",\"name\":\"Band Z1\"}", DbIotDeviceInfo.class);
        IotDeviceInfoDao.getInstance(RuntimeEnvironment.getApplication()).insertBatch(Collections.singletonList(info));

        String json = callFrom("com.brirevan.devicemanager", "getDeviceInfoList", "Z1").getString("deviceInfo");
        assertTrue(json, json.contains("\"name\":\"Band Z1\""));
        assertEquals("", callFrom("com.brirevan.devicemanager", "getDeviceInfoList", "Z9").getString("deviceInfo"));
    }

    @Test
    public void otherCallersAndMethodsGetNothing() throws Exception {
        assertNull(callFrom("com.example.app", "getDeviceInfoList", "Z1"));
        assertNull(callFrom("com.brirevan.devicemanager", "deleteAll", "Z1"));
    }
}
