/*
 * Reads step, sport-time and calorie totals from a content provider and keeps the three sport
 * goals in shared preferences. Goal updates arrive as JSON, and only the goals present in it are
 * saved. Any change, pending or new, then notifies the user-rank URI so its observers read the
 * data again. Each goal getter falls back to a default when nothing has been saved.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.encode.JSONUtil;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.common.resource.bean.IMSportGoalBean;
import com.brirevan.utils.storage.SharedManager;

/**
 * 运动数据工具类
 */
public class SportDataUtils {
    private static final String TAG = "SportDataUtils";
    public static final String USER_RANK_URI = "content://com.brirevan.userrank/3";
    public static final String STEP_RECORD_COLUMN = "stepRecord";
    public static final String SPORT_TIMES_COLUMN = "sportTimes";
    public static final String CALORIES_COLUMN = "calories";
    /**
     * This flag is sticky: once a call sets it, it stays true, so every later dealSportGoalChange
     * call notifies the rank URI, even one carrying no goals.
     */
    public static boolean sportGoalChanged = false;

    public static SportData querySportData(Context context) {
        SportData sportDataBean = null;
        Uri sportSummaryUri = Uri.parse("content://com.brirevan.sportsummary/1");
        // Try-with-resources closes the cursor after use, and a null cursor is allowed here, so no
        // close is attempted.
        try (Cursor cursor = context.getContentResolver().query(sportSummaryUri, null, null, null,
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, with each column looked up by name.
                sportDataBean = new SportData(cursor.getInt(cursor.getColumnIndex(STEP_RECORD_COLUMN)),
                            cursor.getInt(cursor.getColumnIndex(SPORT_TIMES_COLUMN)),
                            cursor.getInt(cursor.getColumnIndex(CALORIES_COLUMN)));
                    Logger.debug(TAG, "querySportData:result=" + sportDataBean);

            } else {
                // If the query gives no cursor or no rows, callers get all-zero totals rather than
                // null.
                sportDataBean = new SportData(0, 0, 0);
            }
            return sportDataBean;
        }
    }

    /**
     * 处理运动目标的变化
     *
     * 数值都使用Integer类型来接收, 且默认是NULL。如果平台返回时, 没有填，则为NULL。
     * @param context context
     * @param content 运动目标的信息
     */
    public static void dealSportGoalChange(Context context, String content) {
        Logger.debug(TAG, "dealSportGoalChange:content=" + content);
        boolean hasChange = false;
        // A goal missing from the content leaves its saved value alone. For example, a message
        // holding only a step goal of 10000 rewrites that one key and keeps the stored duration
        // and calorie goals.
        IMSportGoalBean imSportGoalBean = JSONUtil.fromJSON(content, IMSportGoalBean.class);
        Logger.debug(TAG, "dealSportGoalChange:imSportGoalBean=" + imSportGoalBean);
        Integer durationGoal = imSportGoalBean.getDurationGoal();//运动时长目标
        Integer stepCountGoal = imSportGoalBean.getStepCountGoal();//步数目标
        Integer calorieGoal = imSportGoalBean.getCalorieGoal();//卡路里目标
        if (stepCountGoal != null) {
            saveStepGoal(context, stepCountGoal);
            hasChange = true;
        }
        if (durationGoal != null) {
            saveDurationGoal(context, durationGoal);
            hasChange = true;
        }
        if (calorieGoal != null) {
            saveCalorieGoal(context, calorieGoal);
            hasChange = true;
        }
        sportGoalChanged = sportGoalChanged || hasChange;
        if (sportGoalChanged) {
            //通知排行榜卡片，运动目标已变更
            Uri uri = Uri.parse(USER_RANK_URI);
            // A null observer argument means every observer registered on this URI is told of the
            // change.
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Writes all three goals unconditionally, without touching sportGoalChanged or sending a
     * change notification.
     */
    public static void saveGoals(Context context, int stepGoal, int durationGoal, int calorieGoal) {
        saveStepGoal(context, stepGoal);
        saveDurationGoal(context, durationGoal);
        saveCalorieGoal(context, calorieGoal);
    }

    public static void saveStepGoal(Context context, int step) {
        SharedManager.getInstance(context).saveInt("SP_SPORT_TARGET_STEP_GOAL", step);
    }
    public static void saveDurationGoal(Context context, int duration) {
        SharedManager.getInstance(context).saveInt("SP_SPORT_TARGET_DURATION_GOAL", duration);
    }
    public static void saveCalorieGoal(Context context, int calorie) {
        SharedManager.getInstance(context).saveInt("SP_SPORT_TARGET_CALORIE_GOAL", calorie);
    }
    public static int getStepGoal(Context context) {
        // Returns 8000 when no step goal has been saved; getStepGoalOrDefault reads the same key
        // with a caller-chosen default.
        return SharedManager.getInstance(context).getInt("SP_SPORT_TARGET_STEP_GOAL", 8000);
    }
    public static int getStepGoalOrDefault(Context context, int stepGoal){
        return SharedManager.getInstance(context).getInt("SP_SPORT_TARGET_STEP_GOAL", stepGoal);
    }
    public static int getDurationGoal(Context context) {
        // The duration goal defaults to 50 and the calorie goal below to 1000 when nothing is
        // stored.
        return SharedManager.getInstance(context).getInt("SP_SPORT_TARGET_DURATION_GOAL", 50);
    }

    public static int getCalorieGoal(Context context) {
        return SharedManager.getInstance(context).getInt("SP_SPORT_TARGET_CALORIE_GOAL", 1000);
    }

}
