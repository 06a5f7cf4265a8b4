/*
 * Exposes whether the SIM card lock is enabled to other apps through a content provider. The state
 * is not returned by query, which only logs the URI and returns null, but by getType: a URI on the
 * sim_card_lock path yields the text "true" or "false", read from PhoneSimStateEx with the
 * application context captured in onCreate. Any other URI makes getType throw
 * IllegalArgumentException, while insert, delete and update change nothing.
 */
package com.brirevan.basedata.account.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.ultraframework.telephony.PhoneSimStateEx;

/**
 * <ul>
 *     <l>对应的uri为：com.brirevan.launcher.sim.provider/sim_card_lock</l>
 * </ul>
 * sim卡锁定状态数据提供
 */
public class SimCardLockStateProvider extends ContentProvider {

    private static final String TAG = "SimCardLockStateProvider";

    private static final String SIM_CARD_LOCK_PATH = "sim_card_lock";
    private static final String AUTHORITY = "com.brirevan.launcher.sim.provider";
    private static final int SIM_CARD_LOCK_CODE = 1;

    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, SIM_CARD_LOCK_PATH, SIM_CARD_LOCK_CODE);
    }

    private ContentResolver contentResolver;
    private Context appContext;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returning false reports a failed start, and appContext then stays unset.
        if (context == null) {
            Logger.warning(TAG, "SimCardLockStateProvider data provider context is null !");
            return false;
        }
        contentResolver = context.getContentResolver();
        appContext = context.getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.info(TAG, "provide query data start uri = " + uri);
        return null;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SIM_CARD_LOCK_CODE:
                return getIccLockState();
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);

        }
    }

    /**
     * 获取sim卡的锁定状态
     * @return true 锁定 false 未锁定
     */
    private String getIccLockState() {
        // The boolean is turned into text because getType can only hand back a String, so a caller
        // compares the returned value with "true".
        return PhoneSimStateEx.getInstance(appContext).getIccLockEnabled() ? "true" : "false";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
