package com.brirevan.i3launcher;

import android.content.Context;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 实体表的增删改查，表在{@link DatabaseHelper}按库名打开的数据库中，条件值都以参数传入
 */
public class DatabaseDao<T> {

    private static final String TAG = "DatabaseDao";

    private final Class<T> entityClass;
    private Dao<T, Integer> dao;

    public DatabaseDao(Context context, Class<T> entityClass, String dbName) {
        this.entityClass = entityClass;
        try {
            dao = DatabaseHelper.getInstance(context, dbName).getDao(entityClass);
        } catch (SQLException e) {
            Logger.error(TAG, e);
        }
    }

    public Dao<T, Integer> getDao() {
        return dao;
    }

    public boolean insert(T entity) {
        try {
            return dao.create(entity) > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    public boolean update(T entity) {
        try {
            return dao.update(entity) > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 一个事务内插入全部，失败时全部回滚
     */
    public boolean insertForBatch(final Collection<T> entities) {
        return inTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T entity : entities) {
                    dao.create(entity);
                }
                return null;
            }
        });
    }

    public boolean updateForBatch(final Collection<T> entities) {
        return inTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (T entity : entities) {
                    dao.update(entity);
                }
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public boolean deleteForBatch(final Collection<?> entities) {
        return inTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dao.delete((Collection<T>) entities);
                return null;
            }
        });
    }

    private boolean inTransaction(Callable<Void> callable) {
        try {
            TransactionManager.callInTransaction(dao.getConnectionSource(), callable);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 清空表
     */
    public boolean clearTableData() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), entityClass);
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 删除全部数据
     *
     * @return 删除的行数，失败时为-1
     */
    public int deleteAll() {
        try {
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return -1;
        }
    }

    public boolean deleteByColumnName(String columnName, Object value) {
        return deleteByColumnName(Collections.singletonMap(columnName, value));
    }

    public boolean deleteByColumnName(Map<String, Object> columns) {
        try {
            DeleteBuilder<T, Integer> builder = dao.deleteBuilder();
            where(builder.where(), columns);
            return builder.delete() > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 以实体中非空的各列值更新满足条件的行(id列除外)，为空的列保持原值
     */
    public boolean updateBy(T entity, String columnName, Object value) {
        return updateBy(entity, Collections.singletonMap(columnName, value));
    }

    public boolean updateBy(T entity, Map<String, Object> columns) {
        try {
            UpdateBuilder<T, Integer> builder = dao.updateBuilder();
            for (FieldType fieldType : ((BaseDaoImpl<T, Integer>) dao).getTableInfo().getFieldTypes()) {
                Object columnValue = fieldType.extractJavaFieldValue(entity);
                if (fieldType.isId() || fieldType.isGeneratedId() || fieldType.isForeignCollection()
                        || columnValue == null) {
                    continue;
                }
                builder.updateColumnValue(fieldType.getColumnName(), columnValue);
            }
            where(builder.where(), columns);
            return builder.update() > 0;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * @return 全部数据，失败时为null
     */
    public List<T> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public T queryForFirst(String columnName, Object value) {
        return queryForFirst(Collections.singletonMap(columnName, value));
    }

    /**
     * @return 满足条件的第一行，没有时为null
     */
    public T queryForFirst(Map<String, Object> columns) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder();
            where(builder.where(), columns);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public List<T> queryByColumnName(String columnName, Object value) {
        return queryByColumnName(Collections.singletonMap(columnName, value));
    }

    public List<T> queryByColumnName(Map<String, Object> columns) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder();
            where(builder.where(), columns);
            return builder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public List<T> queryAllByOrder(String orderColumn, boolean ascending) {
        try {
            return dao.queryBuilder().orderBy(orderColumn, ascending).query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public List<T> queryByOrder(String orderColumn, String columnName, Object value, boolean ascending) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderColumn, ascending);
            where(builder.where(), Collections.singletonMap(columnName, value));
            return builder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public long getCount() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    /**
     * 满足各列条件的行数，失败时为0
     */
    public long getCount(Map<String, Object> columns) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder();
            where(builder.where(), columns);
            return builder.countOf();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    /**
     * 排序后的一页：跳过offset行，最多count行；失败时为null
     */
    public List<T> queryForPagesByOrder(String orderBy, boolean isAsc, Long offset, Long count) {
        try {
            return dao.queryBuilder().orderBy(orderBy, isAsc).offset(offset).limit(count).query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public List<T> queryForPagesByOrder(String columnName, Object value, String orderBy, boolean isAsc,
                                        Long offset, Long count) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderBy, isAsc).offset(offset).limit(count);
            where(builder.where(), Collections.singletonMap(columnName, value));
            return builder.query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public T queryForFirstByOrder(String columnName, Object value, String orderBy, boolean isAsc) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder().orderBy(orderBy, isAsc);
            where(builder.where(), Collections.singletonMap(columnName, value));
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * 该列不为null的第一行，没有时为null
     */
    public T queryForFirstColumnNotNull(String columnName) {
        try {
            QueryBuilder<T, Integer> builder = dao.queryBuilder();
            builder.where().isNotNull(columnName);
            return builder.queryForFirst();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /**
     * 各列相等条件以and相连，null值按is null比较
     */
    private static <T> void where(Where<T, Integer> where, Map<String, Object> columns) throws SQLException {
        for (Map.Entry<String, Object> entry : columns.entrySet()) {
            if (entry.getValue() == null) {
                where.isNull(entry.getKey());
            } else {
                where.eq(entry.getKey(), new SelectArg(entry.getValue()));
            }
        }
        if (columns.size() > 1) {
            where.and(columns.size());
        }
    }
}
