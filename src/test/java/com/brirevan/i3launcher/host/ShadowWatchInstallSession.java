package com.brirevan.i3launcher.host;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * An install session as the watch's package installer runs it for a system app (Robolectric drops
 * what a session writes and reports a bare result): what the session writes is the APK; committing
 * installs the package its manifest names at its version, a system app staying one, and tells the
 * session's receiver STATUS_SUCCESS, or STATUS_FAILURE_INVALID for a file that is no APK. The
 * installed APK is kept where the system keeps it, data/app/&lt;package&gt;-N/base.apk (N alternating
 * between 1 and 2 from one install to the next; relative to the JVM's working directory, as the
 * code's own path to it is), and the package's sourceDir points there; it is deleted when the
 * JVM ends.
 */
@Implements(PackageInstaller.Session.class)
public class ShadowWatchInstallSession extends ShadowPackageInstaller.ShadowSession {

    private File apk;

    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        apk = File.createTempFile("install-session", ".apk");
        apk.deleteOnExit();
        return new FileOutputStream(apk);
    }

    @Override
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        PackageInfo info = apk == null ? null : packageManager.getPackageArchiveInfo(apk.getPath(), 0);
        Intent result = new Intent();
        if (info == null) {
            result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID);
        } else {
            File installed = installed(info.packageName);
            info.applicationInfo.sourceDir = installed.getAbsolutePath();
            info.applicationInfo.publicSourceDir = installed.getAbsolutePath();
            try {
                info.applicationInfo.flags |= packageManager.getApplicationInfo(info.packageName, 0).flags
                        & ApplicationInfo.FLAG_SYSTEM;
            } catch (PackageManager.NameNotFoundException e) {
                // a new app
            }
            shadowOf(packageManager).installPackage(info);
            result.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.packageName);
        }
        try {
            statusReceiver.sendIntent(app, 0, result, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the session's APK to the package's next data/app folder, removing the one before. */
    private File installed(String packageName) {
        File first = new File("data/app/" + packageName + "-1/base.apk");
        File second = new File("data/app/" + packageName + "-2/base.apk");
        File installed = first.exists() ? second : first;
        File old = first.exists() ? first : second;
        try {
            Files.createDirectories(installed.toPath().getParent());
            for (File file : new File[] {new File("data"), new File("data/app"), installed.getParentFile(), installed}) {
                file.deleteOnExit();
            }
            Files.move(apk.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.deleteIfExists(old.toPath());
            Files.deleteIfExists(old.toPath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return installed;
    }
}
