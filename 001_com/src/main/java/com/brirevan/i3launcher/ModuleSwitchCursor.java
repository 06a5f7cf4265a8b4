/*
 * Converts one DbModuleSwitch into a single-row cursor with six fixed columns, and back again. The
 * constructor fills row 0 from the object's getters. convertToSwitch reads the first row of any
 * cursor into a new object by column name.
 */
package com.brirevan.i3launcher;

import android.database.Cursor;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

public class ModuleSwitchCursor extends BaseRowCursor {

    private static final String TAG = "ModuleSwitchCursor";

    /**
     * 全网开关表列名
     */
    private static final String[] COLUMNS = new String[] {
            "id",
            "module",
            "serverId",
            "display",
            "tips",
            "extra"
    };

    public ModuleSwitchCursor(DbModuleSwitch moduleSwitch) {
        super(TAG);
        // One row is allocated before any value is written, so every put call below targets row
        // index 0.
        allocateRow();
        putIntValue(moduleSwitch.getId(), 0, "id");
        putIntValue(moduleSwitch.getModule(), 0, "module");
        putIntValue(moduleSwitch.getServerId(), 0, "serverId");
        putIntValue(moduleSwitch.getDisplay(), 0, "display");
        putStringValue(moduleSwitch.getTips(), 0, "tips");
        putStringValue(moduleSwitch.getExtra(), 0, "extra");
    }
    @Override
    public String[] getColumnNames() {
        return COLUMNS;
    }

    /**
     * Returns null on a null or empty cursor. Otherwise it returns the first row only, and any
     * further rows are ignored.
     */
    public static DbModuleSwitch convertToSwitch(Cursor cursor) {
        if (cursor == null) {
            Logger.error(TAG, "convertToSwitch: cursor is null");
            return null;
        }

        if (!cursor.moveToFirst()) {
            // The cursor is closed on the empty path as well as after a successful read, so in
            // both cases the caller must not use it afterwards.
            cursor.close();
            Logger.error(TAG, "convertToSwitch: emty cursor");
            return null;
        }

        DbModuleSwitch moduleSwitch = new DbModuleSwitch();
        moduleSwitch.setId(cursor.getInt(cursor.getColumnIndex("id")));
        moduleSwitch.setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
        moduleSwitch.setModule(cursor.getInt(cursor.getColumnIndex("module")));
        moduleSwitch.setDisplay(cursor.getInt(cursor.getColumnIndex("display")));
        moduleSwitch.setTips(cursor.getString(cursor.getColumnIndex("tips")));
        moduleSwitch.setExtra(cursor.getString(cursor.getColumnIndex("extra")));

        cursor.close();
        return moduleSwitch;
    }
}
