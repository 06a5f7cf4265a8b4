/*
 * Keeps the old card record as a shared-preference string under SP_CAN_SHOW_LIST, where the
 * literal NONE marks that no record exists.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * 老卡片仓储.
 */
public class SpOldRecordRepository implements OldRecordRepository {

    private static final String TAG = "SpOldRecordRepository";
    private final Context context;

    public SpOldRecordRepository(Context context) {
        this.context = context;
    }

    @Override
    public String getRecord() {
        String record = SharedManager.getInstance(context)
                .getString("SP_CAN_SHOW_LIST", "NONE");
        Logger.d(TAG, "老卡片记录为 " + record);
        // NONE becomes null, so callers get null both when the key was never written and after
        // clearRecord.
        return "NONE".equals(record) ? null : record;
    }

    @Override
    public void clearRecord() {
        SharedManager.getInstance(context).saveString("SP_CAN_SHOW_LIST", "NONE");
    }
}
