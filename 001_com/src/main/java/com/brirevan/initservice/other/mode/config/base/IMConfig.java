package com.brirevan.initservice.other.mode.config.base;

/**
 * 即时通信config
 */
public interface IMConfig {

    /**
     * 是否拦截IM应用
     */
    int openIMIntercept();

    /**
     * 拦截规则名称
     * @return 拦截规则名称
     */
    String getImRuleName();

    /**
     * 拦截规则版本
     * @return 拦截规则版本
     */
    String getImRuleVersion();
}
