package com.brirevan.i3launcher;

/**
 * 应用使用统计表（appinfo_record）的建表与清表语句，供 DbHelper / DbManager 使用
 */
public class SqlStatements {

    public static final String appinfoCreateSql = "CREATE TABLE IF NOT EXISTS appinfo_record ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, app_package TEXT, "
            + "count_time INTEGER, usage_time INTEGER, launch_count INTEGER)";

    public static final String appinfoClearSql = "DELETE FROM appinfo_record";
}
