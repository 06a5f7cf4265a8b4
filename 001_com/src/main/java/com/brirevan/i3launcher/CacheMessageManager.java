/*
 * Caches push messages in a local database and later replays them to MessageDispatchService in
 * batches, then deletes them. cacheMessage stamps each message with the current time and a type
 * before inserting it. clearCache drains one package's messages in pages of 300 sorted by
 * createTime, each page sent as one service intent, and deletes the rows after all pages are sent.
 * For one fixed package name it drains by four content types in turn instead of by package name. A
 * single shared instance keeps the context from its first creation.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.watch.dispatch.MessageDispatchService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 消息缓存管理
 */
public class CacheMessageManager {

    private static final String TAG = LogTag.tag("CacheMessageManager");
    private static final int BATCH_SIZE = 300;

    /**
     * Holds the context from whichever getInstance call created the kept instance; contexts passed
     * on later calls are ignored.
     */
    private Context context;

    private static final AtomicReference<CacheMessageManager> INSTANCE = new AtomicReference<>();

    /**
     * Calling MessageDatabaseManager.getInstance first makes sure the database is opened and its
     * PushMessage table exists before any DAO here touches it.
     */
    private CacheMessageManager(Context context) {
        MessageDatabaseManager.getInstance(context);
        this.context = context;
    }

    /**
     * 获取 CacheMessageManager 对象
     *
     * @param context 上下文对象
     * @return CacheMessageManager 对象
     */
    public static CacheMessageManager getInstance(Context context) {
        // Lock-free lazy init: racing threads may each build an instance, but only the one that
        // wins compareAndSet is kept. The others loop, read the winner and return it, so every
        // caller gets the same object.
        for (;;) {
            CacheMessageManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new CacheMessageManager(context);
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 缓存消息
     *
     * @param context 上下文对象
     * @param pushMsg 推送消息
     * @param msgType 消息类型
     */
    public void cacheMessage(Context context, PushMessage pushMsg, int msgType) {
        // The cache time and type are set on the message before the insert, so they are stored
        // with the row.
        pushMsg.setLocalCacheTime(System.currentTimeMillis());
        pushMsg.setLocalCacheType(msgType);
        // The DAO is built from the context argument here, not from the stored field.
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        pushMessageDao.insertMessage(pushMsg);
    }

    /**
     * 根据包名分发并清除消息缓存
     *
     * @param pkgName 包名
     */
    public void clearCache(String pkgName) {
        PushMessageDao pushMessageDao = new PushMessageDao(context);

        // This package is drained by the four content types in the order listed, not by package
        // name; each type is counted, sent and deleted before the next starts.
        if ("com.brirevan.weichat".equals(pkgName)) {
            dispatchTypeCache(pushMessageDao, 4);
            dispatchTypeCache(pushMessageDao, 3);
            dispatchTypeCache(pushMessageDao, 1003);
            dispatchTypeCache(pushMessageDao, 450);
        } else {
            // A zero count returns before any query or delete.
            long total = pushMessageDao.getCountByPkgName(pkgName);
            if (total == 0) {
                return;
            }
            dispatchPackageCache(total, pushMessageDao, pkgName);
        }
    }

    /**
     * 根据包名分发消息缓存
     *
     * @param total         总数
     * @param pushMessageDao  pushMessageDao
     * @param pkgName       包名
     */
    private void dispatchPackageCache(long total, PushMessageDao pushMessageDao, String pkgName) {
        // The loop runs total/300 + 1 times with offset i*300 and limit 300. Total 650 queries
        // offsets 0, 300 and 600. Total 600 also queries offset 600, which comes back empty and is
        // skipped by the size check.
        for (int i = 0; i <= total / BATCH_SIZE; i++) {

            ArrayList<PushMessage> messages = (ArrayList<PushMessage>) pushMessageDao.queryPagesByPkgName(
                    "createTime", true, (long) (i * BATCH_SIZE), (long) BATCH_SIZE, pkgName);
            if (messages != null && messages.size() > 0) {
                dispatchMessages(this.context, messages);
            }
        }

        // Rows are deleted only after every page has been queried and handed to startService;
        // deletion does not wait for the service to process them.
        pushMessageDao.deleteByPkgName(pkgName);

    }

    /**
     * 根据消息类型分发消息缓存
     *
     * @param pushMessageDao  pushMessageDao
     * @param type          消息类型
     */
    private void dispatchTypeCache(PushMessageDao pushMessageDao, int type) {
        // Same paging and worked numbers as dispatchPackageCache, keyed by content type; a zero
        // count skips both the queries and the delete.
        long total = pushMessageDao.getCountByContentType(type);
        if (total == 0) {
            return;
        }
        for (int i = 0; i <= total / BATCH_SIZE; i++) {
            ArrayList<PushMessage> messages = (ArrayList<PushMessage>) pushMessageDao.queryPagesByContentType(
                    "createTime", true, (long) (i * BATCH_SIZE), (long) BATCH_SIZE, type);

            if (messages != null && messages.size() > 0) {
                dispatchMessages(this.context, messages);
            }
        }

        pushMessageDao.deleteByContentType(type);
    }

    /**
     * 消息缓存分发
     *
     * @param context   上下文对象
     * @param pushMsgs  消息列表
     */
    private void dispatchMessages(Context context, ArrayList<PushMessage> pushMsgs) {
        // Each batch becomes one explicit start of MessageDispatchService in this app. The list
        // travels as a parcelable extra, so its size is bounded by the binder transaction limit.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, MessageDispatchService.class.getName());
        intent.setAction("dealPushMessageCache");
        intent.putParcelableArrayListExtra("pushMessageList", pushMsgs);
        context.startService(intent);
    }
}
