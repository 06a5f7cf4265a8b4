/*
 * Mode-6 parameters with no values, also what ReportFactory.createParams returns for unknown ids.
 */
package com.brirevan.i3launcher;

/**
 *启动模式参数
 */
public class LaunchParams implements ReportParams {

    @Override
    public int getModeId() {
        return 6;
    }

    @Override
    public Object[] getParams() {
        return new Object[0];
    }
}
