/*
 * Holds one process-wide DatabaseHelper for i3launcher.db, built on the first getInstance call,
 * which also creates a table for each class in the static entityClasses list. setEntityClasses
 * must run before that first call, because getInstance calls createTables only while building the
 * instance. DbOpenCallback, registered on the helper, resolves the wearing-unlock system property
 * when the database is created or upgraded from an older version.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link DatabaseHelper}的管理类
 */
public class LauncherDatabase {

    public static final String DATABASE_NAME = "i3launcher.db";

    /**
     * 数据库操作集合
     */
    private DatabaseHelper database;

    /**
     * 单例模式
     */
    private static final AtomicReference<LauncherDatabase> INSTANCE = new AtomicReference<LauncherDatabase>();

    public static List<Class> entityClasses = null;

    /**
     * 构造函数
     */
    private LauncherDatabase(Context context){
        database = DatabaseHelper.getInstance(context, DATABASE_NAME);
        DbOpenCallback mAppOpenCallback = new DbOpenCallback();
        // The callback is set in the constructor, before getInstance calls createTables on this
        // instance.
        database.setOpenCallback(mAppOpenCallback);
    }

    /**
     * 获取数据库管理实例
     *
     * @param context 当前上下文环境
     */
    public static LauncherDatabase getInstance(Context context){
        do {
            LauncherDatabase database = INSTANCE.get();
            if(null != database){
                return database;
            }

            database = new LauncherDatabase(context);

            /**
             * 检测是否需要创建表格
             */
            database.createTables();

            // compareAndSet publishes only the first finished instance; a thread that loses the
            // race loops and returns the winner, though its own instance has already run
            // createTables.
            if(INSTANCE.compareAndSet(null, database)){
                return database;
            }
        }while(true);
    }

    /**
     * 获取数据库管理操作类
     */
    public DatabaseHelper getDatabase() {
        return database;
    }

    /**
     * 创建数据表格
     */
    protected void createTables(){
        // An empty list skips table creation entirely.
        if(CollectionUtils3.isEmpty(entityClasses)){
            return;
        }

        for(int i = 0;i < entityClasses.size(); i++)
        {
            Class entityClass =  entityClasses.get(i);
            // One createTable call per class, in list order.
            database.createTable(entityClass);
        }
    }

    public static void setEntityClasses(List<Class> entityClasses) {
        LauncherDatabase.entityClasses = entityClasses;
    }

    public static class DbOpenCallback implements DatabaseCallback {

        private static final String TAG = "LauncherDbOpenCallback";

        @Override
        public boolean onConfigure(SQLiteDatabase sqLiteDatabase) {
            return false;
        }

        @Override
        public boolean onCreate(SQLiteDatabase sqLiteDatabase) {
            upgradeWearingUnlockDefault(false);
            return false;
        }

        @Override
        public boolean onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
            Logger.debug(TAG, "onUpgrade: oldVersion = " + oldVer + " newVersion = " + newVer);
            // Databases older than 121700 default the property to true when it is unset, while a
            // fresh database defaults it to false. For example, going from 121600 with the
            // property unset writes true, but with it already false, false is written back.
            if (oldVer < 121700) {
                upgradeWearingUnlockDefault(true);
            }
            return false;
        }

        @Override
        public boolean onOpen(SQLiteDatabase sqLiteDatabase) {
            return false;
        }

        @Override
        public boolean onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
            return false;
        }

        // 读取佩戴免密解锁属性（未设置时取默认值）并写回
        private void upgradeWearingUnlockDefault(boolean defaultValue) {
            try {
                boolean isWearNoLock = SystemProperties.getBoolean("persist.sys.no_password.control", defaultValue);
                Logger.debug(TAG, "upgradeWearingUnlockDefaultSetting: compatible = " + defaultValue + " isWearNoLock = " + isWearNoLock);
                // Writing the resolved value back makes the property explicitly set, so later
                // reads no longer depend on a default.
                SystemProperties.setBoolean("persist.sys.no_password.control", isWearNoLock);
            } catch (Exception e) {
                // Any exception is logged and swallowed, so the callback still returns normally.
                Logger.error(TAG, "upgradeWearingUnlockDefaultSetting error: " + e.getMessage());
            }
        }
    }
}
