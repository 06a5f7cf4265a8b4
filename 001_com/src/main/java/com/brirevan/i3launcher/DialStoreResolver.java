/*
 * Reads and updates dial records through three content providers and turns their rows into preview
 * objects. The recent-dial path queries the dial store for used, non-deleted rows and converts
 * each row with parseDialPreview. It then adds theme-package entries, and mergeDialLists sorts,
 * de-duplicates and trims the result. Other static methods switch useState between 1 and 2, read
 * or reset per-source hundred-dial state, and ask the dial store for its count and limit. Column
 * reads go through helpers that return a fixed default when a column is absent, so a missing
 * column does not cause a lookup failure.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.clockwidget.data.HundredDial;
import com.brirevan.clockwidget.module.data.AbstractPreviewData;
import com.brirevan.clockwidget.module.data.DialPreviewData;
import com.brirevan.clockwidget.module.data.ThemePackagePreviewData;
import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.themelib.common.themepack.ThemePackConfig;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialStoreResolver {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String LOG_TAG = "Store_Dial_DialStoreResolver";

    /**
     * Authority of the dial-store provider; queries use the bare content URI, and markDialInUse
     * appends the update_using path to it.
     */
    private static final String DIAL_STORE_AUTHORITY =
            "com.brirevan.theme.dialstore.provider";
    /**
     * Authority of the theme-package provider, read only by getRecentlyDialFromTheme.
     */
    private static final String THEME_PACKAGE_AUTHORITY =
            "com.brirevan.theme.themepackage.provider";
    /**
     * Authority of the provider holding per-source hundred-dial state, used by getHundredDial,
     * setHundredChangeEnd and cleanHundredStatus.
     */
    private static final String HUNDRED_DIAL_AUTHORITY =
            "com.brirevan.theme.dialstore.hundred";

    /**
     * Method name passed to ContentResolver.call in getDialExceedCount; the two extras below are
     * the keys read from the returned Bundle.
     */
    private static final String ACTION_DIAL_EXCEED = "com.brirevan.theme.action.dial_exceed";
    private static final String EXTRA_CUR_DIAL_COUNT = "extra_cur_dial_count";
    private static final String EXTRA_MAX_DIAL_COUNT = "extra_max_dial_count";

    /**
     * Returns up to eight recently used dials, newest first, merged from the dial store and the
     * theme-package provider. Returns null if the dial-store cursor is null; if the query throws,
     * the rows read so far are still merged with the theme entries.
     */
    public static List<AbstractPreviewData> getRecentlyDial(Context context) {
        Logger.i(LOG_TAG, "getRecentlyDial");
        List<AbstractPreviewData> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            // Keeps rows used at least once (useTime not 0) and not flagged deleted; the provider
            // orders them by useTime descending, but mergeDialLists sorts again after merging.
            c = cr.query(uri, null, "useTime <> ? and isDelete <> ? ",
                    new String[] {"0", "1"}, "useTime desc");
            if (null == c) {
                Logger.i(LOG_TAG, "cursor is null");
                return null;
            }

            while (c.moveToNext()) {
                // Rows rejected by parseDialPreview come back as null and are skipped.
                DialPreviewData dialPreviewData = parseDialPreview(c);
                if (null != dialPreviewData) {
                    list.add(dialPreviewData);
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "getRecentlyDial:", e);
        } finally {
            if (null != c) {
                c.close();
            }
        }
        // Runs after finally has closed the dial-store cursor, so the theme query never overlaps
        // it.
        return mergeDialLists(list, getRecentlyDialFromTheme(context));
    }

    /**
     * Appends target to source in place and sorts by useTime descending. It removes one entry from
     * each adjacent same-sourceName pair whose members differ on resourceType 2, then keeps at
     * most the first eight. The returned list may be a subList view backed by source.
     */
    private static List<AbstractPreviewData> mergeDialLists(List<AbstractPreviewData> source, List<AbstractPreviewData> target) {
        source.addAll(target);
        Collections.sort(source, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareUseTime((AbstractPreviewData) o1, (AbstractPreviewData) o2);
            }

            public int compareUseTime(AbstractPreviewData previewData,
                                      AbstractPreviewData otherPreviewData) {
                // Operands are swapped so the larger useTime sorts first, e.g. 100, 300, 200
                // becomes 300, 200, 100.
                return Long.compare(otherPreviewData.getUseTime(), previewData.getUseTime());
            }
        });
        int size = source.size();
        // Zero or one entry needs neither the duplicate check nor trimming.
        if (size <= 1) {
            return source;
        }
        // Only neighbours after sorting are compared, so same-named entries separated by another
        // item are both kept. The bound is re-read each pass because remove shrinks the list, and
        // the index still advances after a removal.
        for (int i = 0; i < source.size() - 1; i++) {
            boolean isCurrentTypeNine = source.get(i).getResourceType() == 2;
            boolean isNextTypeNine = source.get(i + 1).getResourceType() == 2;
            if (isCurrentTypeNine != isNextTypeNine) {
                if (TextUtils.equals(source.get(i).getSourceName(), source.get(i + 1).getSourceName())) {
                    // The entry that is not resourceType 2 is removed. If item i is type 2, index
                    // i+1 goes; otherwise item i+1 must be type 2 and index i goes. For example,
                    // [A(type 2), A(other type)] becomes [A(type 2)].
                    int extra = source.get(i).getResourceType() == 2 ? i + 1 : i;
                    source.remove(extra);
                }
            }
        }
        // Caps the result at eight, e.g. eleven merged entries yield the eight with the latest
        // useTime.
        if (source.size() > 8) {
            return source.subList(0, 8);
        }
        return source;
    }

    /**
     * Builds previews from theme packages used at least once. A package is skipped when its
     * supportOsType fails the primary-OS check, its packConfig is null, or either JSON layer fails
     * to parse. Any exception discards everything collected and returns an empty list; this method
     * never returns null.
     */
    public static List<AbstractPreviewData> getRecentlyDialFromTheme(Context context) {
        Logger.i(LOG_TAG, "getRecentlyDialFromTheme");
        List<AbstractPreviewData> list = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + THEME_PACKAGE_AUTHORITY);
            c = cr.query(uri, null, "useTime <> ?", new String[]{"0"}, "useTime desc");
            if (null == c) {
                Logger.i(LOG_TAG, "getRecentlyDialFromTheme cursor is null");
                return new ArrayList<>();
            }
            while (c.moveToNext()) {
                String supportOsType = getStringColumn(c, "supportOsType");
                String themeSourceName = getStringColumn(c, "sourceName");
                if (!PrimaryOsChecker.isPrimaryOsType(supportOsType)) {
                    Logger.d(LOG_TAG, "isOsTypeSupport: == false : "
                            + supportOsType + " , themeSourceName : " + themeSourceName);
                    continue;
                }
                String packConfigString = getStringColumn(c, "packConfig");
                // getStringColumn yields an empty string when the column is absent, so this check
                // only catches a null stored value.
                if (null == packConfigString) {
                    Logger.d(LOG_TAG, "getRecentlyDialFromTheme packConfig == null : " + themeSourceName);
                    continue;
                }
                String nameFromTheme = getStringColumn(c, "subjectName");
                String nameCompat = getStringColumn(c, "subjectNameCompat");
                // The localized display name is picked from the compat and plain subject names and
                // overwrites the name in the parsed ThemePackConfig below.
                String name = LocalizedTextResolver.getLocalizedText(nameCompat, nameFromTheme);

                ThemePackConfig themePackConfig =
                        JSONUtil.fromJSON(packConfigString, ThemePackConfig.class);
                if (null == themePackConfig || themePackConfig.getDialConfig() == null) {
                    Logger.d(LOG_TAG, "getRecentlyDialFromTheme packConfig == null : " + themePackConfig);
                    continue;
                }
                // The pack config carries the dial config as a nested JSON string, hence the
                // second parse.
                DialConfig dialConfig =
                        JSONUtil.fromJSON(themePackConfig.getDialConfig(),
                                DialConfig.class);
                if (null == dialConfig) {
                    Logger.d(LOG_TAG, "getRecentlyDialFromTheme dialConfig==null : " + themePackConfig);
                    continue;
                }
                long useTime = getLongColumn(c, "useTime");
                themePackConfig.setName(name);
                // The preview is keyed by the dial config's sourceName, not the theme row's
                // sourceName.
                ThemePackagePreviewData themePackagePreviewData = new ThemePackagePreviewData(
                    themePackConfig, dialConfig, useTime, dialConfig.getSourceName());
                list.add(themePackagePreviewData);
                String msg = "getRecentlyDialFromTheme: " + themeSourceName + " , useTime = "
                        + useTime + " --dialConfig = " + dialConfig;
                Logger.i(LOG_TAG, msg);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "getRecentlyDialFromTheme:", e);
            return new ArrayList<>();
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Reads every dial-store row of type 6 into previews whose useTime is Long.MAX_VALUE, so they
     * would sort ahead of any timed entry under descending useTime. Unlike parseDialPreview, no
     * category or useState filter is applied. Returns null on a null cursor or any exception, and
     * an empty list when no row matches.
     */
    public static List<DialPreviewData> getTypeSixDials(Context context) {
        List<DialPreviewData> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            c = cr.query(uri, null, "type = ?", new String[]{"6"}, null);
            if (null == c) {
                Logger.i(LOG_TAG, "cursor is null");
                return null;
            }

            while (c.moveToNext()) {
                String dialName = getStringColumn(c, "name");
                String dialSourceName = getStringColumn(c, "sourceName");
                int dialId = getIntColumn(c, "dialId");
                int clockType = getIntColumn(c, "type");
                int useState = getIntColumn(c, "useState");
                int versionCode = getIntColumn(c, "versionCode");
                int versionCodeServer = getIntColumn(c, "versionCodeServer");
                // dialDir is left unset here, unlike in parseDialPreview.
                DialConfig dialConfig = new DialConfig();
                dialConfig.setDialName(dialName);
                dialConfig.setSourceName(dialSourceName);
                dialConfig.setSourceId(dialId);
                dialConfig.setClockType(clockType);
                dialConfig.setUseState(useState);
                dialConfig.setVersionCode(versionCode);
                dialConfig.setVersionCodeServer(versionCodeServer);
                DialPreviewData result = new DialPreviewData
                        (0, dialConfig, Long.MAX_VALUE, dialConfig.getSourceName());
                list.add(result);
                String msg = "dialName = " + dialName + "--sourceName = " + dialSourceName
                        + "--useState = " +  useState + "--versionCode = " + versionCode
                        + "--versionCodeServer = " + versionCodeServer;
                Logger.i(LOG_TAG, msg);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "error = " + e);
            return null;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Moves every row whose useState is 1 to useState 2 in one provider update.
     */
    public static boolean resetUsingDialsState(Context context) {
        Logger.i(LOG_TAG, "update all using state to usable state!");
        ContentValues cv = new ContentValues();
        // useState: 1 = using, 2 = usable
        cv.put("useState", 2);
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            ContentResolver cr = context.getContentResolver();
            String updateSelection = "useState = ?";
            int updateResult = cr.update(uri, cv, updateSelection, new String[] {
                    String.valueOf(1)});
            Logger.i(LOG_TAG, "update using to usable result = " + updateResult);
            // Any non-negative count, including zero rows changed, counts as success; only a
            // negative count or an exception gives false.
            if (updateResult >= 0) {
                return true;
            } else {
                Logger.i(LOG_TAG, "update using to usable 失败 update:" + updateResult);
                return false;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "update using to usable error =" + e);
            return false;
        }
    }

    /**
     * Writes useTime and useState 1 into rows matching sourceName through the update_using path.
     * The sourceName value written equals the selection argument, so matched rows keep their name.
     * Uses the same success rule as resetUsingDialsState.
     */
    public static boolean markDialInUse(Context context, String sourceName, Long useTime) {
        Logger.i(LOG_TAG, "updateUseDialTime = " + sourceName);
        ContentValues cv = new ContentValues();
        cv.put("sourceName", sourceName);
        cv.put("useTime", useTime);
        // useState 1 = using
        cv.put("useState", 1);
        try {
            //告诉DialStoreProvider需要更新为正在使用的表盘
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY + "/update_using");
            ContentResolver cr = context.getContentResolver();
            String updateSelection = "sourceName = ?";
            int updateResult = cr.update(uri, cv, updateSelection, new String[] {sourceName});
            Logger.i(LOG_TAG, "update current dial to using result = " + updateResult);
            if (updateResult >= 0) {
                return true;
            } else {
                Logger.i(LOG_TAG, "update current dial to using 失败 update:" + updateResult);
                return false;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "update current dial to using error =" + e);
            return false;
        }
    }

    /**
     * 查询是否存在照片表盘（type 为 2 或 3）
     */
    public static boolean hasPhotoDial(Context context) {
        Logger.i(LOG_TAG, "query have photo dial!");
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            ContentResolver cr = context.getContentResolver();
            String queryDial = "type = ? or type = ? ";
            c = cr.query(uri, null, queryDial, new String[] {"2", "3"}, null);
            if (null == c) {
                Logger.i(LOG_TAG, "cursor is null");
                return false;
            }

            // Returns true on the first matching row, so an empty cursor falls through to false.
            while (c.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "query have photo dial error = " + e);
            return false;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return false;
    }

    /**
     * 获取下载到本地的表盘对应的百变表盘信息
     */
    public static HundredDial getHundredDial(Context context, String sourceName) {
        // This default instance is returned when the cursor is null, no row matches, or the query
        // throws.
        HundredDial hundredDial = new HundredDial();
        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + HUNDRED_DIAL_AUTHORITY);
            c = cr.query(uri, null, "sourceName = ?",
                    new String[] {sourceName}, null);
            if (null == c) {
                Logger.i(LOG_TAG, "cursor is null");
                return hundredDial;
            }

            // If several rows share the sourceName, each overwrites the previous one, so the last
            // row wins.
            while (c.moveToNext()) {
                int endTime = getIntColumn(c, "endTime");
                int changeEnd = getIntColumn(c, "changeEnd");
                int tomorrowDownload = getIntColumn(c, "tomorrowDownload");
                hundredDial = new HundredDial();
                hundredDial.setEndTime(endTime);
                // Flags are stored as ints; 1 or more becomes true, and a missing column's default
                // of -1 becomes false.
                hundredDial.setChangeEnd(changeEnd >= 1);
                hundredDial.setTomorrowDownload(tomorrowDownload >= 1);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "get hundred dial error = " + e);
            return hundredDial;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return hundredDial;
    }

    /**
     * Marks the source's hundred-dial change as ended and stores the current day of the month (1
     * to 31) as endTime, e.g. 15 on the 15th. Failures are only logged.
     */
    public static void setHundredChangeEnd(Context context, String sourceName) {
        ContentResolver cr = context.getContentResolver();
        try {
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DATE);
            ContentValues cv = new ContentValues();
            cv.put("endTime", day);
            cv.put("changeEnd", true);
            Uri uri = Uri.parse("content://" + HUNDRED_DIAL_AUTHORITY);
            int result = cr.update(uri, cv, "sourceName = ?", new String[] {sourceName});
            Logger.d(LOG_TAG, "set hundred change end = " + result);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "set hundred change end error = " + e);
        }
    }

    /**
     * Resets endTime to 0 and both flags to false for the given source; failures are only logged.
     */
    public static void cleanHundredStatus(Context context, String sourceName) {
        ContentResolver cr = context.getContentResolver();
        try {
            ContentValues cv = new ContentValues();
            cv.put("endTime", 0);
            cv.put("changeEnd", false);
            cv.put("tomorrowDownload", false);
            Uri uri = Uri.parse("content://" + HUNDRED_DIAL_AUTHORITY);
            int result = cr.update(uri, cv, "sourceName = ?", new String[] {sourceName});
            Logger.d(LOG_TAG, "clean hundred status result = " + result);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "clean hundred status error = " + e);
        }
    }

    /**
     * Returns the first type-9 row whose dialId equals DefaultAiDialUtils.getDefaultAiDialId() and
     * that passes parseDialPreview. Returns null when no row qualifies, the cursor is null, or the
     * query throws.
     */
    public static DialPreviewData getTypeNineDial(Context context) {
        Cursor c = null;
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            c = context.getContentResolver().query(uri, null, "type = ? and dialId = ?",
                new String[]{String.valueOf(9), String
                    .valueOf(DefaultAiDialUtils.getDefaultAiDialId())},
                null);
            if (null == c) {
                Logger.i(LOG_TAG, "cursor is null");
                return null;
            }

            while (c.moveToNext()) {
                DialPreviewData dialPreviewData = parseDialPreview(c);
                if (null != dialPreviewData) {
                    return dialPreviewData;
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "error = " + e);
            return null;
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Converts the cursor's current row to a DialPreviewData without moving the cursor. The
     * localized name appears only in the log message; the DialConfig gets the raw name column.
     */
    private static DialPreviewData parseDialPreview(Cursor dialCursor) {
        if (null == dialCursor) {
            return null;
        }
        String sourceName = getStringColumn(dialCursor, "sourceName");
        String dialDir = getStringColumn(dialCursor, "dialDir");
        int useState = getIntColumn(dialCursor, "useState");
        String dialNameFromDialStore = getStringColumn(dialCursor, "name");
        int dialId = getIntColumn(dialCursor, "dialId");
        long useTime = getLongColumn(dialCursor, "useTime");
        int clockType = getIntColumn(dialCursor, "type");
        int category = getIntColumn(dialCursor, "category");
        String nameCompat = getStringColumn(dialCursor, "nameCompat");
        String dialName = LocalizedTextResolver.getLocalizedText(nameCompat, dialNameFromDialStore);

        // Using the useState codes noted in resetUsingDialsState, this rejects category-2 rows
        // that are usable rather than in use.
        if (category == 2 && useState == 2) {
            return null;
        } else {
            int versionCode = getIntColumn(dialCursor, "versionCode");
            int versionCodeServer = getIntColumn(dialCursor, "versionCodeServer");
            DialConfig dialConfig = new DialConfig();
            dialConfig.setClockType(clockType);
            dialConfig.setDialDir(dialDir);
            dialConfig.setDialName(dialNameFromDialStore);
            dialConfig.setSourceName(sourceName);
            dialConfig.setSourceId(dialId);
            dialConfig.setVersionCode(versionCode);
            dialConfig.setVersionCodeServer(versionCodeServer);
            dialConfig.setUseState(useState);
            DialPreviewData result = new DialPreviewData
                    (0, dialConfig, useTime, dialConfig.getSourceName());
            String msg = "dialName = " + dialName + "--sourceName = " + sourceName
                    + "--useState = " + useState + "--useTime = "
                    + useTime + "--dialDir = " + dialDir + "--versionCode = " + versionCode
                    + "--versionCodeServer = " + versionCodeServer;
            Logger.i(LOG_TAG, msg);
            return result;
        }
    }

    /**
     * A missing column yields an empty string instead of a lookup failure.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        String result = "";
        if (cursor.getColumnIndex(columnName) != -1) {
            result = cursor.getString(cursor.getColumnIndex(columnName));
        }
        return result;
    }

    /**
     * A missing column yields -1, which is indistinguishable from a stored -1.
     */
    private static int getIntColumn(Cursor cursor, String columnName) {
        int result = -1;
        if (cursor.getColumnIndex(columnName) != -1) {
            result = cursor.getInt(cursor.getColumnIndex(columnName));
        }
        return result;
    }

    /**
     * A missing column yields -1, as in getIntColumn.
     */
    private static long getLongColumn(Cursor cursor, String columnName) {
        long result = -1;
        if (cursor.getColumnIndex(columnName) != -1) {
            result = cursor.getLong(cursor.getColumnIndex(columnName));
        }
        return result;
    }

    /**
     * 查询当前表盘数量与表盘上限
     *
     * @return first 为当前表盘总数，second 为表盘上限；查询失败或无结果时返回 null
     */
    public static Pair<Integer, Integer> getDialExceedCount(Context context) {
        // Stays null when the provider returns no Bundle or the call throws. The caller's package
        // name is passed as the call argument. Bundle.getInt returns 0 for an absent key, so a
        // Bundle without the extras gives (0, 0).
        Pair<Integer, Integer> result = null;
        try {
            Uri uri = Uri.parse("content://" + DIAL_STORE_AUTHORITY);
            Bundle bundle = context.getContentResolver().call(uri, ACTION_DIAL_EXCEED, context.getPackageName(), null);
            if (null != bundle) {
                int curDialCount = bundle.getInt(EXTRA_CUR_DIAL_COUNT);
                int maxDialCount = bundle.getInt(EXTRA_MAX_DIAL_COUNT);
                result = new Pair<>(curDialCount, maxDialCount);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "checkIsDialMax,error = " + e);
        }
        return result;
    }

}
