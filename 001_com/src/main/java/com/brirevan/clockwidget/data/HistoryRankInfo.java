package com.brirevan.clockwidget.data;

/**
 * 历史段位信息 (an element of WatchHistoryDanVoList)
 */
public class HistoryRankInfo {
}
