/*
 * One part of an event that writes its fields into ContentValues.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;

public interface ContentRecord {
    void insert(ContentValues values);

    ContentRecord clone();
}
