package com.brirevan.i3launcher;

/**
 * 老卡片记录仓储
 */

public interface OldRecordRepository {

    /**
     * 获取老卡片记录
     */
    String getRecord();

    /**
     * 清除老卡片记录
     */
    void clearRecord();
}
