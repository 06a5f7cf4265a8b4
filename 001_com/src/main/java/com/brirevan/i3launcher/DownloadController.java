package com.brirevan.i3launcher;

import android.app.DownloadManager;
import android.database.Cursor;

import java.lang.reflect.Method;

/**
 * 系统下载任务的查询、暂停与恢复。暂停/恢复用系统 DownloadManager 的隐藏接口
 * pauseDownload(long)/resumeDownload(long)，系统没有时只记日志。
 */
public class DownloadController {
    private static final String TAG = "DownloadController";

    private final DownloadManager downloadManager;

    public DownloadController(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return 下载状态 DownloadManager.STATUS_*，任务不存在时返回 -1
     */
    public int getStatus(long downloadId) {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getStatus:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public void pause(long[] downloadIds) {
        invoke("pauseDownload", downloadIds);
    }

    public void resume(long[] downloadIds) {
        invoke("resumeDownload", downloadIds);
    }

    private void invoke(String methodName, long[] downloadIds) {
        try {
            Method method = DownloadManager.class.getMethod(methodName, long.class);
            for (long id : downloadIds) {
                method.invoke(downloadManager, id);
            }
        } catch (NoSuchMethodException e) {
            Logger.warning(TAG, methodName + " is not supported by this system");
        } catch (Exception e) {
            Logger.error(TAG, methodName + ":", e);
        }
    }
}
