package com.brirevan.clockwidget.module.upgrade.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Silent update of a system app by a diff: the install service takes the mission's downloaded
 * bsdiff patch, merges it with the installed APK into the new one and installs that, then reports
 * the whole mission installed.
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
    }

    @Test
    public void diffUpdateIsMergedAndInstalled() throws Exception {
        byte[] oldApk = resource("clock-1.apk");
        byte[] newApk = resource("clock-2.apk");
        // The watch has Clock 1 as a system app, and room on its storage.
        Files.createDirectories(SYSTEM_APK.getParent());
        Files.write(SYSTEM_APK, oldApk);
        PackageInfo installed = new PackageInfo();
        installed.packageName = CLOCK;
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = CLOCK;
        installed.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        installed.applicationInfo.sourceDir = SYSTEM_APK.toString();
        installed.applicationInfo.publicSourceDir = SYSTEM_APK.toString();
        shadowOf(app.getPackageManager()).installPackage(installed);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 65536, 65536, 65536);
        // Mission 7 as the download service leaves it: Clock 1 -> 2 by a diff, downloaded.
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(oldApk, newApk, patch);
        String patchPath = AppUpdateUtil.getPatchApkPath(CLOCK);
        Files.write(Paths.get(patchPath), patch.toByteArray());
        DownloadAppBean bean = new DownloadAppBean();
        bean.setPackageName(CLOCK);
        bean.setName("Clock");
        bean.setUpgradeType(1);
        bean.setCurVersionCode(1);
        bean.setNewVersionCode(2);
        bean.setMissionFlags(7);
        bean.setDiffSize(patch.size());
        bean.setInstallStatus(false);
        bean.setDownloadPath(patchPath);
        new DatabaseDao<>(app, DownloadAppBean.class, "i3launcher.db").insert(bean);

        app.startService(new Intent(app, InstallAppService.class).putExtra("missionFlags", 7));

        assertTrue(Jobs.idleUntil(() -> Jobs.sent("com.brirevan.softwareupdate.app.installstatus").stream()
                .anyMatch(sent -> "INSTALL_ALL_SUCCESS".equals(sent.getStringExtra("packageName")))));
        PackageInfo updated = app.getPackageManager().getPackageInfo(CLOCK, 0);
        assertEquals(2, updated.versionCode);
        assertArrayEquals(newApk, Files.readAllBytes(Paths.get(updated.applicationInfo.sourceDir)));
    }

    private static byte[] resource(String name) throws Exception {
        try (InputStream in = InstallAppServiceTest.class.getResourceAsStream("/upgrade/" + name)) {
            return in.readAllBytes();
        }
    }
}
