package com.brirevan.i3launcher;

/**
 * 触发上报的条件参数
 */
public abstract class ReportCondition {

    /**
     * 当入参不符合解析条件或者为空的情况
     */
    public static final int FALLBACK_RESULT = 999;
    /**
     * 参数的起始值
     */
    public static final int UNSET_VALUE = -1;

    /**
     * 解析条件类型
     *
     * @return result
     */
    public abstract int resolveType();
}
