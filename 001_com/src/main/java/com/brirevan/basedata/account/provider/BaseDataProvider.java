/*
 * Exposes the watch account data from the launcher database to other apps in two ways. query
 * serves three URI paths, and each selects from the watch_account table through a projection map
 * in strict mode. getType is used as a value channel instead of a MIME lookup: each
 * BaseDataProvider/<field>/# URI returns one field as a string, taken from the database,
 * WatchAccountService, InitSharedTool, the SIM lock state or a constant. Both paths depend on the
 * ContentResolver captured in onCreate and return null when it or the database helper is missing.
 * insert, delete and update throw on every call.
 */
package com.brirevan.basedata.account.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.LauncherDatabase;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.telephony.PhoneSimStateEx;

import java.util.HashMap;
import java.util.Objects;

public class BaseDataProvider extends ContentProvider {

    private static final String AUTHORITY = "com.brirevan.provider";
    private static final String TAG = "BaseDataProvider";

    /**
     * These tier codes reuse the integers 1 to 3 that WATCH_ID_CODE, ICON_CODE and NAME_CODE also
     * use. As a result, query on BaseDataProvider/name/7 matches code 3 and is served as the high
     * tier, while getType on low_authorities matches code 1 and returns the watchId.
     */
    private static final int LOW_AUTHORITIES_CODE = 1;
    private static final int NORMAL_AUTHORITIES_CODE = 2;
    private static final int HIGH_AUTHORITIES_CODE = 3;
    /**
     * Field codes for getType. They are unique within 1 to 14, and each one selects the single
     * value that getType returns.
     */
    private static final int WATCH_ID_CODE = 1;
    private static final int ICON_CODE = 2;
    private static final int NAME_CODE = 3;
    private static final int TEMP_MAP_CODE = 4;
    private static final int NUMBER_CODE = 5;
    private static final int ICON_PATH_CODE = 6;
    private static final int GENIUS_ACCOUNT_CODE = 7;
    private static final int OPEN_ID_CODE = 8;
    private static final int SIM_TYPE_CODE = 9;
    private static final int COUNTRY_CODE_CODE = 10;
    private static final int REAL_NAME_CODE = 11;
    private static final int MUSIC_NOTIFICATION_TYPE_CODE = 12;
    private static final int CHARGING_RING_CODE = 13;
    private static final int SIM_LOCK_CODE = 14;

    private static final String LOW_AUTHORITIES_PATH = "low_authorities";
    private static final String NORMAL_AUTHORITIES_PATH = "normal_authorities";
    private static final String HIGH_AUTHORITIES_PATH = "high_authorities";
    /**
     * The trailing # matches exactly one numeric segment. BaseDataProvider/watchId/0 matches, but
     * BaseDataProvider/watchId and BaseDataProvider/watchId/abc do not, and getType throws for
     * those.
     */
    private static final String WATCH_ID_PATH = TAG + "/watchId/#";
    private static final String ICON_PATH = TAG  + "/icon/#";
    private static final String NAME_PATH = TAG  + "/name/#";
    private static final String TEMP_MAP_PATH = TAG  + "/tempmap/#";
    private static final String NUMBER_PATH = TAG  + "/number/#";
    private static final String LOCAL_ICON_PATH_PATH = TAG  + "/iconpath/#";
    private static final String GENIUS_ACCOUNT_PATH = TAG  + "/geniusaccount/#";
    private static final String OPEN_ID_PATH = TAG  + "/openID/#";
    private static final String SIM_TYPE_PATH = TAG  + "/simType/#";
    private static final String COUNTRY_CODE_PATH = TAG  + "/countryCode/#";
    private static final String REAL_NAME_PATH = TAG  + "/realName/#";
    private static final String MUSIC_NOTIFICATION_TYPE_PATH = TAG  + "/music_notification_type/#";
    private static final String CHARGING_RING_PATH = TAG  + "/chargingRing/#";
    private static final String SIM_LOCK_PATH = TAG  + "/simLock/#";
    /**
     * A URI of another provider. getSimLockState calls getType on it only below API level R and
     * passes the string back unchanged.
     */
    private static final String SIM_CARD_LOCK_URI = "content://com.brirevan.launcher.sim.provider/sim_card_lock";
    /**
     * Default result of getType. It survives only when the matched case leaves data untouched,
     * which only MUSIC_NOTIFICATION_TYPE_CODE does.
     */
    private static final String HEADER = "header";
    /**
     * Returned for the chargingRing path without reading any state.
     */
    private static final String TRUE_VALUE = "true";

    /**
     * table name.
     */
    private static final String TABLE_WATCH_ACCOUNT = "watch_account";

    /**
     * 手表UriMatcher
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    //projection map used to select columns from the database
    /**
     * 数据库查询的列映射
     */
    public static HashMap<String, String> LOW_PROJECTION_MAP;
    /**
     * Filled in the static block with the same twelve identity mappings as LOW_PROJECTION_MAP.
     * Because query runs in strict mode, these keys are the only column names a caller may
     * request.
     */
    public static HashMap<String, String> NORMAL_PROJECTION_MAP;
    /**
     * Holds the same twelve mappings as the other two maps, so the three tiers differ only in
     * their URI path and log line, not in the columns they expose.
     */
    public static HashMap<String, String> HIGH_PROJECTION_MAP;

    /**
     * Assigned in onCreate. query and every database helper return null while it is still null,
     * although only query passes it on, to setNotificationUri.
     */
    private ContentResolver contentResolver = null;

    static {
        //add a pattern to the matcher
        URI_MATCHER.addURI(AUTHORITY, LOW_AUTHORITIES_PATH, LOW_AUTHORITIES_CODE);
        URI_MATCHER.addURI(AUTHORITY, NORMAL_AUTHORITIES_PATH, NORMAL_AUTHORITIES_CODE);
        URI_MATCHER.addURI(AUTHORITY, HIGH_AUTHORITIES_PATH, HIGH_AUTHORITIES_CODE);
        URI_MATCHER.addURI(AUTHORITY, WATCH_ID_PATH, WATCH_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, ICON_PATH, ICON_CODE);
        URI_MATCHER.addURI(AUTHORITY, NAME_PATH, NAME_CODE);
        URI_MATCHER.addURI(AUTHORITY, TEMP_MAP_PATH, TEMP_MAP_CODE);
        URI_MATCHER.addURI(AUTHORITY, NUMBER_PATH, NUMBER_CODE);
        URI_MATCHER.addURI(AUTHORITY, LOCAL_ICON_PATH_PATH, ICON_PATH_CODE);
        URI_MATCHER.addURI(AUTHORITY, GENIUS_ACCOUNT_PATH, GENIUS_ACCOUNT_CODE);
        URI_MATCHER.addURI(AUTHORITY, OPEN_ID_PATH, OPEN_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, SIM_TYPE_PATH, SIM_TYPE_CODE);
        URI_MATCHER.addURI(AUTHORITY, COUNTRY_CODE_PATH, COUNTRY_CODE_CODE);
        URI_MATCHER.addURI(AUTHORITY, REAL_NAME_PATH, REAL_NAME_CODE);
        URI_MATCHER.addURI(AUTHORITY, MUSIC_NOTIFICATION_TYPE_PATH, MUSIC_NOTIFICATION_TYPE_CODE);
        URI_MATCHER.addURI(AUTHORITY, CHARGING_RING_PATH, CHARGING_RING_CODE);
        URI_MATCHER.addURI(AUTHORITY, SIM_LOCK_PATH, SIM_LOCK_CODE);

        // The maps are created here and then filled with identity mappings, so a requested column
        // such as "name" reaches SQL as "name" unchanged.
        LOW_PROJECTION_MAP = new HashMap<>();
        NORMAL_PROJECTION_MAP = new HashMap<>();
        HIGH_PROJECTION_MAP = new HashMap<>();
        /**
         * 头像
         */
        LOW_PROJECTION_MAP.put("icon", "icon");

        /**
         * 手表名字
         */
        LOW_PROJECTION_MAP.put("name", "name");

        /**
         * 天气部分
         */
        LOW_PROJECTION_MAP.put("temperatureMap", "temperatureMap");

        /**
         * 号码
         */
        LOW_PROJECTION_MAP.put("mobileNumberNew", "mobileNumberNew");

        /**
         * watchId
         */
        LOW_PROJECTION_MAP.put("watchId", "watchId");

        /**
         * 本地头像路径
         */
        LOW_PROJECTION_MAP.put("localIconPath", "localIconPath");

        /**
         * imAccountInfo
         */
        LOW_PROJECTION_MAP.put("imAccountInfo", "imAccountInfo");

        /**
         * 天才号
         */
        LOW_PROJECTION_MAP.put("geniusNumber", "geniusNumber");

        /**
         * openID
         */
        LOW_PROJECTION_MAP.put("openID", "openID");

        /**
         * simType
         */
        LOW_PROJECTION_MAP.put("simType", "simType");

         /**
         * countryCode
         */
        LOW_PROJECTION_MAP.put("countryCode", "countryCode");

        /**
         * realName
         */
        LOW_PROJECTION_MAP.put("realName", "realName");

        /**
         * Normal Authorities like the low Authorities
         */
        NORMAL_PROJECTION_MAP.put("icon", "icon");
        NORMAL_PROJECTION_MAP.put("name", "name");
        NORMAL_PROJECTION_MAP.put("temperatureMap", "temperatureMap");
        NORMAL_PROJECTION_MAP.put("mobileNumberNew", "mobileNumberNew");
        NORMAL_PROJECTION_MAP.put("watchId", "watchId");
        NORMAL_PROJECTION_MAP.put("localIconPath", "localIconPath");
        NORMAL_PROJECTION_MAP.put("imAccountInfo", "imAccountInfo");
        NORMAL_PROJECTION_MAP.put("geniusNumber", "geniusNumber");
        NORMAL_PROJECTION_MAP.put("openID", "openID");
        NORMAL_PROJECTION_MAP.put("simType", "simType");
        NORMAL_PROJECTION_MAP.put("countryCode", "countryCode");
        NORMAL_PROJECTION_MAP.put("realName", "realName");

        /**
         * High Authorities
         */
        HIGH_PROJECTION_MAP.put("icon", "icon");
        HIGH_PROJECTION_MAP.put("name", "name");
        HIGH_PROJECTION_MAP.put("temperatureMap", "temperatureMap");
        HIGH_PROJECTION_MAP.put("mobileNumberNew", "mobileNumberNew");
        HIGH_PROJECTION_MAP.put("watchId", "watchId");
        HIGH_PROJECTION_MAP.put("localIconPath", "localIconPath");
        HIGH_PROJECTION_MAP.put("imAccountInfo", "imAccountInfo");
        HIGH_PROJECTION_MAP.put("geniusNumber", "geniusNumber");
        HIGH_PROJECTION_MAP.put("openID", "openID");
        HIGH_PROJECTION_MAP.put("simType", "simType");
        HIGH_PROJECTION_MAP.put("countryCode", "countryCode");
        HIGH_PROJECTION_MAP.put("realName", "realName");
    }

    @Override
    public boolean onCreate() {
        // With no context, onCreate returns false and contentResolver stays null, which makes
        // every later database read return null.
        Context context = getContext();
        if (context == null) {
            Logger.error(TAG, TAG + " context is null");
            return false;
        }
        contentResolver = context.getContentResolver();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any exception while getting the helper, such as a null context, is logged and leaves
        // dBHelper null, so query returns null instead of throwing.
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        if (null == dBHelper || null == contentResolver) {
            return null;
        }
        SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // URIs that match none of codes 1 to 3 raise IllegalArgumentException. The field paths
        // watchId, icon and name share those codes, so they land in the low, normal and high
        // cases.
        switch (URI_MATCHER.match(uri)){
            case LOW_AUTHORITIES_CODE:
                Logger.info(TAG, "current is low Authorities.");
                queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
                queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
                break;
            case NORMAL_AUTHORITIES_CODE:
                Logger.info(TAG, "current is normal Authorities.");
                queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
                queryBuilder.setProjectionMap(NORMAL_PROJECTION_MAP);
                break;
            case HIGH_AUTHORITIES_CODE:
                Logger.info(TAG, "current is normal Authorities.");
                queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
                queryBuilder.setProjectionMap(HIGH_PROJECTION_MAP);
                break;
            default:
                Logger.info(TAG, "current is unknown Authorities.");
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        // In strict mode, a projection entry that is not a key of the projection map raises an
        // exception. A null projection selects all twelve mapped columns.
        queryBuilder.setStrict(true);
        // Strict grammar checking exists only from API level Q. On older devices the query runs
        // without it, so selection and sortOrder are not checked this way there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryBuilder.setStrictGrammar(true);
        }
        // The sort order falls back to "watchId asc" when sortOrder is null or empty; groupBy,
        // having and limit are always null. For example, query(uri, null, null, null, null) on
        // low_authorities returns every row with the twelve mapped columns, ordered by watchId.
        Cursor cursor = queryBuilder.query(dataBase, projection, selection, selectionArgs, null, null, TextUtils.isEmpty(sortOrder) ? "watchId asc" : sortOrder, null);
        //make sure that potential listeners are getting notified
        cursor.setNotificationUri(contentResolver, uri);
        // The cursor goes back open and registered for change notification on the request URI, so
        // the caller owns it and must close it.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Callers reach these values through ContentResolver.getType(uri), which returns the
        // field's value here rather than a MIME type.
        Logger.info(TAG, "当前的uri" + uri);
        String data = HEADER;
        // The trailing number of a field URI is matched but never read, so BaseDataProvider/name/1
        // and BaseDataProvider/name/99 return the same value.
        switch (URI_MATCHER.match(uri)) {
            case WATCH_ID_CODE:
                data = getWatchId();
                break;
            case ICON_CODE:
                data = getIcon();
                break;
            case NAME_CODE:
                data = getName();
                break;
            case TEMP_MAP_CODE:
                data = getTemperatureMap();
                break;
            case NUMBER_CODE:
                data = getMobileNumber();
                break;
            case ICON_PATH_CODE:
                data = getLocalIconPath();
                break;
            case GENIUS_ACCOUNT_CODE:
                data = getGeniusNumber();
                break;
            case OPEN_ID_CODE:
                data = getOpenId();
                break;
            case SIM_TYPE_CODE:
                data = getSimType();
                break;
            case COUNTRY_CODE_CODE:
                data = getCountryCode();
                break;
            case REAL_NAME_CODE:
                data = getRealName();
                break;
            // No lookup happens here, so this path returns "header".
            case MUSIC_NOTIFICATION_TYPE_CODE:
                break;
            case CHARGING_RING_CODE:
                data = getTrueValue();
                break;
            case SIM_LOCK_CODE:
                data = getSimLockState();
                break;
            default:
                // Unmatched URIs, such as BaseDataProvider/unknown/1, throw here. The three tier
                // paths do not reach this line because they share codes 1 to 3.
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        return data;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update throw on every call, whatever the
        // URI or values.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Resolves the watchId in three steps. It uses the in-memory account from WatchAccountService
     * when that has a non-empty watchId, then the first row of watch_account, then the system
     * property persist.sys.watch.id with "" as its default. For example, with no in-memory account
     * and an empty table, the result is that property's value, or "" if it is unset.
     */
    private String getWatchId() {
        WatchAccountService watchAccountService = SingletonRegistry.get(WatchAccountService.class);
        DbWatchAccount dbWatchAccount = watchAccountService.getLocalWatchAccount();
        if (dbWatchAccount != null && !TextUtils.isEmpty(dbWatchAccount.getWatchId())) {
            Logger.info(TAG, "返回内存中的watchId = " + dbWatchAccount.getWatchId());
            return dbWatchAccount.getWatchId();
        }

        String watchId = "";
        try {
            DatabaseHelper dBHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
            // Returns null here and skips the system-property fallback, unlike the empty-table
            // case, which falls through to it.
            if (null == dBHelper || null == contentResolver) {
                return null;
            }
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            // A null projection with LOW_PROJECTION_MAP selects the twelve mapped columns. There
            // is no sort order, so the "first" row is whichever one SQLite returns first.
            Cursor cursor = queryBuilder.query(dataBase, null, null, null,
                    null, null, null,null);
            if( cursor != null && cursor.moveToNext()) {
                int id = cursor.getColumnIndex("watchId");
                watchId = cursor.getString(id);
                Logger.info(TAG, "直接查询" + watchId);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Database errors are only logged, and watchId stays "", so control falls through to
            // the system property.
            Logger.error(TAG, "queryWatchId error", e);
        }

        // The check treats both "" and a null column value as missing.
        if (TextUtils.isEmpty(watchId)) {
            Logger.info(TAG, "database watchId is null ,use systemProperty watchId");
            return SystemProperties.get("persist.sys.watch.id", "");
        }
        return watchId;
    }

    /**
     * Returns the icon column of the first row. The result is "" when the table is empty and null
     * when the helper or resolver is missing. The getters for temperatureMap, mobileNumberNew,
     * name, geniusNumber, openID, countryCode and realName repeat these steps and differ only in
     * the column they read.
     */
    private String getIcon() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        // Only the first row is read; any further rows in watch_account are ignored.
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("icon");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Returns the stored temperatureMap text as is, without parsing; the empty-table and
     * missing-helper results match those of getIcon.
     */
    private String getTemperatureMap() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("temperatureMap");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * The path segment "number" maps to the column mobileNumberNew, so a caller asking for
     * BaseDataProvider/number/1 gets that column's text.
     */
    private String getMobileNumber() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("mobileNumberNew");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Reached both from BaseDataProvider/name/# and from high_authorities through getType, because
     * both paths resolve to code 3.
     */
    private String getName() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("name");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Reads no database. The value comes from InitSharedTool using the provider's context, so it
     * works even when contentResolver is null.
     */
    private String getLocalIconPath() {
        return InitSharedTool.getInitLocalIconPath(getContext());
    }

    /**
     * Reached through the path segment geniusaccount. It reads the geniusNumber column and logs
     * the value before closing the cursor.
     */
    private String getGeniusNumber() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("geniusNumber");
            data = cursor.getString(id);
        }
        Logger.info(TAG, "当前天才好为" + data);
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Reads the column named exactly "openID", matching the map key, and logs the value it
     * returns.
     */
    private String getOpenId() {
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("openID");
            data = cursor.getString(id);
        }
        Logger.info(TAG, "当前openID为" + data);
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * 返回国家码的数据
     * @return the country code
     */
    private String getCountryCode() {
        // Returns "" when the table has no rows, null when the database helper or contentResolver
        // is missing, and otherwise the first row's countryCode text.
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("countryCode");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * 返回真实姓名的数据
     * @return the real name
     */
    private String getRealName() {
        // Follows the same null and empty rules as getCountryCode, but reads the realName column.
        DatabaseHelper dBHelper = null;
        try {
            final Context applicationContext = getContext().getApplicationContext();
            dBHelper = LauncherDatabase.getInstance(applicationContext).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        String data = "";
        Cursor cursor;
        SQLiteQueryBuilder queryBuilder = null;
        if(null != dBHelper && null != contentResolver) {
            SQLiteDatabase dataBase = dBHelper.getReadableDatabase();
            queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
            queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
            cursor = queryBuilder.query(dataBase, null, null,
                    null,null,null,null);
        } else {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("realName");
            data = cursor.getString(id);
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Gets sim card lock state.
     *
     * @return the sim card lock state
     */
    private String getSimLockState() {
        // From API level R, the ICC lock flag from PhoneSimStateEx becomes the string "true" or
        // "false". Below R, the answer is whatever the SIM provider's getType returns, which
        // ContentResolver gives as null when no provider answers that URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // A null context throws NullPointerException here, whereas the database getters log
            // the error and return null.
            PhoneSimStateEx simStateInfo = PhoneSimStateEx.getInstance(Objects.requireNonNull(getContext()));
            return simStateInfo.getIccLockEnabled() ? "true" : "false";
        } else {
            // This local resolver shadows the field and is fetched fresh from the context, so this
            // branch does not depend on onCreate having stored one.
            ContentResolver contentResolver = Objects.requireNonNull(getContext()).getContentResolver();
            Uri simUri = Uri.parse(SIM_CARD_LOCK_URI);
            return contentResolver.getType(simUri);
        }
    }

    /**
     * Returns the constant "true" for chargingRing, whatever the device state.
     */
    private String getTrueValue() {
        return TRUE_VALUE;
    }

    /**
     * Takes the same steps as getIcon, with the helper lookup inline. A null context is caught and
     * logged, which leads to a null return.
     */
    private String getSimType() {
        DatabaseHelper dBHelper = null;
        try {
            dBHelper = LauncherDatabase.getInstance(getContext().getApplicationContext()).getDatabase();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        if (null == dBHelper || null == contentResolver) {
            Logger.error(TAG, "current databaseHelper or contentResolver is null!");
            return null;
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(TABLE_WATCH_ACCOUNT);
        queryBuilder.setProjectionMap(LOW_PROJECTION_MAP);
        Cursor cursor = queryBuilder.query(dBHelper.getReadableDatabase(), null, null,
                null, null, null, null);
        String data = "";
        if (cursor != null && cursor.moveToNext()) {
            // Reads the simType column of the first row; with an empty table the method returns
            // "".
            data = cursor.getString(cursor.getColumnIndex("simType"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

}
