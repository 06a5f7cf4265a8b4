/*
 * Provides a TimeoutAction whose onTrigger does nothing, for callers that need a no-op action.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;

/**
 * 基础的调度逻辑
 */
public class BaseSchedulerAction implements TimeoutAction {
    private static final String TAG = LogTag.tag("BaseSchedulerAction");

    /**
     * 触发逻辑
     */
    @Override
    public void onTrigger() {
    }

}
