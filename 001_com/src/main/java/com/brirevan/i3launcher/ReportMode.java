package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 上传模式接口，定义各上报方式的上传步骤
 */
public interface ReportMode {

    /**
     * 上传方法
     * @param context       上下文环境
     * @param dbRecordList  需要上传的数据集合
     * @param currentCount  上传动作时此进程的数据总数
     * @param maxSize       每次上传拿取一个批次的数据大小
     */
    void upload(Context context, Transformer dbRecordList, int currentCount, int maxSize);

    /**
     * 模式被实例化，即上传模式切换时触发
     * @param context       上下文环境
     */
    void onModeSwitch(Context context, ReportParams params);

    /**
     *
     * @return 获取当前模式的handle
     */
    int getModeId();

    /**
     * 设置上传等待
     */
    void setPending(boolean pending);
    /**
     * 上传等待
     * @return 上传等待状态
     */
    boolean isPending();

}
