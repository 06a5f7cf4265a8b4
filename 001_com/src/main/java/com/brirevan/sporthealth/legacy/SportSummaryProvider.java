/*
 * Keeps an older sport summary provider that forwards every call unchanged to the
 * com.brirevan.datacenter.sportsummary authority.
 */
package com.brirevan.sporthealth.legacy;

/**
 * 兼容旧版本运动汇总内容提供者
 *
 * 该类已弃用
 *
 */
@Deprecated
public class SportSummaryProvider extends BaseForwardContentProvider {

    private static final String sportSummaryAuthority = "com.brirevan.datacenter.sportsummary";

    public SportSummaryProvider() {
        super(sportSummaryAuthority);
    }
}
