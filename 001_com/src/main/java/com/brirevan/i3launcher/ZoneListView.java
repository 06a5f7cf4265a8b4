package com.brirevan.i3launcher;

import com.brirevan.i3launcher.other.doubleTimeZone.bean.DbSortTimeZone;

import java.util.List;

/**
 * 时区搜索结果页
 */
public interface ZoneListView {
    void showZoneList(List<DbSortTimeZone> zoneList);

    /**
     * 没有匹配的时区
     */
    void showEmpty();
}
