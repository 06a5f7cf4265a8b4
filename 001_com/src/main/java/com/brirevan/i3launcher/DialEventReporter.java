/*
 * Forwards a dial event to BackgroundServer only when the first two data items are non-empty
 * strings, read as source name and dial id. Any other input is ignored without logging.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

/**
 * 表盘事件上报
 */
public class DialEventReporter {
    public static void reportEvent(Context context, Object... data) {
        if (data == null || data.length < 2 || !(data[0] instanceof String) || !(data[1] instanceof String)) {
            return;
        }
        String sourceName = (String) data[0];
        String dialId = (String) data[1];
        if (TextUtils.isEmpty(sourceName) || TextUtils.isEmpty(dialId)) {
            return;
        }
        BackgroundServer.getInstance(context).applyBackground(sourceName, dialId);
    }
}
