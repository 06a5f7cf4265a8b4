package com.brirevan.clockwidget.module.upgrade.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.i3launcher.AppUpdateUtil;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Jobs;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Silent updates of a system app, one mission after another in the same process: the install
 * service merges the first mission's downloaded bsdiff patch with the installed APK into the new
 * one and installs that, then the second mission's full package, then the third mission's patch,
 * which it merges with the APK the second installed (the updated app's, where the system keeps
 * it); each mission is reported installed, and its downloaded and backed-up APKs and its rows are
 * removed.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallAppServiceTest {

    private static final String CLOCK = "com.brirevan.clock";
    /** Where the watch keeps the system app Clock (AppUpdateUtil.getSystemApkPath). */
    private static final Path SYSTEM_APK = Paths.get("/system/app/Clock/Clock.apk");

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Files.deleteIfExists(SYSTEM_APK);
        for (String path; !(path = AppUpdateUtil.findInstalledApkPath(CLOCK)).isEmpty(); ) {
            Files.delete(Paths.get(path));
        }
    }

    /** How many missions the service reported all installed. */
    private static long installed() {
        return Jobs.sent("com.brirevan.softwareupdate.app.installstatus").stream()
                .filter(sent -> "INSTALL_ALL_SUCCESS".equals(sent.getStringExtra("packageName"))).count();
    }

    /** Clock's mission MISSION as the download service leaves it, from CUR to NEW by upgrade TYPE. */
    private static DownloadAppBean mission(int mission, int type, int cur, int next, String path) {
        DownloadAppBean bean = new DownloadAppBean();
        bean.setPackageName(CLOCK);
        bean.setName("Clock");
        bean.setUpgradeType(type);
        bean.setCurVersionCode(cur);
        bean.setNewVersionCode(next);
        bean.setMissionFlags(mission);
        bean.setDiffSize(2048);
        bean.setFullSize(2048);
        bean.setInstallStatus(false);
        bean.setDownloadPath(path);
        return bean;
    }

    @Test
    public void diffFullAndDiffUpdateInstallOneAfterTheOther() throws Exception {
        byte[] oldApk = resource("clock-1.apk");
        byte[] newApk = resource("clock-2.apk");
        systemClockOne();
        // Mission 7: Clock 1 -> 2 by a diff, downloaded.
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(oldApk, newApk, patch);
        String patchPath = AppUpdateUtil.getPatchApkPath(CLOCK);
        Files.write(Paths.get(patchPath), patch.toByteArray());
        DatabaseDao<DownloadAppBean> missions = new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db");
        missions.insert(mission(7, 1, 1, 2, patchPath));

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 7));

        assertTrue(Jobs.idleUntil(() -> installed() == 1));
        PackageInfo updated = app.getPackageManager().getPackageInfo(CLOCK, 0);
        assertEquals(2, updated.versionCode);
        assertArrayEquals(newApk, Files.readAllBytes(Paths.get(updated.applicationInfo.sourceDir)));
        assertFalse(new File(AppUpdateUtil.getDownloadApkPath(CLOCK)).exists());
        assertFalse(new File(AppUpdateUtil.getBackupApkPath(CLOCK, "Clock")).exists());
        assertTrue(missions.queryByColumnName("missionFlags", 7).isEmpty());

        // Mission 8, after the service ended: Clock 2 -> 3, the full package downloaded.
        String apkPath = AppUpdateUtil.getDownloadApkPath(CLOCK);
        Files.write(Paths.get(apkPath), resource("clock-3.apk"));
        missions.insert(mission(8, 2, 2, 3, apkPath));

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 8));

        assertTrue(Jobs.idleUntil(() -> installed() == 2));
        assertEquals(3, app.getPackageManager().getPackageInfo(CLOCK, 0).versionCode);

        // Mission 9: Clock 3 -> 4 by a diff against the build mission 8 installed.
        ByteArrayOutputStream secondPatch = new ByteArrayOutputStream();
        Diff.diff(resource("clock-3.apk"), resource("clock-4.apk"), secondPatch);
        Files.write(Paths.get(patchPath), secondPatch.toByteArray());
        missions.insert(mission(9, 1, 3, 4, patchPath));

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 9));

        assertTrue(Jobs.idleUntil(() -> installed() == 3));
        updated = app.getPackageManager().getPackageInfo(CLOCK, 0);
        assertEquals(4, updated.versionCode);
        assertArrayEquals(resource("clock-4.apk"), Files.readAllBytes(Paths.get(updated.applicationInfo.sourceDir)));
    }

    @Test
    public void aBrokenPatchFailsItsMissionAndTheNextMissionStillInstalls() throws Exception {
        systemClockOne();
        // Mission 7: Clock 1 -> 2 by a diff whose download is broken.
        String patchPath = AppUpdateUtil.getPatchApkPath(CLOCK);
        Files.write(Paths.get(patchPath), "not a patch".getBytes());
        DatabaseDao<DownloadAppBean> missions = new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db");
        missions.insert(mission(7, 1, 1, 2, patchPath));

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 7));

        // Reported failed; its backed-up and half-merged APKs are removed, and the service ends.
        assertTrue(Jobs.idleUntil(() -> failed() == 1
                && !new File(AppUpdateUtil.getBackupApkPath(CLOCK, "Clock")).exists()
                && !new File(AppUpdateUtil.getDownloadApkPath(CLOCK)).exists()));
        // It stops itself on the install thread; the main looper ends it when it next runs.
        Thread.sleep(500);
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getPackageManager().getPackageInfo(CLOCK, 0).versionCode);

        // Mission 8: Clock 1 -> 2, the full package downloaded.
        String apkPath = AppUpdateUtil.getDownloadApkPath(CLOCK);
        Files.write(Paths.get(apkPath), resource("clock-2.apk"));
        missions.insert(mission(8, 2, 1, 2, apkPath));

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 8));

        assertTrue(Jobs.idleUntil(() -> installed() == 1));
        assertEquals(2, app.getPackageManager().getPackageInfo(CLOCK, 0).versionCode);
    }

    @Test
    public void aFailedInstallPutsBackTheAppItsMissionHadUpdated() throws Exception {
        systemClockOne();
        // Mission 7: Clock 1 -> 2, the full package downloaded, then Music, whose package is missing
        String apkPath = AppUpdateUtil.getDownloadApkPath(CLOCK);
        Files.write(Paths.get(apkPath), resource("clock-2.apk"));
        DatabaseDao<DownloadAppBean> missions = new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db");
        missions.insert(mission(7, 2, 1, 2, apkPath));
        DownloadAppBean music = mission(7, 0, 1, 2, AppUpdateUtil.getDownloadApkPath("com.brirevan.music"));
        music.setPackageName("com.brirevan.music");
        music.setName("Music");
        missions.insert(music);

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 7));

        assertTrue(Jobs.idleUntil(() -> failed() == 1));
        // the system ends the uninstall of Clock 2; Clock 1 comes back from its backup (Robolectric
        // keeps a deleted package marked as uninstalled, so the flag lets it find the one installed again)
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        assertTrue(Jobs.idleUntil(() -> versionOf(CLOCK) == 1));
    }

    private int versionOf(String packageName) {
        try {
            return app.getPackageManager().getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** How many missions the service reported failed. */
    private static long failed() {
        return Jobs.sent("com.brirevan.softwareupdate.app.installstatus").stream()
                .filter(sent -> "INSTALL_ALL_Fail".equals(sent.getStringExtra("packageName"))).count();
    }

    /** The watch has Clock 1 as a system app. */
    private void systemClockOne() throws Exception {
        Files.createDirectories(SYSTEM_APK.getParent());
        Files.write(SYSTEM_APK, resource("clock-1.apk"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = CLOCK;
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = CLOCK;
        installed.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        installed.applicationInfo.sourceDir = SYSTEM_APK.toString();
        installed.applicationInfo.publicSourceDir = SYSTEM_APK.toString();
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    private static byte[] resource(String name) throws Exception {
        try (InputStream in = InstallAppServiceTest.class.getResourceAsStream("/upgrade/" + name)) {
            return in.readAllBytes();
        }
    }
}
