package com.brirevan.clockwidget.data;

/**
 * 今日运势状态 (the status of TodayFortuneResult)
 */
public class TodayFortuneStatus {
}
