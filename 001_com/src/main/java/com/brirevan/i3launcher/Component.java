package com.brirevan.i3launcher;

import android.content.Context;

import java.util.List;

/**
 * Launcher组件
 */
public interface Component {

    /**
     * Like every interface field, this is implicitly public, static and final.
     */
    String DEFAULT_NAME = "";

    /**
     * 获取初始化任务
     * @return 需要初始化的任务列表
     */
    List<BaseTask> getStartTasks();

    /**
     * 创建组件
     * @param context application  application context
     */
    void onCreate(Context context);

    /**
     * 初始化组件
     * @param context application  application context
     */
    void init(Context context);
}
