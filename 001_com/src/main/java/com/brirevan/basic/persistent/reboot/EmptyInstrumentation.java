package com.brirevan.basic.persistent.reboot;

import android.app.Instrumentation;

/**
 * 空的Instrumentation：启动它时系统会结束并重新拉起本应用进程，进程照常创建Application，不做其它事
 */
public class EmptyInstrumentation extends Instrumentation {
}
