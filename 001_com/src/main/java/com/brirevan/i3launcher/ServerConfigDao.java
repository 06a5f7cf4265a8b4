/*
 * Reads and writes rows of the SQLite table sever_config through a process-wide singleton built on
 * DatabaseHelper. For inserts, toContentValues converts an entity to column values. For updates,
 * buildUpdateValues fills each field left null in the new entity from the stored row, and
 * fromCursor turns the current cursor row back into an entity. The bulk writes (insertAll, update,
 * replaceAll, upsertAll, upsert) each run in one transaction, and errors are logged rather than
 * thrown. Upserts match an existing row on domain, ip and port together. A stored row of type 2
 * keeps its type through any merge.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigDao {


    private static final String TAG = LogTag.tag("ServerConfigDao");
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed instance.
     */
    private static volatile ServerConfigDao instance;
    private DatabaseHelper dbHelper;


    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored.
     */
    public static ServerConfigDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerConfigDao.class) {
                if (instance == null) {
                    instance = new ServerConfigDao(context);
                }
            }
        }
        return instance;
    }

    private ServerConfigDao(Context context) {
        super();
        dbHelper = DatabaseHelper.getInstance(context);
    }


    /**
     * All rows go into one transaction. Because db.insert reports a failed row as -1 instead of
     * throwing, a bad row is only logged and the others still commit. An exception, such as from a
     * null list, skips setTransactionSuccessful, so endTransaction rolls back every insert.
     */
    public void insertAll(List<DBServerConfigEntity> serverList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (DBServerConfigEntity server : serverList) {
                insertEntity(server, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful was reached and
                // otherwise rolls back. The database is closed only when ending the transaction
                // itself throws.
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e);
                db.close();
            }
        }
    }

    /**
     * 新增一条服务配置
     */
    public long insert(DBServerConfigEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertEntity(entity, db);
    }

    private long insertEntity(DBServerConfigEntity entity, SQLiteDatabase db) {
        long id = db.insert("sever_config", null, toContentValues(entity));
        // -1 is SQLiteDatabase.insert's failure value; it is logged and returned to the caller,
        // not thrown.
        if (id == -1L) {// fail
            Logger.error(TAG, "insert error, entity: " + entity);
        }
        return id;
    }

    /**
     * 删除表sever_config中的所有数据
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sever_config", null, null);
    }

    /**
     * The id is passed as a string selection argument for the _id match.
     */
    public void deleteById(int id) {
        Logger.debug(TAG, "http dns deleteById " + id);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sever_config", "_id=?", new String[]{String.valueOf(id)});
    }


    public void deleteByDomain(String domain) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("sever_config", "domain=?", new String[]{domain});
    }

    /**
     * 根据 domain 和 ip 来移除表sever_config中的某条数据
     */
    public int deleteByDomainAndIp(String domainStr, String ipStr){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete("sever_config", "domain=?  and ip=? ", new String[]{domainStr,ipStr});
    }


    /**
     * 更新服务配置
     *
     * @param newEntity entity to update by id; null properties keep the stored values
     */
    public void update(DBServerConfigEntity newEntity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        DBServerConfigEntity oldServerConfig = null;
        try {
            db.beginTransaction();

            cursor = db.query("sever_config", null, "_id=?", new String[]{String.valueOf(newEntity.getId())}, null, null, null);
            if (cursor == null) {
                Logger.error(TAG, "cursor is null ,the config we update is not exist !!!");
                // Returning inside try still runs the finally block, which ends the transaction
                // without success and closes the cursor.
                return;
            } else if (cursor.moveToFirst()) {
                oldServerConfig = fromCursor(cursor);
            }
            if (oldServerConfig == null) {
                Logger.error(TAG, "old server config is null ,the config we update is not exist !!!");
                return;
            }
            db.update("sever_config", buildUpdateValues(newEntity, oldServerConfig), "_id=?", new String[]{String.valueOf(newEntity.getId())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e);
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除表sever_config中的所有数据，并插入新的数据
     */
    public void replaceAll(List<DBServerConfigEntity> serverList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete("sever_config", null, null);
            for (DBServerConfigEntity server : serverList) {
                upsertEntity(server, db);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e);
                db.close();
            }
        }
    }

    /**
     * @param serverList entities to insert, or to merge into existing rows with the same domain, ip and port
     */
    public void upsertAll(List<DBServerConfigEntity> serverList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (DBServerConfigEntity server : serverList) {
                upsertEntity(server, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e);
                db.close();
            }
        }
    }


    /**
     * @param serverConfig entity to insert, or to merge into the existing row with the same domain, ip and port
     */
    public void upsert(DBServerConfigEntity serverConfig) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            upsertEntity(serverConfig, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                Logger.error(TAG, e);
                db.close();
            }
        }
    }


    /**
     * Looks up a row with the same domain, ip and port. If one exists, the entity is merged into
     * the first match, which is updated by its stored _id; otherwise the entity is inserted as a
     * new row. This uses the caller's db and transaction and opens none of its own.
     */
    private void upsertEntity(DBServerConfigEntity serverConfig, SQLiteDatabase db) {
        if (serverConfig == null) {
            Logger.error(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            Logger.error(TAG, " db input is null !!! ");
            return;
        }
        ContentValues serverValues;
        DBServerConfigEntity oldEntity = null;
        Cursor cursor = null;
        try {
            // A null selection argument cannot be bound to the query, so a null ip is replaced
            // with "" on the caller's entity itself. After this, the entity matches rows stored
            // with an empty ip and is inserted with one. A null domain is not replaced; the query
            // then throws, and the exception is caught and logged below.
            if (serverConfig.getIp() == null) {
                Logger.warning(TAG, "ip is null.");
                serverConfig.setIp("");
            }

            cursor = db.query("sever_config", null, "domain=? and ip=? and port=?", new String[]{serverConfig.getDomain(), serverConfig.getIp(), String.valueOf(serverConfig.getPort())}, null, null, null);
            if (cursor == null) {
                Logger.error(TAG, "cursor is null ,the table sever_config");
                return;
            }
            if (cursor.getCount() > 0) {// record exists
                // replace
                if (cursor.moveToFirst()) {
                    oldEntity = fromCursor(cursor);
                }
                // The values are built before the null check. When oldEntity is null,
                // buildUpdateValues falls back to the full new values, but the return below skips
                // the update anyway.
                serverValues = buildUpdateValues(serverConfig, oldEntity);
                if (oldEntity == null) {
                    Logger.error(TAG, "oldEntity should not be null this time.");
                    return;
                }
                // If serverConfig carries a non-null id, buildUpdateValues puts it into _id, so
                // the matched row is rewritten under that id.
                db.update("sever_config", serverValues, "_id=?", new String[]{String.valueOf(oldEntity.getId())});

                Logger.info(TAG, "this serverConfig is exist in db and should be cover,so update entity by id. oldEntity : " + oldEntity);

            } else {// not exists
                insertEntity(serverConfig, db);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 第一条默认的 服务配置 。
     * <p>
     * 按 ID 排序，取第一条。
     *
     * @return null or server config entity
     */
    public DBServerConfigEntity getFirst() {
        List<DBServerConfigEntity> list = getAll();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Returns rows newest id first, as an empty list when there are no rows and never null. If
     * reading fails partway, the rows read so far are returned and the error is logged.
     */
    public List<DBServerConfigEntity> getAll() {
        List<DBServerConfigEntity> serverList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().query("sever_config", null, null, null, null, null, "_id  desc");
            if (cursor.moveToFirst()) {
                do {
                    serverList.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return serverList;
    }

    /**
     * get all server witch have specific type value
     *
     * @param type server type, 2 is http dns
     * @return list
     */
    public List<DBServerConfigEntity> getByType(int type) {
        // No ordering is given, so when several rows share a type they come back in whatever order
        // SQLite yields them.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBServerConfigEntity> serverList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "type=?", new String[]{String.valueOf(type)}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    serverList.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serverList;
    }

    /**
     * get all server witch have specific domain value
     *
     * @param domain server domain
     * @return list
     */
    public List<DBServerConfigEntity> getByDomain(String domain) {
        // A null domain makes the query throw, and the catch below then silently returns an empty
        // list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBServerConfigEntity> serverList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "domain=?", new String[]{domain}, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    serverList.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // a failed query returns the rows read so far, without logging
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serverList;
    }

    /**
     * Returns null when no row has this id or the query failed.
     */
    public DBServerConfigEntity getById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBServerConfigEntity serverConfig = null;
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                serverConfig = fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serverConfig;
    }

    /**
     * get the first server which has specific domain and port value
     *
     * @param domain server domain
     * @param port   server port
     * @return null or server config entity
     */
    public DBServerConfigEntity getByDomainAndPort(String domain, int port) {
        // Several rows can share a domain and port with different ips; only the first one the
        // unordered query yields is returned.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBServerConfigEntity serverConfig = null;
        Cursor cursor = null;
        try {
            cursor = db.query("sever_config", null, "domain=? and port=?", new String[]{domain, String.valueOf(port)}, null, null, null);
            if (cursor.moveToFirst()) {
                serverConfig = fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serverConfig;
    }


    /**
     * 比对两个实体类，补足新实体类中空缺的值。
     *
     * @param newEntity the entity which be overwritten
     * @param oldEntity the entity which not be overwritten
     * @return ContentValues contain all field of entity
     */
    private ContentValues buildUpdateValues(DBServerConfigEntity newEntity, DBServerConfigEntity oldEntity) {

        if (newEntity == null) {
            Logger.error(TAG, "The newEntity input is null ,so return null.");
            return null;
        }

        if (oldEntity == null) {
            Logger.warning(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(newEntity);

        } else {
            ContentValues serverValues = new ContentValues();

            // When the new id is null, _id is left out, so db.update keeps the row's current id.
            if (newEntity.getId() != null) {
                serverValues.put("_id", newEntity.getId());
            }
            if (newEntity.getDomain() != null) {
                serverValues.put("domain", newEntity.getDomain());
            } else {
                serverValues.put("domain", oldEntity.getDomain());
            }
            if (newEntity.getIp() != null) {
                serverValues.put("ip", newEntity.getIp());
            } else {
                serverValues.put("ip", oldEntity.getIp());
            }
            if (newEntity.getPort() != null) {
                serverValues.put("port", newEntity.getPort());
            } else {
                serverValues.put("port", oldEntity.getPort());
            }

            // type 2 is http dns, which keeps its type
            if (oldEntity.getType() == 2) {
                Logger.warning(TAG, "http dns can not be update to other type: " + newEntity.getType());
            }

            // For example, old type 2 with new type 1 stays 2, and the warning above is logged.
            // Old type 1 with new type 3 becomes 3. A null new type keeps the old type. The
            // warning above is logged whenever the old type is 2, even when the new type is null
            // or also 2.
            if (newEntity.getType() != null && oldEntity.getType() != 2) {
                serverValues.put("type", newEntity.getType());
            } else {
                serverValues.put("type", oldEntity.getType());
            }

            if (newEntity.getLastStatus() != null) {
                serverValues.put("last_status", newEntity.getLastStatus());
            } else {
                serverValues.put("last_status", oldEntity.getLastStatus());
            }
            if (newEntity.getConnectSuccessCount() != null) {
                serverValues.put("connect_success_count", newEntity.getConnectSuccessCount());
            } else {
                serverValues.put("connect_success_count", oldEntity.getConnectSuccessCount());
            }
            if (newEntity.getConnectFailedCount() != null) {
                serverValues.put("connect_failed_count", newEntity.getConnectFailedCount());
            } else {
                serverValues.put("connect_failed_count", oldEntity.getConnectFailedCount());
            }
            if (newEntity.getLastConnTime() != null) {
                serverValues.put("last_connect_time", newEntity.getLastConnTime());
            } else {
                serverValues.put("last_connect_time", oldEntity.getLastConnTime());
            }
            // The creation time is never taken from the new entity, so merges cannot change when a
            // row was first created.
            serverValues.put("create_time", oldEntity.getCreateTime());
            if (newEntity.getUpdateTime() != null) {
                serverValues.put("update_time", newEntity.getUpdateTime());
            } else {
                serverValues.put("update_time", oldEntity.getUpdateTime());
            }
            return serverValues;
        }
    }

    /**
     * Writes every column, storing a null field as SQL NULL. _id is left out when null, so SQLite
     * assigns a fresh id on insert.
     */
    private ContentValues toContentValues(DBServerConfigEntity entity) {

        if (entity == null) {
            Logger.error(TAG, "The entity input is null ,so return null !!!");
            return null;
        }

        ContentValues serverValues = new ContentValues();
        if (entity.getId() != null) {
            serverValues.put("_id", entity.getId());
        }
        serverValues.put("domain", entity.getDomain());
        serverValues.put("ip", entity.getIp());
        serverValues.put("port", entity.getPort());
        serverValues.put("type", entity.getType());
        serverValues.put("last_status", entity.getLastStatus());
        serverValues.put("connect_success_count", entity.getConnectSuccessCount());
        serverValues.put("connect_failed_count", entity.getConnectFailedCount());
        serverValues.put("last_connect_time", entity.getLastConnTime());
        serverValues.put("create_time", entity.getCreateTime());
        serverValues.put("update_time", entity.getUpdateTime());
        return serverValues;
    }


    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first. With SQLite cursors, NULL numeric columns read as 0 through getInt and getLong, so an
     * entity built here has no null numbers; NULL text columns stay null.
     */
    private DBServerConfigEntity fromCursor(Cursor cursor) {
        if (cursor == null) {
            Logger.error(TAG, "The cursor input is null ,so return null !!!");
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String domain = cursor.getString(cursor.getColumnIndex("domain"));
        String ip = cursor.getString(cursor.getColumnIndex("ip"));
        int port = cursor.getInt(cursor.getColumnIndex("port"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int lastStatus = cursor.getInt(cursor.getColumnIndex("last_status"));
        int connectSuccessCount = cursor.getInt(cursor.getColumnIndex("connect_success_count"));
        int connectFailedCount = cursor.getInt(cursor.getColumnIndex("connect_failed_count"));
        long lastConnectTime = cursor.getLong(cursor.getColumnIndex("last_connect_time"));
        long CreateTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        long UpdateTime = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBServerConfigEntity entity = new DBServerConfigEntity();
        entity.setId(id);
        entity.setDomain(domain);
        entity.setIp(ip);
        entity.setPort(port);
        entity.setType(type);
        entity.setLastStatus(lastStatus);
        entity.setConnectSuccessCount(connectSuccessCount);
        entity.setConnectFailedCount(connectFailedCount);
        entity.setLastConnTime(lastConnectTime);
        entity.setCreateTime(CreateTime);
        entity.setUpdateTime(UpdateTime);
        return entity;
    }

}
