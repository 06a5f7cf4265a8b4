package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.smartpowersave.heat.statistics.bean.TimeNode;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能省电半小时节点（TimeNode）表的读写，库为 i3launcher.db
 */
public class TimeNodeDao extends DatabaseDao<TimeNode> {

    private static final String TAG = "TimeNodeDao";

    private static volatile TimeNodeDao instance;

    private TimeNodeDao(Context context) {
        super(context, TimeNode.class, "i3launcher.db");
    }

    public static TimeNodeDao getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeNodeDao.class) {
                if (instance == null) {
                    instance = new TimeNodeDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 新增或按 id 更新
     */
    public boolean save(TimeNode node) {
        try {
            getDao().createOrUpdate(node);
            return true;
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    /**
     * 查询 column 不大于 value 的记录，按 column 排序
     */
    public List<TimeNode> queryLeByOrder(String column, Object value, boolean ascending) {
        try {
            return getDao().queryBuilder().orderBy(column, ascending)
                    .where().le(column, new SelectArg(value)).query();
        } catch (SQLException e) {
            Logger.error(TAG, e);
            return new ArrayList<>();
        }
    }
}
