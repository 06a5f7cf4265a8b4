/*
 * Keeps a one-way persistent flag in SharedManager storage that records that custom shortcuts were
 * added. It reads false until markCustomShortCutsAdded saves true, and nothing here clears it.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class CustomShortCutFlags {

    private static final String KEY_HAD_CUSTOM_SHORT_CUTS = "key_is_had_custom_short_cuts";

    public static boolean isHadCustomShortCuts(Context context) {
        return SharedManager.getInstance(context)
                .getBoolean(KEY_HAD_CUSTOM_SHORT_CUTS, false);
    }

    public static void markCustomShortCutsAdded(Context context) {
        SharedManager.getInstance(context)
                .saveBoolean(KEY_HAD_CUSTOM_SHORT_CUTS, true);
    }
}
