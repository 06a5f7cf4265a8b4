/*
 * Defines the store contract used by SelfStartManagerStore and SharedPrefsSelfStartStore: replace
 * the set, read allowed names or all int states, and update by map, list or single package.
 */
package com.brirevan.i3launcher;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SelfStartStore {

    /**
     * 设置自启动白名单
     *
     * @param packageSet
     */
    void setWhiteList(Set<String> packageSet);

    /**
     * 获取自启动包名
     *
     * @return
     */
    Set<String> getWhiteList();

    Map<String, Integer> getAllList();

    void updateWhiteList(Map<String, Integer> whiteListMap);

    void updateWhiteList(List<String> packageList);

    void updateWhiteList(String packageName, boolean isSelfStart);
}
