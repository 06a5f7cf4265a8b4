package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.api.antiaddiction.bean.DbAppTime;

import java.util.List;
import java.util.Set;

/**
 * 应用使用时长的存储：按日期记录前台、其他、后台播放、后台常驻时长，并按包名查询
 */
public interface AppTimeStore {

    void clearAll();

    void clearTodayRecords();

    void addFrontTime(String packageAlias, boolean isFusion, String packageName, String date, long time);

    void addOtherTime(String packageAlias, boolean isFusion, String packageName, String date, long time);

    void addBgPlayTime(String packageAlias, boolean isFusion, String packageName, String date, long time);

    void addBgOngoingTime(String packageAlias, boolean isFusion, String packageName, String date, long time);

    List<DbAppTime> getAllAppTimes();

    Set<String> getCrossDayDates(String currDate);

    void deleteByDate(String date);

    long getUsedTime(Context context, String packageName, String className);

    long getUsedTimeFusion(Context context, String packageAlias, boolean isFusion, String packageName, String date);

    long getBgUsedTime(Context context, String packageName, String className);

    long getBgUsedTimeFusion(Context context, String packageAlias, boolean isFusion, String packageName, String date);

    long getOngoingUsedTime(Context context, String packageAlias, boolean isFusion, String packageName, String date);
}
