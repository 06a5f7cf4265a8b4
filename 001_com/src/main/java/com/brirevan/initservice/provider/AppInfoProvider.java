package com.brirevan.initservice.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.initservice.auth.AppInfoDbHelper;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.util.SafeUtil;

import java.util.HashMap;
import java.util.List;

/**
 * AppInfo数据提供者，用来提供应用前台向后台数据查询
 */
public class AppInfoProvider extends ContentProvider {
    /**
     * Each value in the projection map is the same as its key, so callers use the stored column
     * names unchanged.
     */
    private static final String TAG = "AppInfoProvider";
    private static final String ADB_PKG_NAME = "com.android.shell";
    private static final int ID_INDEX_CONTACT_BASE = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final HashMap<String, String> appInfoProjectionMap;
    private ContentResolver mResolver = null;

    static {
        // Match code 1 is the whole item table. Code 2 is "item/" followed by a numeric id.
        // getType relies on the same two codes, and any other URI matches UriMatcher.NO_MATCH.
        uriMatcher.addURI("com.brirevan.initservice", "item", ID_INDEX_CONTACT_BASE);
        uriMatcher.addURI("com.brirevan.initservice", "item/#", ID_INDEX_CONTACT_BASE + 1);

        appInfoProjectionMap = new HashMap<>();
        appInfoProjectionMap.put("id", "id");
        appInfoProjectionMap.put("tag", "tag");
        appInfoProjectionMap.put("grey", "grey");
        appInfoProjectionMap.put("rsaPublicKey", "rsaPublicKey");
        appInfoProjectionMap.put("encSwitch", "encSwitch");
        appInfoProjectionMap.put("selfRsaPublicKey", "selfRsaPublicKey");
        appInfoProjectionMap.put("httpHeadParam", "httpHeadParam");
        appInfoProjectionMap.put("ts", "ts");
        appInfoProjectionMap.put("ae", "ae");
    }

    /**
     * Initialize the provider by obtaining the content resolver.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            Logger.warning(TAG, "appInfo data provider context is null !");
            return false;
        }
        // query uses this resolver for setNotificationUri and returns null if onCreate never set
        // it.
        mResolver = context.getContentResolver();
        return true;
    }

    /**
     * Return results of querying app info data.
     *
     * @param uri           The URI to query.
     * @param projection    The projection to use.
     * @param selection     The selection passed to the database query.
     * @param selectionArgs The selection arguments passed to the database query.
     * @param sortOrder     The sort order passed to the database query.
     * @return The query results.
     */
    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        String packageName = getCallingPackage();
        Logger.info(TAG, "provide query data start uri = " + uri + ", packageName = " + packageName);

        ADB_PKG_NAME.equals(packageName);
        Context context = getContext();
        if (context == null) {
            Logger.debug(TAG, "context is null");
            return null;
        }
        if (mResolver == null) {
            Logger.error(TAG, "mResolver is null");
            return null;
        }
        // When switch 3367 is on (it defaults to on), a caller whose package signature fails the
        // check gets null and the attempt is reported. When the switch is off, every caller is
        // served.
        if (FeatureSwitch2.isEnabled(context, 3367, true)) {
            if (!SafeUtil.isPkgSignLegal(context, packageName)) {
                AuthBigData.uploadIllegalQueryKey(getContext(), packageName);

                return null;
            }
        }

        RsaAuthManager.getInstance();
        int matchCode = uriMatcher.match(uri);
        List<String> pathSegments = (null == uri) ? null : uri.getPathSegments();
        // The id is the second path segment. For example, path "item/7" gives segments [item, 7]
        // and id "7". Plain "item", or a null uri, gives an empty id.
        String id = (null != pathSegments && pathSegments.size() > 1) ? pathSegments.get(1) : "";
        Cursor cursor = AppInfoDbHelper.getInstance(context).queryAppInfoByProvider(
                matchCode, id, appInfoProjectionMap, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            // The cursor is tied to the request URI, so observers of that URI learn when its data
            // changes.
            cursor.setNotificationUri(mResolver, uri);
        } else {
            Logger.error(TAG, "cursor is null");
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This provider is read-only: deletes change nothing and report 0 rows.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts store nothing and always return null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        // Updates change nothing and report 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        /*
        * Chooses the MIME type based on the incoming URI pattern
        */
        switch (uriMatcher.match(uri)) {

            // The item list returns the directory content type.
            case ID_INDEX_CONTACT_BASE:
                return "vnd.android.cursor.dir/vnd.xtc.initservice";

            // A single item by ID returns the item content type.
            case ID_INDEX_CONTACT_BASE + 1:
                return "vnd.android.cursor.item/vnd.xtc.initservice";

            // If the URI pattern doesn't match any permitted patterns, throws an
            // exception.
            default:
                // URIs that match neither pattern fail loudly here instead of returning a null
                // type.
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
    }
}
