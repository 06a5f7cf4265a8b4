package com.brirevan.i3launcher;

/**
 * 构建并执行IOT责任链
 */
public class ChainTask {

    private static final String TAG = "ChainTask";

    /**
     * Builds a fresh chain on each call: mode check, then device web page check, then light,
     * unlock or popup. The first step completes asynchronously, so doChain returns before the
     * later steps run.
     */
    public static void doChain() {
        Logger.debug(TAG, "doChain: ");
        // IOT责任链 chain 流程：
        // 首先，check 是否处于上课、睡眠、高温、省电、脱落待机等模式，若是则终止 chain
        // 第二步 check 当前的 H5 Activity 是否有在前台，如果没有，则可以继续；
        // 反之，终止 chain
        // 最后一步 亮屏，若手表已锁屏则解锁，否则拉起设备事件弹窗
        IotHandler checkAllowHandler = new IotCheckAllowHandler();
        IotHandler checkH5Handler = new IotCheckH5Handler();
        IotHandler checkUnlockHandler = new IotCheckUnlockHandler();

        checkAllowHandler.setNext(checkH5Handler);

        checkH5Handler.setNext(checkUnlockHandler);

        checkAllowHandler.handleRequest();
    }
}
