/*
 * Decides from stored class-mode records whether class mode is in force now, and for how long, and
 * whether a period is about to start. Each public method walks the record list and stops at the
 * first match. The per-record checks look at the holiday switch and legal holiday lookup, the
 * class switch and today's weekday bit, then parse the record's JSON time periods and ask TimeUtil
 * about each one. No state is kept between calls, and -1 stands for "not running".
 */
package com.brirevan.initservice.other.mode.service.classmode;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.service.classmode.bean.ClassModeTime;
import com.brirevan.initservice.other.mode.service.classmode.bean.DbClassMode;
import com.brirevan.initservice.serve.impl.LegalHolidayServiceImpl;
import com.brirevan.initservice.system.SwitchUtil;
import com.brirevan.initservice.system.TimeUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassModeUtil {
    private static final String TAG = "ClassModeUtil";
    
    /**
     * Returns the duration of the first record that is running, or -1 if the list is null or
     * empty, the context is null, or no record matches; when records overlap, list order decides
     * which duration is returned.
     */
    public static long getRunningClassModeDuration(Context context, List<DbClassMode> dbClassModeList) {
        Logger.info(TAG, "isRunClassMode");
        if (dbClassModeList == null || dbClassModeList.size() <= 0) {
            return -1;
        }
        if (context == null) {
            Logger.info(TAG, "isRunClassMode context is null");
            return -1;
        }
        for (DbClassMode dbClassMode : dbClassModeList) {
            long duration = getRunningClassModeDuration(context, dbClassMode);
            if (duration != -1L) {
                Logger.info(TAG, "isRunClassMode：" + JSONUtil.toJSON(dbClassMode));
                return duration;
            }
        }
        return -1;
    }

    /**
     * The holiday lookup runs before the switch and weekday checks here; a new
     * LegalHolidayServiceImpl is built for each record whose holiday switch is open.
     */
    private static long getRunningClassModeDuration(Context context, DbClassMode dbClassMode) {
        if (dbClassMode == null) {
            Logger.info(TAG, "class mode is null");
            return -1;
        }
        if (SwitchUtil.isOpenSwitch(dbClassMode.getHolidaySwitch())) {
            LegalHolidayServiceImpl legalHolidayService = new LegalHolidayServiceImpl(context);
            if (legalHolidayService.checkLegalHoliday()) {
                Logger.info(TAG, "is legal holiday");
                return -1;
            }
        }
        if (!SwitchUtil.isOpenSwitch(dbClassMode.getClassSwitch())) {
            Logger.info(TAG, "class switch is close");
            return -1;
        }
        // A null weekday mask rejects the record; HandleWeekUtils also returns false for masks
        // outside 0..0x80.
        if (dbClassMode.getClassWeek() == null || !HandleWeekUtils.checkToDaySwitch(dbClassMode.getClassWeek())) {
            Logger.info(TAG, "today is not week");
            return -1;
        }
        // The stored JSON string becomes a list of ClassModeTime; a null or empty result falls
        // through to -1.
        List<ClassModeTime> classModeTimes = JSONUtil.toCollection(dbClassMode.getTimePeriod(),
                                                                   ArrayList.class,
                                                                   ClassModeTime.class);
        if (classModeTimes != null && !classModeTimes.isEmpty()) {
            for (ClassModeTime classModeTime : classModeTimes) {
                long duration = getEffectTimeDuration(classModeTime);
                // The first period with a duration other than -1 wins, and later periods are not
                // examined.
                if (duration != -1) {
                    return duration;
                } else {
                    Logger.info(TAG, "class time is not effect");
                }
            }
        }
        return -1;
    }

    /**
     * Both start and end strings must be non-empty; what the duration measures is decided by
     * TimeUtil.
     */
    private static long getEffectTimeDuration(ClassModeTime classModeTime) {
        if (classModeTime == null) {
            return -1L;
        }
        if (!TextUtils.isEmpty(classModeTime.getStartTime())
                && !TextUtils.isEmpty(classModeTime.getEndTime())) {
            return TimeUtil.getEffectTimeDuration(classModeTime.getStartTime(), classModeTime.getEndTime());
        } else {
            Logger.warning(TAG, "classModeTime params error : " + classModeTime);
            return -1;
        }
    }

    /**
     * Returns true on the first record that passes the per-record check; unlike the duration path,
     * the null context is checked per record rather than once up front.
     */
    public static boolean isBefore5minuteRun(Context context, List<DbClassMode> dbClassModeList) {
        if (dbClassModeList == null || dbClassModeList.size() <= 0) {
            return false;
        }
        for (DbClassMode dbClassMode : dbClassModeList) {
            if (isRunningClassModeBefore5minute(context, dbClassMode)) {
                Logger.info(TAG, "isBefore5minuteRun：" + JSONUtil.toJSON(dbClassMode));
                return true;
            }
        }
        return false;
    }

    /**
     * 判断班级模式5分钟后是否开始
     *
     * @return true, 5分钟后将进入上课模式，false不再上课模式或者已经进入上课模式
     */
    private static boolean isRunningClassModeBefore5minute(Context context, DbClassMode dbClassMode) {
        if (context == null) {
            Logger.info(TAG, "context is null");
            return false;
        }
        if (dbClassMode == null) {
            Logger.info(TAG, "class mode is null");
            return false;
        }
        if (!SwitchUtil.isOpenSwitch(dbClassMode.getClassSwitch())) {
            Logger.info(TAG, "class switch is close");
            return false;
        }
        if (dbClassMode.getClassWeek() == null || !HandleWeekUtils.checkToDaySwitch(dbClassMode.getClassWeek())) {
            Logger.info(TAG, "today is not week");
            return false;
        }
        // The legal holiday lookup is made only when the record's holiday switch is open;
        // otherwise isHoliday stays false.
        boolean isHoliday = false;
        if (SwitchUtil.isOpenSwitch(dbClassMode.getHolidaySwitch())) {
            LegalHolidayServiceImpl legalHolidayService = new LegalHolidayServiceImpl(context);
            isHoliday = legalHolidayService.checkLegalHoliday();
        }
        if (isHoliday) {
            Logger.info(TAG, "is legal holiday");
            return false;
        }
        List<ClassModeTime> classModeTimes = JSONUtil.toCollection(dbClassMode.getTimePeriod(),
                                                                   ArrayList.class,
                                                                   ClassModeTime.class);
        if (classModeTimes == null || classModeTimes.isEmpty()) {
            Logger.info(TAG, "classModeTimes is null");
            return false;
        }
        for (ClassModeTime classModeTime : classModeTimes) {
            if (isBefore5minute(classModeTime)) {
                Logger.info(TAG, "5分钟后开始上课禁用");
                return true;
            }
        }
        return false;
    }

    /**
     * An empty end time still rejects the period, although only the start time is passed to
     * TimeUtil.
     */
    private static boolean isBefore5minute(ClassModeTime classModeTime) {
        if (classModeTime == null || TextUtils.isEmpty(classModeTime.getStartTime()) || TextUtils.isEmpty(classModeTime.getEndTime())) {
            return false;
        }
        return TimeUtil.isCurrentTimeBeforeStart(classModeTime.getStartTime());
    }
}
