package com.brirevan.i3launcher;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 监控数据库中的一张表（ORMLite 实体类）：建表，升级时删表重建（监控数据可丢弃）
 */
public class MonitorTable<T> {

    private final Class<T> tableClass;

    public MonitorTable(Class<T> tableClass) {
        this.tableClass = tableClass;
    }

    /**
     * 与 ORMLite 相同：@DatabaseTable 的 tableName，未指定时为小写的类名
     */
    public String getTableName() {
        DatabaseTable table = tableClass.getAnnotation(DatabaseTable.class);
        if (table != null && table.tableName().length() > 0) {
            return table.tableName();
        }
        return tableClass.getSimpleName().toLowerCase(Locale.ENGLISH);
    }

    public void createTable(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, tableClass);
    }

    public void upgradeTable(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.dropTable(connectionSource, tableClass, true);
        TableUtils.createTable(connectionSource, tableClass);
    }

    @Override
    public String toString() {
        return "MonitorTable{" + getTableName() + "}";
    }
}
