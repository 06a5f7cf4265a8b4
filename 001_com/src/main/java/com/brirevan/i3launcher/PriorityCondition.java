/*
 * Priority trigger condition: resolveType gives FALLBACK_RESULT until setPriority stores a value
 * other than UNSET_VALUE, and 0 after that.
 */
package com.brirevan.i3launcher;

/**
 * 优先级条件，传入一个int型即可
 */
public class PriorityCondition extends ReportCondition{

    /**
     * 优先级
     */
    private int priority;

    public PriorityCondition() {
        priority = UNSET_VALUE;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int resolveType() {
        // Passing -1 to setPriority looks the same as never calling it.
        if (priority == UNSET_VALUE) {
            return FALLBACK_RESULT;
        }
        return 0;
    }
}
