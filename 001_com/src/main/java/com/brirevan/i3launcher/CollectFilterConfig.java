/*
 * Filter settings that CollectConfig carries in its final filterConfig field: a string-to-string
 * map of tunable filter items, a BloomFilter handler, and white and black lists of strings. Only
 * the map is created by the constructor. The handler and both lists stay null until their setters
 * run, so readers must check for null. Setters keep the passed references as they are, so later
 * changes made by the caller show through here.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据收集的过滤配置
 */
public class CollectFilterConfig {

    private final static String TAG = "CollectFilterConfig";
    // 对于数据过滤逻辑的可调性
    private Map<String, String> filterFunctionItemMap;
    // 布隆过滤器
    private BloomFilter filterHandler;
    // 过滤配置:白名单与黑名单
    private List<String> whiteList;
    private List<String> blackList;

    public CollectFilterConfig() {
        filterFunctionItemMap = new HashMap<String, String>();
    }

    public Map<String, String> getFilterFunctionItemMap() {
        return filterFunctionItemMap;
    }

    /**
     * Replaces the map outright and logs its contents. A null argument is stored as given, so the
     * getter then returns null.
     */
    public void setFilterFunctionItemMap(Map<String, String> filterFunctionItemMap) {
        Logger.debug(TAG, "setFilterFunctionItemMap = " + filterFunctionItemMap);
        this.filterFunctionItemMap = filterFunctionItemMap;
    }

    public void setFilterHandler(BloomFilter filterHandler) {
        this.filterHandler = filterHandler;
    }

    public BloomFilter getFilterHandler() {
        return filterHandler;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getBlackList() {
        return blackList;
    }
}
