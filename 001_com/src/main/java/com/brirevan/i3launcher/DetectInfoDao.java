/*
 * Keeps one detect_info row per network tag in SQLite, through a single shared DAO that reaches
 * the database only via DatabaseHelper. New rows are built by buildValues. Updates use
 * buildUpdateValues, which lays each non-null field of the incoming entity over the stored row,
 * and cursorToEntity turns rows back into entities. The batch methods, insertOrUpdate and update
 * run inside one transaction, and the upsert paths look a row up by network_tag before they decide
 * between update and insert. The read, upsert and batch methods catch and log exceptions, so their
 * callers see failure only as a -1 row id, a null entity or a short list.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.entity.DBDetectInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class DetectInfoDao {
    /**
     * Volatile, so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile DetectInfoDao instance;
    private static final String TAG = LogTag.tag("DetectInfoDao");
    /**
     * Every read and write takes its database handle from this helper; the DAO keeps no handle
     * between calls.
     */
    private DatabaseHelper dbHelper;

    /**
     * Private, so instances come only from getInstance.
     */
    private DetectInfoDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * This is double-checked lazy creation. Only the context of the first call is used; contexts
     * passed on later calls are ignored.
     */
    public static DetectInfoDao getInstance(Context context) {
        if (instance == null) {
            // The lock is the ServerConfigDao class object, so creation here is serialized with
            // any other code that locks that same object.
            synchronized (ServerConfigDao.class) {
                if (instance == null) {
                    instance = new DetectInfoDao(context);
                }
            }
        }
        return instance;
    }

    /***
     * 插入列表流程, 保证原子性
     */
    public void insertAll(List<DBDetectInfoEntity> entitys) {
        // All entities go through insertEntity inside one transaction. insertEntity reports a
        // missing tag or a failed insert by returning -1, not by throwing, so those rows are
        // skipped and the rest still commit. Only an exception skips setTransactionSuccessful and
        // rolls the whole batch back.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity entity : entitys) {
                insertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // endTransaction runs in every case. It commits only if setTransactionSuccessful was
            // reached; otherwise it rolls back.
            db.endTransaction();
        }
    }

    /**
     * 以DBDetectInfoEntity为基础, 构建对应的DB操作内容. 然后插入DB
     * @param db 对应操作的DB
     * @return rowid, 失败返回 -1
     */
    private long insertEntity(DBDetectInfoEntity entity, SQLiteDatabase db) {
        // The update and upsert paths find rows by network_tag, so an entity without one is
        // refused with -1 before anything is written.
        if (entity.getNetworkTag() == null) {
            ExceptionUtils.e(TAG, entity + " , networkTag is null, so can not insert,entity: " + entity);
            return -1;
        }
        // SQLiteDatabase.insert returns -1 on failure instead of throwing. A failed row therefore
        // does not roll back a transaction the caller has opened.
        long rowId = db.insert("detect_info", null, buildValues(entity));
        if (rowId == -1) {
            Logger.error(TAG, "insert error.");
        }
        return rowId;
    }

    /***
     * 插入一条记录
     * @return rowid
     */
    public long insert(DBDetectInfoEntity entity) {
        // No explicit transaction is opened here; the single insert commits by itself.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return insertEntity(entity, db);
    }

    /***
     * 删除整张表
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("detect_info", null, null);
    }

    /***
     * 删除一条数据
     */
    public void deleteById(int _id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is bound as a string argument to the _id placeholder.
        db.delete("detect_info", "_id=?",
                new String[]{String.valueOf(_id)});
    }

    /***
     * 根据networkTag 删除数据
     */
    public void deleteByNetworkTag(String networkTag) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Every row carrying this tag is deleted, not only the first.
        db.delete("detect_info"
                , "network_tag=?"
                , new String[]{networkTag});
    }

    /***
     * 更新操作 > 检测 DB 中是否存在, 存在就更新, 不存在就插入
     * 插列表, 保证原子性
     */
    public void insertOrUpdateAll(List<DBDetectInfoEntity> entitys) {
        // Each entity is merged by upsert inside one transaction. upsert catches its own
        // exceptions, so one failing entity does not reach this catch, and the other entities
        // still commit.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity entity : entitys) {
                upsert(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 对比dbentity的值, 如果有变化, 再更新到db中. 如果和旧值一样, 就不更新.
     */
    public void upsertAllIfChanged(List<DBDetectInfoEntity> entitys) {
        // Works like insertOrUpdateAll, except that an existing row is rewritten only when
        // upsertIfChanged finds a changed configuration value.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBDetectInfoEntity entity : entitys) {
                upsertIfChanged(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 对比dbentity的值, 如果有变化, 再更新到db中. 如果和旧值一样, 就不更新.
     */
    private void upsertIfChanged(DBDetectInfoEntity entity, SQLiteDatabase db) {
        Logger.debug(TAG, "DBDetectInfoEntity: " + entity.toString());
        if (entity == null) {
            Logger.error(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            Logger.error(TAG, " db input is null !!! ");
            return;
        }
        DBDetectInfoEntity oldEntity = null;
        // Both the lookup and the update below match on network_tag, so an entity without a tag
        // cannot be placed and is dropped here.
        if (entity.getNetworkTag() == null) {
            Logger.error(TAG, entity + " , networkTag is null, "
                    + "so can not insert or update.");
            return;
        }
        Cursor cursor = null;
        try {
            // A null column list returns all columns, which cursorToEntity needs to rebuild the
            // stored entity.
            cursor = db.query("detect_info", null,
                    "network_tag=?",
                    new String[]{entity.getNetworkTag()}, null, null, null);
            if (cursor == null) {
                Logger.error(TAG, "cursor is null ,the table detect_info is error !!!");
                return;
            }
            // Only the first matching row is read for the comparison, but the update below is
            // applied to every row with this tag.
            if (cursor.getCount() > 0) {//说明有值需要更新
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                if (oldEntity == null) {
                    Logger.error(TAG, "old entity is null.");
                    return;
                }
                Logger.debug(TAG, "is exist, so update oldEntity: " + oldEntity);
                Logger.debug(TAG, "is exist, so update  newEntity: " + entity);
                // Only the five configuration values compared by isChanged can trigger a write. A
                // difference in a field such as cur_heart or retry_count alone leaves the row
                // untouched.
                if (isChanged(oldEntity, entity)) {
                    // On a configuration change, the expiry date, the three failed counts and the
                    // short-step and stable flags are set to zero on the caller's entity. Because
                    // they are no longer null, they overwrite the stored values instead of falling
                    // back to them. Example: stored max_heart 270 with stable_failed_count 4,
                    // incoming max_heart 300: the row is written with max_heart 300 and
                    // stable_failed_count 0.
                    entity.setExpiryDate((long) 0);
                    entity.setShortStepFailedCount(0);
                    entity.setLongStepFailedCount(0);
                    entity.setStableFailedCount(0);
                    entity.setIsShortStep(0);
                    entity.setIsStable(0);

                    // Any field still null on the incoming entity keeps its stored value; see
                    // buildUpdateValues.
                    ContentValues values = buildUpdateValues(entity, oldEntity);
                    if (values == null) {
                        Logger.error(TAG, entity + " values is null, update failed.");
                        return;
                    }
                    db.update("detect_info", values,
                            "network_tag=?",
                            new String[]{entity.getNetworkTag()});
                } else {
                    Logger.debug(TAG, "every thing is same , do not update it.");
                }
            } else {//说明没有值需要插入
                Logger.debug(TAG, "not exist, so insert entity: " + entity.toString());
                // The insert uses the same handle, so it joins the caller's transaction.
                insertEntity(entity, db);
            }
        } catch (Exception e) {
            // Catching here keeps one bad entity from aborting the batch that called this method.
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /***
     * 判断newEntity的值和oldEntity的值是否有区别
     *       (最大心跳间隔; 最小心跳间隔; 心跳步长; 成功步长; 稳定期维持时间）
     * @return true 有区别, false 没有区别
     */
    private boolean isChanged(DBDetectInfoEntity newEntity, DBDetectInfoEntity oldEntity) {
        //最小心跳间隔
        if (Integer.compare(newEntity.getMinHeart(), oldEntity.getMinHeart()) != 0)
            return true;
        //最大心跳间隔
        if (Integer.compare(newEntity.getMaxHeart(), oldEntity.getMaxHeart()) != 0)
            return true;
        //心跳步长
        if (Integer.compare(newEntity.getHeartStep(), oldEntity.getHeartStep()) != 0)
            return true;
        //成功步长
        if (Integer.compare(newEntity.getSuccessStep(), oldEntity.getSuccessStep()) != 0)
            return true;
        //稳定期维持时间
        if (Integer.compare(newEntity.getStableKeepTime(), oldEntity.getStableKeepTime()) != 0)
            return true;
        // This line is reached only when min heart, max heart, heart step, success step and stable
        // keep time are all equal. Example: minHeart 60 vs 60 and maxHeart 300 vs 280 returns true
        // at the second check, and nothing else is compared.
        return false;
    }

    /***
     * 更新操作 > 检测 DB 中是否存在, 存在就更新, 不存在就插入
     */
    private void upsert(DBDetectInfoEntity entity, SQLiteDatabase db) {
        Logger.debug(TAG, "DBDetectInfoEntity: " + entity.toString());
        if (entity == null) {
            Logger.error(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            Logger.error(TAG, " db input is null !!! ");
            return;
        }
        DBDetectInfoEntity oldEntity = null;
        if (entity.getNetworkTag() == null) {
            ExceptionUtils.e(TAG, entity + " , networkTag is null, "
                    + "so can not insert or update,entity: " + entity);
            return;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("detect_info", null,
                    "network_tag=?",
                    new String[]{entity.getNetworkTag()}, null, null, null);
            if (cursor == null) {
                Logger.error(TAG, "cursor is null ,the table detect_info is error !!!");
                return;
            }
            // Unlike upsertIfChanged, an existing row is always rewritten, with no comparison and
            // no reset of counters or flags.
            if (cursor.getCount() > 0) {//说明有值需要更新
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                // If moveToFirst fails, oldEntity stays null and buildUpdateValues falls back to
                // buildValues. Every null field of the entity is then written as NULL instead of
                // keeping its stored value.
                ContentValues values = buildUpdateValues(entity, oldEntity);
                if (values == null) {
                    Logger.error(TAG, entity + " values is null, update failed.");
                    return;
                }
                if (oldEntity != null) {
                    Logger.debug(TAG, "is exist, so update oldEntity: " + oldEntity.toString());
                }
                Logger.debug(TAG, "is exist, so update  newEntity: " + entity.toString());
                db.update("detect_info", values,
                        "network_tag=?",
                        new String[]{entity.getNetworkTag()});
            } else {//说明没有值需要插入
                Logger.debug(TAG, "not exist, so insert entity: " + entity.toString());
                // Reached when no row has this tag, so the entity is added as a new row through
                // the same handle.
                insertEntity(entity, db);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /***
     * 插入或更新一条记录
     */
    public void insertOrUpdate(DBDetectInfoEntity entity) {
        // upsert catches its own exceptions, so this transaction is marked successful even when
        // the single upsert logged a failure.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            upsert(entity, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /***
     * 按照输入的值,更新数据库, 键值对为空的项, 默认使用旧项
     */
    public void update(DBDetectInfoEntity entity) {
        // This method never inserts. If no row has the entity's tag, the update below matches
        // nothing and the table is unchanged.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        DBDetectInfoEntity oldEntity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("detect_info", null,
                    "network_tag=?",
                    new String[]{entity.getNetworkTag()}, null, null, null);

            // With no matching row, oldEntity stays null and the full values of the entity are
            // built. They have no effect, because the update then matches no row.
            if (cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            ContentValues values = buildUpdateValues(entity, oldEntity);
            // Rows are matched by the tag of the incoming entity. Every row with that tag receives
            // the merged values.
            db.update("detect_info", values,
                    "network_tag=?",
                    new String[]{entity.getNetworkTag()});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // The transaction is ended before the cursor is closed, and both happen whether or not
            // an exception was thrown.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /***
     * 查询所有数据
     */
    public List<DBDetectInfoEntity> queryAll() {
        // A readable handle is enough for a query.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBDetectInfoEntity> entityArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No order is given, so rows come back in whatever order SQLite returns them.
            cursor = db.query("detect_info", null, null, null, null, null, null);
            // An empty table leaves moveToFirst false, and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    DBDetectInfoEntity entity;
                    entity = cursorToEntity(cursor);
                    entityArrayList.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // After an exception, the list still holds the rows converted before the failure and
            // is returned as is.
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entityArrayList;
    }

    /***
     * 根据查询id对应的数据
     */
    public DBDetectInfoEntity queryById(int id) {
        // Stays null when no row has this id or when the query fails.
        DBDetectInfoEntity entity = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("detect_info", null,
                    "_id=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /***
     * 根据查询 networkTag 对应的数据
     */
    public DBDetectInfoEntity queryByNetworkTag(String networkTag) {
        // Stays null when no row has this tag or when the query fails; if several rows share the
        // tag, only the first is returned.
        DBDetectInfoEntity entity = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("detect_info", null,
                    "network_tag=?",
                    new String[]{networkTag}, null, null, null);
            if (cursor.moveToFirst()) {
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entity;
    }

    /***
     * 只更新不为空的数据, 为空的数据使用旧数据
     */
    private ContentValues buildUpdateValues(DBDetectInfoEntity newEntity, DBDetectInfoEntity oldEntity) {
        // A null result makes upsert and upsertIfChanged log and skip the update.
        if (newEntity == null) {
            Logger.error(TAG, "The entity input is null ,so return null.");
            return null;
        }
        // With no stored row to merge, all values of the new entity are used, including nulls.
        if (oldEntity == null) {
            Logger.warning(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return buildValues(newEntity);
        }
        ContentValues values = new ContentValues();
        // _id is written only when the new entity carries one; otherwise the id column is left out
        // of the update and keeps its value.
        if (newEntity.getId() != null) {
            Logger.debug(TAG, "new id: " + newEntity.getId() + " old id: " + oldEntity.getId());
            values.put("_id", newEntity.getId());
        }
        // Each field from here on follows one rule: use the new value when it is non-null,
        // otherwise copy the stored one. Example: new minHeart null and stored min_heart 30 gives
        // min_heart 30; new maxHeart 300 gives max_heart 300 whatever was stored.
        if (newEntity.getNetworkTag() != null) {
            values.put("network_tag", newEntity.getNetworkTag());
        } else {
            values.put("network_tag", oldEntity.getNetworkTag());
        }
        if (newEntity.getRetryCount() != null) {
            values.put("retry_count", newEntity.getRetryCount());
        } else {
            values.put("retry_count", oldEntity.getRetryCount());
        }
        if (newEntity.getMinHeart() != null) {
            values.put("min_heart", newEntity.getMinHeart());
        } else {
            values.put("min_heart", oldEntity.getMinHeart());
        }
        if (newEntity.getMaxHeart() != null) {
            values.put("max_heart", newEntity.getMaxHeart());
        } else {
            values.put("max_heart", oldEntity.getMaxHeart());
        }
        if (newEntity.getHeartStep() != null) {
            values.put("heart_step", newEntity.getHeartStep());
        } else {
            values.put("heart_step", oldEntity.getHeartStep());
        }
        if (newEntity.getSuccessStep() != null) {
            values.put("success_step", newEntity.getSuccessStep());
        } else {
            values.put("success_step", oldEntity.getSuccessStep());
        }
        if (newEntity.getStableBuf() != null) {
            values.put("stable_buf", newEntity.getStableBuf());
        } else {
            values.put("stable_buf", oldEntity.getStableBuf());
        }
        if (newEntity.getStableKeepTime() != null) {
            values.put("stable_keep_time", newEntity.getStableKeepTime());
        } else {
            values.put("stable_keep_time", oldEntity.getStableKeepTime());
        }
        if (newEntity.getFailCountLong() != null) {
            values.put("fail_count_long", newEntity.getFailCountLong());
        } else {
            values.put("fail_count_long", oldEntity.getFailCountLong());
        }
        if (newEntity.getFailCountShort() != null) {
            values.put("fail_count_short", newEntity.getFailCountShort());
        } else {
            values.put("fail_count_short", oldEntity.getFailCountShort());
        }
        if (newEntity.getFailCountStable() != null) {
            values.put("fail_count_stable", newEntity.getFailCountStable());
        } else {
            values.put("fail_count_stable", oldEntity.getFailCountStable());
        }
        if (newEntity.getIsShortStep() != null) {
            values.put("is_short_step", newEntity.getIsShortStep());
        } else {
            values.put("is_short_step", oldEntity.getIsShortStep());
        }
        if (newEntity.getIsStable() != null) {
            values.put("is_stable", newEntity.getIsStable());
        } else {
            values.put("is_stable", oldEntity.getIsStable());
        }
        if (newEntity.getCurHeart() != null) {
            values.put("cur_heart", newEntity.getCurHeart());
        } else {
            values.put("cur_heart", oldEntity.getCurHeart());
        }
        if (newEntity.getLongStepFailedCount() != null) {
            values.put("long_step_failed_count", newEntity.getLongStepFailedCount());
        } else {
            values.put("long_step_failed_count", oldEntity.getLongStepFailedCount());
        }
        if (newEntity.getShortStepFailedCount() != null) {
            values.put("short_step_failed_count", newEntity.getShortStepFailedCount());
        } else {
            values.put("short_step_failed_count", oldEntity.getShortStepFailedCount());
        }
        if (newEntity.getStableFailedCount() != null) {
            values.put("stable_failed_count", newEntity.getStableFailedCount());
        } else {
            values.put("stable_failed_count", oldEntity.getStableFailedCount());
        }
        if (newEntity.getExpiryDate() != null) {
            values.put("expiry_date", newEntity.getExpiryDate());
        } else {
            values.put("expiry_date", oldEntity.getExpiryDate());
        }
        // The creation time always comes from the stored row, so a create time set on the new
        // entity is ignored on update.
        values.put("record_create_time", oldEntity.getCreateTime());
        if (newEntity.getUpdateTime() != null) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }
        if (newEntity.getAdaptDetectCount() != null) {
            values.put("adapt_detect_count", newEntity.getAdaptDetectCount());
        } else {
            values.put("adapt_detect_count", oldEntity.getAdaptDetectCount());
        }
        if (newEntity.getFailedCount() != null) {
            values.put("failed_count", newEntity.getFailedCount());
        } else {
            values.put("failed_count", oldEntity.getFailedCount());
        }
        if (newEntity.getStableStartTime() != null) {
            values.put("stable_start_time", newEntity.getStableStartTime());
        } else {
            values.put("stable_start_time", oldEntity.getStableStartTime());
        }
        if (newEntity.getUnStableStartTime() != null) {
            values.put("unstable_start_time", newEntity.getUnStableStartTime());
        } else {
            values.put("unstable_start_time", oldEntity.getUnStableStartTime());
        }
        return values;
    }

    /***
     * 创建键值对
     */
    private ContentValues buildValues(DBDetectInfoEntity entity) {
        // Callers that reach this after insertEntity's tag check pass a null result straight to
        // db.insert.
        if (entity == null) {
            Logger.error(TAG, "The entity input is null ,so return null !!! ");
            return null;
        }
        ContentValues values = new ContentValues();
        // _id is left out when null, so the insert does not set that column explicitly.
        if (entity.getId() != null) {
            Logger.debug(TAG, " id: " + entity.getId());
            values.put("_id", entity.getId());
        }

        // Unlike buildUpdateValues, every field is written as is, so a null getter stores NULL in
        // its column.
        values.put("network_tag", entity.getNetworkTag());
        values.put("retry_count", entity.getRetryCount());
        //最小心跳间隔
        values.put("min_heart", entity.getMinHeart());
        //最大心跳间隔
        values.put("max_heart", entity.getMaxHeart());
        //心跳步长
        values.put("heart_step", entity.getHeartStep());
        //成功步长
        values.put("success_step", entity.getSuccessStep());
        //稳定期buF
        values.put("stable_buf", entity.getStableBuf());
        //stable_keep_time
        values.put("stable_keep_time", entity.getStableKeepTime());
        //fail_count_long
        values.put("fail_count_long", entity.getFailCountLong());
        //fail_count_short
        values.put("fail_count_short", entity.getFailCountShort());
        //fail_count_stable
        values.put("fail_count_stable", entity.getFailCountStable());
        //is_short_step
        values.put("is_short_step", entity.getIsShortStep());
        //is_stable
        values.put("is_stable", entity.getIsStable());
        //cur_heart
        values.put("cur_heart", entity.getCurHeart());
        //long_step_failed_count
        values.put("long_step_failed_count", entity.getLongStepFailedCount());
        //short_step_failed_count
        values.put("short_step_failed_count", entity.getShortStepFailedCount());
        //stable_failed_count
        values.put("stable_failed_count", entity.getStableFailedCount());
        //expiry_date
        values.put("expiry_date", entity.getExpiryDate());
        //record_create_time
        values.put("record_create_time", entity.getCreateTime());
        //update_time
        values.put("update_time", entity.getUpdateTime());

        values.put("failed_count", entity.getFailedCount());
        values.put("adapt_detect_count", entity.getAdaptDetectCount());
        values.put("stable_start_time", entity.getStableStartTime());
        values.put("unstable_start_time", entity.getUnStableStartTime());
        return values;
    }

    /***
     * 将查询出来的内容, 转成DBDetectInfoEntity
     */
    private DBDetectInfoEntity cursorToEntity(Cursor cursor) {
        // The caller must have already moved the cursor onto a row; this method reads only the
        // current row. getColumnIndex returns -1 for a column the result lacks.
        if (cursor == null) {
            Logger.error(TAG, "The cursor input is null ,so return null !!!");
            return null;
        }
        //_id
        Integer _id = cursor.getInt(cursor.getColumnIndex("_id"));
        //network_tag
        String networkTag = cursor.getString(cursor.getColumnIndex("network_tag"));
        //retry_count
        Integer retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
        //min_heart
        Integer minHeart = cursor.getInt(cursor.getColumnIndex("min_heart"));
        //max_heart
        Integer maxHeart = cursor.getInt(cursor.getColumnIndex("max_heart"));
        //heart_step
        Integer heartstep = cursor.getInt(cursor.getColumnIndex("heart_step"));
        //success_step
        Integer successStep = cursor.getInt(cursor.getColumnIndex("success_step"));
        //stable_buf
        Integer stableBuf = cursor.getInt(cursor.getColumnIndex("stable_buf"));
        //stable_keep_time
        Integer stableKeepTime = cursor.getInt(cursor.getColumnIndex("stable_keep_time"));
        //fail_count_long
        Integer failCountLong = cursor.getInt(cursor.getColumnIndex("fail_count_long"));
        //fail_count_short
        Integer failCountShort = cursor.getInt(cursor.getColumnIndex("fail_count_short"));
        //fail_count_stable
        Integer failCountStable = cursor.getInt(cursor.getColumnIndex("fail_count_stable"));
        //is_stable
        Integer isStable = cursor.getInt(cursor.getColumnIndex("is_stable"));
        //is_short_step
        Integer isShortStep = cursor.getInt(cursor.getColumnIndex("is_short_step"));
        //cur_heart
        Integer curHeart = cursor.getInt(cursor.getColumnIndex("cur_heart"));
        //long_step_failed_count
        Integer longStepFailedCount = cursor.getInt(cursor.getColumnIndex("long_step_failed_count"));
        //short_step_failed_count
        Integer shortStepFailedCount = cursor.getInt(cursor.getColumnIndex("short_step_failed_count"));
        //stable_failed_count
        Integer stableFailedCount = cursor.getInt(cursor.getColumnIndex("stable_failed_count"));
        //expiry_date
        Long expiryDate = cursor.getLong(cursor.getColumnIndex("expiry_date"));
        //record_create_time
        Long createTime = cursor.getLong(cursor.getColumnIndex("record_create_time"));
        //update_time
        Long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
        //failed count
        Integer failedCount = cursor.getInt(cursor.getColumnIndex("failed_count"));
        //adapt detect count
        Integer adaptDetectCount = cursor.getInt(cursor.getColumnIndex("adapt_detect_count"));
        //stable start time
        Long stableStartTime = cursor.getLong(cursor.getColumnIndex("stable_start_time"));
        //un stable start time
        Long unStableStartTime = cursor.getLong(cursor.getColumnIndex("unstable_start_time"));

        // Every numeric value above came from getInt or getLong, which return primitives. An
        // entity built here therefore never has null numbers, and when it is used as oldEntity,
        // buildUpdateValues always has a stored value to fall back on.
        DBDetectInfoEntity entity = new DBDetectInfoEntity();
        entity.setId(_id);
        entity.setNetworkTag(networkTag);
        entity.setRetryCount(retryCount);
        entity.setMinHeart(minHeart);
        entity.setMaxHeart(maxHeart);
        entity.setHeartStep(heartstep);
        entity.setSuccessStep(successStep);
        entity.setStableBuf(stableBuf);
        entity.setStableKeepTime(stableKeepTime);
        entity.setFailCountLong(failCountLong);
        entity.setFailCountShort(failCountShort);
        entity.setFailCountStable(failCountStable);
        entity.setIsShortStep(isShortStep);
        entity.setIsStable(isStable);
        entity.setCurHeart(curHeart);
        entity.setLongStepFailedCount(longStepFailedCount);
        entity.setShortStepFailedCount(shortStepFailedCount);
        entity.setStableFailedCount(stableFailedCount);
        entity.setExpiryDate(expiryDate);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);
        entity.setFailedCount(failedCount);
        entity.setAdaptDetectCount(adaptDetectCount);
        entity.setStableStartTime(stableStartTime);
        entity.setUnStableStartTime(unStableStartTime);
        return entity;
    }
}
