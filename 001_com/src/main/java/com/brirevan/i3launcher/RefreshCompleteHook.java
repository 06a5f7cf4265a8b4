package com.brirevan.i3launcher;

/**
 * 刷新结束的钩子：BaseFrameLayout 刷新结束时先执行 run()，等钩子调用 complete() 后才继续收起头部
 */
public abstract class RefreshCompleteHook implements Runnable {

    private Runnable resumeAction;

    /**
     * BaseFrameLayout 交出刷新结束的处理
     */
    public void takeOver(Runnable resumeAction) {
        this.resumeAction = resumeAction;
        run();
    }

    /**
     * 钩子处理完成，继续刷新结束的流程
     */
    public void complete() {
        Runnable action = resumeAction;
        resumeAction = null;
        if (action != null) {
            action.run();
        }
    }
}
