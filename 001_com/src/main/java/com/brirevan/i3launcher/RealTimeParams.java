/*
 * Mode-4 parameters with no values; getParams returns an empty array.
 */
package com.brirevan.i3launcher;

/**
 *实时模式参数
 */
public class RealTimeParams implements ReportParams {

    @Override
    public int getModeId() {
        return 4;
    }

    @Override
    public Object[] getParams() {
        return new Object[0];
    }
}
