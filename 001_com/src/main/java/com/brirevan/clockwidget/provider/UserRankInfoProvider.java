package com.brirevan.clockwidget.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RankInfoHelper;
import com.brirevan.i3launcher.SportDataUtils;

public class UserRankInfoProvider extends ContentProvider {
    public static final String TAG = "UserRankInfoProvider";

    //获取当前用户的排位信息
    public static final int MATCH_GET_RANK_INFO = 1;

    //刷新当前用户的排位信息
    public static final int MATCH_REFRESH_RANK_INFO = 2;

    public static final String AUTHORITY = "com.brirevan.userrank";

    //获取当前用户的运动目标
    public static final int MATCH_GET_GOAL = 3;

    //获取当前用户的排位信息
    public static final String PATH_GET_RANK_INFO = "get_user_rank_info";

    //刷新当前用户的目标
    public static final int MATCH_REFRESH_GOAL = 4;

    //刷新用户的排位信息路径
    public static final String PATH_REFRESH_RANK_INFO = "refresh_user_rank_info";

    //获取用户的目标路径
    public static final String PATH_GET_GOAL = "get_user_goal";

    //刷新用户的目标路径
    public static final String PATH_REFRESH_GOAL = "refresh_user_goal";

    UriMatcher uriMatcher;

    public static final String CONTENT_URI = "content://com.brirevan.userrank/1";

    /**
     * Column order matters: buildGoalCursor adds its row values in this same order, calories,
     * steps, then sport time.
     */
    private final String[] goalColumns = new String[] {"calGoal", "stepGoal", "sportTimeGoal"};

    private final String[] rankInfoColumns = new String[] {"rankInfo"};

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_GET_RANK_INFO, MATCH_GET_RANK_INFO);
        uriMatcher.addURI(AUTHORITY, PATH_REFRESH_RANK_INFO, MATCH_REFRESH_RANK_INFO);
        uriMatcher.addURI(AUTHORITY, PATH_GET_GOAL, MATCH_GET_GOAL);
        uriMatcher.addURI(AUTHORITY, PATH_REFRESH_GOAL, MATCH_REFRESH_GOAL);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        // parseId reads the last path segment as a number. A URI with no path gives -1 and lands
        // in default, returning null, while a non-numeric segment such as get_user_goal makes
        // parseLong throw.
        int matchInt = (int) ContentUris.parseId(uri);
        switch (matchInt) {
        case MATCH_GET_RANK_INFO:
            Logger.info(TAG, "获取用户的排位信息");
            return buildRankCursor();

        case MATCH_REFRESH_RANK_INFO:
            Logger.info(TAG, "更新用户的排位信息");
            // The refresh codes return a null cursor, so a refreshed rank value can only be read
            // by a later query with code 1.
            new RankInfoHelper(getContext()).queryAll();
            break;
        case MATCH_GET_GOAL:
            Logger.info(TAG, "获取用户的目标");
            return buildGoalCursor();
        case MATCH_REFRESH_GOAL:
            refreshGoal();
            Logger.info(TAG, "更新用户的目标信息");
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * Builds a fresh RankInfoHelper on each call; the provider keeps no helper between queries.
     */
    private void refreshGoal() {
        RankInfoHelper rankInfoHelper = new RankInfoHelper(getContext());
        rankInfoHelper.refreshSportData();
    }

    public Cursor buildGoalCursor() {
        MatrixCursor rankCursor = new MatrixCursor(goalColumns);
        int stepGoal =
            SportDataUtils.getStepGoal(getContext());
        int calEnergy =
            SportDataUtils.getCalorieGoal(getContext());
        int durationHour = SportDataUtils.getDurationGoal(getContext());
        // Values must follow goalColumns: calorie goal first, step goal second, duration goal
        // third.
        rankCursor.addRow(new Object[] {calEnergy, stepGoal, durationHour});
        return rankCursor;
    }

    public Cursor buildRankCursor() {
        MatrixCursor rankCursor = new MatrixCursor(rankInfoColumns);
        // Reads the stored rank info through a static call, so no helper instance is built for
        // reads.
        rankCursor.addRow(new Object[] {RankInfoHelper.getSavedDialRankInfo()});
        return rankCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
