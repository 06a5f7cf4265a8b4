/*
 * Sends collected data and control signals to a content provider, with URIs built by ShareUris.
 * Each operation acquires an unstable ContentProviderClient, makes one call, logs and swallows any
 * failure, and releases the client in finally. All but delete first return early when AppContext
 * has no application. Only insert and bulkInsert carry data. The ping and upload methods send only
 * a getType call, so the provider acts on the URI alone. It is a lazily created singleton with no
 * per-call state.
 */
package com.brirevan.i3launcher;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.net.Uri;

/**
 * 数据共享接口
 * 每个接口都:获得provider->调用操作->释放provider资源
 */
public class ShareHelper {
    private static ShareHelper instance;
    private final static String TAG = "ShareHelper";

    private ShareHelper() {}

    public static ShareHelper getInstance() {
        // The fast path returns the existing instance. The synchronized block checks again so that
        // racing first callers share a single instance.
        if (instance != null) {
            return instance;
        }
        synchronized (ShareHelper.class) {
            if (instance == null) {
                instance = new ShareHelper();
            }
            return instance;
        }
    }

    /**
     * An unstable client lets the caller outlive a provider process that dies. If no provider
     * matches, the result is null, and the caller's method call on it throws inside the try, where
     * it is logged.
     */
    private ContentProviderClient acquireClient(Uri uri) {
        return AppContext.getApplication().getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public void insert(ContentValues values) {
        // Null values are ignored, and no provider call is made.
        if (values == null) {
            return;
        }
        if (AppContext.isApplicationNull()) {
            return;
        }
        Uri uri = ShareUris.getDataUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            client = acquireClient(uri);
            client.insert(uri, values);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            // The client is null when acquiring threw, so release is guarded.
            if (client != null) {
                client.release();
            }
        }
    }

    public void bulkInsert(ContentValues[] values) {
        // An empty array is skipped as well as a null one, so no empty bulk call reaches the
        // provider.
        if (values == null || values.length == 0) {
            return;
        }
        if (AppContext.isApplicationNull()) {
            return;
        }
        Uri uri = ShareUris.getDataUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            client = acquireClient(uri);
            client.bulkInsert(uri, values);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 删除接口标记
     */
    public boolean delete() {
        Uri uri = ShareUris.getDataUri(AppContext.getApplication());
        ContentProviderClient client = null;
        // num stays 0 when acquiring or deleting fails, so a failure reads as false.
        int num = 0;
        try {
            client = acquireClient(uri);
            // A null selection and null arguments pass no row filter to the provider.
            num = client.delete(uri, null, null);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
        // True only when the provider reports rows removed: num 3 gives true, and num 0 gives
        // false.
        return num != 0;
    }

    /**
     * 首选uri的ping，判定服务端状态
     */
    public void pingPrimaryUri() {
        if (AppContext.isApplicationNull()) {
            return;
        }
        Uri uri = ShareUris.getPrimaryPingUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            client = acquireClient(uri);
            // getType serves only to reach the provider at this URI, and its result is discarded.
            client.getType(uri);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 启动上传
     */
    public void startUpload() {
        if (AppContext.isApplicationNull()) {
            return;
        }
        Uri u = ShareUris.getUploadUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            if (DebugConfig.enabled) {
                Logger.info(TAG, "启动上传");
            }
            client = acquireClient(u);
            // An upload is signalled only by the provider receiving this getType on the upload
            // URI.
            client.getType(u);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 备选uri的ping，判定服务端状态
     */
    public void pingSecondaryUri() {
        if (AppContext.isApplicationNull()) {
            return;
        }
        // Same pattern as pingPrimaryUri, aimed at the secondary ping URI.
        Uri u = ShareUris.getSecondaryPingUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            client = acquireClient(u);
            client.getType(u);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 第三个备选uri的ping，判定服务端状态
     */
    public void pingTertiaryUri() {
        if (AppContext.isApplicationNull()) {
            return;
        }
        // Same pattern as pingPrimaryUri, aimed at the tertiary ping URI.
        Uri u = ShareUris.getTertiaryPingUri(AppContext.getApplication());
        ContentProviderClient client = null;
        try {
            client = acquireClient(u);
            client.getType(u);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 定制化uri的ping，判定服务端状态
     */
    public void pingCustomUri(String authority) {
        if (AppContext.isApplicationNull()) {
            return;
        }
        // The URI comes from the caller's authority, yet an application is still required by the
        // check above.
        Uri u = ShareUris.getCustomUri(authority);
        ContentProviderClient client = null;
        try {
            client = acquireClient(u);
            client.getType(u);
        } catch (Throwable e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * 定制化uri类型,判定服务端状态
     */
    public void pingCustomUriType(String authority) {
        if (AppContext.isApplicationNull()) {
            return;
        }
        // Differs from pingCustomUri only in building the URI with getCustomTypeUri and in
        // catching Exception instead of Throwable.
        Uri u = ShareUris.getCustomTypeUri(authority);
        ContentProviderClient client = null;
        try {
            client = acquireClient(u);
            client.getType(u);
        } catch (Exception e) {
            Logger.error(TAG, "02030101");
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }
}
