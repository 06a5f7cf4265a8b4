/*
 * Stores and reads account session rows in the SQLite table "account_session", matched for saves
 * and updates by the business_id column. A lazily created singleton gets its database from
 * DatabaseHelper. Batch and single saves route through upsertEntity, which queries by business_id,
 * merges with the stored row via mergeValues, then updates, or falls back to insertEntity when no
 * row matches. readEntity and toContentValues map between cursor columns and entity fields. The
 * transactional methods log exceptions rather than throwing them.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.entity.DBAccountSessionEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountSessionDao {
    private static final String TAG = LogTag.tag("AccountSessionDao");
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AccountSessionDao instance;
    private DatabaseHelper dbHelper;

    private AccountSessionDao(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored.
     */
    public static AccountSessionDao getInstance(Context context) {
        if(instance == null){
            synchronized (AccountSessionDao.class){
                if (instance == null) {
                    instance = new AccountSessionDao(context);
                }
            }
        }

        return instance;
    }

    /**
     * All inserts share one transaction. An exception, such as a null list or a null element,
     * skips setTransactionSuccessful, so endTransaction rolls back every row. An entity that only
     * makes insertEntity return -1 is skipped while the others still commit.
     */
    public void insertAll(List<DBAccountSessionEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAccountSessionEntity entity : entities) {
                insertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when the business id is missing or the insert fails.
     */
    private long insertEntity(DBAccountSessionEntity entity, SQLiteDatabase db) {
        if (entity.getBusinessId() == null) {
            ExceptionUtils.e(TAG, " the key businessId is null, update failed,entity: "+entity);
            return -1;
        }

        ContentValues values = toContentValues(entity);
        if (values == null) {
            Logger.error(TAG, "values is null, insert failed.");
            return -1;
        }

        // SQLiteDatabase.insert reports failure as -1 instead of throwing, so a failed row does
        // not abort an enclosing transaction.
        long result = db.insert("account_session", null, values);
        if (result == -1) {
            Logger.error(TAG, "insert error, entity: "+entity);
        }

        return result;
    }

    /**
     * Runs outside any transaction; a null entity throws here because insertEntity reads its
     * business id first.
     */
    public long insert(DBAccountSessionEntity entity){
        return insertEntity(entity,dbHelper.getWritableDatabase());
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("account_session", null, null);
    }

    public void deleteByBusinessId(String businessId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("account_session", "business_id=?", new String[]{businessId});
    }

    /**
     * Each entity is upserted in one shared transaction. upsertEntity catches its own exceptions,
     * so a failing entity is logged and skipped while the rest commit. Only exceptions outside it,
     * such as a null list, roll the batch back.
     */
    public void saveAll(List<DBAccountSessionEntity> entities) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DBAccountSessionEntity entity : entities) {
                upsertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    // Updates the stored row for the entity's business id, or inserts it when none exists.
    private void upsertEntity(DBAccountSessionEntity entity, SQLiteDatabase db) {
        if (entity == null) {
            Logger.error(TAG, " entity input is null !!! ");
            return;
        }
        if (db == null) {
            Logger.error(TAG, " db input is null !!! ");
            return;
        }
        if (entity.getBusinessId() == null) {
            ExceptionUtils.e(TAG, " the key businessId is null, update failed,entity: "+entity);
            return;
        }

        Cursor cursor = null;
        try {
            // Every column is selected because readEntity needs them all to build the stored
            // entity for merging.
            cursor = db.query("account_session", null, "business_id=?", new String[]{entity.getBusinessId()}, null, null, null);

            if (cursor == null) {
                Logger.error(TAG, "cursor is null ,the table account_session is error !!!");
                return;
            }

            // If several rows share the business id, only the first is read for the merge, but the
            // update below rewrites all of them.
            if (cursor.getCount() > 0) {
                DBAccountSessionEntity oldEntity = null;
                if (cursor.moveToFirst()) {
                    oldEntity = readEntity(cursor);
                }
                ContentValues values = mergeValues(entity, oldEntity);
                if (values == null) {
                    Logger.error(TAG, " values is null, update failed.");
                    return;
                }

                // The merged values may include _id when the new entity carries one, so the stored
                // row's _id is overwritten with it.
                db.update("account_session", values, "business_id=?", new String[]{entity.getBusinessId()});

            } else {
                // No stored row for this business id, so the entity is written as a fresh row with
                // all its own values.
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

    /**
     * Because upsertEntity swallows its own errors, the transaction is still marked successful and
     * committed when the upsert failed.
     */
    public void save(DBAccountSessionEntity entity){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            upsertEntity(entity,db);
            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Unlike save, this never inserts. With no stored row, oldEntity stays null, mergeValues
     * returns the new values unchanged, and the update matches zero rows.
     */
    public void update(DBAccountSessionEntity entity) {
        if (entity.getBusinessId() == null) {
            Logger.error(TAG, " the key businessId is null, update failed.");
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("account_session", null, "business_id=?", new String[]{entity.getBusinessId()}, null, null, null);
            DBAccountSessionEntity oldEntity = null;
            // A null cursor would throw here; the exception is caught below and the transaction
            // rolls back.
            if (cursor.moveToFirst()) {
                oldEntity = readEntity(cursor);
            }

            ContentValues values = mergeValues(entity, oldEntity);
            if (values == null) {
                Logger.error(TAG, "values is null, update failed.");
                // Returning inside try still runs finally, which ends the transaction without
                // marking it successful.
                return;
            }

            db.update("account_session", values, "business_id=?", new String[]{entity.getBusinessId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            // The transaction is ended before the cursor is closed.
            db.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An empty table yields an empty list. No exception is caught here, so a failing query
     * propagates to the caller.
     */
    public List<DBAccountSessionEntity> queryAll() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        List<DBAccountSessionEntity> entities = new ArrayList<>();
        Cursor cursor = db.query("account_session", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                DBAccountSessionEntity entity = readEntity(cursor);
                entities.add(entity);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return entities;
    }

    /**
     * Looks up by the _id column and returns null when no row has that id or the query fails.
     */
    public DBAccountSessionEntity queryById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        DBAccountSessionEntity entity = null;

        Cursor cursor = null;
        try {
            cursor = db.query("account_session", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                entity = readEntity(cursor);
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

    /**
     * Returns only the first row for this business id, or null when none exists.
     */
    public DBAccountSessionEntity queryByBusinessId(String businessId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();


        DBAccountSessionEntity entity = null;

        Cursor cursor = null;
        try {
            cursor = db.query("account_session", null, "business_id=?", new String[]{businessId}, null, null, null);
            if (cursor.moveToFirst()) {
                entity = readEntity(cursor);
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

    /**
     * Every entity field is written, including null ones, so an insert stores NULL for any missing
     * field.
     */
    private ContentValues toContentValues(DBAccountSessionEntity entity) {
        if(entity == null){
            Logger.error(TAG, "The entity input is null ,so return null !!! ");
            return null;
        }
        ContentValues values = new ContentValues();
        // _id is put only when the entity carries one; otherwise the column is left out of the
        // values.
        if (entity.getId() != null) {
            values.put("_id", entity.getId());
        }
        values.put("business_id", entity.getBusinessId());
        values.put("business_token", entity.getBusinessToken());
        values.put("account_id", entity.getAccountId());
        values.put("account_token", entity.getAccountToken());
        values.put("upline_state", entity.getUplineState());
        values.put("create_time", entity.getCreateTime());
        values.put("update_time", entity.getUpdateTime());

        return values;
    }

    // Fields left null on the new entity fall back to the stored ones; create_time always comes from the stored row.
    private ContentValues mergeValues(DBAccountSessionEntity newEntity, DBAccountSessionEntity oldEntity) {
        // Example: a stored row with accountId 5 and token "a", and a new entity with only
        // businessId and token "b" set. The result holds token "b", accountId 5, and the stored
        // create_time, update_time and upline_state.
        if(newEntity == null){
            Logger.error(TAG, "The entity input is null ,so return null.");
            return null;
        }
        // With no stored row, the new entity's values are used as they are, including its own
        // create_time.
        if(oldEntity == null){
            Logger.warning(TAG, "The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(newEntity);
        }
        ContentValues values = new ContentValues();
        
        if (newEntity.getId() != null) {
            values.put("_id", newEntity.getId());
        }
        
        if (newEntity.getBusinessId() != null) {
            values.put("business_id", newEntity.getBusinessId());
        } else {
            values.put("business_id", oldEntity.getBusinessId());
        }
        
        if (newEntity.getBusinessToken() != null) {
            values.put("business_token", newEntity.getBusinessToken());
        } else {
            values.put("business_token", oldEntity.getBusinessToken());
        }
        
        if (newEntity.getAccountId() != null) {
            values.put("account_id", newEntity.getAccountId());
        } else {
            values.put("account_id", oldEntity.getAccountId());
        }
        
        if (newEntity.getAccountToken() != null) {
            values.put("account_token", newEntity.getAccountToken());
        } else {
            values.put("account_token", oldEntity.getAccountToken());
        }
        
        if (newEntity.getUplineState() != null) {
            values.put("upline_state", newEntity.getUplineState());
        } else {
            values.put("upline_state", oldEntity.getUplineState());
        }
        
        // The stored create_time is kept even when the new entity sets one, so an update can never
        // change a row's creation time.
        values.put("create_time", oldEntity.getCreateTime());
        
        if (newEntity.getUpdateTime() != null) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }
        
        return values;
    }

    /**
     * Numeric columns are read with primitive getters and boxed, so the returned entity never
     * holds null for id, accountId, uplineState, createTime or updateTime. Only the string fields
     * can be null.
     */
    private DBAccountSessionEntity readEntity(Cursor cursor) {
        Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
        String businessId = cursor.getString(cursor.getColumnIndex("business_id"));
        String businessToken = cursor.getString(cursor.getColumnIndex("business_token"));
        Long accountId = cursor.getLong(cursor.getColumnIndex("account_id"));
        String accountToken = cursor.getString(cursor.getColumnIndex("account_token"));
        Integer uplineState = cursor.getInt(cursor.getColumnIndex("upline_state"));
        Long createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        Long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBAccountSessionEntity entity = new DBAccountSessionEntity();
        entity.setId(id);
        entity.setBusinessId(businessId);
        entity.setBusinessToken(businessToken);
        entity.setAccountId(accountId);
        entity.setAccountToken(accountToken);
        entity.setUplineState(uplineState);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);
        return entity;
    }
}
