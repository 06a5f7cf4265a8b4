/*
 * Stores and reads package-to-tag bindings in the "app_bind" table of a shared SQLite database,
 * keyed in practice by pkg_name. Public methods get a database from DatabaseHelper and delegate
 * row work to private helpers: insertEntity writes a full row, upsertEntity checks for an existing
 * pkg_name row and either updates or inserts, and buildUpdateValues merges new values over old
 * ones. Entities are converted to ContentValues by toContentValues and read back by
 * cursorToEntity. Batch and single saves wrap the work in one transaction, and failures are logged
 * rather than thrown to callers.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.entity.DBAppBindEntity;

import java.util.ArrayList;
import java.util.List;

public class AppBindDao {

    private static final String TAG = LogTag.tag("AppBindDao");
    /**
     * One helper is shared by every method, so all calls go through the same database that
     * DatabaseHelper.getInstance returns.
     */
    private DatabaseHelper dbHelper;
    /**
     * volatile lets the double-checked locking in getInstance publish the fully built instance to
     * other threads.
     */
    private static volatile AppBindDao instance;

    private AppBindDao(Context context){
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppBindDao getInstance(Context context){
        if(null==instance){
            synchronized (AppBindDao.class){
                if(null==instance){
                    instance = new AppBindDao(context);
                }
            }
        }
        return instance;
    }
    /**
     * 插入列表数据
     * @param list
     */
    public void insertList(List<DBAppBindEntity> list){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A row that insertEntity rejects or that SQLite fails to insert returns -1 without
            // throwing, so the loop continues and the other rows still commit; only an exception
            // skips setTransactionSuccessful and rolls back the whole batch.
            for (DBAppBindEntity entity : list) {
                insertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG,e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when pkg_name is null, when the entity is null, or when
     * SQLiteDatabase.insert fails, since that call reports errors as -1 instead of throwing.
     */
    private long insertEntity(DBAppBindEntity entity, SQLiteDatabase db) {
        if(null==entity.getPkgName()){
            Logger.error(TAG,"the key pkg_name is null, can not insert entity: " + entity);
            return -1;
        }
        long result;
        ContentValues values = toContentValues(entity);
        if(null==values) {
            Logger.error(TAG, entity + " values is null, can not insert ,so return -1.");
            return -1;
        }
        result = db.insert("app_bind",null,values);
        if (-1==result) {
            Logger.error(TAG,"insert error,entity: "+entity.toString());
        }
        return result;
    }

    public long insert(DBAppBindEntity entity) {
        return insertEntity(entity, dbHelper.getWritableDatabase());
    }

    /**
     * 删除表内所有数据
     */
    public void deleteAll(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row.
        db.delete("app_bind",null,null);
    }

    /**
     * 根据id删除条目
     * @param id
     */
    public void deleteById(int id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("app_bind","_id=?",new String[]{String.valueOf(id)});
    }

    public void deleteByPkgName(String pkgName){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes all rows with this pkg_name, not just the first.
        db.delete("app_bind","pkg_name=?",new String[]{pkgName});
    }

    /**
     * 保存列表数据,表中存在数据则进行更新,不存在则进行插入
     * @param list
     */
    public void saveList(List<DBAppBindEntity> list){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // upsertEntity logs and swallows its own errors, so one bad entity does not stop the
            // others from being saved in this transaction.
            for (DBAppBindEntity entity : list) {
                upsertEntity(entity, db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up rows by pkg_name, then updates the first match's columns merged with the new
     * values, or inserts when no row exists. Null entity, null db or null pkg_name are logged and
     * skipped.
     */
    private void upsertEntity(DBAppBindEntity entity, SQLiteDatabase db) {
        if(null==entity){
            Logger.error(TAG," entity input is null !!! ");
            return;
        }
        if(null==db){
            Logger.error(TAG," db input is null !!! ");
            return;
        }
        if(null==entity.getPkgName()){
            Logger.error(TAG,"the key pkg_name is null, can not update or insert entity: " + entity);
            return;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "pkg_name=?",
                    new String[]{entity.getPkgName()}, null, null, null);
            if(null==cursor){
                Logger.error(TAG,"cursor is null ,the table app_bind is error !!!");
                return;
            }
            ContentValues values;
            // With several rows sharing a pkg_name, only the first is read as the old entity, but
            // the update below rewrites all of them with the same values.
            if (cursor.getCount()>0) {
                DBAppBindEntity oldEntity = null;
                if (cursor.moveToFirst()) {
                    oldEntity = cursorToEntity(cursor);
                }
                // buildUpdateValues only returns null for a null new entity, which was already
                // rejected above, so this branch guards a case the earlier checks exclude.
                values = buildUpdateValues(entity,oldEntity);
                if(null==values) {
                    Logger.error(TAG, entity + " values is null, update failed.");
                    return;
                }
                db.update("app_bind", values, "pkg_name=?",
                        new String[]{entity.getPkgName()});
            } else {
                // Insert failures here are only logged inside insertEntity and do not reach the
                // caller.
                insertEntity(entity, db);
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        } finally {
            if (null!=cursor) {
                cursor.close();
            }
        }

    }

    /**
     * 保存数据,表中存在数据则进行更新,不存在则进行插入
     * @param entity
     */
    public void save(DBAppBindEntity entity){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // upsertEntity catches its own exceptions, so the transaction is committed even when
            // the save was skipped or failed.
            upsertEntity(entity, db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新数据,对象中为空的字段保留旧值
     * @param entity
     */
    public void update(DBAppBindEntity entity){
        // Unlike save, this never inserts: if no row has this pkg_name the update matches nothing
        // and the table is unchanged.
        if(null==entity.getPkgName()){
            ExceptionUtils.e(TAG,"the key pkg_name is null, can not update entity: "+entity);
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "pkg_name=?",
                    new String[]{entity.getPkgName()}, null, null, null);
            DBAppBindEntity oldEntity = null;
            // With no existing row, oldEntity stays null and buildUpdateValues returns every field
            // of the new entity.
            if(cursor.moveToFirst()) {
                oldEntity = cursorToEntity(cursor);
            }
            ContentValues values = buildUpdateValues(entity, oldEntity);
            if(null==values) {
                Logger.error(TAG, entity + " values is null, update failed.");
                // Returning here skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls back.
                return;
            }
            db.update("app_bind", values, "pkg_name=?",
                    new String[]{entity.getPkgName()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG,e);
        } finally {
            // The transaction is ended before the cursor is closed; both run on every path,
            // including the early return.
            db.endTransaction();
            if (null!=cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 获取表内的所有数据
     * @return
     */
    public List<DBAppBindEntity> getAll(){
        // Returns an empty list, never null, when the table is empty or the query throws.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<DBAppBindEntity> apps = new ArrayList<DBAppBindEntity>();
        Cursor cursor = null;
        try {
            // A null projection selects every column, which cursorToEntity relies on to find all
            // five columns.
            cursor = db.query("app_bind", null, null, null, null, null, null);
            if(cursor.moveToFirst()){
                do{
                    DBAppBindEntity entity = cursorToEntity(cursor);
                    apps.add(entity);
                }while(cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        } finally {
            if (null!=cursor) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * 根据主键id获取惟一的DBAppBindEntity 或为null
     * @param id
     * @return
     */
    public DBAppBindEntity getById(int id) {
        // Returns null when no row has this id or when the query fails.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DBAppBindEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = db.query("app_bind", null, "_id=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if(cursor.moveToFirst()){
                entity = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        } finally {
            if (null!=cursor) {
                cursor.close();
            }
        }
        return entity;
    }


    /**
     * DBAppBindEntity转化ContentValues
     * <p/>
     * 供insert或者全量更新使用
     * @param entity
     * @return
     */
    private ContentValues toContentValues(DBAppBindEntity entity) {
        // Used for inserts and for full rewrites when no old row exists.
        if (null == entity) {
            Logger.error(TAG,"The entity input is null ,so return null !!! ");
            return null;
        }
        ContentValues values = new ContentValues();
        // When id is null, _id is left out so SQLite can assign it; a set id is written as given.
        if (null != entity.getId()) {
            values.put("_id", entity.getId());
        }
        // Null fields other than id are stored as SQL NULL rather than omitted.
        values.put("pkg_name", entity.getPkgName());
        values.put("rid_tag", entity.getRidTag());
        values.put("create_time", entity.getCreateTime());
        values.put("update_time", entity.getUpdateTime());
        return values;
    }

    /**
     * 构建更新的ContentValues,如果有必须保留旧数据的字段,需要添加到这里
     * @param newEntity
     * @param oldEntity
     * @return
     */
    private ContentValues buildUpdateValues(DBAppBindEntity newEntity, DBAppBindEntity oldEntity) {
        // Fields that are null on the new entity keep the old value. For example, new ridTag null
        // and updateTime 200 against old ridTag 5 and createTime 100 gives rid_tag 5, create_time
        // 100, update_time 200. Fields that must keep old data belong here.
        if(null==newEntity){
            Logger.error(TAG,"The entity input is null ,so return null.");
            return null;
        }
        if(null==oldEntity){
            Logger.warning(TAG,"The oldEntity input is null ,so return all newEntity values.");
            return toContentValues(newEntity);
        }
        ContentValues values = new ContentValues();
        if (null != newEntity.getId()) {
            values.put("_id", newEntity.getId());
        }
        if (null != newEntity.getPkgName()) {
            values.put("pkg_name", newEntity.getPkgName());
        } else {
            values.put("pkg_name", oldEntity.getPkgName());
        }
        if (null != newEntity.getRidTag()) {
            values.put("rid_tag", newEntity.getRidTag());
        } else {
            values.put("rid_tag", oldEntity.getRidTag());
        }
        // create_time always comes from the existing row, so an update can never change it.
        values.put("create_time", oldEntity.getCreateTime());
        if (null != newEntity.getUpdateTime()) {
            values.put("update_time", newEntity.getUpdateTime());
        } else {
            values.put("update_time", oldEntity.getUpdateTime());
        }
        return values;
    }

    /**
     * Reads the five columns by name from the current cursor row, so the cursor must already be
     * positioned on a row, and numeric columns are boxed into Integer and Long before being set on
     * a new entity.
     */
    private DBAppBindEntity cursorToEntity(Cursor cursor) {
        Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
        String pkg_name = cursor.getString(cursor.getColumnIndex("pkg_name"));
        Integer rid_tag = cursor.getInt(cursor.getColumnIndex("rid_tag"));
        Long create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
        Long update_time = cursor.getLong(cursor.getColumnIndex("update_time"));

        DBAppBindEntity entity = new DBAppBindEntity();
        entity.setId(id);
        entity.setPkgName(pkg_name);
        entity.setRidTag(rid_tag);
        entity.setCreateTime(create_time);
        entity.setUpdateTime(update_time);
        return entity;
    }

}
