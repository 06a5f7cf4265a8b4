/*
 * Reads another installed package's resources by creating a Context for that package and resolving
 * resource names to ids in it, and runs SQL on a database file given by path. Each typed getter
 * looks up the package Resources and the id separately, so one call creates the package context
 * twice. The database helpers open the file read-write only when it already exists, run one
 * statement or query, then close it; a missing file makes them do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;

public class RemoteResources {

    public static Context getPackageContext(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package of that name is installed; every getter
        // below passes this exception on.
        return context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
    }

    private static SQLiteDatabase openDatabaseIfExists(String path) {
        // Without this check openDatabase would throw for a missing file, since the flags do not
        // include CREATE_IF_NECESSARY.
        if (!new File(path).exists()) {
            return null;
        }
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * dbName is used directly as a file path, not as a name resolved by a Context.
     */
    public static void executeSql(String dbName, String sql) {
        SQLiteDatabase database = openDatabaseIfExists(dbName);
        if (database != null) {
            database.execSQL(sql);
            database.close();
        }
    }

    public static void queryDatabase(String dbName, String sql, CursorCallback callback) {
        SQLiteDatabase database = openDatabaseIfExists(dbName);
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, null);
            // The callback must finish with the cursor before it returns, because the database is
            // closed right after.
            callback.accept(cursor);
            database.close();
        }
    }

    public static Resources getRemoteResources(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        Context pkgContext = getPackageContext(context, pkgName);
        return pkgContext.getResources();
    }

    public static int getResourceId(Context context, String pkgName, String resName, String defType) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        // getIdentifier returns 0 when no resource has this name and type; the typed getters pass
        // that 0 on, and Resources then throws NotFoundException.
        return pkgRes.getIdentifier(resName, defType, pkgName);
    }

    public static int getRemoteColor(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "color");
        return pkgRes.getColor(resId);
    }

    public static float getRemoteDimension(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "dimen");
        return pkgRes.getDimension(resId);
    }

    public static Drawable getRemoteDrawable(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "drawable");
        return pkgRes.getDrawable(resId);
    }

    public static String getRemoteString(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "string");
        return pkgRes.getString(resId);
    }

    public static String[] getRemoteStringArray(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "array");
        return pkgRes.getStringArray(resId);
    }

    public static InputStream openRemoteRawResource(Context context, String pkgName, String resName) throws PackageManager.NameNotFoundException {
        Resources pkgRes = getRemoteResources(context, pkgName);
        int resId = getResourceId(context, pkgName, resName, "raw");
        // The caller owns the returned stream and must close it.
        return pkgRes.openRawResource(resId);
    }

    public interface CursorCallback {
        void accept(Cursor cursor);
    }

}
