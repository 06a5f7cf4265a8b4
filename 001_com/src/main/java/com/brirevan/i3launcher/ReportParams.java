/*
 * Per-mode parameters: a mode id and the raw values a ReportMode receives in onModeSwitch.
 */
package com.brirevan.i3launcher;

/**
 * 上传模式的参数接口，用于存放各模式的参数
 */
public interface ReportParams {

    int getModeId();
    Object[] getParams();
}
