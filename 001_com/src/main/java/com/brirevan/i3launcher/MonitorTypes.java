package com.brirevan.i3launcher;

/**
 * 监测类型.
 */
public interface MonitorTypes {

    /**
     * 线程采样
     */
    int THREAD = 1000;

    /**
     * Trace 采样
     */
    int TRACE = 1001;

    /**
     * 帧率采样
     */
    int FPS = 1002;

    /**
     * 应用堆栈采样
     */
    int STACK = 1004;

    /**
     * 应用ANR采样
     */
    int ANR = 1005;

    /**
     * CPU采样
     */
    int CPU = 1006;

    /**
     * 内存采样
     */
    int MEMORY = 1007;
}
