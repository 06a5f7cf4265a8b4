/*
 * Makes the current theme state available to other processes through getType rather than query.
 * Each matched path under the current_theme authority returns a string. Most of these are JSON
 * from the launcher theme, charge, icon and dial servers, or values saved in preferences. query,
 * insert, update and delete do nothing, so callers read a value by calling getType with one of the
 * registered URIs.
 */
package com.brirevan.themelib.server.themeServer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.ChargeServer;
import com.brirevan.i3launcher.DialCurrentUtil;
import com.brirevan.i3launcher.IconServer;
import com.brirevan.i3launcher.LauncherThemeManager2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ThemeServerConfig;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

public class ThemeServerProvider extends ContentProvider {

    private static final String TAG = ThemeServerConfig.PREFIX + ThemeServerProvider.class.getSimpleName();

    /**
     * Maps each path to a code from 1 to 8 that getType switches on. For example, the path icons
     * under this authority matches 5 and returns the icon config as JSON. Paths not listed give
     * NO_MATCH, which falls through to default and returns null.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "launcherTheme", 1);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "wallpaper", 2);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "charge", 3);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "package", 4);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "icons", 5);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "dial", 6);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "supportThemePack", 7);
        URI_MATCHER.addURI("com.brirevan.themelib.server.current_theme", "launcher_function_version", 8);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns no cursor for any URI; the data is read through getType instead.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Values are looked up on each call, so the result reflects the state at call time rather
        // than at provider creation.
        int match = URI_MATCHER.match(uri);
        Logger.info(TAG, "getType:" + uri +" , match = " + match);
        switch (match) {
            case 1:
                return LauncherThemeManager2.getInstance(getContext()).getCurrentConfigJson();
            case 2:
                // A missing preference key gives the empty string here and at the package path,
                // not null.
                return SharedManager.getInstance(getContext()).getString("sp_background_config", "");
            case 3:
                return JSONUtil.toJSON(ChargeServer.getInstance(getContext()).getCurrentConfig());
            case 4:
                return SharedManager.getInstance(getContext()).getString("SP_CURRENT_THEME_PACKAGE", "");
            case 5:
                return JSONUtil.toJSON(IconServer.getInstance(getContext()).getCurrentIconConfig());
            case 6:
                return JSONUtil.toJSON(DialCurrentUtil.getCurrentDial(getContext()));
            case 7:
                // Fixed answers: path 7 always reports theme pack support as "true", and path 8
                // reports the launcher function version "1".
                return Boolean.toString(true);
            case 8:
                return Integer.toString(1);
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
