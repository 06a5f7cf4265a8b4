package com.brirevan.clockwidget.module.upgrade.data;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 应用升级记录; DbDownloadState refers to a row of it by id
 */
@DatabaseTable(tableName = "app_update")
public class DbAppUpdate {
    @DatabaseField(generatedId = true)
    private Integer id;

    /** 指向本记录的下载状态（DbDownloadState.dbAppUpdate） */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<DbDownloadState> dbDownloadState;

    public ForeignCollection<DbDownloadState> getDbDownloadState() {
        return dbDownloadState;
    }
}
