/*
 * Mode-2 parameters with no values; getParams returns an empty array.
 */
package com.brirevan.i3launcher;

/**
 *推送模式参数
 */
public class PushParams implements ReportParams {
    @Override
    public int getModeId() {
        return 2;
    }

    @Override
    public Object[] getParams() {
        return new Object[0];
    }
}
