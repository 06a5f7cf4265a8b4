/*
 * Event type trigger condition: resolveType gives FALLBACK_RESULT for a null or empty list and 0
 * otherwise.
 */
package com.brirevan.i3launcher;

import java.util.List;

/**
 * 按事件类型过滤的上报条件
 */
public class TypeCondition extends ReportCondition {

    public TypeCondition() {
    }

    /**
     * 事件类型参数
     */
    private List<Integer> types;

    /**
     * The list is kept as the same reference that is passed in, and the method returns this for
     * chaining.
     */
    public TypeCondition setTypes(List<Integer> types) {
        this.types = types;
        return TypeCondition.this;
    }

    public List<Integer> getTypes() {
        return types;
    }

    @Override
    public int resolveType() {
        if (types == null || types.size() == 0) {
            return FALLBACK_RESULT;
        }

        return 0;
    }
}
