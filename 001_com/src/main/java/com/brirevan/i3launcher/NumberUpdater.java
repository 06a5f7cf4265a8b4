package com.brirevan.i3launcher;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表展示后，把这些号码的未接来电（含视频未接 10、1002）在通话记录中标记为已查看、已读
 */
public class NumberUpdater {

    private static final String TAG = "NumberUpdater";

    private final Context context;

    public NumberUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public void updateNumbers(List<String> phoneNumbers) {
        final List<String> numbers = new ArrayList<>();
        for (String number : phoneNumbers) {
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        }
        if (numbers.isEmpty()) {
            return;
        }
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NEW, 0);
                values.put(CallLog.Calls.IS_READ, 1);
                String where = CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.TYPE + " in (?,?,?) AND "
                        + CallLog.Calls.NEW + " = 1";
                int updated = 0;
                for (String number : numbers) {
                    try {
                        updated += context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where,
                                new String[]{number, String.valueOf(CallLog.Calls.MISSED_TYPE), "10", "1002"});
                    } catch (Exception e) {
                        Logger.e(TAG, "update call log error", e);
                    }
                }
                Logger.d(TAG, "updateNumbers: " + updated + " missed calls marked read");
            }
        });
    }
}
