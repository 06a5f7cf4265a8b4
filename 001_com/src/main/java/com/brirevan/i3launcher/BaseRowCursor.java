/*
 * Builds a cursor over an in-memory CursorWindow that subclasses fill row by row: allocate a row,
 * then put values by column name. The row count comes from the window, and a null value is skipped
 * with a false result.
 */
package com.brirevan.i3launcher;

import android.database.AbstractWindowedCursor;
import android.database.CursorWindow;

public abstract class BaseRowCursor extends AbstractWindowedCursor {

    public BaseRowCursor(String name) {
        CursorWindow window = new CursorWindow(name);
        // The column count is fixed here from getColumnCount, before any row is allocated.
        window.setNumColumns(getColumnCount());
        setWindow(window);
    }

    public boolean allocateRow()
    {
        return getWindow().allocRow();
    }

    public boolean putLongValue(Long value, int row, String columnName)
    {
        if (value == null) return false;
        return mWindow.putLong(value, row, getColumnIndex(columnName));
    }

    public boolean putIntValue(Integer value, int row, String columnName)
    {
        if (value == null) return false;
        // Integers are stored through putLong, so they read back as long values.
        return mWindow.putLong(value, row, getColumnIndex(columnName));
    }

    public boolean putStringValue(String value, int row, String columnName)
    {
        if (value == null) return false;
        return mWindow.putString(value, row, getColumnIndex(columnName));
    }

    @Override public int getCount() {
        return mWindow.getNumRows();
    }
}
