package com.brirevan.i3launcher;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;

import java.util.List;

/**
 * 双时区选择页
 */
public interface TimeZoneView {
    /**
     * 显示一页时区
     */
    void showZoneList(List<DbSortTimeZone> zoneList);

    /**
     * 打开搜索结果：搜索词与匹配时区的 json
     */
    void showCurrentTime(String searchKey, String search);
}
