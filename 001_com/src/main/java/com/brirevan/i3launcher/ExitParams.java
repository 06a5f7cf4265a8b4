/*
 * Mode-5 parameters with no values; getParams returns an empty array.
 */
package com.brirevan.i3launcher;

/**
 *退出模式参数
 */
public class ExitParams implements ReportParams {

    @Override
    public int getModeId() {
        return 5;
    }

    @Override
    public Object[] getParams() {
        return new Object[0];
    }
}
