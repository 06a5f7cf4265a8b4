/*
 * Opens im_message.db through DatabaseHelper and creates the PushMessage table before the shared
 * instance is handed out. getDatabase exposes the helper.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.app.bean.PushMessage;

import java.util.concurrent.atomic.AtomicReference;

/**
 * DB管理类
 */
public class MessageDatabaseManager {

    /**
     * 数据库名
     */
    public static final String DATABASE_NAME = "im_message.db";

    private DatabaseHelper database;

    private static final AtomicReference<MessageDatabaseManager> INSTANCE = new AtomicReference<>();

    private MessageDatabaseManager(Context context) {
        database = DatabaseHelper.getInstance(context, DATABASE_NAME);
    }

    /**
     * 获取 MessageDatabaseManager 对象
     *
     * @param context 上下文对象
     * @return 该对象
     */
    public static MessageDatabaseManager getInstance(Context context) {
        // Racing threads may each construct an instance and run createTables, but only the
        // compareAndSet winner is kept. Losers loop and return the winner.
        for (;;) {
            MessageDatabaseManager instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new MessageDatabaseManager(context);
            // Tables are created before publication, so no caller can get an instance whose table
            // is not yet created.
            instance.createTables();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

    /**
     * 创建对应的数据表
     */
    private void createTables() {
        database.createTable(PushMessage.class);
    }
}
