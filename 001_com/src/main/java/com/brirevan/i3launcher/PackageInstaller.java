package com.brirevan.i3launcher;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 静默安装/卸载应用（系统应用权限）。结果码沿用 PackageManager 的旧返回码：1 为成功。
 */
public class PackageInstaller {

    private static final String TAG = "PackageInstaller";

    private static final String ACTION_INSTALL_RESULT = "com.brirevan.i3launcher.action.INSTALL_RESULT";

    /**
     * 安装 apkPath 处的 apk，结果回调 listener（1 成功，其它为失败码）
     */
    public void install(final Context context, String apkPath, final String packageName,
                        final InstallListener listener) {
        final Context appContext = context.getApplicationContext();
        android.content.pm.PackageInstaller installer = appContext.getPackageManager().getPackageInstaller();
        android.content.pm.PackageInstaller.SessionParams params = new android.content.pm.PackageInstaller.SessionParams(
                android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        android.content.pm.PackageInstaller.Session session = null;
        try {
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            File apk = new File(apkPath);
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite(packageName, 0, apk.length())) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            final String action = ACTION_INSTALL_RESULT + "." + sessionId;
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    appContext.unregisterReceiver(this);
                    int status = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_STATUS,
                            android.content.pm.PackageInstaller.STATUS_FAILURE);
                    int legacyStatus = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_LEGACY_STATUS,
                            status == android.content.pm.PackageInstaller.STATUS_SUCCESS ? 1 : -110);
                    Logger.info(TAG, "install " + packageName + " status: " + status + ", code: " + legacyStatus);
                    listener.onResult(packageName, legacyStatus);
                }
            }, new IntentFilter(action));
            Intent resultIntent = new Intent(action).setPackage(appContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, sessionId, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "install " + packageName + " failed", e);
            if (session != null) {
                session.abandon();
            }
            listener.onResult(packageName, -110);
        }
    }

    /**
     * 卸载 packageName，flags 为 PackageManager 的删除标志，结果回调 listener（1 成功）
     */
    public void uninstall(Context context, String packageName, int flags, final UninstallListener listener) {
        context.getPackageManager().deletePackage(packageName, new IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String packageName, int returnCode) {
                Logger.info(TAG, "uninstall " + packageName + " code: " + returnCode);
                listener.onResult(packageName, returnCode);
            }
        }, flags);
    }

    public interface InstallListener {

        void onResult(String packageName, int returncode);
    }

    public interface UninstallListener {

        void onResult(String packageName, int returncode);
    }
}
