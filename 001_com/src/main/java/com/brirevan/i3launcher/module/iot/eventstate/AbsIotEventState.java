package com.brirevan.i3launcher.module.iot.eventstate;

/**
 * @Desp: Iot事件的状态
 */
public abstract class AbsIotEventState {

    /**
     * Each subclass declares its own private TAG, which hides this one inside that subclass.
     */
    protected static final String TAG = "IotEventState";
    /**
     * Delay passed to RxUtils.runAfterMain between dismissing a pop and showing the next one.
     */
    protected static final long delayTime = 500L;
    //iot事件状态的上下文
    protected IotEventStateContext iotEventStateContext;

    public void setIotEventStateContext(IotEventStateContext iotEventStateContext) {
        this.iotEventStateContext = iotEventStateContext;
    }

    /**
     * 显示弹窗
     *
     * @param model    模型
     * @param type     通知类型 0-双模
     * @param workState 工作状态
     */
    public abstract void showPop(String mac, String model, int type, int workState);

    /**
     * 停止弹窗
     */
    public abstract void dismissPop();

    /**
     * 处理弹窗
     *
     * @param workState 工作状态  0:暂停 1:运行中 2:停止 3:连接中
     */
    public abstract void handlePop(String mac, String model, int type, int workState);


    /**
     * 更新弹窗
     *
     * @param workState 工作状态  0:暂停 1:运行中 2:停止 3:连接中
     */
    public abstract void updatePop(int workState);
}
