/*
 * Stores app security settings (public key, encryption switch, grey value) as a single row in
 * "i3launcher.db" through DatabaseDao, and finds that row by tag "init_service". Every write goes
 * through createOrUpdateAppInfo. It inserts when no tagged row exists and otherwise updates by
 * tag, retrying failed writes and reporting a success after a retry to AuthBigData. Reads return
 * the row directly, or wrap it with RsaAuthManager's token state and encrypted self key in a
 * one-row MatrixCursor for a content provider. Public methods are synchronized on the instance, so
 * the existence check and the following insert or update are not interleaved with other calls.
 */
package com.brirevan.initservice.auth;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.data.dao.bean.DbAppInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 数据库服务层
 */
public class AppInfoDbHelper {

    private static final String TAG = "AppInfoDbHelper";
    /**
     * Column order must match the element order of the rows added in queryAppInfoByProvider.
     */
    private static final String[] CURSOR_DATA_KEY = { "id", "tag", "grey", "rsaPublicKey", "encSwitch",
            "selfRsaPublicKey", "httpHeadParam", "ts", "ae" };
    private DatabaseDao<DbAppInfo> rxDao;
    private static final AtomicReference<AppInfoDbHelper> INSTANCE = new AtomicReference<>();
    /**
     * Number of retries after the first attempt, so a write is tried at most six times.
     */
    private static int TRY_COUNT = 5;

    private Context mContext;

    /**
     * Same lock-free lazy creation as the other helpers; a losing thread's instance is discarded
     * and the loop returns the stored one.
     */
    public static AppInfoDbHelper getInstance(Context context) {
        for (;;) {
            AppInfoDbHelper instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new AppInfoDbHelper(context.getApplicationContext());
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }

    }

    private AppInfoDbHelper(Context context) {
        mContext = context;
        rxDao = new DatabaseDao<>(context, DbAppInfo.class, "i3launcher.db");
    }

    /**
     * 保存加密公钥位置信息
     * 
     * @param publicKey 公钥
     * @param encSwitch 加密位置信息
     * @return true：保存或修改成功，false：修改失败
     */
    public synchronized boolean savePublicKey(String publicKey, String encSwitch) {
        DbAppInfo appInfo = new DbAppInfo();
        appInfo.setRsaPublicKey(publicKey);
        appInfo.setEncSwitch(encSwitch);
        return createOrUpdateAppInfo(appInfo);
    }

    /**
     * 保存灰度信息
     * 
     * @param grey 灰度信息
     * @return true：保存或修改成功， false：修改失败
     */
    public synchronized boolean saveGrey(String grey) {
        DbAppInfo appInfo = new DbAppInfo();
        appInfo.setGrey(grey);
        return createOrUpdateAppInfo(appInfo);
    }

    public synchronized boolean createOrUpdateAppInfo(DbAppInfo appInfo) {
        return createOrUpdateAppInfoWithReTry(appInfo, TRY_COUNT);
    }

    private boolean createOrUpdateAppInfoWithReTry(DbAppInfo appInfo, int retryCount) {
        boolean flag = false;
        // selfRsaPublicKey is blanked on the passed object before every write, so any value the
        // caller set is never stored.
        appInfo.setSelfRsaPublicKey("");
        if (getLocalDbAppInfo() == null) {
            flag = rxDao.insert(appInfo);
        } else { // 更新
            flag = rxDao.updateBy(appInfo, "tag", "init_service");
        }
        // Each failure recurses with one fewer retry; with TRY_COUNT 5, calls run with counts 5,
        // 4, 3, 2, 1, 0, and the count-0 call returns its result as final.
        if (retryCount > 0 && !flag) {
            Logger.debug(TAG, "createOrUpdateReTry: appInfo = [" + appInfo + "], tryCount = [" + retryCount + "]");
            return createOrUpdateAppInfoWithReTry(appInfo, retryCount - 1);
        }
        // Only the innermost successful call reports, since outer frames return its result
        // directly. Success on the third attempt has retryCount 3 and reports 5 - 3 = 2 retries;
        // first-try success reports nothing.
        if (flag && retryCount < TRY_COUNT) { // 重试后保存成功，上报
            AuthBigData.uploadDBSaveRetrySuccess(mContext, TRY_COUNT - retryCount);
        }
        return flag;
    }

    /**
     * 查询本地保存的安全信息
     *
     * @return 保存的安全信息
     */
    public synchronized DbAppInfo getLocalDbAppInfo() {
        return rxDao.queryForFirst("tag", "init_service");
    }

    /**
     * 按id查询本地保存的安全信息
     * 
     * @return 保存的安全信息
     */
    public synchronized DbAppInfo getLocalDbAppInfoById(String idStr) {
        Logger.debug(TAG, "getLocalDbAppInfoById: idStr = [" + idStr + "]");
        // A null or non-numeric idStr leaves id at -1, which is then queried as is.
        int id = -1;
        try {
            id = Integer.valueOf(idStr);
        } catch (NumberFormatException e) {
            // 非数字时按 -1 查询
        }
        return rxDao.queryForFirst("id", id);
    }

    /**
     * 查询安全信息，返回一个cursor
     * 
     * @param type 类型
     * @param appTag 类型为2时作为id
     * @param projectionMap keyMap
     * @param projection key的String数组
     * @param selection 筛选条件
     * @param selectionArgs 筛选内容
     * @param sortOrder 排序
     */
    public synchronized Cursor queryAppInfoByProvider(int type, String appTag, HashMap<String, String> projectionMap,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DbAppInfo dbAppInfo = null;
        // Type 1 looks up the row by tag; type 2 treats appTag as the numeric id; any other type
        // returns null instead of a cursor.
        switch (type) {
        case 1:
            dbAppInfo = getLocalDbAppInfo();
            break;
        case 2:
            dbAppInfo = getLocalDbAppInfoById(appTag);
            break;
        default:
            Logger.debug(TAG, "queryAppInfoByProvider: not match type = " + type);
            return null;
        }
        RsaAuthManager authManager = RsaAuthManager.getInstance();
        String selfRsaPublicKey = authManager.getEncryptSelfRsaPublicKey();
        int tsDd = authManager.getHttpTokenState();
        MatrixCursor cursor = new MatrixCursor(CURSOR_DATA_KEY);
        // With no stored row, a row is still returned with id 0 and nulls, so callers still
        // receive ts and ae. The selfRsaPublicKey column is null in both branches, and the
        // encrypted self key is returned under "ae".
        if (dbAppInfo == null) {
            Logger.error(TAG, "queryAppInfoByProvider: dbAppInfo is null");
            cursor.addRow(new Object[] { 0, null, null, null, null, null, null, tsDd, selfRsaPublicKey });
        } else {
            cursor.addRow(new Object[] { dbAppInfo.getId(), dbAppInfo.getTag(), dbAppInfo.getGrey(),
                    dbAppInfo.getRsaPublicKey(), dbAppInfo.getEncSwitch(), null, dbAppInfo.getHttpHeadParam(), tsDd,
                    selfRsaPublicKey });

        }

        return cursor;
    }
}
