/*
 * Thin static wrappers that read and write boolean, int and long values in SharedManager under
 * caller-supplied keys. A separate pair keeps one boolean per key in the store named
 * "provider_permission_list". Each call fetches the SharedManager instance for ctx, and the save
 * methods drop SharedManager's return value.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class ContactSharedTool
{
    private static final String TAG = "SharedTool_Contact";

    /*
     * Contact SharedManager Tool
     */
    public static boolean getContactBoolean(Context ctx, String key, boolean defValue) {
        // defValue is the default passed to SharedManager. This is the same key-only getBoolean
        // that InitSharedTool's helpers use, so a key chosen here must not clash with one used
        // there.
        return SharedManager.getInstance(ctx).getBoolean(key, defValue);
    }

    public static void saveContactBoolean(Context ctx, String key, boolean value) {
        SharedManager.getInstance(ctx).saveBoolean(key,value);
    }

    public static int getContactInt(Context ctx, String key, int defValue) {
        return SharedManager.getInstance(ctx).getInt(key, defValue);
    }

    public static void saveContactInt(Context ctx, String key, int value) {
        // Void: any failure reported by saveInt is not visible to the caller.
        SharedManager.getInstance(ctx).saveInt(key,value);
    }

    public static long getContactLong(Context ctx, String key, long defValue) {
        return SharedManager.getInstance(ctx).getLong(key, defValue);
    }

    public static void saveContactLong(Context ctx, String key, long value) {
        SharedManager.getInstance(ctx).saveLong(key,value);
    }

    public static boolean getProviderPermission(Context ctx, String key, boolean defValue) {
        // The extra first argument names the "provider_permission_list" store, so these flags are
        // addressed apart from the key-only booleans above.
        return SharedManager.getInstance(ctx).getBoolean("provider_permission_list", key, defValue);
    }

    public static void saveProviderPermission(Context ctx, String key, boolean value) {
        SharedManager.getInstance(ctx).saveBoolean("provider_permission_list", key, value);
    }

}
