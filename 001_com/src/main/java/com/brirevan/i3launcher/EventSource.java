/*
 * Contract for an analytics event: its record parts, its flattened values and its type code.
 */
package com.brirevan.i3launcher;

import android.content.ContentValues;

import java.util.List;

/**
 * 打点事件
 *
 */

public interface EventSource {
    ContentValues toContentValues();

    List<ContentRecord> getRecords();

    int getEventType();
}
