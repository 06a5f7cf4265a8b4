/*
 * Column names for DbPageState queries; ORMLite uses each field's name as its column name.
 */
package com.brirevan.i3launcher.module.home.page.data.local;

/**
 * DbPageState 的列名
 */
public interface DbPageStateConstants {

    String DB_OS_TYPE = "osType";
    String DB_ORDER = "order";
    String DB_ID = "id";
    String DB_PAGE_TYPE = "pageType";

}
