package com.brirevan.i3launcher;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 监控数据库（snmonitor.db）中一张表的读写
 */
public class MonitorDao<T> {

    private final Dao<T, Integer> dao;

    @SuppressWarnings("unchecked")
    public MonitorDao(Context context, Class<T> tableClass) {
        this.dao = MonitorDatabaseHelper.getInstance(context).getDao(tableClass);
    }

    public Dao<T, Integer> getDao() {
        return dao;
    }

    public int insert(T item) throws SQLException {
        return dao.create(item);
    }

    /**
     * 在一个事务中逐条插入
     */
    public int insertBatch(final List<T> items) throws Exception {
        return dao.callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int count = 0;
                for (T item : items) {
                    count += dao.create(item);
                }
                return count;
            }
        });
    }

    public int update(T item) throws SQLException {
        return dao.update(item);
    }

    public int delete(List<T> items) throws SQLException {
        return dao.delete(items);
    }

    /**
     * 查询各字段都等于给定值的记录，按 orderBy 排序
     */
    public List<T> queryByFieldsOrdered(Map<String, Object> fields, String orderBy, boolean ascending)
            throws SQLException {
        QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy(orderBy, ascending);
        if (fields != null && !fields.isEmpty()) {
            Where<T, Integer> where = queryBuilder.where();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                where.eq(field.getKey(), field.getValue());
            }
            if (fields.size() > 1) {
                where.and(fields.size());
            }
        }
        return queryBuilder.query();
    }
}
