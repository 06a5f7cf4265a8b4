package com.brirevan.clockwidget.module.upgrade.receiver;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.brirevan.clockwidget.module.upgrade.bean.UpdatePushBean;
import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.clockwidget.module.upgrade.service.DownloadService;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.systemui.Screens;
import com.brirevan.utils.encode.JSONUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Silent update: an update push (a pass-through message to the launcher) starts the download
 * service, which queues the app's full package from the first cloud address with DownloadManager;
 * a mission paused by hand waits while the next one downloads; a push without apps starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeReceiverTest {

    private static final String PUSH = "{\"curVersionCode\":\"1\",\"newVersionCode\":\"2\",\"minPower\":20,"
            + "\"downChannel\":1,\"watchId\":\"W777\","
            + "\"cloudUrls\":[\"http://cloud.example/app/\",\"http://backup.example/app/\"],"
            + "\"appInfos\":[{\"name\":\"Chat\",\"packageName\":\"com.brirevan.chat\",\"curVersionCode\":1,"
            + "\"newVersionCode\":2,\"fullFileName\":\"chat_2.apk\",\"fullSize\":2048}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void updatePushQueuesTheDownload() throws Exception {
        app.sendBroadcast(push(PUSH));

        // The system runs the service that the push started.
        Intent start = downloadStart();
        assertTrue(start != null);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(downloads).getRequestCount() == 1));
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        if (request == null) {
            request = shadowOf(downloads).getRequest(1);
        }
        assertEquals("http://cloud.example/app/chat_2.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void aMissionPausedByHandLeavesTheNextMissionRunning() throws Exception {
        // an earlier update of two apps, paused by hand, is all the database holds (it outlives a test)
        DatabaseDao<DownloadAppBean> stored = new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db");
        stored.deleteAll();
        stored.insertForBatch(Arrays.asList(paused("com.brirevan.music"), paused("com.brirevan.maps")));

        app.sendBroadcast(push(PUSH));
        assertTrue(downloadStart() != null);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(downloads).getRequestCount() == 1));
        Queue<List<DownloadAppBean>> missions = ReflectionHelpers.getStaticField(DownloadService.class, "missionQueue");
        assertEquals(1, missions.size());
        assertEquals("com.brirevan.chat", missions.peek().get(0).getPackageName());
    }

    @Test
    public void pausingAWaitingStoreDownloadLeavesTheRunningOneRunning() throws Exception {
        new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db").deleteAll();
        // the store downloads Chat (theme 11), and Maps (theme 12) waits behind it
        app.sendBroadcast(storeStart(PUSH.replace("\"fullSize\":2048", "\"fullSize\":2048,\"themeId\":11")));
        assertTrue(downloadStart() != null);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(downloads).getRequestCount() == 1));
        app.sendBroadcast(storeStart(PUSH.replace("\"fullSize\":2048", "\"fullSize\":2048,\"themeId\":12")
                .replace("Chat", "Maps").replace("com.brirevan.chat", "com.brirevan.maps")));
        Queue<List<DownloadAppBean>> missions = ReflectionHelpers.getStaticField(DownloadService.class, "missionQueue");
        assertTrue(Screens.await(() -> missions.size() == 2));

        // the user pauses Maps
        app.sendBroadcast(new Intent("com.brirevan.upgrade.download.end").putExtra("downloadOperateType", 2)
                .putExtra("themeId", 12).putExtra("packageName", "com.brirevan.maps"));

        Queue<List<DownloadAppBean>> paused = ReflectionHelpers.getStaticField(DownloadService.class, "pausedMissionQueue");
        assertTrue(Screens.await(() -> !paused.isEmpty()));
        Screens.idle(java.time.Duration.ofSeconds(1));
        assertEquals(1, paused.size());
        assertEquals("com.brirevan.maps", paused.peek().get(0).getPackageName());
        assertEquals(1, missions.size());
        assertEquals("com.brirevan.chat", missions.peek().get(0).getPackageName());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void aSecondPushDuringADownloadQueuesOnlyItsOwnApp() throws Exception {
        // a watch that has stored over 127 downloads: its ids are Integers outside the boxing cache
        DatabaseDao<DownloadAppBean> rows = new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db");
        rows.getDao().executeRaw("INSERT INTO appInfos (id) VALUES (200)");
        rows.deleteAll();
        app.sendBroadcast(push(PUSH));
        assertTrue(downloadStart() != null);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertTrue(Screens.await(() -> shadowOf(downloads).getRequestCount() == 1));

        // while Chat downloads, an update of Maps comes
        app.sendBroadcast(push(PUSH.replace("Chat", "Maps").replace("com.brirevan.chat", "com.brirevan.maps")));
        Queue<List<DownloadAppBean>> missions = ReflectionHelpers.getStaticField(DownloadService.class, "missionQueue");
        assertTrue(Screens.await(() -> missions.size() >= 2));
        Screens.idle(java.time.Duration.ofSeconds(1));

        assertEquals(2, missions.size());
        assertEquals("com.brirevan.chat", missions.peek().get(0).getPackageName());
        assertEquals("com.brirevan.maps", ((List<DownloadAppBean>) missions.toArray()[1]).get(0).getPackageName());
    }

    private Intent storeStart(String push) {
        return new Intent("com.brirevan.upgrade.download.start").setPackage(app.getPackageName())
                .putExtra("UpdatePushBean", JSONUtil.fromJSON(push, UpdatePushBean.class))
                .putExtra("downloadOperateType", 2);
    }

    @Test
    public void pushWithoutAppsStartsNothing() {
        app.sendBroadcast(push("{\"newVersionCode\":\"2\"}"));
        app.sendBroadcast(push("not a push"));

        assertNull(downloadStart());
    }

    private DownloadAppBean paused(String packageName) {
        DownloadAppBean bean = new DownloadAppBean();
        bean.setPackageName(packageName);
        bean.setNewVersionCode(2);
        bean.setDownloadOprateType(1);
        bean.setMissionFlags(1);
        bean.setDownloadStatusByHand(5);
        return bean;
    }

    private Intent push(String message) {
        return new Intent("com.brirevan.push.THIRD_MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", message);
    }

    private Intent downloadStart() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && DownloadService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
